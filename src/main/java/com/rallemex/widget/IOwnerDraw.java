/*
 * Paints custom content for a target inside a given rectangle and reports the fixed width it
 * needs.
 */
package com.rallemex.widget;

import org.eclipse.swt.graphics.GC;

/**
 * {@link #getWidth()} 返回宽度必须固定。
 */
public interface IOwnerDraw {

    public static final int DEFAULT_WIDTH = 22;

    public void draw(GC gc, Object target, int x, int y, int width, int height);

    /**
     * @see IOwnerDraw
     */
    public int getWidth();
}
