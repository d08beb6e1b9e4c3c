package com.rallemex.widget;

import com.rallemex.util.Debug;
import com.rallemex.util.IRenderer;
import com.rallemex.util.Renderer;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Widget;

/**
 * UI utility methods.
 *
 */

public final class UIUtils {

    public static final int DRAG_THRESHOLD = 5;
    public static final int DRAG_THRESHOLD_SQ = DRAG_THRESHOLD * DRAG_THRESHOLD;

    public static final String STRING_EXTENT = "gM";

    /** Special symbol font. **/
    public static final String FONT_SYMBOL = "font.symbol";

    public static final String ICON_PLUS = "plus.gif";
    public static final String ICON_MINUS = "minus.gif";
    public static final String ICON_TODAY = "today.gif";
    public static final String ICON_ARROW = "arrow.gif";

    public static final String COLOR_BORDER = "color.border";
    public static final String COLOR_MOUSE_OVER = "color.over";

    public static final String COLOR_SELECTION = "color.selection";
    public static final String COLOR_SELECTION_HOVER = "color.selection.hover";

    /**
     * The ellipsis appended by shortenText().
     */
    private static final String ELLIPSIS = "...";

    private static ITheme theme = new BasicTheme();
    private static IRenderer renderer = Renderer.getRenderer();
    private static UIUtils instance;

    /**
     * Lazy singleton without synchronization. The first call loads all shared resources on the
     * display returned by getDisplay.
     */
    public static final UIUtils getInstance() {
        if (instance == null) {
            instance = new UIUtils();
        }
        return instance;
    }

    /**
     * Get the current display or, if the current thread has no display, then
     * gets the default display.
     *
     * @see Display#getCurrent()
     * @see Display#getDefault()
     */
    public static Display getDisplay() {
        Display display = Display.getCurrent();
        // With no display on this thread, the default display is used.
        if (display == null) { // First verify if the current thread is UI
            display = Display.getDefault();
        }
        return display;
    }

    public static final boolean activeTheming(Display display) {
        return theme.activeTheming(display);
    }

    public static IPainter getPainter() {
        return theme.getPainter();
    }

    /**
     * Dispose the resource map.
     *
     * @param map the resource map
     */
    public static void dispose(Map map) {
        // Every value must be a Resource. The map is emptied after its values are disposed.
        if (map == null || map.size() <= 0) {
            return;
        }

        Iterator itor = map.values().iterator();
        while (itor.hasNext()) {
            Resource res = (Resource) itor.next();
            res.dispose();
        }
        map.clear();
    }

    /**
     * Exec at shutting down stage.
     *
     * @param runnable executor
     */
    public static void disposeAfterShutdown(Runnable runnable) {
        // Runs when the display is disposed, in registration order, after the shared colors, fonts
        // and images are freed.
        getInstance().disposeExec(runnable);
    }

    /**
     * Exec at shutting down stage.
     *
     * @param disposer executor
     */
    public static void disposeAfterShutdown(final IDisposable disposer) {
        getInstance().disposeExec(disposer);
    }

    /**
     * Copy all bounds' properties.
     *
     * @param bounds original bounds' properties
     * @param snap the bounds to be set
     */
    public static void copy(Rectangle bounds, Rectangle snap) {
        // Passing the same rectangle twice is a no-op.
        if (bounds == null || snap == null || bounds == snap) {
            return;
        }

        snap.x = bounds.x;
        snap.y = bounds.y;
        snap.width = bounds.width;
        snap.height = bounds.height;
    }

    /**
     * Expand the specified rectangle.<br>
     * You can always use a negative value to calculate the contraction.<br>
     *
     * @param bounds the <code>Rectangle</code> to be modified
     * @param dx modify x-direction
     * @param dy modify y-direction
     */
    public static void expand(Rectangle bounds, int dx, int dy) {
        shrink(bounds, -dx, -dy);
    }

    /**
     * Shrink the specified rectangle.<br>
     * You can always use a negative value to calculate the expansion.
     *
     * @param bounds the <code>Rectangle</code> to be modified
     * @param dx modify x-direction
     * @param dy modify y-direction
     */
    public static void shrink(Rectangle bounds, int dx, int dy) {
        if (bounds != null) {
            bounds.x += dx;
            // Both edges move, so the size changes by twice the offset. For example, shrink of
            // (0,0,10,10) by 2,3 gives (2,3,6,4).
            bounds.width -= (dx + dx);
            bounds.y += dy;
            bounds.height -= (dy + dy);
        }
    }

    /**
     * Expand the specified rectangle.<br>
     * You can always use a negative value to calculate the contraction.<br>
     *
     * @param bounds the <code>Rectangle</code> to be modified
     * @param dx modify x-direction
     * @param dy modify y-direction
     */
    public static void expand(java.awt.Rectangle bounds, int dx, int dy) {
        shrink(bounds, -dx, -dy);
    }

    /**
     * Shrink the specified rectangle.<br>
     * You can always use a negative value to calculate the expansion.
     *
     * @param bounds the <code>Rectangle</code> to be modified
     * @param dx modify x-direction
     * @param dy modify y-direction
     */
    public static void shrink(java.awt.Rectangle bounds, int dx, int dy) {
        if (bounds != null) {
            bounds.x += dx;
            bounds.width -= (dx + dx);
            bounds.y += dy;
            bounds.height -= (dy + dy);
        }
    }

    /**
     * Stores the union of <code>bounds</code> and <code>target</code> in
     * <code>target</code> and returns it.
     */
    public static Rectangle union(Rectangle bounds, Rectangle target) {
        // target is overwritten with the union. For example, (0,0,5,5) and (3,3,5,5) give
        // (0,0,8,8).
        int x1 = target.x < bounds.x ? target.x : bounds.x;
        int y1 = target.y < bounds.y ? target.y : bounds.y;
        int x2 = (target.x + target.width) > (bounds.x + bounds.width) ? (target.x + target.width)
                : (bounds.x + bounds.width);
        int y2 = (target.y + target.height) > (bounds.y + bounds.height) ? (target.y + target.height)
                : (bounds.y + bounds.height);

        target.x = x1;
        target.y = y1;
        target.width = x2 - x1;
        target.height = y2 - y1;
        return target;
    }

    /**
     * Compute an appropriate <i>dialog</i> location for this control.
     */
    public static Point getLocation(Control control, Rectangle bounds, int alignment) {
        Rectangle display = control.getDisplay().getBounds();
        Rectangle internal = control.getBounds();

        Point location = new Point(internal.x, internal.y);

        boolean top = false;

        /*
         * Default the location to appear below control; it it doesn't fit then try top.
         */

        if ((bounds.y + bounds.height + internal.height) > (display.y + display.height)) {
            // The control does not fit below the anchor. When there is also no room above it, it
            // is pinned to the bottom of the display and the flag is set. Otherwise it is placed
            // just above the anchor.
            if (internal.height + display.y > bounds.y) {
                top = true;
                location.y = display.y + display.height - internal.height;
                if (location.y < display.y) {
                    location.y = display.y;
                }
            } else {
                location.y = bounds.y - internal.height;
            }
        } else {
            location.y = bounds.y + bounds.height;
        }

        /*
         * Now the y-axis is set, determine the x-axis. If the combo's alignment is right then set the right edge of the
         * druplist to be the right edge of the combo. Otherwise make the droplist's left edge the same as the combo's. Make
         * sure we don't fall off the locations's screen.
         */
        int leftSpace = (bounds.x - display.x);
        int rightSpace = (display.x + display.width - bounds.x - bounds.width);

        if (alignment == SWT.LEFT) {

            // With the pinned placement, the control goes beside the anchor: to its right when
            // space allows, else at the left display edge.
            if (top) {
                if (rightSpace > internal.width) {
                    location.x = bounds.x + bounds.width;
                } else {
                    location.x = bounds.x - leftSpace;
                }
            } else {
                // Left-aligned with the anchor, shifted left to stay on the display, but never
                // left of its edge.
                if ((bounds.x + internal.width) > (display.x + display.width)) {
                    location.x = display.x + display.width - internal.width;
                    if (location.x < display.x) {
                        location.x = display.x;
                    }
                } else {
                    location.x = bounds.x;
                }
            }

        } else {

            if (top) {
                // Goes right of the anchor when the left side is too narrow and the right side is
                // roomier. Otherwise it ends at the anchor's left edge.
                if (leftSpace <= internal.width && (rightSpace >= internal.width || leftSpace <= rightSpace)) {
                    location.x = bounds.x + bounds.width;
                } else {
                    location.x = bounds.x - internal.width;
                }
            } else {
                // Right edges are aligned, clamped to the display's left edge.
                if ((bounds.x + bounds.width - internal.width) < (display.x)) {
                    location.x = display.x;
                } else {
                    location.x = bounds.x + bounds.width - internal.width;
                }
            }
        }

        return location;
    }

    public static void popup(final IPopup control, final int alignment) {
        theme.popup(control, alignment);
    }

    /**
     * Show the window.
     *
     * @param control the dialog shell
     * @param bounds the anchor point
     * @param alignment the alignment
     */
    public static void show(final Control control, final Rectangle bounds, final int alignment) {
        control.setLocation(getLocation(control, bounds, alignment));
        control.setVisible(true);
    }

    /**
     * Draw a correctly inset border rectangle.
     */
    public static void drawBorder(GC gc, Rectangle bounds, Color foreground, Color background) {
        drawBorder(gc, bounds.x, bounds.y, bounds.width, bounds.height, foreground, background);
    }

    /**
     * Draw a correctly inset border rectangle
     */
    public static void drawBorder(GC gc, int x, int y, int w, int h, Color foreground, Color shadow) {
        // The right and bottom lines lie at x+w and y+h, one pixel past a width of w.
        if (w > 0 && h > 0) {
            int right = x + w;
            int bottom = y + h;
            // The caller's foreground is restored after drawing.
            Color color = gc.getForeground();

            gc.setForeground(foreground);
            gc.drawLine(x, y, right, y); // top
            gc.drawLine(x, y, x, bottom); // left

            gc.setForeground(shadow);
            gc.drawLine(right, y, right, bottom); // right
            gc.drawLine(x, bottom, right, bottom); // bottom

            gc.setForeground(color);
        }
    }

    public static Image getGrayImage(Image image) {
        // The caller owns and must dispose the returned image.
        return image == null ? null : new Image(null, image, SWT.IMAGE_GRAY);
    }

    public static Image getDisableImage(Image image) {
        return image == null ? null : new Image(null, image, SWT.IMAGE_DISABLE);
    }

    /**
     * Get derived font.
     *
     * @param display the <code>Display</code>
     * @param font the font to derive from
     * @param style the specified style; -1 for no modification
     * @param height the specified height; -1 for no modification
     */
    public static Font getFont(final Display display, final Font font, int style, int height) {
        // Each entry gets the new style or height, and -1 leaves it as it is. The caller owns the
        // new font.
        FontData[] data = font.getFontData();
        for (int i = 0; i < data.length; i++) {
            if (data[i] != null) {
                if (style != -1)
                    data[i].setStyle(style);
                if (height != -1)
                    data[i].setHeight(height);
            }
        }
        return new Font(display, data);
    }

    private static BorderPaintListener borderPainter;

    /**
     * Paint every child (control) bounds.
     *
     * @param composite the parent container
     */
    public static void paintBordersFor(Composite composite) {
        if (borderPainter == null) {
            borderPainter = new BorderPaintListener();
        }
        // One listener is shared. Adding it twice to one composite paints the borders twice.
        composite.addListener(SWT.Paint, borderPainter);
    }

    /** @return true if widget is not disposed. */
    public static boolean okToUse(final Widget w) {
        return w != null && w.isDisposed() == false;
    }

    /** @return true if left mouse button is pressed. */
    public static boolean isLeftMouseButton(Event event) {
        return event.button == 1;
    }

    /** @return true if left mouse button is pressed. */
    public static boolean isLeftMouseButton(MouseEvent event) {
        return event.button == 1;
    }

    /** @return true if right mouse button is pressed. */
    public static boolean isRightMouseButton(Event event) {
        return event.button == 3;
    }

    /** @return true if right mouse button is pressed. */
    public static boolean isRightMouseButton(MouseEvent event) {
        return event.button == 3;
    }

    /** @return true if any mouse button is pressed. */
    public static boolean isMouseButtonDown(Event event) {
        return (event.stateMask & SWT.BUTTON_MASK) != 0;
    }

    /**
     * Check if CTRL mod key is pressed.
     *
     * @param stateMask the <code>stateMask</code> from key events
     */
    public static boolean isControlDown(int stateMask) {
        return (stateMask & SWT.CTRL) != 0;
    }

    /**
     * Check if SHIFT mod key is pressed.
     *
     * @param stateMask the <code>stateMask</code> from key events
     */
    public static boolean isShiftDown(int stateMask) {
        return (stateMask & SWT.SHIFT) != 0;
    }

    /**
     * Check if ALT mod key is pressed.
     *
     * @param stateMask the <code>stateMask</code> from key events
     */
    public static boolean isAltDown(int stateMask) {
        return (stateMask & SWT.ALT) != 0;
    }

    /**
     * @param state container state: ctrl, shift, alt
     * @param mask the specified mask state: ex. SWT.MOD2
     * @return if specified key is pressed
     */
    public static boolean isModKeyDown(int state, int mask) {
        return (state & mask) != 0;
    }

    public static Color getColor(String name) {
        return (Color) getInstance().colors.get(name);
    }

    public static Font getFont(String name) {
        return (Font) getInstance().fonts.get(name);
    }

    public static Image getImage(String name) {
        return (Image) getInstance().images.get(name);
    }

    private UIUtils() {
        try {
            // A failure here is only logged, leaving the maps partly filled, so the getters may
            // return null.
            initResource();
        } catch (Throwable tr) {
            Debug.debug(tr);
        }
    }

    private Map fonts = new HashMap();
    private Map colors = new HashMap();
    private Map images = new HashMap();
    private List disposeExecs = null;

    private void dispose() {
        // Shared resources are freed before the registered runnables and disposers run.
        disposeResource();
        if (disposeExecs == null) {
            return;
        }

        for (int i = 0; i < disposeExecs.size(); i++) {
            Object obj = disposeExecs.get(i);
            try {
                // Each entry's RuntimeException is logged, so the rest still run.
                if (obj instanceof Runnable) {
                    ((Runnable) obj).run();

                } else if (obj instanceof IDisposable) {
                    ((IDisposable) obj).dispose();
                }

            } catch (RuntimeException re) {
                Debug.debug(re);
            }
        }
    }

    private void initResource() {
        Display display = getDisplay();

        // register shutdown handler
        display.disposeExec(new Runnable() {
            public void run() {
                dispose();
            }
        });

        colors.put(COLOR_BORDER, new Color(display, 49, 106, 197));
        colors.put(COLOR_SELECTION, new Color(display, 225, 230, 232));
        colors.put(COLOR_MOUSE_OVER, new Color(display, 193, 210, 238));
        colors.put(COLOR_SELECTION_HOVER, new Color(display, 152, 181, 226));

        Font font = display.getSystemFont();
        // The symbol font is the system font at height 24, with the style kept.
        fonts.put(FONT_SYMBOL, getFont(display, font, -1, 24));

        images.put(ICON_PLUS, new Image(display, this.getClass().getResourceAsStream(ICON_PLUS)));
        images.put(ICON_MINUS, new Image(display, this.getClass().getResourceAsStream(ICON_MINUS)));
        images.put(ICON_TODAY, new Image(display, this.getClass().getResourceAsStream(ICON_TODAY)));
        images.put(ICON_ARROW, new Image(display, this.getClass().getResourceAsStream(ICON_ARROW)));
    }

    private void disposeExec(Runnable runnable) {
        if (disposeExecs == null) {
            disposeExecs = new ArrayList();
        }
        disposeExecs.add(runnable);
    }

    private void disposeExec(IDisposable disposer) {
        if (disposeExecs == null) {
            disposeExecs = new ArrayList();
        }
        disposeExecs.add(disposer);
    }

    private void disposeResource() {
        dispose(colors);
        dispose(fonts);
        dispose(images);
    }

    /**
     * Shorten a string using ellipses <p>
     * The ellipsis will be added to the string if part of the string was elided. Otherwise the string is returned
     * unharmed </p>
     *
     * @param gc GC used to check the string size
     * @param t input string
     * @param w width in which string has to fit
     * @return the shortened string
     */
    public static String shortenText(GC gc, String t, int w) {
        // Widths below 5 pixels give an empty string.
        if (w < 5) {
            return "";
        }
        if (gc.stringExtent(t).x <= w) {
            return t;
        }
        int ew = gc.stringExtent(UIUtils.ELLIPSIS).x;
        int max = t.length() - 1;
        // Drops characters from the end until text plus ellipsis fits. If nothing fits, the first
        // character plus the ellipsis is returned anyway.
        for (int i = max; i > 0; i--) {
            t = t.substring(0, i);
            if (gc.stringExtent(t).x + ew <= w) {
                return new StringBuffer(t).append(UIUtils.ELLIPSIS).toString();
            }
        }
        return new StringBuffer(t).append(UIUtils.ELLIPSIS).toString();
    }

    /**
     * Get lighter color.
     *
     * @param value the input channel
     * @param factor the computation factor
     * @return the computed value for color space
     */
    static final int getLightColor(int value, double factor) {
        // Moves the channel toward 255 by factor. For example, 100 at 0.5 gives 177.
        return (int) ((255 - value) * factor + value);
    }

    /**
     * Get darker color.
     *
     * @param value the input channel
     * @param factor the computation factor
     * @return the computed value for color space
     */
    static final int getDarkColor(int value, double factor) {
        // Scales the channel toward 0. For example, 200 at 0.5 gives 100.
        return (int) (value * factor);
    }

    /**
     * Lighten the specified color.
     *
     * @param color the color to lighten
     * @param factor the factor to use to lighten the color
     * @return the lightest color possible
     */
    public static RGB getLighterColor(Color color, double factor) {
        return getLighterColor(color.getRGB(), factor);
    }

    /**
     * Lighten the specified color.
     *
     * @param rgb the RGB structure to lighten
     * @param factor the factor to use to lighten the color
     * @return the lightest color possible
     */
    public static RGB getLighterColor(RGB rgb, double factor) {
        int red = getLightColor(rgb.red, factor), green = getLightColor(rgb.green, factor), blue = getLightColor(
                rgb.blue, factor);

        // Channels are capped at 255 so RGB accepts them.
        if (red >= 255)
            red = 255;
        if (green >= 255)
            green = 255;
        if (blue >= 255)
            blue = 255;

        return new RGB(red, green, blue);
    }

    /**
     * Darken the specified color.
     *
     * @param color the color to darken
     * @param factor the factor to use to darken the color
     * @return the darkest color possible
     */
    public static RGB getDarkerColor(Color color, double factor) {
        return getDarkerColor(color.getRGB(), factor);
    }

    /**
     * Darken the specified color.
     *
     * @param rgb the color to darken
     * @param factor the factor to use to darken the color
     * @return the darkest color possible
     */
    public static RGB getDarkerColor(RGB rgb, double factor) {
        int red = getDarkColor(rgb.red, factor), green = getDarkColor(rgb.green, factor), blue = getDarkColor(rgb.blue,
                factor);

        if (red < 0)
            red = 0;
        if (green < 0)
            green = 0;
        if (blue < 0)
            blue = 0;

        return new RGB(red, green, blue);
    }

    /**
     * Paint buffered image at (x,y) into the GC.<br>
     *
     * @param gc
     * @param bimage
     * @param x
     * @param y
     */
    public static boolean drawImage(GC gc, BufferedImage bimage, int x, int y) {
        return renderer.drawImage(gc, bimage, x, y);
    }

    private final static class BorderPaintListener implements Listener {

        private Color border = UIUtils.getColor(COLOR_BORDER);

        public void handleEvent(Event event) {
            // This listener must be attached to a Composite.
            Control[] children = ((Composite) event.widget).getChildren();

            for (int i = 0; i < children.length; i++) {
                final Control child = children[i];
                if (child instanceof ToolBar || child instanceof CoolBar || child instanceof Sash) {
                    continue;
                }

                if (child.isVisible() == false) {
                    continue;
                }

                int style = child.getStyle();
                // Only SWT.FLAT children get a border.
                if ((style & SWT.FLAT) != 0) {
                    Rectangle bounds = child.getBounds();
                    if (bounds.width > 0 && bounds.height > 0) {
                        GC gc = event.gc;

                        gc.setForeground(border);
                        // The rectangle is drawn on the parent, one pixel outside the child's
                        // bounds.
                        gc.drawRectangle(bounds.x - 1, bounds.y - 1, bounds.width + 1, bounds.height + 1);
                    }
                }
            }
        }
    }
}
