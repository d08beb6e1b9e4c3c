package com.rallemex.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class CEdit extends Canvas {

	private Caret caret;
	private Cursor cursor;

	/**
	 * Constructs a new instance of this class given its parent and a style value
	 * describing its behavior and appearance. 
	 * <p>
	 * The style value is either one of the style constants defined in class
	 * <code>SWT</code> which is applicable to instances of this class, 
	 * or must be built by <em>bitwise OR</em>'ing together 
	 * (that is, using the <code>int</code> "|" operator) two or more
	 * of those <code>SWT</code> style constants. The class description 
	 * lists the style constants that are applicable to the class.
	 * Style bits are also inherited from superclasses.
	 * </p> 
	 *
	 * @param parent a composite control which will be the parent of the new instance
	 *        (cannot be null)
	 * @param style the style of the control
	 */
	public CEdit(Composite parent, int style) {
		// NO_BACKGROUND because onPaint fills the whole client area itself; NO_REDRAW_RESIZE skips
		// repaint on every resize.
		super(parent, style | SWT.NO_BACKGROUND | SWT.NO_REDRAW_RESIZE);
		Display display = getDisplay();
		// The caret and cursor created here belong to this widget and are released in onDispose.
		this.caret = new Caret(this, SWT.NONE);
		setCaret(caret);
		this.cursor = new Cursor(display, SWT.CURSOR_IBEAM);
		setCursor(cursor);
		installListeners();
	}
	
	protected void installListeners() {
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				switch(event.type) {
				case SWT.Dispose :
					onDispose();
					break;
				case SWT.Paint :
					onPaint(event);
					break;
				}
			}
		};
		addListener(SWT.Paint, listener);
		addListener(SWT.Dispose, listener);
	}
	
	/**
	 * Fields are cleared, so a second call releases nothing twice.
	 */
	protected void onDispose() {
		if (cursor != null) {
			cursor.dispose();
			cursor = null;
		}
		if (caret != null) {
			caret.dispose();
			caret = null;
		}
	}
	
	protected void onPaint(Event event) {
		Rectangle bounds = getClientArea();
		GC gc = event.gc;
		// Must cover the full area, since NO_BACKGROUND leaves it unpainted otherwise.
		gc.fillRectangle(bounds);
		gc.drawText("1996-12-6", 0, 0, true);
	}

	public Point computeSize (int wHint, int hHint, boolean changed) {
		// checkWidget throws when called after disposal or off the UI thread.
		checkWidget ();
		// Fixed preferred size of 16x12; both hints are ignored.
		return new Point(16, 12);
	}
}
