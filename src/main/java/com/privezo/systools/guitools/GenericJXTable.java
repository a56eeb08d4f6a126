/*
 * Shows items of type T in a sortable JXTable. A subclass supplies the column names, the column
 * classes and a getInfo row for each item, and addItem appends that row with the item itself in
 * one last model column that is removed from view. toItem and getSelected read items back from
 * that hidden column. A checkbox and a text field above the table drive updateFilter, which sets
 * an OR row filter built from the typed text.
 */
package com.privezo.systools.guitools;

import com.privezo.systools.GenTools;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

public abstract class GenericJXTable<T> extends JPanel{

private final DefaultTableModel dataModel=new DefaultTableModel(){
	@Override
	public Class<?> getColumnClass(int column){
		// Needs getColumnClasses to have one entry per name in getColumnNames; the extra last
		// class, genType, types the hidden item column.
		return getTotalColumnClasses()[column];
	}
};
private static final long serialVersionUID=-6671667382992172852L;
/**
 * Works only when the direct subclass names a concrete class for T, as in extends
 * GenericJXTable<Foo>; if the argument is a type variable the cast to Class fails.
 */
private final Class<?> genType=(Class<?>)((ParameterizedType)(getClass().getGenericSuperclass())).getActualTypeArguments()[0];

public GenericJXTable(){
	// Calls the abstract getColumnNames before any subclass field is initialized, so overrides
	// must not depend on subclass fields.
	configurePanel();
}
private Class<?>[] getTotalColumnClasses(){
	List<Class<?>> classList=new ArrayList<Class<?>>();
	for(Class<?> c : getColumnClasses())
		classList.add(c);
	classList.add(genType);
	return classList.toArray(new Class<?>[classList.size()]);
}
protected abstract Class<?>[] getColumnClasses();
private JCheckBox chbxFilter;
private JTextField txtFilter;

private void configurePanel(){
	setLayout(new BorderLayout(0,0));
	JScrollPane sclAssets = new JScrollPane();
	sclAssets.setViewportBorder(new SoftBevelBorder(BevelBorder.LOWERED,null,null,null,null));
	add(sclAssets);
	table = new JXTable(dataModel);
	for(String s:getColumnNames())
		dataModel.addColumn(s);
	// Added after the named columns, so the item column's model index is getColumnCount()-1, which
	// toItem relies on.
	dataModel.addColumn("HIDDEN:OBJ");
	// Removes the item column from the view only; its values stay in the model.
	table.removeColumn(table.getColumn(table.getModel().getColumnCount()-1));
	table.setAutoCreateRowSorter(true);
	table.setColumnControlVisible(true);
	sclAssets.setViewportView(table);
	
	JPanel pnlFilter = new JPanel();
	add(pnlFilter, BorderLayout.NORTH);
	
	chbxFilter = new JCheckBox("Filter?");
	chbxFilter.addActionListener(new ActionListener(){
		@Override
		public void actionPerformed(ActionEvent e){
			txtFilter.setEditable(chbxFilter.isSelected());
			updateFilter();
		}
	});
	pnlFilter.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
	pnlFilter.add(chbxFilter);
	
	txtFilter = new JTextField();
	txtFilter.setEditable(false);
	txtFilter.getDocument().addDocumentListener(new DocumentListener(){
			@Override
			public void removeUpdate(DocumentEvent e){
				updateFilter();
			}
			@Override
			public void insertUpdate(DocumentEvent e){
				updateFilter();
			}
			@Override
			public void changedUpdate(DocumentEvent e){
				updateFilter();
			}	
	});
	pnlFilter.add(txtFilter);
	txtFilter.setColumns(15);
	doLayout();
}
private final void updateFilter(){
	List<RowFilter<Object, Object>> filters=new ArrayList<RowFilter<Object,Object>>(2);
	String text=txtFilter.getText();
	// The "(?i)" prefix makes the match case-insensitive. Text that does not compile, such as "[",
	// throws, and the current filter is kept while the box is checked.
	String regex="(?i)"+text;
	try{Pattern.compile(regex);
	// With no column indices the regex is tested against every model column, the hidden item as
	// text too, so "ab" shows any row with "AB" in some cell.
	filters.add(RowFilter.regexFilter(regex));
	// An all-digit text also shows rows with a number equal to it, e.g. "42" matches a numeric
	// cell 42; digits beyond int range make parseInt throw, and the catch keeps the old filter.
	if(txtFilter.getText().matches("\\d+"))
		filters.add(RowFilter.numberFilter(RowFilter.ComparisonType.EQUAL, Integer.parseInt(text)));
	// Unchecked means a null filter, so every row shows.
	final RowFilter<Object,Object> rf=(chbxFilter.isSelected())?RowFilter.orFilter(filters):null;
	table.setRowFilter(rf);
	}catch(Exception e){ //Do not update, unless the filter is off.
		if(!chbxFilter.isSelected())
			table.setRowFilter(null);
	}
}

private JXTable table;

public final DefaultTableModel getDataModel(){
	return dataModel;
}

public final void addItem(final T item){
	// getInfo must return one value per named column, in column order.
	Object[] rowData=combine(getInfo(item),new Object[]{item});
	dataModel.addRow(rowData);
}
private final Object[] combine(Object[]... arrays){
	List<Object> list=new ArrayList<Object>();
	for(Object[] array : arrays)
		for(Object element : array)
			list.add(element);
	return list.toArray();
}
protected <A> A[] combineGeneric(A[]... arrays){
	return GenTools.concatGeneric(arrays);
}
public final void clearData(){
	dataModel.setRowCount(0);
}
@SuppressWarnings({"rawtypes", "unchecked"})
public final T[] getSelected(){
	RowFilter filter=table.getRowFilter();
	// The filter is taken off while the selection is read and put back after.
	table.setRowFilter(null);
	// Array.newInstance makes a real array of the subclass's element type; it is empty when
	// nothing is selected.
	T[] generics=(T[])Array.newInstance(genType, table.getSelectedRowCount());
	for(int i=0; i<table.getSelectedRowCount();i++)
		generics[i]=toItem(table.convertRowIndexToModel(table.getSelectedRows()[i]));
	table.setRowFilter(filter);
	return generics;
}
protected abstract Object[] getInfo(T item);
protected abstract String[] getColumnNames();
@SuppressWarnings("unchecked")
public final T toItem(final int row){
	// row is a model index; a view row must first go through convertRowIndexToModel, as
	// getSelected does.
	return (T)(table.getModel().getValueAt(row, table.getModel().getColumnCount()-1));
}
public JXTable getTable(){
	return table;
}
}
