/*
 * Turns AWT images into SWT images and paints them through a lazily chosen shared renderer. It
 * prefers a platform-specific class on win32 and otherwise uses this generic copying one.
 * createImage and convert agree on a 3-byte BGR layout with rows padded to 4 bytes.
 */
package com.rallemex.util;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;

public class Renderer implements IRenderer
{
	
	private static IRenderer renderer = null;
	
	public static IRenderer getRenderer()
	{
		if (Renderer.renderer == null)
		{
			if ("win32".equals(SWT.getPlatform())) //$NON-NLS-1$
			{
				try
				{
					// Any failure while loading or creating the platform class leaves the field
					// null, so the generic renderer below is used instead.
					renderer = (IRenderer)Class.forName("com.rallemex.internal.win32.Renderer").newInstance(); //$NON-NLS-1$
				}
				catch(Throwable t)
				{
					t.printStackTrace();
					Renderer.renderer = null;
				}
			}
			if (Renderer.renderer == null)
			{
				Renderer.renderer = new Renderer();
			}
		}
		return Renderer.renderer;
	}
	
	public boolean isDirect()
	{
		return false;
	}
	
	public Image convert(BufferedImage bimg)
	{
		Raster raster = bimg.getRaster();
		if (raster == null)
		{
			return null;
		}
		
		DataBuffer dataBuffer = raster.getDataBuffer();
		if (dataBuffer.getDataType() != DataBuffer.TYPE_BYTE || !(dataBuffer instanceof DataBufferByte))
		{
			return null; // Not support yet.
		}
		byte bytes[] = ((DataBufferByte)dataBuffer).getData();
		
		// The masks read each 3-byte pixel as blue, green, red, matching TYPE_3BYTE_BGR; the 4 in
		// the next line is the row padding.
		PaletteData paletteData = new PaletteData(0xFF, 0xFF00, 0xFF0000); // BGR
		ImageData imageData = new ImageData(bimg.getWidth(), bimg.getHeight(), 24, paletteData, 4, bytes);
		return new Image(Display.getCurrent(), imageData);
	}
	
	public BufferedImage createImage(int width, int height)
	{
		// Rounds the width up to a multiple of 4, so 10 becomes 12. A row of 12 three-byte pixels
		// is 36 bytes, which already meets convert's 4-byte padding, so the raw buffer lines up.
		width = (width + 3) / 4 * 4; // DWORD alignment
		return new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
	}
	
	public boolean drawImage(GC gc, BufferedImage bimg, int x, int y)
	{
		Image img = convert(bimg);
		if (img != null)
		{
			gc.drawImage(img, x, y);
			// The SWT image is temporary and is freed right after drawing.
			img.dispose();
			return true;
		}
		return false;
	}
}
