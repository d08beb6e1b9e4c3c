package com.rallemex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.junit.After;
import org.junit.Before;

/**
 * One display for the test class (each runs in a JVM of its own), a fresh shell for each test.
 */
public abstract class SwtTestCase {

	protected static final Display display = Display.getDefault();

	protected Shell shell;

	@Before
	public void createShell() {
		shell = new Shell(display);
		shell.setSize(500, 400);
		shell.open();
		pump();
	}

	@After
	public void disposeShells() {
		Shell[] shells = display.getShells();
		for (int i = 0; i < shells.length; i++) {
			shells[i].dispose();
		}
		pump();
	}

	/** Runs the event loop until it is idle, with the asyncExec runnables it holds. */
	protected static void pump() {
		long end = System.currentTimeMillis() + 200;
		while (System.currentTimeMillis() < end) {
			while (display.readAndDispatch()) {
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
	}

	/** Clicks the picker and gives the control of the popup it opens. */
	protected Control popup(Control picker) {
		send(picker, SWT.MouseDown, 5, 5);
		send(picker, SWT.MouseUp, 5, 5);
		pump();
		return shell.getShells()[0].getChildren()[0];
	}

	protected static Event send(Widget w, int type, int x, int y) {
		Event e = new Event();
		e.x = x;
		e.y = y;
		e.button = 1;
		w.notifyListeners(type, e);
		return e;
	}
}
