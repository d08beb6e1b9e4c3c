package com.rallemex.widget;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * A transparent bitmap. No <i>real</i> frame in a SWT <code>Image</code>.
 *
 */

public class TransparentImage {

    /**
     * Packs the color as 0xRRGGBB, which is never negative; for example (255,128,0) gives
     * 0xFF8000.
     */
    public static int rgb(Color color) {
        return ((color.getRed() & 0xFF) << 16)
                | ((color.getGreen() & 0xFF) << 8) | (color.getBlue() & 0xFF);
    }

    public static int rgb(RGB color) {
        return ((color.red & 0xFF) << 16) | ((color.green & 0xFF) << 8) | (color.blue & 0xFF);
    }

    private int fWidth, fHeight;
    /**
     * Filtered colors as packed Integers without duplicates. They become palette entries 1..n,
     * after the background at index 0.
     */
    private List rgbs = new ArrayList();

    private Image fImage;
    private Color fBackground;

    /**
     * Create a transparent image.
     *
     * @param w image width
     * @param h image height
     */
    public TransparentImage(int w, int h) {
        fWidth = w;
        fHeight = h;
    }

    public void dispose() {
        if (fImage != null) {
            fImage.dispose();
            fImage = null;
        }

        if (fBackground != null) {
            fBackground.dispose();
            fBackground = null;
        }

        // After dispose the list is null, so the instance cannot be used again.
        if (rgbs != null) {
            rgbs.clear();
            rgbs = null;
        }
    }

    /**
     * Add color to transparency filter.
     *
     * @param color the color to be filtered
     */
    public void addColor(Color color) {
        if (color != null) {
            addColor(rgb(color));
        }
    }

    /**
     * Add color to transparency filter.
     *
     * @param color the color to be filtered
     */
    public void addColor(RGB color) {
        if (color != null) {
            addColor(rgb(color));
        }
    }

    /**
     * @see #addColor(Colors.NamedColor)
     */
    public void addColor(int color) {
        // Negative values mean no color and are ignored.
        if (color < 0) {
            return;
        }

        // All colors must be added before createGC. The background was picked to avoid them, and a
        // later color could collide with it.
        if (fImage != null) {
            SWT.error(SWT.ERROR_INVALID_ARGUMENT);
        }

        Integer rgb = new Integer(color);
        if (rgbs.contains(rgb) == false) {
            rgbs.add(rgb);
        }
    }

    /**
     * Add color to transparency filter.
     *
     * @param color the color to be filtered.
     */
    public void addColor(Colors.NamedColor color) {
        if (color == null) {
            return;
        }

        this.addColor(color.getValue());
    }

    /**
     * Begin edit the background bitmap.
     *
     * @return a created GC for this image
     */
    public GC createGC(Display display) {
        // The image and background are created on the first call only. Each call returns a new GC
        // on the same image, and the caller disposes it.
        if (fImage == null) {
            fImage = new Image(display, fWidth, fHeight);

            // The background is the first color from Colors that is not filtered, so it marks
            // pixels that were never drawn.
            int value = getBackground();
            int red = (value >> 16) & 0xFF, green = (value >> 8) & 0xFF, blue = value & 0xFF;
            fBackground = new Color(display, red, green, blue);
            // A new image starts white; filled with the background, undrawn pixels are known.
            GC gc = new GC(fImage);
            gc.setBackground(fBackground);
            gc.fillRectangle(0, 0, fWidth, fHeight);
            gc.dispose();
        }

        GC gc = new GC(fImage);
        gc.setBackground(fBackground);
        return gc;
    }

    /**
     * Get the image.<br>
     * The method detects an appropriate color depth.
     *
     * @return the image data
     */
    public ImageData getImageData() {
        if (fImage != null && fImage.isDisposed() == false) {
            RGB[] colors = getColors();

            // Calculate BPP(bits per pixel)
            int count = colors.length;
            // Depth is the smallest listed bit count that holds count colors. For example, 5
            // colors give log2 of about 2.32, ceil 3, so depth 4. One color gives 0, so depth 1.
            double factor = Math.log(count) / Math.log(2);
            int ceil = (int) Math.ceil(factor);

            int depth;
            if (ceil <= 1)
                depth = 1;
            else if (ceil <= 2)
                depth = 2;
            else if (ceil <= 4)
                depth = 4;
            else if (ceil <= 8)
                depth = 8;
            else if (ceil <= 16)
                depth = 16;
            else if (ceil <= 24)
                depth = 24;
            else
                depth = 32;

            PaletteData palette = new PaletteData(colors);
            ImageData data = new ImageData(fWidth, fHeight, depth, palette);
            // Palette index 0 is always the background (see getColors), so undrawn pixels become
            // transparent.
            data.transparentPixel = 0;

            /* input */
            ImageData source = fImage.getImageData();
            int[] pixels = new int[fWidth];

            try {
                for (int y = 0; y < fHeight; y++) {
                    source.getPixels(0, y, fWidth, pixels, 0);

                    // Each source pixel is mapped to its RGB and then to the index in the new
                    // palette. A color outside that palette makes the conversion fail, and null is
                    // returned.
                    for (int i = 0; i < fWidth; i++)
                        pixels[i] = palette.getPixel(source.palette.getRGB(pixels[i]));

                    data.setPixels(0, y, fWidth, pixels, 0);
                }

            } catch (Throwable tr) {
                data = null;
            }

            /* output */
            return data;
        }
        return null;
    }

    /**
     * Get a not-used color.<br>
     *
     * @see com.rallemex.widget.Colors
     */
    protected int getBackground() {
        // Gives the same value as long as rgbs is unchanged. createGC and getColors depend on that
        // to agree on the background.
        for (int i = 0, count = Colors.getCount(); i < count; i++) {
            Integer rgb = new Integer(Colors.getRGBByIndex(i));
            if (rgbs.contains(rgb) == false)
                return rgb.intValue();
        }
        return Colors.V_LIGHTGRAY;
    }

    /**
     * Get all available image colors for image data.
     *
     * @return all available palette
     */
    protected RGB[] getColors() {
        int color = getBackground();

        // One extra slot holds the background at index 0.
        RGB[] colors = new RGB[rgbs.size() + 1];
        colors[0] = new RGB((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF);
        for (int i = 0; i < rgbs.size(); i++) {
            color = ((Integer) rgbs.get(i)).intValue();
            colors[i + 1] = new RGB((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF);
        }
        return colors;
    }
}
