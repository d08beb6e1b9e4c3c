/*
 * Checks the color helpers. rgb turns a name, hex with or without a leading hash, or an rgb()
 * function in integers or percentages into a packed 0xRRGGBB int, and returns -1 when nothing
 * parses. darker and brighter prefer a named color where one exists, and toString gives a name or
 * "#rrggbb".
 */
package com.rallemex.widget;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.graphics.RGB;
import org.junit.Test;

public class ColorsTest {

	@Test
	public void parsesNamesHexAndRgbFunctions() {
		assertEquals(0xff0000, Colors.rgb("red"));
		assertEquals(0x102030, Colors.rgb("#102030"));
		assertEquals(0x102030, Colors.rgb("102030"));
		assertEquals(0x102030, Colors.rgb("rgb(16, 32, 48)"));
		// 50% of 255 is 127.5, and the expected 0x7f shows it lands on 127.
		assertEquals(0xff7f00, Colors.rgb("rgb(100%, 50%, 0%)"));
		assertEquals(-1, Colors.rgb("#zz"));
		assertEquals(-1, Colors.rgb("nonsense"));
		assertEquals(new RGB(16, 32, 48), Colors.getRGB("#102030"));
	}

	@Test
	public void darkerAndBrighterPreferNamedVariants() {
		assertEquals("darkred", Colors.darker("red"));
		// #c86432 is 200,100,50 and #8c4623 is 140,70,35: each channel is multiplied by 0.7.
		assertEquals("#8c4623", Colors.darker("#c86432"));
		assertEquals("lightblue", Colors.brighter("blue"));
		// 100,50,25 becomes 142,71,35, each channel divided by 0.7 and truncated.
		assertEquals("#8e4723", Colors.brighter("#643219"));
		// 200 / 0.7 is about 285, which is capped at 255.
		assertEquals("#ffffff", Colors.brighter("#c8c8c8"));
	}

	@Test
	public void toStringGivesNameOrHex() {
		assertEquals("red", Colors.toString(new RGB(255, 0, 0)));
		assertEquals("#010203", Colors.toString(new RGB(1, 2, 3)));
		assertEquals("#010203", Colors.toString(0x010203));
	}
}
