/*
 * Callbacks for when a snippet is applied or when the current snippet changes.
 */
package com.rallemex.palette;

public interface PaletteListener {
	void applySnippet(PaletteSnippet snippet);

	void snippetChanged(PaletteSnippet snippet);
}
