/*
 * A text area whose edits are recorded by an UndoManager, with Ctrl+Z undoing and Ctrl+Y redoing
 * unless default key mappings are turned off.
 */
package com.privezo.systools.guitools;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;
import javax.swing.undo.UndoManager;

public final class HistoricalJTextArea extends JTextArea{

private static final long serialVersionUID=2944072655391229467L;
private final UndoManager manager;
public HistoricalJTextArea(){
	this(true);
}
public HistoricalJTextArea(final boolean useDefaultKeyMappings){
	super();
	manager = new UndoManager();
	// The manager listens to the current document only; a document set later would not be tracked.
	super.getDocument().addUndoableEditListener(manager);
	if(!useDefaultKeyMappings)
		return;
	super.addKeyListener(new KeyAdapter(){
		@Override
		public void keyPressed(final KeyEvent e){
			if(e.isControlDown()){
				// canUndo and canRedo are checked first because UndoManager throws when there is
				// nothing to undo or redo.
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
