package com.rallemex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rallemex.SwtTestCase;

import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.junit.Test;

public class UIUtilsTest extends SwtTestCase {

	@Test
	public void drawImageDrawsAnAwtImageIntoTheGC() {
		BufferedImage awt = new BufferedImage(4, 4, BufferedImage.TYPE_3BYTE_BGR);
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 4; y++) {
				awt.setRGB(x, y, 0x1020C8);
			}
		}
		Image image = new Image(display, 10, 10);
		GC gc = new GC(image);
		assertTrue(UIUtils.drawImage(gc, awt, 2, 2));
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		assertEquals(new RGB(0x10, 0x20, 0xC8), data.palette.getRGB(data.getPixel(3, 3)));
	}
}
