package com.rallemex.util;

import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;

/**
 * Draws or converts AWT images for SWT; obtain the implementation through Renderer.getRenderer().
 */
public interface IRenderer {

	/**
	 * If you can draw a AWT image into on GC directly, then return
	 * <code>true</code>.
	 */
	boolean isDirect();

	/**
	 * Converts the specified image into a new
	 * {@link org.eclipse.swt.graphics.Image SWT image}.
	 * <p>
	 * <b>Notice: This method is GUI non-thread safe.</b>
	 * </p>
	 * 
	 * @param bimg
	 *            the AWT image to be converted.
	 * @return a new SWT image. <code>null</code> if can't convert the
	 *         <code>bimg</code> to an SWT image.
	 */
	Image convert(BufferedImage bimg);

	/**
	 * An implementation may widen the image: Renderer rounds the width up to a multiple of 4, so
	 * read the size back from the result.
	 */
	BufferedImage createImage(int width, int height);

	/**
	 * Draw the specified image into the specified GC at location <code>x</code>
	 * , <code>y</code>.
	 * 
	 * @param gc
	 *            the destination GC.
	 * @param bimg
	 *            the image to be drawn
	 * @param x
	 *            the x-coordinate of top-left corner.
	 * @param y
	 *            the y-coordinate of top-left corner.
	 * @return <code>true</code> if the specified image has been drawn into
	 *         this GC.
	 */
	boolean drawImage(GC gc, BufferedImage bimg, int x, int y);
}
