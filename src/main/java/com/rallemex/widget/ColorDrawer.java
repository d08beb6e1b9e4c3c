/*
 * Paints a color swatch with an outline into a cell, accepting an SWT RGB, an AWT color, a packed
 * integer, or any other value resolved through its text by toRGB.
 */
package com.rallemex.widget;

import java.awt.Color;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;

public class ColorDrawer implements IOwnerDraw {
  
	protected static RGB getRGB(int color) {
		// Negative values mean no color; otherwise bits 16-23, 8-15 and 0-7 give red, green and
		// blue, so 0xFF8000 yields 255, 128, 0.
		if (color < 0)
			return null;
		
		return new RGB(color >> 16 & 0xFF, color >> 8 & 0xFF, color & 0xFF);
	}
	
	public void draw(GC gc, Object value, int x, int y, int width, int height) {
		RGB rgb = null;
		
		if (value instanceof RGB) {
			rgb = (RGB) value;
		} else if (value instanceof Color) { 
			// strip the alpha bits so opaque colors are not taken as "no color"
			rgb = getRGB(((Color) value).getRGB() & 0xFFFFFF);
		} else if (value instanceof Number) {
			rgb = getRGB(((Number) value).intValue());
		} else if (value != null) {
			rgb = toRGB(value);
		}
		
		int x_off = 1;
		int y_off = 2;
		
		// The swatch is capped at getWidth and inset by 5; the outline is drawn even without a
		// color.
		width = Math.min(width, getWidth()) - 5;
		height = height - 5;
		
		if (width > 0 && height > 0) {
			if (rgb != null) {
				org.eclipse.swt.graphics.Color oldBg = gc.getBackground();
				org.eclipse.swt.graphics.Color bg = new org.eclipse.swt.graphics.Color(null, rgb);
				gc.setBackground(bg);
				gc.fillRectangle(x+x_off, y+y_off, width, height);
				gc.setBackground(oldBg);
				bg.dispose();
			}
			gc.drawRectangle(x+x_off, y+y_off, width, height);
		}
	}
	
	public int getWidth() {
		return DEFAULT_WIDTH;
	}
	
	protected RGB toRGB(Object value) {
		return Colors.getRGB(value.toString());
	}
}
