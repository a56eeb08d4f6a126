/*
 * Opens an ExternalConsole window titled "Test", which shows itself from its own constructor.
 */
package com.privezo.systools.test;

import com.privezo.systools.guitools.ExternalConsole;

public class ExternalConsoleTest extends ExternalConsole {

	public ExternalConsoleTest(String title) {
		super(title);
		setVisible(true);
	}

	public static void main(String[] args) {
		new ExternalConsoleTest("Test");
	}

}
