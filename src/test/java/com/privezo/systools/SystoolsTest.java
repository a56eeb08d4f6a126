/*
 * Unit tests for small utilities: a bounded stack, a task with a timeout, typed array joining,
 * version parsing and ordering, and number formatting. Each test calls only public methods and
 * asserts their results, so the expected values record behaviour these classes must keep.
 */
package com.privezo.systools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SystoolsTest {

	@Test
	void fixedStackPushesWithinCapacityDropsWhenFullAndRecycles() {
		FixedStack<String> stack = new FixedStack<>(3);
		// On a stack that is not full, push returns the pushed item. Once three items are held and
		// recycling is off, push returns null and leaves the contents as they were.
		assertEquals("x", stack.push("x"));
		stack.add("a");
		stack.push("b");
		assertNull(stack.push("c"));
		assertEquals(List.of("x", "a", "b"), List.copyOf(stack));
		// With recycling on, pushing onto a full stack drops the oldest item, so "x" goes and "c"
		// is added at the end.
		stack.setRecyclingStack(true);
		stack.push("c");
		assertEquals(List.of("a", "b", "c"), List.copyOf(stack));
		assertEquals(3, stack.size());
		// pop takes items in reverse order of adding and returns null on an empty stack rather
		// than throwing.
		for (String expected : new String[] {"c", "b", "a", null}) {
			assertEquals(expected, stack.pop());
		}
		stack.addAll(0, List.of("x", "y"));
		assertEquals(List.of("x", "y"), List.copyOf(stack));
	}

	@Test
	void timedTaskKeepsItsValueAndTimesOut() {
		TimedTask<Integer> task = new TimedTask<>(() -> 42);
		assertEquals(42, task.start());
		assertEquals(42, task.getReturnedValue());
		TimedTask<Integer> slow = new TimedTask<>(() -> {
			Thread.sleep(1000);
			return 1;
		});
		// The task sleeps 1000 ms, far past the 50 ms wait, so get must throw TimeoutException.
		assertThrows(TimeoutException.class, () -> slow.get(50, TimeUnit.MILLISECONDS));
	}

	@Test
	void concatGenericGivesATypedArray() {
		String[] joined = GenTools.concatGeneric(new String[] {"a", "b"}, new String[] {"c"});
		assertArrayEquals(new String[] {"a", "b", "c"}, joined);
	}

	@Test
	void versionsParseCompareAndComeFromAnUpdateFile(@TempDir Path dir) throws Exception {
		Version beta = Version.strToVersion("1.5 beta");
		assertEquals("1.5 Beta", beta.toString());
		// Beta 1.5 ranks above alpha 2.0 but below final 1.0, so the version type outweighs the
		// number when comparing.
		assertTrue(beta.compareTo(new Version(2.0, Version.VersionType.ALPHA)) > 0);
		assertTrue(beta.compareTo("1.0 final") < 0);
		// The first line is not a version and must be skipped. By the same ordering, 2.1 final
		// beats 3.0 alpha as the latest.
		Path updates = Files.writeString(dir.resolve("versions.txt"), "not a version\n2.1 final\n3.0 alpha\n");
		assertEquals("2.1 Final", beta.getLatestVersion(updates.toUri().toURL()).toString());
		assertFalse(beta.isLatestVersion(updates.toUri().toURL()));
	}

	@Test
	void numbersAreSeparatedAndGivenOrdinals() {
		assertEquals("-1,234,567", NumUtils.getSeparated(-1234567L));
		assertEquals("123", NumUtils.getSeparated(123));
		assertEquals("-1,234.5", NumUtils.getSeparated(-1234.5));
		assertEquals("0.00015", NumUtils.sciNotationToExp(1.5E-4));
		assertEquals("12340000000", NumUtils.sciNotationToExp(1.234E10));
		assertEquals("1,234,567", IntegerUtils.getSeparated(1234567));
		// 11, 12, 13 and 111 take "th", while 21 and 102 take the suffix of their last digit.
		assertEquals("1st 2nd 3rd 4th 11th 12th 13th 21st 102nd 111th",
				String.join(" ", NumUtils.getOrdinal(1), NumUtils.getOrdinal(2), NumUtils.getOrdinal(3), NumUtils.getOrdinal(4),
						NumUtils.getOrdinal(11), IntegerUtils.getOrdinal(12), IntegerUtils.getOrdinal(13), IntegerUtils.getOrdinal(21),
						IntegerUtils.getOrdinal(102), IntegerUtils.getOrdinal(111)));
	}
}
