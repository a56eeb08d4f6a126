/*
 * Loading LibMyDP.Auth must also finish loading its DP_ICON, whose MediaTracker status is expected
 * to be COMPLETE.
 */
package com.rentenor.libmydp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.MediaTracker;

import org.junit.jupiter.api.Test;

class AuthLoadTest {

	@Test
	void authLoadsWithItsIcon() {
		assertEquals(MediaTracker.COMPLETE, LibMyDP.Auth.DP_ICON.getImageLoadStatus());
	}
}
