/*
 * Drives MultiAuthGUI through a failed round of AD and DEFENDER checks and then a passing one.
 * auth.show() blocks the test thread while the dialog is up, so a separate user thread finds the
 * dialog, types on the event thread, clicks Attempt Auths and polls the status labels. Any
 * throwable from that thread is stored and rethrown after join. The second round gives DEFENDER a
 * code that would be refused, so it passes only if the check that already passed is not sent
 * again.
 */
package com.rentenor.libmydp;

import static com.rentenor.libmydp.SwingFinder.button;
import static com.rentenor.libmydp.SwingFinder.find;
import static com.rentenor.libmydp.SwingFinder.onEdt;
import static com.rentenor.libmydp.SwingFinder.showingDialog;
import static com.rentenor.libmydp.SwingFinder.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import standin.StandIns;

class MultiAuthGUITest {

	/**
	 * The first label whose text matches exactly gives the colour, or null when none matches; each
	 * check's status is shown only by that colour.
	 */
	private static Color colour(JDialog dialog, String label) {
		for (JLabel found : find(dialog, JLabel.class)) {
			if (found.getText().equals(label)) {
				return found.getForeground();
			}
		}
		return null;
	}

	@Test
	void wrongADPasswordFailsThenRightCredentialsPassBothWithoutResendingThePassedToken() throws Exception {
		StandIns.startOnce();
		MultiAuthGUI auth = new MultiAuthGUI();
		auth.setAuthTypes(MultiAuthGUI.AuthType.AD, MultiAuthGUI.AuthType.DEFENDER);
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Thread user = new Thread(() -> {
			try {
				JDialog dialog = showingDialog();
				List<JPasswordField> passwords = find(dialog, JPasswordField.class); // A.D., encryption, Defender
				JButton attempt = button(dialog, JButton.class, "Attempt Auths");
				onEdt(() -> {
					find(dialog, JTextField.class).get(0).setText("jdoe");
					passwords.get(0).setText("wrong");
					passwords.get(2).setText("123456");
					attempt.doClick();
				});
				// the button is back once the checks are done
				waitFor(() -> attempt.isEnabled() && colour(dialog, "Defender Auth Status") != Color.red ? true : null);
				assertEquals(Color.red, colour(dialog, "A.D. Auth Status"));
				assertEquals(0, passwords.get(0).getPassword().length);
				assertFalse(MultiAuthGUI.AuthType.AD.hasPassed());

				onEdt(() -> {
					passwords.get(0).setText("Directory-1");
					passwords.get(2).setText("000000"); // the passed token is used up: the portal refuses it now
					attempt.doClick();
				});
				waitFor(() -> attempt.getText().equals("Continue") ? true : null);
				// Color.equals compares RGB values, so a fresh darker() instance matches the
				// label's colour.
				assertEquals(Color.green.darker(), colour(dialog, "A.D. Auth Status"));
				// This click, on Continue, is expected to end the dialog so that show() on the
				// test thread returns and join can complete.
				onEdt(() -> attempt.doClick());
			} catch (Throwable t) {
				failure.set(t);
				// closes the modal dialog, so that show() returns and the failure is reported
				SwingUtilities.invokeLater(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
			}
		});
		user.start();
		auth.show();
		user.join();
		// Wrapping the stored throwable keeps the user thread's stack trace in the failure JUnit
		// reports.
		if (failure.get() != null) {
			throw new AssertionError(failure.get());
		}
		// The AD credentials are expected keyed by user name.
		assertTrue(auth.getADCredentials().containsKey("jdoe"));
	}
}
