/*
 * Checks that disposeAfterShutdown callbacks run only when the display is disposed. The Runnable
 * runs after UIUtils' cached colors are disposed, and the IDisposable runs after it, matching the
 * order of registration. It disposes the default display itself, so it does not extend
 * SwtTestCase.
 */
package com.rallemex.widget;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * Disposes the display: it runs in a JVM of its own (the build forks one per test class).
 */
public class UIUtilsShutdownTest {

	@Test
	public void disposeAfterShutdownRunsWhenTheDisplayIsDisposed() {
		Display display = Display.getDefault();
		final StringBuffer ran = new StringBuffer();
		// The color is fetched beforehand so the Runnable can report whether it has been disposed
		// by the time it runs.
		final Color border = UIUtils.getColor(UIUtils.COLOR_BORDER);
		UIUtils.disposeAfterShutdown(new Runnable() {
			public void run() {
				ran.append("runnable after colours disposed: " + border.isDisposed() + ", ");
			}
		});
		UIUtils.disposeAfterShutdown(new IDisposable() {
			public void dispose() {
				ran.append("disposer");
			}

			public boolean isDisposed() {
				return false;
			}
		});
		// Registering runs nothing.
		assertEquals("", ran.toString());
		display.dispose();
		assertEquals("runnable after colours disposed: true, disposer", ran.toString());
	}
}
