/*
 * A Widget subclass that holds a text value; setText skips a value equal to the current one, and
 * painting draws nothing.
 */
package com.rallemex.lw;

import com.rallemex.util.StringUtils;

import java.awt.Graphics2D;

public class Button extends Widget {
	
	private String fText;

	public String getText() {
		return fText;
	}

	public void setText(String text) {
		if(StringUtils.equals(fText, text))
			return;
		fText = text;
	}

	public void primitivePaint(Graphics2D g) {
		
	}
}
