/*
 * An HTML text pane using a WrapKit editor kit, whose edits are recorded by an UndoManager. Ctrl+Z
 * undoes and Ctrl+Y redoes unless default key mappings are turned off.
 */
package com.privezo.systools.guitools;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextPane;
import javax.swing.undo.UndoManager;

public final class HistoricalJTextPane extends JTextPane{

private static final long serialVersionUID=2944072655391229467L;
private final UndoManager manager;
public HistoricalJTextPane(){
	this(true);
}

public HistoricalJTextPane(final boolean useDefaultKeyMappings){
	super();
	manager = new UndoManager();
	// Must run before the listener is added, as noted below, or edits to the final document would
	// go unrecorded.
	setContentType("text/html");
	final WrapKit kit=new WrapKit();
	setEditorKit(kit);
	// Both calls above replace the document, so the manager listens to the last one.
	getDocument().addUndoableEditListener(manager);
	if(!useDefaultKeyMappings)
		return;
	super.addKeyListener(new KeyAdapter(){
		@Override
		public void keyPressed(final KeyEvent e){
			if(e.isControlDown()){
				// Checks canUndo and canRedo first, since UndoManager throws when there is no edit
				// to undo or redo.
				if(e.getKeyCode()==KeyEvent.VK_Z&&manager.canUndo())
					manager.undo();
				else if(e.getKeyCode()==KeyEvent.VK_Y&&manager.canRedo())
					manager.redo();
			}
		}
	});
}

public UndoManager getUndoManager(){
	return manager;
}
}
