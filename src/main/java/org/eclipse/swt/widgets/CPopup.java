package org.eclipse.swt.widgets;

/**
 * Abstract base of the owner-drawn popup lists (com.rallemex.widget.CList) that a CPicker shows
 * in its popup shell.
 */
public abstract class CPopup extends Canvas {

	public CPopup(Composite parent, int style) {
		super(parent, style);
	}
}
