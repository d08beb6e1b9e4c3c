/*
 * Shows one current symbol centered in its own font and offers a popup list of fixed character
 * ranges, recently chosen custom symbols and a custom entry. createPopup builds the list from
 * those ranges and fSymbols. onSelectionChanged reads the selection, disposes the list and, for
 * the custom entry, runs a dialog and records its result in the bounded recent list. It then
 * passes the symbol to setSymbol, which rebuilds the font and repaints. A Modify event carrying
 * the previous symbol in its data field fires only when the symbol actually changed.
 */
package com.rallemex.widget;

import com.rallemex.widget.SymbolList.Symbol;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.CPopup;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * A symbol picker.
 *
 */
public class SymbolPicker extends CPicker {

    /**
     * Upper bound on fSymbols; once it is reached, the oldest entry is dropped before a new one is
     * added.
     */
    private static final int SYMBOL_COUNT = 32;

    /**
     * Owned here and disposed on replacement or dispose; null when there is no symbol or it names
     * no font, in which case painting keeps the GC's font.
     */
    private Font font;
    private Symbol symbol;

    /**
     * Recently chosen custom symbols in insertion order, oldest at index 0.
     */
    private List fSymbols = new ArrayList(SYMBOL_COUNT);

    /**
     * Set by createPopup and cleared after a selection is handled, so a later call with no open
     * list does nothing.
     */
    private SymbolList list;

    /**
     * Constructor.
     *
     * @param parent the parent control
     * @param style the widget style
     */
    public SymbolPicker(Composite parent, int style) {
        super(parent, style);
    }

    /**
     * @see Control#setFont(Font)
     */
    public void setFont(Font font) {
        super.setFont(font);
        // Rebuilds the symbol font so its height follows the new control font.
        createFont();
    }

    /**
     * Set the symbol. Does nothing if it equals the current symbol.<br>
     *
     * @param symbol the new symbol
     * @return if operation was peformed
     */
    public boolean setSymbol(Symbol symbol) {
        // The identity test covers two nulls; the equals test below catches distinct but equal
        // symbols.
        if (this.symbol == symbol) {
            return false;
        }

        if (this.symbol != null) {
            if (this.symbol.equals(symbol)) {
                return false;
            }
        }

        this.symbol = symbol;
        // The font is rebuilt before redraw so the next paint uses it.
        createFont();
        redraw();

        return true;
    }

    /*
     * @see CPicker#createPopup(Composite, int)
     */
    protected CPopup createPopup(Composite parent, int style) {
        list = new SymbolList(parent, style);
        list.ensureCapacity(256);
        list.setColumnCount(16);

        // Codes 161 to 191, 31 items.
        for (char c = 161; c <= 191; c++) // general symbols
            list.addItem(null, c);

        list.addSeparator();

        // Codes 913 to 937 except 930, 24 items.
        for (char c = 913; c <= 937; c++) // Greek capital
            if (c != 930)
                list.addItem(null, c);

        // Codes 945 to 969, 25 items.
        for (char c = 945; c <= 969; c++) // Greek small
            list.addItem(null, c);

        // The recent section and its separator are added only when there is something to show.
        if (fSymbols.size() > 0) { // recently used custom symbols
            list.addSeparator();
            for (int i = 0; i < fSymbols.size(); i++)
                list.addItem((Symbol) fSymbols.get(i));
        }

        list.addSeparator();
        list.addCustomItem(Messages.getString("symbol.custom.text"));

        list.setSelection(symbol);
        return list;
    }

    /*
     * @see CPicker#onDispose()
     */
    protected void onDispose() {
        if (font != null) {
            font.dispose();
            font = null;
        }

        super.onDispose();
    }

    /**
     * Create the specified symbol font.
     */
    protected void createFont() {
        if (font != null) {
            font.dispose();
            font = null;
        }

        String fontName = symbol == null ? null : symbol.getFontName();
        if (fontName != null) {
            // Fallback height when the control has no font data.
            int size = 9;

            Font systemFont = getFont(); // symbol size adjustment
            if (systemFont != null) {
                FontData[] fd = systemFont.getFontData();
                if (fd != null && fd.length > 0 && fd[0] != null)
                    size = fd[0].getHeight();
            }

            // The symbol's font at the control font's height; a control font of 11 gives an
            // 11-point symbol font.
            font = new Font(getDisplay(), fontName, size, SWT.NONE);
        }
    }

    /*
     * @see CPicker#paintContent(GC, int, int, int, int)
     */
    protected void paintContent(GC gc, int x, int y, int w, int h) {
        if (symbol == null) {
            // With no symbol, an empty box of item width is drawn; e.g. w=40 and item size 16 move
            // x by 12, while a wider item is clipped to w.
            int dx = getItemSize();
            if (dx > w)
                dx = w;
            else
                x += (w - dx) / 2;

            gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
            gc.drawRectangle(x, y, dx, h - 1);

        } else {
            Font oldFont = null;
            if (font != null) {
                oldFont = gc.getFont();
                gc.setFont(font);
            }

            String text = String.valueOf(symbol.getValue());
            Point ts = gc.stringExtent(text);

            // Centering applies only when the text fits; larger text starts at the top-left edge.
            if (ts.x < w)
                x += (w - ts.x) / 2;
            if (ts.y < h)
                y += (h - ts.y) / 2;

            gc.setForeground(getForeground());
            gc.drawString(text, x, y, true);
            if (oldFont != null)
                gc.setFont(oldFont);
        }
    }

    /*
     * @see CPicker#onSelectionChanged()
     */
    protected void onSelectionChanged() {
        if (list != null) {
            // The selection is read before the list is disposed.
            CItem item = list.getSelection();
            if (list.isDisposed() == false)
                list.dispose();
            list = null;

            if (item != null) {
                Symbol symbol = (Symbol) item.getData();
                if (symbol != null) {

                    if (symbol == SymbolList.CUSTOM_ITEM) {
                        Shell shell = getShell();
                        // The wait cursor covers dialog creation, and the finally block restores
                        // it even if create throws.
                        shell.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_WAIT));

                        SymbolDialog dialog;
                        try {
                            dialog = new SymbolDialog(shell);
                            dialog.create(); // long blocking call
                        } finally {
                            shell.setCursor(null);
                        }

                        // On cancel the symbol stays as it was and no event is sent.
                        if (dialog.open() == Dialog.CANCEL)
                            return;

                        symbol = dialog.getSymbol();
                        // A symbol already in the list is not added again. A new one is appended
                        // after the oldest is removed if the list already holds SYMBOL_COUNT.
                        if (symbol != null && fSymbols.contains(symbol) == false) {
                            // With 32 stored, index 0 is removed and the new symbol appended,
                            // keeping the size at 32.
                            if (fSymbols.size() >= SYMBOL_COUNT)
                                fSymbols.remove(0);

                            fSymbols.add(symbol);
                        }
                    }

                    // The previous symbol is captured before setSymbol replaces it, for the event
                    // data.
                    Symbol old = this.symbol;
                    if (setSymbol(symbol)) {
                        Event event = new Event();
                        event.data = old;

                        notifyListeners(SWT.Modify, event);
                    }
                }
            }
        }
    }
}
