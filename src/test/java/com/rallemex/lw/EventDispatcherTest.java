/*
 * Checks that an EventDispatcher installed on a canvas turns raw SWT events into its hook calls,
 * in order: mouse down, a move with button 1 held as a drag, a plain move, key down, and disposal.
 */
package com.rallemex.lw;

import static org.junit.Assert.assertEquals;

import com.rallemex.SwtTestCase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

public class EventDispatcherTest extends SwtTestCase {

	@Test
	public void controlEventsReachTheSubclass() {
		final StringBuffer seen = new StringBuffer();
		EventDispatcher dispatcher = new EventDispatcher() {
			protected void onMouseDown(Event event) { seen.append("down "); }
			protected void onMouseDrag(Event event) { seen.append("drag "); }
			protected void onMouseMove(Event event) { seen.append("move "); }
			protected void onKeyDown(Event event) { seen.append("key "); }
			protected void onDispose() { seen.append("dispose"); }
		};
		Canvas canvas = new Canvas(shell, SWT.NONE);
		dispatcher.setControl(canvas);
		dispatcher.intall();

		send(canvas, SWT.MouseDown, 1, 1);
		Event drag = new Event();
		// BUTTON1 in stateMask is what marks this move as a drag. The next move has no button
		// state, so it must reach onMouseMove instead.
		drag.stateMask = SWT.BUTTON1;
		canvas.notifyListeners(SWT.MouseMove, drag);
		canvas.notifyListeners(SWT.MouseMove, new Event());
		canvas.notifyListeners(SWT.KeyDown, new Event());
		canvas.dispose();

		assertEquals("down drag move key dispose", seen.toString());
	}
}
