/*
 * Static helpers for splitting text into mutable lists and joining them back, repeating a suffix,
 * finding or replacing the text between two delimiters, and comparing strings or string arrays;
 * getIndices locates a delimited span that replaceBracket can overwrite, while smartSubstring
 * returns that span directly, and the methods share no state.
 */
package com.privezo.systools.stringutils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class StringUtils {
	public static ArrayList<String> strToArrayList(String string) {
		// String.split drops trailing empty strings, so "a\nb\n\n" gives two elements.
		String[] stringList = string.split("\n");
		return arrayToArrayList(stringList);
	}

	public static ArrayList<String> strToArrayList(String string, String regex) {
		String[] stringList = string.split(regex);
		return arrayToArrayList(stringList);
	}

	public static ArrayList<String> arrayToArrayList(String[] originalArray) {
		// Copying into a new ArrayList makes the result resizable, unlike the fixed-size
		// Arrays.asList view.
		return new ArrayList<String>(Arrays.asList(originalArray));
	}

	public static String appendMultiple(String text, String chars, int times) {
		StringBuilder str = new StringBuilder(text);

		// A times of zero or less returns text unchanged.
		for (int c = 0; c < times; c++) {
			str.append(chars);
		}
		return str.toString();
	}

	public static String smartSubstring(String string, String firstchar,
			String lastchar) {
		// If firstchar is absent, indexOf gives -1, so start minus its length is -1, which the
		// check below detects; for "a[bc]d" with "[" and "]", start is 2 and end is 4, giving
		// "bc".
		int start = string.indexOf(firstchar) + firstchar.length();
		int end = string.indexOf(lastchar, start);

		if (((start - firstchar.length()) == -1) || (end == -1)) {
			return string;
		}

		return string.substring(Math.min(start, end), Math.max(start, end));
	}

	public static Comparator<String[]> getStringArrayComparator(
			boolean sensitive) {
		if (sensitive) {
			return new Comparator<String[]>() {
				public int compare(String[] elem1, String[] elem2) {
					// Both argument arrays are sorted in place before their first elements are
					// compared; an empty array throws ArrayIndexOutOfBoundsException.
					Arrays.sort(elem1, String.CASE_INSENSITIVE_ORDER);
					Arrays.sort(elem2, String.CASE_INSENSITIVE_ORDER);
					return (elem1[0]).compareTo(elem2[0]);
				}
			};
		} else {
			return new Comparator<String[]>() {
				public int compare(String[] elem1, String[] elem2) {
					Arrays.sort(elem1, String.CASE_INSENSITIVE_ORDER);
					Arrays.sort(elem2, String.CASE_INSENSITIVE_ORDER);
					return (elem1[0].toLowerCase()).compareTo(elem2[0]
							.toLowerCase());
				}
			};
		}
	}

	public static int[] getIndices(String string, String br1, String br2) {
		int start = string.indexOf(br1) + br1.length();
		int end = string.indexOf(br2, start);

		if (((start - br1.length()) == -1) || (end == -1)) {
			return new int[] { -1, -1 };
		}

		return new int[] { Math.min(start, end), Math.max(start, end) };
	}

	public static String replaceBracket(String mainString, String resultString,
			int[] indicies) {
		StringBuilder before = new StringBuilder(mainString);
		// The {-1, -1} that getIndices returns on no match makes this replace throw
		// StringIndexOutOfBoundsException.
		before.replace(indicies[0], indicies[1], resultString);
		return before.toString();
	}

	public static String listToString(List<String> list) {
		StringBuilder str = new StringBuilder();

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).endsWith("\n")) {
				str.append(list.get(i));
			} else {
				str.append(list.get(i) + "\n");
			}
		}
		// Trimming removes the final newline, but also any leading or trailing whitespace of the
		// first and last items.
		return str.toString().trim();
	}

	public static int compareStringLength(String string1, String string2,
			boolean strict) {
		if (strict) {
			return string1.length() - string2.length();
		} else {
			// Non-strict mode returns the absolute length difference, so it is never negative.
			return Math.max(string1.length(), string2.length())
					- Math.min(string1.length(), string2.length());
		}
	}
}
