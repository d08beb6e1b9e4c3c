/*
 * Checks that a TransparentImage drawn through its GC yields ImageData whose palette holds the
 * registered colors plus a transparent pixel, at the smallest depth that fits them. Pixels the GC
 * never painted must read back as the transparent pixel.
 */
package com.rallemex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.rallemex.SwtTestCase;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.junit.Test;

public class TransparentImageTest extends SwtTestCase {

	@Test
	public void undrawnPixelsBecomeTransparentAtTheSmallestDepth() {
		TransparentImage image = new TransparentImage(8, 8);
		image.addColor(new RGB(255, 0, 0));
		// Colors can be registered either as an RGB or as a packed int.
		image.addColor(0x0000ff);
		GC gc = image.createGC(display);
		gc.setBackground(display.getSystemColor(org.eclipse.swt.SWT.COLOR_RED));
		gc.fillRectangle(0, 0, 4, 4);
		Color blue = new Color(display, 0, 0, 255);
		gc.setBackground(blue);
		gc.fillRectangle(4, 4, 4, 4);
		// The GC and the color are disposed before getImageData reads the result.
		gc.dispose();
		blue.dispose();

		ImageData data = image.getImageData();
		image.dispose();
		assertNotNull(data);
		// Two colors plus the transparent entry make three palette entries: too many for depth 1,
		// but they fit in depth 2.
		assertEquals(2, data.depth);
		assertEquals(new RGB(255, 0, 0), data.palette.getRGB(data.getPixel(1, 1)));
		assertEquals(new RGB(0, 0, 255), data.palette.getRGB(data.getPixel(5, 5)));
		// The top-right and bottom-left quadrants were never filled.
		assertEquals(data.transparentPixel, data.getPixel(6, 1));
		assertEquals(data.transparentPixel, data.getPixel(1, 6));
	}
}
