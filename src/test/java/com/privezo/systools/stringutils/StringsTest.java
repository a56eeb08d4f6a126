/*
 * Tests the string helpers against fixed inputs: cutting and replacing a bracketed part, joining a
 * list, nesting HTML tags and making random passwords.
 */
package com.privezo.systools.stringutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class StringsTest {

	@Test
	void stringUtilsCutAndJoin() {
		assertEquals("bc", StringUtils.smartSubstring("a[bc]d", "[", "]"));
		// With no closing mark, the whole input comes back, not an exception or an empty string.
		assertEquals("a[bcd", StringUtils.smartSubstring("a[bcd", "[", "]"));
		assertEquals("a[X]d", StringUtils.replaceBracket("a[bc]d", "X", StringUtils.getIndices("a[bc]d", "[", "]")));
		// Only one line break is expected between the two elements: the one the first element
		// already ends with.
		assertEquals("one\ntwo", StringUtils.listToString(List.of("one\n", "two")));
	}

	@Test
	void htmlStringBuilderKeepsTheHtmlTagsOutermost() {
		assertEquals("<html><body>x<b>bold</b><br></body></html>",
				new HTMLStringBuilder("x").appendWithTag("bold", "b").appendSingleTag("br").surroundWithTag("body").toString());
	}

	@Test
	void randomPasswordsHaveTheLengthAndNoBlacklistedCharacter() {
		// A long password gives the blacklist check many draws in which to catch an excluded
		// character.
		char[] password = RandomPassword.create(500);
		assertEquals(500, password.length);
		for (char c : password) {
			assertFalse(RandomPassword.getCharBlacklist().contains(c));
		}
		for (char c : RandomPassword.createAlphanumeric(20)) {
			assertTrue(Character.isLetterOrDigit(c));
		}
	}
}
