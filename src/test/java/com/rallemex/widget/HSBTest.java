/*
 * Checks HSB conversion of packed RGB ints: magenta gives hue 300 with full saturation and
 * brightness, grey gives zero saturation, and every listed color converts back to the same int
 * exactly.
 */
package com.rallemex.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HSBTest {

	@Test
	public void rgbToHsbAndBack() {
		HSB magenta = HSB.convert(0xff00ff);
		assertEquals(300, magenta.getHue(), 1e-9);
		assertEquals(1, magenta.getSaturation(), 1e-9);
		assertEquals(1, magenta.getBrightness(), 1e-9);

		HSB grey = HSB.convert(0x808080);
		assertEquals(0, grey.getSaturation(), 1e-9);
		assertEquals(0x808080, grey.rgb());

		int[] colors = { 0xff0000, 0x00ff00, 0x0000ff, 0x336699, 0x996633, 0xffff00, 0x00ffff, 0x123456 };
		for (int i = 0; i < colors.length; i++) {
			assertEquals(Integer.toHexString(colors[i]), colors[i], HSB.convert(colors[i]).rgb());
		}
		// Hue 360 must wrap around to the same red as hue 0.
		assertEquals(0xff0000, new HSB(360, 1, 1).rgb());
	}
}
