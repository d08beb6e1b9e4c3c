/*
 * Paints a control's border and its dropdown button into a graphics context, each within a given
 * rectangle.
 */
package com.rallemex.widget;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;

public interface IPainter {

    public void drawBorder(Control control, GC gc, int x, int y, int width,
            int height);

    public void drawDropdownButton(Control control, GC gc, int x, int y,
            int width, int height);
}
