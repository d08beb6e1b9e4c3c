/*
 * Contract for an object that holds a current palette snippet and notifies PaletteListener
 * instances about it.
 */
package com.rallemex.palette;

public interface IPaletteProvider {
	
	PaletteSnippet getSnippet();
	
	void setSnippet(PaletteSnippet snippet);

	void addPaletteListener(PaletteListener listener);
	
	void removePaletteListener(PaletteListener listener);
	
}
