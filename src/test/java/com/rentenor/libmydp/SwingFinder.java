/*
 * Test helpers that drive Swing windows from a thread other than the event thread. showingDialog
 * and waitFor poll every 100 ms for up to 30 seconds; find walks a component tree, and button
 * picks a button from it by exact text. onEdt runs a task on the event thread and waits for it.
 * answerSignIns combines these on its own thread to fill and submit one sign-in dialog per
 * passcode.
 */
package com.rentenor.libmydp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Finds and drives the components of a window shown by the code under test. */
public final class SwingFinder {

	/** The components of a type under root, menu items included, in the order they were added. */
	public static <T extends Component> List<T> find(Component root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		// A JMenu keeps its items in its popup, not among its own children, so getMenuComponents
		// is needed to reach them; a non-container has none.
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
				: root instanceof Container ? ((Container) root).getComponents() : new Component[0];
		for (Component child : children) {
			// Depth first: a parent comes before its descendants and siblings keep their order,
			// which callers rely on when they index results such as get(0) or get(2).
			found.addAll(find(child, type));
		}
		return found;
	}

	public static <T extends AbstractButton> T button(Component root, Class<T> type, String text) {
		for (T button : find(root, type)) {
			if (button.getText().equals(text)) {
				return button;
			}
		}
		// The first match wins when several buttons share the text; none fails the test at once.
		throw new AssertionError("no button " + text);
	}

	public static <T> T onEdt(Callable<T> task) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				// A checked exception is wrapped, and invokeAndWait then reports it to the caller
				// as an InvocationTargetException.
				throw new RuntimeException(e);
			}
		});
		return result.get();
	}

	public static void onEdt(Runnable task) throws Exception {
		SwingUtilities.invokeAndWait(task);
	}

	/** Waits up to 30 seconds for the value to be non-null. */
	public static <T> T waitFor(Supplier<T> value) throws InterruptedException {
		// 300 tries with a 100 ms sleep give the 30-second limit; false is a non-null value and
		// counts as found, which is why callers map false to null.
		for (int i = 0; i < 300; i++) {
			T found = value.get();
			if (found != null) {
				return found;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Answers the sign-in dialogs as they show, from another thread: each passcode in turn goes in
	 * the first password field, then Submit. Each dialog's title is added to titles.
	 */
	public static void answerSignIns(List<String> titles, String user, String... passwords) {
		new Thread(() -> {
			try {
				for (String password : passwords) {
					JDialog dialog = showingDialog();
					onEdt(() -> {
						titles.add(dialog.getTitle());
						find(dialog, JTextField.class).get(0).setText(user);
						find(dialog, JPasswordField.class).get(0).setText(password);
						button(dialog, JButton.class, "Submit").doClick();
					});
					// Without the pause, the next showingDialog call could return the dialog just
					// submitted while it is still showing.
					Thread.sleep(300);
				}
			} catch (Exception e) {
				// A failure here ends only this thread and does not fail the test directly; the
				// test sees it through its own assertions or its timeout.
				throw new RuntimeException(e);
			}
		}).start();
	}

	public static JDialog showingDialog() throws InterruptedException {
		return waitFor(() -> {
			for (Window window : Window.getWindows()) {
				// The first showing JDialog in Window.getWindows order is taken, so with two
				// dialogs up the choice follows that order.
				if (window instanceof JDialog && window.isShowing()) {
					return (JDialog) window;
				}
			}
			return null;
		});
	}
}
