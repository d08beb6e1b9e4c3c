/*
 * Checks that Widget.paint calls primitivePaint only while the widget is visible, counting the
 * calls through a one-element array that the anonymous subclass can update.
 */
package com.rallemex.lw;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics2D;

import org.junit.Test;

public class WidgetTest {

	@Test
	public void paintsOnlyWhileVisible() {
		final int[] painted = new int[1];
		Widget widget = new Widget() {
			public void primitivePaint(Graphics2D g) {
				painted[0]++;
			}
		};
		widget.paint(null);
		widget.setVisible(false);
		widget.paint(null);
		assertEquals(1, painted[0]);
		widget.setVisible(true);
		widget.paint(null);
		assertEquals(2, painted[0]);
	}
}
