/*
 * Tests LibMyDP.Auth.launchAuthGUI without a person at the keyboard. answerSignIns starts a thread
 * that fills and submits each sign-in dialog as it shows and records its title, so each test can
 * check the result, the titles and what is kept after success. StandIns.startOnce runs before all
 * tests; it opens its loopback listeners only once per JVM.
 */
package com.rentenor.libmydp;

import static com.rentenor.libmydp.SwingFinder.answerSignIns;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.StandIns;

// A dialog that nobody answers any more would wait for good: a test that has not ended by then fails.
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class AuthGUITest {
	/**
	 * JUnit makes a new instance for each test method, so each test starts with an empty list.
	 */
	private final List<String> titles = new ArrayList<>();

	@BeforeAll
	static void startStandIns() throws Exception {
		StandIns.startOnce();
	}

	@Test
	void defenderDialogRefusesThreeWrongPasscodesAndTakesTheRightOne() {
		// Three wrong passcodes use up all three tries, so false is expected; the first title
		// counts the try, and each later one starts with FAILED.
		answerSignIns(titles, "jdoe", "1", "2", "3");
		assertFalse(LibMyDP.Auth.launchAuthGUI(3, LibMyDP.Auth.AuthType.DEFENDER));
		assertEquals(List.of("Please enter the below credentials: (1/3)", "FAILED (2/3 tries left): DEFENDER",
				"FAILED (3/3 tries left): DEFENDER"), titles);

		// The list still holds the first run's titles; this run checks only the result and that a
		// cookie is kept.
		answerSignIns(titles, "jdoe", "123456");
		assertTrue(LibMyDP.Auth.launchAuthGUI(3, LibMyDP.Auth.AuthType.DEFENDER));
		assertNotNull(LibMyDP.Auth.getConsistentCookie());
	}

	@Test
	void adDialogChecksThePasswordAgainstTheDirectory() {
		// The right password on the second of three tries must succeed, and titles.get(1) is the
		// dialog shown after the one failure.
		answerSignIns(titles, "jdoe", "wrong", "Directory-1");
		assertTrue(LibMyDP.Auth.launchAuthGUI(3, LibMyDP.Auth.AuthType.AD));
		assertEquals("FAILED (2/3 tries left): A.D.", titles.get(1));
		assertEquals("jdoe", LibMyDP.Auth.getADCredentials().getKey());
	}
}
