/*
 * Drives ExternalConsole windows through their Swing components: typed command lines, a progress
 * bar drawn while the System streams go to the console, and password waits. Each frame is found by
 * its title and its components by type. Enter presses are delivered on the event thread by calling
 * the field's first key listener directly, so no real keyboard is needed.
 */
package com.privezo.systools.guitools;

import static com.rentenor.libmydp.SwingFinder.find;
import static com.rentenor.libmydp.SwingFinder.onEdt;
import static com.rentenor.libmydp.SwingFinder.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;

class ExternalConsoleDispatchTest {

	@Test
	void openedConsoleFocusesItsInputAndTypedCommandsReachTheirCommandThreadAndTheBacklog() throws Exception {
		ExternalConsole console = new ExternalConsole("Dispatch") {};
		console.setVisible(true);
		// The command thread reports from another thread, and the queue lets the test wait for
		// each call with a timeout.
		BlockingQueue<String> calls = new ArrayBlockingQueue<>(4);
		console.addCommand(new String[] {"greet"}, new CommandThread() {
			@Override
			public void run(CTCommand cmd) {
				calls.add("run " + cmd.getArgs().get(0).getName());
			}

			@Override
			public void onInvalidCommand(CTCommand cmd) {
				calls.add("invalid " + cmd);
			}

			@Override
			public void onExceptionThrown(CTCommand cmd, Throwable t) {
			}

			@Override
			public ValidCommandFactory getValidCommandFactory() {
				// Exactly one argument and no flags, so "greet world" runs and "greet /loud" is
				// sent to onInvalidCommand.
				return new ValidCommandFactory().setMinArgs(1).setMaxArgs(1).setFlagsAllowed(false);
			}
		});
		JTextField field = find(frame("Dispatch"), JTextField.class).get(0);
		waitFor(() -> field.isFocusOwner() ? field : null);
		for (String line : new String[] {"greet world", "greet /loud"}) {
			onEdt(() -> {
				field.setText(line);
				field.getKeyListeners()[0].keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			});
			assertEquals(line.equals("greet world") ? "run world" : "invalid greet /loud", calls.poll(10, TimeUnit.SECONDS));
		}
		// An empty task on the event thread waits for work queued before it, so both lines are in
		// the backlog before it is read.
		onEdt(() -> {});
		assertEquals(List.of("greet world", "greet /loud"), List.copyOf(console.getBacklogCopy()));
	}

	private static Frame frame(String title) {
		for (Frame f : Frame.getFrames()) {
			if (title.equals(f.getTitle())) {
				return f;
			}
		}
		return null;
	}

	@Test
	void progressBarIsRedrawnInPlaceWhileTheStreamsAreRedirected() throws Exception {
		ExternalConsole console = new ExternalConsole("Bar") {};
		console.redirectAllSystemStreams();
		try {
			ExternalConsole.ProgressBar bar = console.new ProgressBar(console);
			bar.setMaxProgress(4);
			bar.drawBar();
			// Lets the first draw reach the pane before the second, so the final text shows one
			// bar redrawn in place rather than two.
			onEdt(() -> {});
			bar.setProgress(2);
			bar.drawBar();
		} finally {
			// In finally, so the System streams are restored even when drawing throws.
			console.dropSystemStreams();
		}
		// Max 4 and progress 2 give two filled cells out of four.
		assertEquals("[##  ]", find(frame("Bar"), JTextPane.class).get(0).getText().trim());
	}

	@Test
	void eachPasswordWaitWaitsForANewPassword() throws Exception {
		ExternalConsole console = new ExternalConsole("Password") {};
		JPasswordField field = find(frame("Password"), JPasswordField.class).get(0);
		for (int i = 0; i < 2; i++) {
			Thread wait = new Thread(console::waitForPassword);
			wait.start();
			// After 300 ms the thread must still be blocked. In the second round, this shows the
			// password entered in the first round does not satisfy a new wait.
			wait.join(300);
			assertTrue(wait.isAlive());
			onEdt(() -> {
				field.setText("secret");
				field.getKeyListeners()[0].keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			});
			wait.join(10000);
			assertFalse(wait.isAlive());
		}
	}
}
