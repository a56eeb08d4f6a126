/*
 * Tests LibMyDP.Auth without dialogs. A wrong passcode must throw InvalidAuthException and leave
 * no cookie, and the right one must be accepted. A saved cookie must load back, while an empty
 * file or an unknown token must be refused with BadCookieException.
 */
package com.rentenor.libmydp;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandIns;

class AuthTest {

	@BeforeAll
	static void startStandIns() throws Exception {
		StandIns.startOnce();
	}

	@Test
	void authenticateTakesTheRightPasscodeOnly() throws Exception {
		assertThrows(LibMyDP.Auth.InvalidAuthException.class, () -> LibMyDP.Auth.authenticate("jdoe", "654321".toCharArray()));
		assertNull(LibMyDP.Auth.getConsistentCookie());
		assertTrue(LibMyDP.Auth.authenticate("jdoe", "123456".toCharArray()));
		assertNotNull(LibMyDP.Auth.getConsistentCookie());
	}

	@Test
	void savedCookieLoadsWhileItsSessionLives(@TempDir Path dir) throws Exception {
		LibMyDP.Auth.authenticate("jdoe", "123456".toCharArray());
		File file = dir.resolve("cookie.txt").toFile();
		LibMyDP.Auth.saveConsistentCookie(file);
		LibMyDP.Auth.loadConsistentCookie(file);

		// An empty file must fail to load rather than leave an empty cookie in place.
		Files.writeString(file.toPath(), "");
		assertThrows(LibMyDP.Auth.BadCookieException.class, () -> LibMyDP.Auth.loadConsistentCookie(file));

		// A token that no sign-in produced must be refused too, so a cookie loads only while its
		// session is known.
		Files.writeString(file.toPath(), "0123456789abcdef");
		assertThrows(LibMyDP.Auth.BadCookieException.class, () -> LibMyDP.Auth.loadConsistentCookie(file));
	}
}
