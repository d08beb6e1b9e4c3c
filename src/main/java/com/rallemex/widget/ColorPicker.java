/*
 * Shows a picked color as a filled box, or a checkerboard when no color is set, and opens a
 * palette popup to change it. The SWT Color field mirrors rgb, is rebuilt by setRGB and is
 * disposed on dispose. When the popup's selection changes, the chosen item is read before the
 * popup is disposed and turned into an RGB, and a Modify event fires only if the value changed.
 */
package com.rallemex.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.CPopup;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public class ColorPicker extends CPicker {

	private RGB rgb;
	private Color color;
	
	private ColorList list;
	
	public ColorPicker(Composite parent, int style) {
		super(parent, style);
	}
	
	public RGB getRGB() {
		if (rgb != null) {
			// Returns a copy so callers cannot alter the stored value.
			return new RGB(rgb.red, rgb.green, rgb.blue);
		}
		
		return rgb;
	}
	
	public boolean setRGB(RGB rgb) {
		// Returns false for the same instance, both null, or an equal value, so no redraw or event
		// follows.
		if (this.rgb == rgb || (this.rgb != null && this.rgb.equals(rgb)))
			return false;
		
		this.rgb = rgb;
		
		if (color != null) {
			color.dispose();
			color = null;
		}
		
		if (this.rgb != null) {
			color = new Color(getDisplay(), this.rgb);
		}
		redraw();
		return true;
	}
	
	protected CPopup createPopup(Composite parent, int style) {
		this.list = new ColorList(parent, style|SWT.FLAT);
		this.list.addDefaultItems();
		this.list.setSelection(this.rgb);
		return this.list;
	}
	
	protected void onDispose() {
		if (this.color != null) {
			this.color.dispose();
			this.color = null;
		}
		super.onDispose();
	}
	
	protected void paintContent(GC gc, int x, int y, int width, int height) {
		 if (this.color == null) {
			 // no color: draw a checkerboard
			 int cellSize = Math.min(width, height)/2;
			 if (cellSize > 1) {
				 int initX = x;
				 int limitX = x + width;
				 int limitY = y + height;
				 int odd = 0;
				 gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
				 Rectangle clipping = gc.getClipping();
				 gc.setClipping(initX, y, width, height);
				 
				 int cellY = y;
				 while (cellY < limitY) {
					 int cellX = initX;
					 if (odd != 0)
						 cellX += cellSize;
					 
					 odd = (odd == 0) ? 1 : 0;
					 
					 while (cellX < limitX) {
						 gc.fillRectangle(cellX, cellY, cellSize, cellSize);
						 cellX += cellSize*2;
					 }
					 
					 cellY += cellSize;
				 }
				 
				 gc.setClipping(clipping);
			 }
		 } else {
			 gc.setBackground(this.color);
			 gc.fillRectangle(x, y, width, height);
		 }
		 
		 gc.setForeground(getForeground());
		 gc.drawRectangle(x, y, width-1, height-1);
	}

	protected void onSelectionChanged() {
		if (this.list != null) {
			// The selection is read before the list is disposed.
			CItem item = this.list.getSelection();
			
			if (!this.list.isDisposed()) {
				this.list.dispose();
			}

			this.list = null;
			
			if (item == null)
				return;
				
			Colors.NamedColor color = (Colors.NamedColor) item.getData();
			if (color == null) return;
				
			RGB rgb = null;
		
			if (color == ColorList.CUSTOM_ITEM) {
				ColorDialog dlg = new ColorDialog(getShell(), SWT.NONE);

				if (this.rgb != null) {
			   		dlg.setRGB(this.rgb);
			   	}
			   	
			   	// A cancelled dialog returns null and leaves the color unchanged.
			   	rgb = dlg.open();
			   	
			   	if (rgb == null) {
			   		return;
			   	}
			} else if (color == ColorList.DEFAULT_ITEM) {
				rgb = null;
			} else {
				rgb = color.getRGB();
			}
			
			RGB old = this.rgb;
			
			if (setRGB(rgb)) {
				Event event = new Event();
				// The event carries the previous RGB in data and the new packed value in detail.
				event.data = old;
				event.detail = Colors.rgb(this.rgb);
				
				notifyListeners(SWT.Modify, event);
			}
		}
	}

}
