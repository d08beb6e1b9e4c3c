package com.rallemex.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.CPopup;
import org.eclipse.swt.widgets.Composite;

/**
 * Picker whose popup is a CalendarList; it paints nothing in its own area and ignores selection
 * changes.
 */
public class CalendarPicker extends CPicker {

	private CalendarList list;
	
	public CalendarPicker(Composite parent, int style) {
		super(parent, style);
	}
	
	protected CPopup createPopup(Composite parent, int style) {
		// Adds SWT.FLAT to the style given to the popup list; the same bit is added for the color
		// popup.
		list = new CalendarList(parent, style|SWT.FLAT);
		return list;
	}

	protected void paintContent(GC gc, int x, int y, int width, int height) {
		
	}
	
	protected void onSelectionChanged() {
		
	}

}
