package com.rentenor.libmydp;

import static com.rentenor.libmydp.SwingFinder.button;
import static com.rentenor.libmydp.SwingFinder.find;
import static com.rentenor.libmydp.SwingFinder.onEdt;
import static com.rentenor.libmydp.SwingFinder.showingDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandIns;

class AuthGUITest {
	private final List<String> titles = new ArrayList<>();

	@BeforeAll
	static void startStandIns() throws Exception {
		StandIns.startOnce();
	}

	/** Fills the dialog's password field with each passcode in turn and submits it. */
	private void answer(String user, String... passwords) {
		new Thread(() -> {
			try {
				for (String password : passwords) {
					JDialog dialog = showingDialog();
					onEdt(() -> {
						titles.add(dialog.getTitle());
						find(dialog, JTextField.class).get(0).setText(user);
						find(dialog, JPasswordField.class).get(0).setText(password);
						button(dialog, JButton.class, "Submit").doClick();
					});
					Thread.sleep(300);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
	}

	@Test
	void defenderDialogRefusesThreeWrongPasscodesAndTakesTheRightOne() {
		answer("jdoe", "1", "2", "3");
		assertFalse(LibMyDP.Auth.launchAuthGUI(3, LibMyDP.Auth.AuthType.DEFENDER));
		assertEquals(List.of("Please enter the below credentials: (1/3)", "FAILED (2/3 tries left): DEFENDER",
				"FAILED (3/3 tries left): DEFENDER"), titles);

		answer("jdoe", "123456");
		assertTrue(LibMyDP.Auth.launchAuthGUI(3, LibMyDP.Auth.AuthType.DEFENDER));
		assertNotNull(LibMyDP.Auth.getConsistentCookie());
	}

	@Test
	void adDialogChecksThePasswordAgainstTheDirectory() {
		answer("jdoe", "wrong", "Directory-1");
		assertTrue(LibMyDP.Auth.launchAuthGUI(3, LibMyDP.Auth.AuthType.AD));
		assertEquals("FAILED (2/3 tries left): A.D.", titles.get(1));
		assertEquals("jdoe", LibMyDP.Auth.getADCredentials().getKey());
	}
}
