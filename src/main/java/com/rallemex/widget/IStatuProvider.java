/*
 * Reports an integer status, with constants for the mouse-over and mouse-down states.
 */
package com.rallemex.widget;

public interface IStatuProvider {

    public static final int S_MOUSE_OVER = 1;
    public static final int S_MOUSE_DOWN = 2;

    public int getStatus();
}
