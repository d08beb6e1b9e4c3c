/*
 * Tests UIUtils helpers against real SWT graphics: drawing an AWT image into a GC, shortening text
 * with an ellipsis, placing a popup below or above an anchor rectangle with clamping to the
 * screen, and painting borders around SWT.FLAT children on a Paint event.
 */
package com.rallemex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rallemex.SwtTestCase;

import java.awt.image.BufferedImage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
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
		// Drawn at (2,2), the 4x4 image covers pixels 2 to 5, so (3,3) lies inside it.
		assertEquals(new RGB(0x10, 0x20, 0xC8), data.palette.getRGB(data.getPixel(3, 3)));
	}

	@Test
	public void shortenTextAddsEllipsisOnlyWhenNeeded() {
		GC gc = new GC(shell);
		String text = "A rather long line of text";
		int full = gc.stringExtent(text).x;
		// Text that fits the width exactly comes back unchanged.
		assertEquals(text, UIUtils.shortenText(gc, text, full));
		String shorter = UIUtils.shortenText(gc, text, full / 2);
		assertTrue(shorter, shorter.endsWith("...") && shorter.length() < text.length());
		assertTrue(gc.stringExtent(shorter).x <= full / 2);
		// A width of 4 is too narrow even for "...", so the result is empty.
		assertEquals("", UIUtils.shortenText(gc, text, 4));
		gc.dispose();
	}

	@Test
	public void getLocationPlacesBelowOrAboveTheAnchor() {
		Shell popup = new Shell(shell, SWT.NO_TRIM);
		popup.setSize(100, 80);
		Rectangle screen = display.getBounds();

		// The anchor's bottom is 10 + 20 = 30. LEFT aligns the popup's left edge with the anchor's
		// x of 50.
		Point below = UIUtils.getLocation(popup, new Rectangle(50, 10, 60, 20), SWT.LEFT);
		assertEquals(new Point(50, 30), below);
		// RIGHT aligns the right edges: 50 + 60 - 100 = 10.
		Point right = UIUtils.getLocation(popup, new Rectangle(50, 10, 60, 20), SWT.RIGHT);
		assertEquals(new Point(10, 30), right);
		int bottom = screen.y + screen.height - 30;
		// The popup is 80 high and only 30 pixels remain below the anchor's top, so it goes above:
		// y = bottom - 80.
		Point above = UIUtils.getLocation(popup, new Rectangle(50, bottom, 60, 20), SWT.LEFT);
		assertEquals(new Point(50, bottom - 80), above);
		// Near the right edge, x is clamped so that the popup's right edge meets the screen's
		// right edge.
		Point clamped = UIUtils.getLocation(popup, new Rectangle(screen.width - 20, 10, 10, 20), SWT.LEFT);
		assertEquals(screen.x + screen.width - 100, clamped.x);
	}

	@Test
	public void paintBordersForDrawsAroundFlatChildren() {
		Composite host = new Composite(shell, SWT.NONE);
		host.setBounds(0, 0, 100, 60);
		// Only the SWT.FLAT child should get a border; the SWT.NONE one is the control case.
		new Composite(host, SWT.FLAT).setBounds(10, 10, 20, 20);
		new Composite(host, SWT.NONE).setBounds(50, 10, 20, 20);
		UIUtils.paintBordersFor(host);

		Image image = new Image(display, 100, 60);
		GC gc = new GC(image);
		gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		gc.fillRectangle(0, 0, 100, 60);
		Event paint = new Event();
		paint.gc = gc;
		// The Paint event carries the image's GC, so the border listener draws into the image.
		host.notifyListeners(SWT.Paint, paint);
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();

		RGB border = UIUtils.getColor(UIUtils.COLOR_BORDER).getRGB();
		// (9,9) and (30,30) lie one pixel outside the flat child's area of 10 to 29, so the border
		// is drawn around it. (49,9), next to the plain child, stays white.
		assertEquals(border, data.palette.getRGB(data.getPixel(9, 9)));
		assertEquals(border, data.palette.getRGB(data.getPixel(30, 30)));
		assertEquals(new RGB(255, 255, 255), data.palette.getRGB(data.getPixel(49, 9)));
	}
}
