/*
 * A concrete Widget whose primitivePaint draws nothing, so painting it has no visible effect.
 */
package com.rallemex.lw;

import java.awt.Graphics2D;

public class Composite extends Widget {
	public void primitivePaint(Graphics2D g) {
		
	}
}
