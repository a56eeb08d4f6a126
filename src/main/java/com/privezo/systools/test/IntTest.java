/*
 * Prints one line whose format specifiers select arguments by explicit position.
 */
package com.privezo.systools.test;

public class IntTest {
	public static void main (String[] args) {
		System.out.printf("Testing this %1$s right %2$s %3$s", "test", "now", "yeah");
	}
}
