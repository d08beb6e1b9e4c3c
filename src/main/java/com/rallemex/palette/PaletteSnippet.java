package com.rallemex.palette;

import com.rallemex.util.IDragSource;

/**
 * A palette entry holding a piece of source text, which is copied or dragged as it is.
 */
public class PaletteSnippet extends PaletteEntry implements IDragSource {

	private String source;

	public void setSource(String source) {
		this.source = source;
	}

	public String toSource() {
		return toSource(DEFAULT);
	}

	/**
	 * The snippet holds one text, so every detail level gives it.
	 */
	public String toSource(int detail) {
		return source;
	}
}
