/*
 * Provides named SWT images and lists the names it can supply.
 */
package com.rallemex.util;

import org.eclipse.swt.graphics.Image;

public interface ImageProvider
{
	
	String[] getImages();
	
	Image getImage(String name);
	
}
