/*
 * Lays items out as a grid of square cells, each the text height plus 3 pixels of padding on every
 * side, and breaks the grid at items that are not normal. Separators take a 7-pixel band across
 * the full width; other non-normal items take a larger band with a preview square at its left,
 * whose rectangle is kept for painting and repainting. computeSize and doLayout walk the items by
 * the same rules, and cached sizes are cleared when the font changes.
 */
package com.rallemex.widget;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public abstract class ListWithPreivew extends CList {

    protected static final int MIN_COLUMNS = 3;

    /**
     * Set by doLayout for the last big item laid out; null before any layout and after a font
     * change.
     */
    protected Rectangle fPreivewRect;
    /**
     * Text height cached by getItemSize; 0 means not yet measured.
     */
    protected int fItemSize;

    public ListWithPreivew(Composite parent, int style) {
        super(parent, style);
    }

    public void addSeparator() {
        addItem(new CItem());
    }

    public void setFont(Font font) {
        // Cached measurements depend on the font, so they are cleared before the new font is
        // applied.
        fItemSize = 0;
        fPreivewRect = null;
        setFlag(F_LAYOUTED, false);
        super.setFont(font);
    }

    public Point computeSize(int wHint, int hHint, boolean changed) {
        Point sz = new Point(0, 0);
        // Width uses at least three columns: a text height of 15 gives a 21-pixel cell, and five
        // columns give 5 times 21 plus 7 = 112.
        int columns = fColumnCount < MIN_COLUMNS ? MIN_COLUMNS : fColumnCount;
        int nCols = 0;
        CItem item = null;
        CItem next = null;
        int item_size = 3 + getItemSize() + 3;
        sz.x = columns * item_size;
        int sep_height = 7;
        int bigitem_size = 3 + getBigItemSize() + 3;

        for (int i = 0; i < fItemCount; i++) {
            next = fItems[i];
            if (!isNormal(next)) { // separator or not-normal-item
                if (nCols != 0) {
                    // A row left unfinished before a non-normal item still adds one cell height.
                    sz.y += isSeparator(item) ? sep_height : item_size;
                }
            }
            item = next;
            if (i < fItemCount - 1) { // except the last item
                if (isNormal(item)) { // normal item
                    if (++nCols >= fColumnCount) {
                        nCols = 0;
                        sz.y += item_size;
                    }
                } else { // separator or not-normal-item
                    nCols = 0;
                    sz.y += isSeparator(item) ? sep_height : bigitem_size;
                }
            }
        }
        if (item != null) {
            // The last item is measured here, as either a separator band or a big band.
            sz.y += isSeparator(item) ? sep_height : bigitem_size;
        }
        sz.x += sep_height;
        sz.y += sep_height;
        return sz;
    }

    protected void doLayout() {
        Rectangle rc = getClientArea();
        int nCols = 0; // column counter
        int i;
        int left = rc.x + 3;
        int item_size = 3 + getItemSize() + 3;
        int sep_height = 7;
        CItem item = null;
        CItem next = null;
        int x = left;
        int y = rc.y + 3;
        int width = item_size;
        int height = item_size;
        int bigitem_size = 3 + getBigItemSize() + 3;

        for (i = 0; i < fItemCount; i++) {
            next = fItems[i];
            if (!isNormal(next)) {
                x = left;
                // Non-normal items span the client width less the side margins; a big item then
                // moves right past its preview square and a 3-pixel gap: width 200 and a 40-pixel
                // big cell give x = left + 43 and width 194 - 43 = 151.
                width = rc.width - 3 - 3;
                if (!isSeparator(next)) {
                    x += bigitem_size + 3;
                    width -= bigitem_size + 3;
                    fPreivewRect = new Rectangle(left, y, bigitem_size,
                            bigitem_size);
                }
                if (nCols != 0) {
                    y += isSeparator(item) ? sep_height : item_size;
                }
                height = isSeparator(next) ? sep_height : bigitem_size;
            }
            Rectangle bound = next.bounds;
            bound.x = x;
            bound.y = y;
            bound.width = width;
            bound.height = height;
            if (isNormal(next)) {
                // Normal items advance one cell and wrap to a new row after fColumnCount items.
                if (++nCols < fColumnCount) {
                    x += width;
                } else {
                    nCols = 0;
                    x = left;
                    y += item_size;
                }
            } else { // separator or not-normal-item
                nCols = 0;
                x = left;
                y += isSeparator(next) ? sep_height : bigitem_size;
                // The cell size is restored for the normal items that follow.
                width = item_size;
                height = item_size;
            }
            item = next;
        }
    }

    protected void paintContent(GC gc, Rectangle clip) {
        super.paintContent(gc, clip);

        // The preview is drawn only when the clip touches it.
        if (fPreivewRect != null && clip.intersects(fPreivewRect)) {
            drawPreview(gc);
        }
    }

    protected void redraw(int index) {
        super.redraw(index);
        // Every item redraw also invalidates the preview area.
        if (fPreivewRect != null) {
            redraw(fPreivewRect.x, fPreivewRect.y, fPreivewRect.width,
                    fPreivewRect.height, false);
        }
    }

    protected abstract void drawPreview(GC gc);

    protected abstract int getBigItemSize();

    protected boolean isSeparator(CItem item) {
        return item.fData == null;
    }

    protected boolean isNormal(CItem item) {
        return item.fData != null;
    }

    protected int getItemSize() {
        if (fItemSize == 0) {
            // Measured once with a temporary GC, which is disposed straight away.
            GC gc = new GC(this);
            Point sz = gc.stringExtent(UIUtils.STRING_EXTENT);
            fItemSize = sz.y;
            gc.dispose();
        }
        return fItemSize;
    }
}
