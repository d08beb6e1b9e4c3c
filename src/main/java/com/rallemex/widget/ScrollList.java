/*
 * Abstract composite base whose style always gains a vertical scroll bar, no background and no
 * redraw on resize, keeping at most one border bit, FLAT before BORDER.
 */
package com.rallemex.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public abstract class ScrollList extends Composite {
	private static int checkStyle(int style) {
		int borderStyle =(style & SWT.FLAT) != 0 ? SWT.FLAT :
			((style & SWT.BORDER) != 0 ? SWT.BORDER : 0);
		return borderStyle | SWT.NO_BACKGROUND | SWT.NO_REDRAW_RESIZE | SWT.V_SCROLL;
	}

	public ScrollList(Composite parent, int style) {
		super(parent, checkStyle(style));
	}
}
