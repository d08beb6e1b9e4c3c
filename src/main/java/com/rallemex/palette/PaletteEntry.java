/*
 * Holds the label, icon image and icon URL that palette entries share, and orders entries by label
 * through compareTo.
 */
package com.rallemex.palette;

import org.eclipse.swt.graphics.Image;

/**
 * Base of the palette's categories and snippets; entries sort by label, a null label first.
 */
public class PaletteEntry implements Comparable {

	private String label;

	private Image icon;

	private String iconURL;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Image getIcon() {
		return icon;
	}

	public void setIcon(Image icon) {
		this.icon = icon;
	}

	public String getIconURL() {
		return iconURL;
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public int compareTo(Object o) {
		String other = ((PaletteEntry) o).label;
		if (label == null || other == null) {
			// Two null labels compare equal (0), and a lone null gives -1 when it is this label
			// and 1 when it is the other. This keeps String.compareTo from ever seeing a null.
			return label == other ? 0 : (label == null ? -1 : 1);
		}
		return label.compareTo(other);
	}
}
