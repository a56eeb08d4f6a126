/*
 * Tests LibMyDP.Encrypt: a wrong password must fail testPassword and make encrypt throw, and
 * secretEncrypt output must decrypt back only with the same password.
 */
package com.rentenor.libmydp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class EncryptTest {

	@Test
	void aWrongPasswordIsRefused() {
		LibMyDP.Encrypt.setPassword("not-the-password".toCharArray());
		assertFalse(LibMyDP.Encrypt.testPassword());
		assertThrows(LibMyDP.Encrypt.InvalidPasswordException.class, () -> LibMyDP.Encrypt.encrypt("data", 1001));
	}

	@Test
	void secretEncryptionNeedsTheSamePasswordBack() {
		String secret = LibMyDP.Encrypt.secretEncrypt("top secret".toCharArray(), "one".toCharArray());
		assertEquals("top secret", LibMyDP.Encrypt.secretDecrypt(secret, "one".toCharArray()));
		// A wrong password yields other text rather than an exception, so callers cannot detect it
		// by a throw.
		assertNotEquals("top secret", LibMyDP.Encrypt.secretDecrypt(secret, "two".toCharArray()));
	}
}
