/*
 * Tests the NATGUI window. Three refused sign-ins at start-up must open no frame. Get Firewalls
 * must stay disabled while a fetch runs, even after the selection changes. A start given a
 * customer ID and exclusive must list that customer's firewall and show its static NAT in the
 * formats picked from the menu, and put the shown text on the clipboard.
 */
package com.rentenor.nattool;

import static com.rentenor.libmydp.SwingFinder.answerSignIns;
import static com.rentenor.libmydp.SwingFinder.button;
import static com.rentenor.libmydp.SwingFinder.find;
import static com.rentenor.libmydp.SwingFinder.onEdt;
import static com.rentenor.libmydp.SwingFinder.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.privezo.systools.Clippy;
import com.rentenor.libmydp.LibMyDP;

import java.awt.Frame;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextArea;

import org.jdesktop.swingx.JXList;
import org.junit.jupiter.api.Test;

import standin.StandIns;

class NATGUITest {

	@Test
	void threeRefusedSignInsEndTheStartWithoutAWindow() throws Exception {
		StandIns.startOnce();
		// With no cookie saved at the default path, main is expected to ask for a sign-in rather
		// than load one.
		Files.deleteIfExists(LibMyDP.Auth.DEFAULT_COOKIE_PATH);
		// Frames left displayable by other tests are recorded, so only a frame opened by this
		// start would change the comparison.
		List<Frame> before = Arrays.stream(Frame.getFrames()).filter(Frame::isDisplayable).toList();
		answerSignIns(new ArrayList<>(), "jdoe", "1", "2", "3");
		NATGUI.main(new String[0]);
		// An empty task on the event thread runs after events already queued by main, so a frame
		// that main would create exists before the check.
		onEdt(() -> {});
		assertEquals(before, Arrays.stream(Frame.getFrames()).filter(Frame::isDisplayable).toList());
	}

	@Test
	void getStaysOffWhileAFetchRunsAlsoWhenAnotherClientIsSelected() throws Exception {
		StandIns.startOnce();
		LibMyDP.Auth.authenticate("jdoe", "123456".toCharArray());
		NATGUI gui = onEdt(() -> new NATGUI(new String[0]));
		JXList clients = find(gui, JXList.class).get(0);
		JButton get = button(gui, JButton.class, "Get Firewalls");
		// All three steps run in one event-thread task, so the fetch cannot finish and enable the
		// button again between the click and the check.
		assertFalse(onEdt(() -> {
			clients.setSelectedIndex(0);
			get.doClick();
			clients.setSelectedIndex(1);
			return get.isEnabled();
		}));
		waitFor(() -> get.isEnabled() ? true : null);
		assertEquals(1, find(gui, JXList.class).get(1).getElementCount());
	}

	@Test
	void exclusiveStartListsTheCustomersFirewallsAndShowsTheirStaticNAT() throws Exception {
		StandIns.startOnce();
		LibMyDP.Auth.authenticate("jdoe", "123456".toCharArray());
		// The saved cookie lets main start signed in, with no dialog to answer.
		LibMyDP.Auth.saveConsistentCookie();

		NATGUI.main(new String[] {"1001", "exclusive"});
		// main returns before its frame shows, so the test polls the open frames for a showing
		// NATGUI.
		NATGUI gui = waitFor(() -> {
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof NATGUI && frame.isShowing()) {
					return (NATGUI) frame;
				}
			}
			return null;
		});
		List<JXList> lists = find(gui, JXList.class); // clients, firewalls
		assertEquals(1, lists.get(0).getElementCount());
		waitFor(() -> lists.get(1).getElementCount() == 1 ? true : null);

		JTextArea output = find(gui, JTextArea.class).get(0);
		JCheckBoxMenuItem showInside = button(gui.getJMenuBar(), JCheckBoxMenuItem.class, "Show Inside Ranges");
		onEdt(() -> lists.get(1).setSelectedIndex(0));
		// By default only the outside ranges show, as address and mask, one rule per line.
		assertEquals("203.0.113.0:255.255.255.0\n198.51.100.64:255.255.255.240", output.getText());
		onEdt(() -> showInside.setSelected(true));
		// With inside ranges on, each rule shows its outside line, then its inside line, and a
		// blank line separates the rules.
		assertEquals("203.0.113.0:255.255.255.0\n10.1.1.0:255.255.255.0\n\n198.51.100.64:255.255.255.240\n10.1.2.0:255.255.255.240",
				output.getText());
		onEdt(() -> button(gui.getJMenuBar(), JRadioButtonMenuItem.class, "CIDR Notation").setSelected(true));
		assertEquals("203.0.113.0/24\n10.1.1.0/24\n\n198.51.100.64/28\n10.1.2.0/28", output.getText());
		onEdt(() -> showInside.setSelected(false));
		assertEquals("203.0.113.0/24\n198.51.100.64/28", output.getText());
		// The clipboard must hold the text last shown.
		assertEquals(output.getText(), Clippy.getClipboard());
	}
}
