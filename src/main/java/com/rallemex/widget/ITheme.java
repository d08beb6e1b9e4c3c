/*
 * Turns theming on for a display, shows a popup in a given state, and supplies the painter.
 */
package com.rallemex.widget;

import org.eclipse.swt.widgets.Display;

public interface ITheme {

    public static final int S_NORMAL = 0;
    public static final int S_DEFAULTED = 1;

    public boolean activeTheming(Display dpy);

    public void popup(IPopup popup, int state);

    public IPainter getPainter();
}
