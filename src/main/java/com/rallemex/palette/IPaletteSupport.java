package com.rallemex.palette;

/**
 * Receives the IPaletteProvider to use through setPaletteProvider.
 */
public interface IPaletteSupport {
	
	/**
	 * Sets the palette provider
	 */
	void setPaletteProvider(IPaletteProvider provider);
	
}
