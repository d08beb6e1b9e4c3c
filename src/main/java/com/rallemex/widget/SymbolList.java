package com.rallemex.widget;

import com.rallemex.util.StringUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * "Symbol" list widget. This list is used to select symbols.
 */
public class SymbolList extends ListWithPreivew {
    
    protected static final int MIN_COLUMNS = 3;
    
    /**
     * This sentinel is matched by identity, not by equals, because it shares a zero value and null
     * font with any other such symbol.
     */
    public static final Symbol CUSTOM_ITEM = new Symbol(null, (char)0);

    public static final class Symbol {
        
        public Symbol(String fontName, char value) {
            this.fontName = fontName;
            this.value = value;
        }
        
        public String getFontName() {
            return fontName;
        }
        
        public char getValue() {
            return value;
        }
        
        /**
         * Two symbols are equal when both the char and the font name match; a null font name only
         * equals another null.
         */
        public boolean equals(Object obj) {
            if (obj instanceof Symbol) {
                Symbol other = (Symbol)obj;
                if (value == other.value) {
                    return StringUtils.equals(fontName, other.fontName);
                }
            }
            return false;
        }
        
        public int hashCode() {
            int hc = value;
            if (fontName != null) {
                hc += fontName.hashCode();
            }
            return hc;
        }
        
        private String fontName;
        private char value;
    }
    
    public SymbolList(Composite parent, int style) {
        super(parent, style);
    }
    
    /*
     * Add item with the specified data.
     * @param fontName      Font name.
     * @param value         The code of this symbol.
     */
    public void addItem(String fontName, char value) {
        CItem item = new CItem();
        item.fData = new Symbol(fontName, value);
        addItem(item);
    }
    
    public void addItem(Symbol symbol) {
        CItem item = new CItem();
        // The symbol is copied so that the list holds its own instance, not the caller's.
        item.fData = new Symbol(symbol.fontName, symbol.value);
        addItem(item);
    }
    
    public void addCustomItem(String customText) {
        CItem item = new CItem();
        item.fData = SymbolList.CUSTOM_ITEM;
        item.text = customText;
        addItem(item);
    }

    /*
     * Select item with the specified symbol.
     * @param symbol        The symbol.
     */
    public void setSelection(Symbol symbol) {
        int selected = -1;
        // The custom item is found by reference, so a look-alike Symbol(null, 0) does not match
        // it.
        if (symbol == SymbolList.CUSTOM_ITEM) {
            for (int i = 0; i < fItemCount; i++) {
                if (symbol == fItems[i].getData()) {
                    selected = i;
                    break;
                }
            }
        }
        else if (symbol != null) {
            for (int i = 0; i < fItemCount; i++) {
                if (symbol.equals(fItems[i].getData())) {
                    selected = i;
                    break;
                }
            }
        }
        // A symbol not found in the list, or a null one, selects -1.
        setSelection(selected);
    }
    
    /*
     * Set font of the list.
     */
    public void setFont(Font font) {
        // The cached size is cleared so the next getBigItemSize call measures again.
        fBigItemSize = 0;
        super.setFont(font);
    }
    
    /*
     * Get the size of a big item, measured with the symbol font.
     * @return          Big item size.
     */
    protected int getBigItemSize() {
        if (fBigItemSize == 0) {
            GC gc = new GC(this);
            gc.setFont(symbolFont);
            // The | 1 makes the size odd and never zero, so the cache stays filled once measured.
            // For example, 16 becomes 17.
            fBigItemSize = gc.stringExtent(UIUtils.STRING_EXTENT).y | 1;
            gc.dispose();
        }
        return fBigItemSize;
    }
    
    /**
     * Get the minimum number of columns in the list.
     * @return          The minimum number of columns in the list.
     */
    protected int getMinimumColumns() {
        return MIN_COLUMNS;
    }
    
    /*
     * Check whether the specified item is a normal item.
     * @param item      The item to be checked.
     * @return          true if the specified item is a normal item.
     */
    protected boolean isNormal(CItem item) {
        Symbol data = (Symbol)item.fData;
        // Char 0 marks a non-symbol entry such as the custom item, so it is drawn as text.
        return data != null && data.value > 0;
    }
    
    /*
     * Calculate tool tip text for the specified hover item. The tip text may be null.
     * @param index     The index of the hover item.
     * @return          The tool tip text.
     */
    protected String calcToolTipText(int index) {
        CItem item = getItem(index);
        if (item != null && isNormal(item)) {
            Symbol data = (Symbol)item.fData;
            String text = new StringBuffer()
                .append("#x")
                .append(Integer.toHexString(data.value).toUpperCase())
                .append(';')
                .toString();
            if (data.fontName != null) {
                text = new StringBuffer()
                    .append(text)
                    .append(" (")
                    .append(data.fontName)
                    .append(")")
                    .toString();
            }
            return text;
        }
        return null;
    }
    
    /*
     * Draw the specified item.
     * @param gc        The GC to use.
     * @param index     The index of the item.
     */
    protected void drawItem(GC gc, int index) {
        CItem item = getItem(index);
        if (item == null) {
            return;
        }
        
        Rectangle rect = item.bounds;
        int left = rect.x;
        int top = rect.y;
        int width = rect.width;
        int height = rect.height;
        if (isSeparator(item)) {
            drawSeparator(gc, left, top + height / 2, width, height);
        }
        else if (isNormal(item)) {
            Symbol data = (Symbol)item.fData;
            String text = String.valueOf(data.value);
            // offset
            left += 3;
            top += 3;
            width -= 7;
            height -= 7;
            
            // font
            Font newFont = null;
            Font oldFont = gc.getFont();
            if (data.fontName != null) {
                // A symbol with its own font takes the GC's current font size, or 9 when that
                // can't be read.
                int fontSize = 9;
                if (oldFont != null) {
                    FontData[] sources = oldFont.getFontData();
                    if (sources != null && sources.length > 0) {
                        if (sources[0] != null) {
                            fontSize = sources[0].getHeight();
                        }
                    }
                }
                newFont = new Font(getDisplay(), data.fontName, fontSize, SWT.NONE);
                gc.setFont(newFont);
            }
            
            gc.drawString(text, left, top, true);
            
             // font
            gc.setFont(oldFont);
            if (newFont != null) {
                newFont.dispose();
            }
        }
        else {
            String text = item.text;
            if (text != null) {
                Point size = gc.stringExtent(text);
                gc.drawString(text, left + ((width - size.x) / 2), top + ((height - size.y) / 2), true);
            }
        }
    }
    
    /*
     * Draw preview image of the selection.
     * @param gc        The GC to use.
     */
    protected void drawPreview(GC gc) {
        if (fPreivewRect == null) {
            return;
        }
        
        CItem item = getItem(fMouseOverIndex);
        // The hovered symbol is previewed first; the selection is the fallback, and custom or
        // separator items show nothing.
        if (item == null || !isNormal(item)) {
            item = getItem(fSelectedIndex);
        }
        if (item == null || !isNormal(item)) {
            return;
        }
        Symbol data = (Symbol)item.fData;
        String text = String.valueOf(data.value);
        Font newFont = null;
        Font oldFont = gc.getFont();
        if (data.fontName != null) {
            newFont = new Font(getDisplay(), data.fontName, 24, SWT.NORMAL);
            gc.setFont(newFont);
        }
        else {
            gc.setFont(symbolFont);
        }
        
        gc.drawString(text, fPreivewRect.x + 3, fPreivewRect.y + 3, true);
        
        gc.drawRectangle(fPreivewRect.x, fPreivewRect.y, fPreivewRect.width - 1, fPreivewRect.height - 1);

        // font
        gc.setFont(oldFont);
        if (newFont != null) {
            newFont.dispose();
        }
    }
    
    private int fBigItemSize;
    
    private Font symbolFont = UIUtils.getFont(UIUtils.FONT_SYMBOL);
    
}
