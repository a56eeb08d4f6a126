/*
 * Builds an IPAddress from a fixed dotted-quad string and prints its type; any parsing or I/O
 * exception leaves main uncaught.
 */
package com.privezo.systools.test;

import com.privezo.systools.exceptions.DottedQuadSyntaxException;
import com.privezo.systools.webtools.IPAddress;

import java.io.IOException;

public class DottedQuadTest {
	public static void main (String[] args) throws DottedQuadSyntaxException, IOException {
		IPAddress ip = new IPAddress("203.0.113.155");
		System.out.println(ip.getType());
	}
}
