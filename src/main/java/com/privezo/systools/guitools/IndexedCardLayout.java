/*
 * A CardLayout whose cards can be shown or removed by insertion index or by component.
 * addComponent adds a component to the container under its hashCode as a string card name and
 * records the component and that name as a pair at the same index in LinkedLists. showCard looks
 * the name up through that pairing and passes it to show. The container given to the constructor
 * must use this layout, since CardLayout.show throws for a container with another layout.
 */
package com.privezo.systools.guitools;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IndexedCardLayout<COM extends Component, CON extends Container> extends CardLayout{

private static final long serialVersionUID=6243337965538609679L;

public IndexedCardLayout(final CON layoutContainer){
	this(layoutContainer, 0, 0);
}


public IndexedCardLayout(final CON layoutContainer, final int hgap, final int vgap){
	super(hgap, vgap);
	this.layoutContainer=layoutContainer;
}

public final void showCard(final int index){
	// Throws IndexOutOfBoundsException for an index outside the added cards.
	showCard(linkedLists.getListOne().get(index));
}
public final void showCard(final COM component){
	// Components never added are ignored instead of failing in the name lookup.
	if(!linkedLists.getListOne().contains(component))
		return;
	show(layoutContainer, linkedLists.getL1Compliment(component).toString());
}

private final IndexedCardLayout<COM, CON>.LinkedLists<COM,Integer> linkedLists=new LinkedLists<COM,Integer>();
private final CON layoutContainer;

/**
 * An unmodifiable view of the live list, so it reflects later adds and removes.
 */
public final List<COM> getCards(){
	return linkedLists.getListOne();
}
public final void addComponent(final COM component){
	final Integer         hashcode=component.hashCode();
	linkedLists.add(component, hashcode);
	layoutContainer.add(component, hashcode.toString());
}
public final void removeComponent(final int index){
	removeComponent(linkedLists.getListOne().get(index));
}
/**
 * For a component never added, the name lookup gets index -1 and throws.
 */
public final void removeComponent(final COM component){
	layoutContainer.remove(component);
	linkedLists.removeL1(component);
}
/**
 * Two parallel lists kept in step: the element at index i of listOne pairs with index i of
 * listTwo.
 */
public class LinkedLists<L1, L2>{
	private final CopyOnWriteArrayList<L1> listOne=new CopyOnWriteArrayList<L1>();
	private final CopyOnWriteArrayList<L2> listTwo=new CopyOnWriteArrayList<L2>();

	public List<L1> getListOne(){
		return Collections.unmodifiableList(listOne);
	}
	public List<L2> getListTwo(){
		return Collections.unmodifiableList(listTwo);
	}
	public void                  clearListOne(){
		listOne.clear();
	}
	public void clearListTwo(){
		listTwo.clear();
	}
	public void clearLists(){
		clearListOne();
		clearListTwo();
	}
	public L2                                           getL1Compliment(final L1 object){
		// Uses the first equal element's index; an object absent from listOne gives -1 and get
		// throws.
		return listTwo.get(listOne.indexOf(object));
	}
	public L1                                           getL2Compliment(final L2 object){
		return listOne.get(listTwo.indexOf(object));
	}
	public void                                         add(final L1 object1, final L2 object2){
		listOne.add(object1);
		listTwo.add(object2);
	}
	public void                                                      remove(final int i){
		listOne.remove(i);
		listTwo.remove(i);
	}
	public void                                                              removeL1(final L1 object){
		// Must look up the paired name before listOne changes; as L2 is a type parameter, this
		// calls remove(Object) and removes by value, not by index.
		listTwo.remove(getL1Compliment(object));
		listOne.remove(object);
	}
	public void                                                                     removeL2(final L2 object){
		listOne.remove(getL2Compliment(object));
		listTwo.remove(object);
	}
}
}
