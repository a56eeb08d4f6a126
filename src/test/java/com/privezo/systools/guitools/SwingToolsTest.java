/*
 * Exercises several Swing helpers: a sortable generic table, a text pane with undo, a colour
 * fader, window placement at screen corners, and a card layout addressed by index. Swing state is
 * built and read inside onEdt, except in the fader test, which polls from the test thread, and the
 * window test, which works on an unshown frame.
 */
package com.privezo.systools.guitools;

import static com.rentenor.libmydp.SwingFinder.onEdt;
import static com.rentenor.libmydp.SwingFinder.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SortOrder;

import org.junit.jupiter.api.Test;

class SwingToolsTest {

	@Test
	void genericTableGivesTheItemOfTheSelectedSortedRow() throws Exception {
		GenericJXTable<String> table = onEdt(() -> new GenericJXTable<String>() {
			@Override
			protected Class<?>[] getColumnClasses() {
				return new Class<?>[] {String.class};
			}

			@Override
			protected Object[] getInfo(String item) {
				return new Object[] {item};
			}

			@Override
			protected String[] getColumnNames() {
				return new String[] {"Name"};
			}
		});
		// Ascending order puts "amy" first among "Zed", "amy" and "Bob", so the sort is not by raw
		// character codes, where uppercase would come first. getSelected must map the selected
		// view row back to the added item.
		String[] selected = onEdt(() -> {
			for (String name : new String[] {"Zed", "amy", "Bob"}) {
				table.addItem(name);
			}
			table.getTable().setSortOrder(0, SortOrder.ASCENDING);
			table.getTable().setRowSelectionInterval(0, 0);
			return table.getSelected();
		});
		assertArrayEquals(new String[] {"amy"}, selected);
	}

	@Test
	void historicalTextPaneUndoesTheLastTypedCharacter() throws Exception {
		String text = onEdt(() -> {
			HistoricalJTextPane pane = new HistoricalJTextPane();
			for (String c : new String[] {"a", "b", "c"}) {
				pane.replaceSelection(c);
			}
			// Sends Ctrl+Z straight to the first key listener. One undo removes only the last
			// typed "c".
			pane.getKeyListeners()[0].keyPressed(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z, 'z'));
			return pane.getDocument().getText(0, pane.getDocument().getLength()).trim();
		});
		assertEquals("ab", text);
	}

	@Test
	void faderStopsOnceFadedIn() throws Exception {
		JLabel label = new JLabel("fade");
		label.setForeground(Color.black);
		label.setBackground(Color.white);
		Fader<JLabel> fader = new Fader<>(1, label);
		fader.setFadeAction(Fader.FadeAction.FADE_IN);
		fader.setSpeed(51);
		onEdt(fader::start);
		// Waits until the label's foreground is fully opaque.
		waitFor(() -> label.getForeground().getAlpha() == 255 ? true : null);
		Thread.sleep(100);
		// A partial alpha is set after the fade ends and must still read 100 later, so the fader
		// has stopped changing the colour.
		onEdt(() -> label.setForeground(new Color(0, 0, 0, 100)));
		Thread.sleep(300);
		assertEquals(100, label.getForeground().getAlpha());
	}

	@Test
	void windowsMoveToTheScreenCorners() throws Exception {
		DisplayEnvironment.rescanEnv();
		int width = Toolkit.getDefaultToolkit().getScreenSize().width;
		int height = Toolkit.getDefaultToolkit().getScreenSize().height;
		JFrame frame = new JFrame();
		frame.setSize(200, 100);
		// Corner 0 puts the frame flush with the bottom right of the screen, and corner 2 at the
		// top left.
		DisplayEnvironment.moveWindowToCorner(frame, 0);
		assertEquals(new java.awt.Point(width - 200, height - 100), frame.getLocation());
		DisplayEnvironment.moveWindowToCorner(frame, 2);
		assertEquals(new java.awt.Point(0, 0), frame.getLocation());
	}

	@Test
	void indexedCardLayoutShowsTheCardAtAnIndex() throws Exception {
		onEdt(() -> {
			JPanel panel = new JPanel();
			IndexedCardLayout<JLabel, JPanel> layout = new IndexedCardLayout<>(panel);
			panel.setLayout(layout);
			JLabel first = new JLabel("first");
			JLabel second = new JLabel("second");
			layout.addComponent(first);
			layout.addComponent(second);
			// Index 1 is the second added card, so indexes follow the order of addComponent from
			// zero, and showing one hides the other.
			layout.showCard(1);
			assertTrue(second.isVisible());
			assertFalse(first.isVisible());
		});
	}
}
