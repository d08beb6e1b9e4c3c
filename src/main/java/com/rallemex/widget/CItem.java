package com.rallemex.widget;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Item of a CList; the lists read and write its fields directly, and lay it out through bounds.
 */
public class CItem {

	String text;

	Object fData;

	/**
	 * Bit flags whose meaning each list defines (ColorList.SEPARATOR, ListItem.S_CATEGORY ...).
	 */
	int type;

	final Rectangle bounds = new Rectangle(0, 0, 0, 0);

	Image image;

	public CItem() {
	}

	public CItem(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Object getData() {
		return fData;
	}

	public void setData(Object data) {
		fData = data;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}
}
