/*
 * Drives the location demo end to end. It starts LocationTest.main, finds the dialog it shows and
 * reads the dialog's position on the event thread through onEdt. It then polls the text field with
 * waitFor until the field reports that position. After NEXT CORNER is clicked, it checks that the
 * dialog moved to y 0 with x unchanged.
 */
package com.privezo.systools.test;

import static com.rentenor.libmydp.SwingFinder.button;
import static com.rentenor.libmydp.SwingFinder.find;
import static com.rentenor.libmydp.SwingFinder.onEdt;
import static com.rentenor.libmydp.SwingFinder.showingDialog;
import static com.rentenor.libmydp.SwingFinder.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.Point;
import java.time.Duration;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class LocationDialogTest {

	@Test
	void nextCornerMovesTheShownDialogFromBottomRightToTopRightAndShowsWhereItIs() throws Exception {
		// The preemptive timeout runs main on its own thread and fails after 10 seconds, so main
		// must show the dialog and return rather than block on it.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> LocationTest.main(new String[0]));
		JDialog dialog = showingDialog();
		JTextField field = find(dialog, JTextField.class).get(0);
		Point bottomRight = onEdt(() -> {
			return dialog.getLocation();
		});
		waitFor(() -> field.getText().equals(bottomRight.x + ", " + bottomRight.y + " on 0") ? true : null);
		onEdt(() -> button(dialog, JButton.class, "NEXT CORNER").doClick());
		// Polling on y alone waits out a move that may be applied after doClick has returned.
		Point topRight = waitFor(() -> dialog.getY() != bottomRight.y ? dialog.getLocation() : null);
		assertEquals(new Point(bottomRight.x, 0), topRight);
		waitFor(() -> field.getText().equals(topRight.x + ", 0 on 0") ? true : null);
	}
}
