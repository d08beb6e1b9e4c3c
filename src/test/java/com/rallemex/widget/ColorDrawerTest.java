/*
 * Draws swatches for an SWT RGB, an AWT Color, a packed int, a color name and -1 into 30-pixel
 * cells of a white image. It then checks one pixel in each cell.
 */
package com.rallemex.widget;

import static org.junit.Assert.assertEquals;

import com.rallemex.SwtTestCase;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.junit.Test;

public class ColorDrawerTest extends SwtTestCase {

	@Test
	public void drawsSwatchesForEveryKindOfValue() {
		Object[] values = { new RGB(10, 20, 30), new java.awt.Color(40, 50, 60), new Integer(0x46505a), "red",
				new Integer(-1) };
		// The expected values read 0x46505a as red 0x46, green 0x50 and blue 0x5a, and -1 as
		// white.
		RGB[] expected = { new RGB(10, 20, 30), new RGB(40, 50, 60), new RGB(0x46, 0x50, 0x5a), new RGB(255, 0, 0),
				new RGB(255, 255, 255) };
		Image image = new Image(display, 30 * values.length, 20);
		GC gc = new GC(image);
		gc.setBackground(display.getSystemColor(org.eclipse.swt.SWT.COLOR_WHITE));
		gc.fillRectangle(image.getBounds());
		ColorDrawer drawer = new ColorDrawer();
		for (int i = 0; i < values.length; i++) {
			drawer.draw(gc, values[i], i * 30, 0, 30, 20);
		}
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		for (int i = 0; i < values.length; i++) {
			// The pixel at 5, 8 of each cell is mapped through the image data's palette to get its
			// RGB.
			assertEquals(String.valueOf(values[i]), expected[i], data.palette.getRGB(data.getPixel(i * 30 + 5, 8)));
		}
	}
}
