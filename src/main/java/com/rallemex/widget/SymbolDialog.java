/*
 * Shows the 16-bit code points as a grid of 16 columns by 6 rows, scrolled one row at a time, and
 * lets the user pick one cell in a chosen font. The font combo, range combo, hex code field,
 * scroll bar and mouse all drive a shared view state: fOffset, the first code point shown, and
 * fSelectedIndex, the picked code point, which setSelection mirrors into the code field in hex.
 * createDialogArea must build every widget before installListeners wires them. onPaint and
 * drawItem read that state to render it, and getSymbol turns the final selection and font into a
 * SymbolList.Symbol. Font names and range labels are static and are built once for all dialogs.
 */
package com.rallemex.widget;

import com.rallemex.util.StringUtils;

import java.awt.GraphicsEnvironment;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Symbol dialog.
 */
public class SymbolDialog extends Dialog {
    
    public SymbolDialog(Shell parentShell) {
        super(parentShell);
    }
    
    /**
     * Returns null when nothing is picked (-1), and also for code point 0, because the test is
     * greater than zero. The font name stays null when the font index is outside the list, e.g.
     * when no fonts were found and the index is still -1. The low 16 bits of the index become the
     * char.
     */
    public SymbolList.Symbol getSymbol() {
        if (fSelectedIndex > 0) {
            String fontName = null;
            if (fontNames != null && fFontIndex >= 0 && fFontIndex < fontNames.length) {
                fontName = fontNames[fFontIndex];
            }
            char ch = (char) (fSelectedIndex & 0xFFFF);
            return new SymbolList.Symbol(fontName, ch);
        }
        return null;
    }
    
    protected void configureShell(Shell newShell) {
        newShell.setText(Messages.getString("dlg.symbol.title"));
        super.configureShell(newShell);
    }

    protected Control createDialogArea(Composite parent) {
        
        // Font names and range labels live in static fields, so only the first dialog builds them
        // and later dialogs reuse them.
        if (fontNames == null) {
            initFontNames(parent.getDisplay());
        }
        
        if (UNICODE_RANGE_NAMES == null) {
            initRangeNames();
        }
        
        // top section
        Composite top = new Composite(parent, SWT.NONE);
        top.setLayout(new GridLayout(2, false));
        
        // font selection
        Composite fontComp = new Composite(top, SWT.NONE);
        GridLayout fontLayout = new GridLayout();
        fontLayout.marginWidth = 0;
        fontLayout.numColumns = 2;
        fontComp.setLayout(fontLayout);
        
        Label fontLabel = new Label(fontComp, SWT.NONE);
        fontLabel.setText(Messages.getString("dlg.symbol.font.label"));
        
        fFontList = new Combo(fontComp, SWT.READ_ONLY);
        
        // range selection
        Composite rangeComp = new Composite(top, SWT.NONE);
        GridLayout rangeLayout = new GridLayout();
        rangeLayout.marginWidth = 0;
        rangeLayout.numColumns = 2;
        rangeComp.setLayout(rangeLayout);
        rangeComp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        
        Label rangeLabel = new Label(rangeComp, SWT.NONE);
        rangeLabel.setText(Messages.getString("dlg.symbol.range.label"));
        
        fRangeList = new Combo(rangeComp, SWT.READ_ONLY);
        
        // set data to widgets
        if (fontNames != null && fontNames.length > 0) {
            fFontList.setItems(fontNames);
            fFontList.select(0);
            // Shows half the fonts in the drop-down, held between 5 and 20 rows: 30 fonts give 15,
            // 4 fonts give 5, and 100 fonts give 20.
            int visibleCount = Math.max(5, Math.min(20, fontNames.length >> 1));
            fFontList.setVisibleItemCount(visibleCount);
        }
        fRangeList.setItems(UNICODE_RANGE_NAMES);
        fRangeList.select(0);
        fRangeList.setVisibleItemCount(20);
        
        // middle section, symbol table
        fCanvas = new Composite(top, SWT.V_SCROLL | SWT.NO_BACKGROUND | SWT.NO_REDRAW_RESIZE);
        
        // calculate item size
        GC gc = new GC(fCanvas);
        gc.setFont(UIUtils.getFont(UIUtils.FONT_SYMBOL));
        // The cell size is the height of a sample string in the symbol font plus 4 pixels of
        // padding. A zero or negative measure falls back to 24.
        fItemSize = gc.stringExtent(UIUtils.STRING_EXTENT).y + 4;
        if (fItemSize <= 0) {
            fItemSize = 24;
        }
        gc.dispose();
        
        // set scroll bar values, one step per row of 16 code points
        fCanvas.getVerticalBar().setValues(0, 0, 4096, 6, 1, 6);
        
        // set content size
        GridData canvasData = new GridData();
        // The size is the 16 by 6 cells plus one pixel for the closing grid line that onPaint
        // draws at the right and bottom edges.
        canvasData.widthHint = fColumnCount * fItemSize + 1;
        canvasData.heightHint = fRowCount * fItemSize + 1;
        // Spanning both columns of the top grid puts the canvas on its own row below the font and
        // range pickers.
        canvasData.horizontalSpan = 2;
        fCanvas.setLayoutData(canvasData);
        
        // bottom section
        Composite bottom = new Composite(top, SWT.NONE);
        GridLayout labelLayout = new GridLayout();
        labelLayout.marginWidth = 0;
        labelLayout.numColumns = 2;
        bottom.setLayout(labelLayout);
        
        // label
        Label codeLabel = new Label(bottom, SWT.NONE);
        codeLabel.setText(Messages.getString("dlg.symbol.code.label"));
        
        // text
        fCodeField = new Text(bottom, SWT.SINGLE | SWT.BORDER);
        
        // update font
        onFontChanged();
        
        // onFontChanged has already run above, so the canvas has its font before the first paint.
        // Listeners are attached only now, after every widget they touch exists.
        installListeners();
        
        // return created area
        return top;
    }
    
    /**
     * Uses two listeners. One sits on the canvas and dispatches paint, mouse and dispose events by
     * type. The other handles traversal on the combos, code field and canvas, plus selection on
     * the combos and the scroll bar.
     */
    protected void installListeners() {
        Listener canvasListener = new Listener() {
            public void handleEvent(Event event) {
                switch (event.type) {
                    case SWT.Paint:
                        onPaint(event);
                        break;
                    case SWT.MouseMove:
                        onMouseMove(event);
                        break;
                    case SWT.MouseDown:
                        onMouseDown(event);
                        break;
                    case SWT.MouseUp:
                        onMouseUp(event);
                        break;
                    case SWT.Dispose:
                        onDispose();
                        break;
                    // KeyDown events reach this branch and do nothing.
                    default:
                        break;
                }
            }
        };
        fCanvas.addListener(SWT.Paint, canvasListener);
        fCanvas.addListener(SWT.MouseMove, canvasListener);
        fCanvas.addListener(SWT.MouseDown, canvasListener);
        fCanvas.addListener(SWT.MouseUp, canvasListener);
        fCanvas.addListener(SWT.Dispose, canvasListener);
        // this action is used to keep focus on the canvas
        fCanvas.addListener(SWT.KeyDown, canvasListener);
        
        Listener controlListener = new Listener() {
            public void handleEvent(Event event) {
                // traverse or selection change?
                if (event.type == SWT.Traverse) {
                    // Every traversal is allowed first. Return in the code field goes to
                    // onInputChanged, which cancels it, and Return on either combo is cancelled
                    // here, so only Return on the canvas is left to continue.
                    event.doit = true;
                    if (event.widget == fCodeField) {
                        onInputChanged(event);
                    }
                    else {
                        if (event.detail == SWT.TRAVERSE_RETURN) {
                            if (event.widget != fCanvas) {
                                event.doit = false;
                            }
                        }
                    }
                }
                else if (event.widget == fFontList){
                    onFontChanged();
                }
                else if (event.widget == fRangeList) {
                    onRangeChanged();
                }
                else {
                    // The only other widget registered for Selection is the canvas scroll bar, so
                    // this branch means a scroll.
                    onScroll();
                }
            }
        };
        fFontList.addListener(SWT.Selection, controlListener);
        fFontList.addListener(SWT.Traverse, controlListener);
        fRangeList.addListener(SWT.Selection, controlListener);
        fRangeList.addListener(SWT.Traverse, controlListener);
        fCodeField.addListener(SWT.Traverse, controlListener);
        fCanvas.addListener(SWT.Traverse, controlListener);
        fCanvas.getVerticalBar().addListener(SWT.Selection, controlListener);
    }
    
    /**
     * Only the SWT font is disposed; the AWT font reference is just dropped.
     */
    protected void onDispose() {
        if (fFont != null) {
            fFont.dispose();
            fFont = null;
        }
        jFont = null;
    }
    
    protected void onPaint(Event event) {
        GC gc = event.gc;
        Display display = fCanvas.getDisplay();
        Rectangle clientRect = fCanvas.getClientArea();
        // drawItem narrows the clip to each cell, so the original clip is saved here and restored
        // before the grid lines, which cross cell borders.
        Rectangle bakClip = gc.getClipping();
        gc.setFont(fFont == null ? UIUtils.getFont(UIUtils.FONT_SYMBOL) : fFont);
        
        int index = fOffset;
        // Fills all 96 cells starting at fOffset. Since fOffset never exceeds 0xFFA0, the last
        // index is at most 0xFFA0 + 95 = 0xFFFF.
        for (int row = 0; row < fRowCount; row++) {
            for (int col = 0; col < fColumnCount; col++) {
                drawItem(gc, index);
                index++;
            }
        }
        
        gc.setClipping(bakClip);
        gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
        int left = clientRect.x;
        int top = clientRect.y;
        int right = left + fColumnCount * fItemSize;
        // draw rows
        for (int row = 0; row <= fRowCount; row++) {
            gc.drawLine(left, top, right, top);
            top += fItemSize;
        }
        
        // draw cols
        top = clientRect.y;
        left = clientRect.x;
        int bottom = top + fRowCount * fItemSize;
        for (int col = 0; col <= fColumnCount; col++) {
            gc.drawLine(left, top, left, bottom);
            left += fItemSize;
        }
        
    }
    
    /**
     * Tracking runs only while the button is held: onMouseDown sets it and onMouseUp clears it.
     * Only the old and new cells are repainted, each with a fresh GC, instead of the whole canvas.
     */
    protected void onMouseMove(Event event) {
        if (!fIsMouseDown) {
            return;
        }
        // we are tracking an action
        Rectangle rect = fCanvas.getClientArea();
        if (!rect.contains(event.x, event.y)) {
            return;
        }
        
        int index = getIndexAtPoint(event.x, event.y);
        if (index != fSelectedIndex) {
            int old = fSelectedIndex;
            setSelection(index);
            if (old != -1) {
                drawItem(old);
            }
            if (index != -1) {
                drawItem(index);
            }
        }
    }
    
    /**
     * Example: with fItemSize 24 and fOffset 0x40, the point (50, 30) is row 1, column 2, giving
     * 0x40 + 16 + 2 = 0x52. Points outside the client area give -1.
     */
    protected int getIndexAtPoint(int x, int y) {
        int index = -1;
        Rectangle rect = fCanvas.getClientArea();
        if (rect.contains(x, y)) {
            int row = y / fItemSize;
            int col = x / fItemSize;
            
            index = fOffset + row * fColumnCount + col;
        }
        return index;
    }
    
    protected void onMouseUp(Event event) {
        // turn off tracking
        fIsMouseDown = false;
    }
    
    /**
     * Turns on tracking and selects the cell under the pointer at once. A press outside the client
     * area gives -1 and leaves the selection unchanged.
     */
    protected void onMouseDown(Event event) {
        // turn on tracking
        fIsMouseDown = true;
        int index = getIndexAtPoint(event.x, event.y);
        if (index != fSelectedIndex && index != -1) {
            int old = fSelectedIndex;
            setSelection(index);
            if (old != index && old != -1) {
                drawItem(old);
            }
            if (index != -1) {
                drawItem(index);
            }
        }
    }
    
    /**
     * The cell position comes from the distance to fOffset: pos >> 4 is the row and pos & 0xF the
     * column, which holds only while there are 16 columns. The +1 skips the grid line, and
     * fItemSize - 1 is the inside of the cell. For pos 18 and size 24, the cell starts at x 49, y
     * 25.
     */
    protected void drawItem(GC gc, int index) {
        int row = 0;
        int col = 0;
        char ch = (char)(index & 0xFFFF);
        
        int pos = index - fOffset;
        row = (pos >> 4) * fItemSize + 1;
        col = (pos & 0xF) * fItemSize + 1;
        
        // Clipping to the cell keeps a wide glyph from spilling into its neighbours.
        gc.setClipping(col, row, fItemSize - 1, fItemSize - 1);
        Display display = fCanvas.getDisplay();
        if (index == fSelectedIndex) {
            gc.setBackground(display.getSystemColor(SWT.COLOR_LIST_SELECTION));
            gc.setForeground(display.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
        }
        else {
            gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
            gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
        }
        
        gc.fillRectangle(col, row, fItemSize - 1, fItemSize - 1);
        // The AWT font is used only to test whether the glyph exists. With no font, or for a
        // missing glyph, the cell stays blank but still shows the selection colours and focus.
        if (jFont != null && jFont.canDisplay(ch)) {
            gc.drawString(String.valueOf(ch), col, row, true);
        }
        
        if (index == fSelectedIndex) {
            gc.drawFocus(col, row, fItemSize - 1, fItemSize - 1);
        }
    }
    
    /**
     * Paints one cell outside a paint event, for mouse tracking. Indices outside 0 to 0xFFFF,
     * including -1, are ignored.
     */
    protected void drawItem(int index) {
        if (index < 0 || index > 0xFFFF) {
            return;
        }
        GC gc = new GC(fCanvas);
        gc.setFont(fFont == null ? UIUtils.getFont(UIUtils.FONT_SYMBOL) : fFont);
        drawItem(gc, index);
        gc.dispose();
    }
    
    /**
     * Runs once from createDialogArea and again on each font combo selection; picking the same
     * font again does nothing. An SWT font and an AWT font of the same name at size 24 are kept as
     * a pair, one to draw and one to test glyphs. The old SWT font is disposed only after the new
     * one is in place and a redraw is queued.
     */
    protected void onFontChanged() {
        int sel = fFontList.getSelectionIndex();
        if (sel == fFontIndex) {
            return;
        }
        fFontIndex = sel;
        Font oldFont = fFont;
        String fontName = null;
        if (fontNames != null && sel >= 0 && sel < fontNames.length) {
            fontName = fontNames[sel];
        }
        
        // An empty or missing name clears both fonts. Paint then falls back to the shared symbol
        // font but draws no glyphs, because jFont is null.
        if (StringUtils.isEmpty(fontName)) {
            fFont = null;
            jFont = null;
        }
        else {
            fFont = new Font (fCanvas.getDisplay(), fontName, 24, SWT.NORMAL);
            jFont = new java.awt.Font(fontName, java.awt.Font.PLAIN, 24);
        }
        if (fCanvas != null) {
            fCanvas.redraw();
        }
        if (oldFont != null) {
            oldFont.dispose();
        }
    }
    
    protected void onRangeChanged() {
        int sel = fRangeList.getSelectionIndex();
        if (sel == fRangeIndex) {
            return;
        }
        // The selection index is clamped to the table, so it can never index past UNICODE_RANGES.
        if (sel < 0) {
            sel = 0;
        }
        else if (sel >= UNICODE_RANGES.length) {
            sel = UNICODE_RANGES.length - 1;
        }
        // The view starts on the row holding the range start, rounded down to a multiple of 16.
        // Starts from 0xFFA0 up are pinned to 0xFFA0, because six rows from 0xFFF0 would run past
        // 0xFFFF. 0xFFA0 is 0x10000 minus 96, the last full page, which matches scroll row 4090,
        // the bar maximum of 4096 less its 6-row thumb.
        int start = UNICODE_RANGES[sel][0];
        // make sure the end of the range could be query on canvas
        if (start >= 0xFFA0) {
            fOffset = 0xFFA0;
        }
        else {
            fOffset = start & 0xFFF0;
        }
        setSelection(start);
        // The scroll bar counts rows, so its position is the offset divided by 16.
        fCanvas.getVerticalBar().setSelection(fOffset >> 4);
        fCanvas.redraw();
    }
    
    /**
     * Only Return has an effect, and it is cancelled so it goes no further. The text is read as
     * hex: "41" selects 0x41, with view offset 0x40 and scroll row 4. Text that is not hex, is
     * negative or is above FFFF changes nothing.
     */
    protected void onInputChanged(Event event) {
        if (event.detail == SWT.TRAVERSE_RETURN) {
            event.doit = false;
            String text = fCodeField.getText();
            if (!StringUtils.isEmpty(text)) {
                int code = -1;
                try {
                    code = Integer.parseInt(text, 16);
                }
                catch (NumberFormatException e) {
                }
                if (code >= 0 && code <= 0xFFFF) {
                    if (code >= 0xFFA0) {
                        fOffset = 0xFFA0;
                    }
                    else {
                        fOffset = code & 0xFFF0;
                    }
                    setSelection(code);
                    fCanvas.getVerticalBar().setSelection(fOffset >> 4);
                    fCanvas.redraw();
                }
            }
        }
    }
    
    /**
     * The scroll bar counts rows, so the offset is the row times 16. A selection moves with the
     * page and keeps its place in the grid: 0x45 at offset 0x40, scrolled to row 5, becomes 0x55.
     * With no selection, the first visible cell is selected.
     */
    protected void onScroll() {
        int sel = fCanvas.getVerticalBar().getSelection();
        int old = fOffset;
        fOffset = sel << 4;
        if (fSelectedIndex == -1) {
            setSelection(fOffset);
        }
        else {
            setSelection(fSelectedIndex + fOffset - old);
        }
        fCanvas.redraw();
    }
    
    /**
     * Stores the code point and shows it in upper-case hex, so 255 appears as "FF". It does not
     * repaint, so callers redraw.
     */
    protected void setSelection(int index) {
        fSelectedIndex = index;
        fCodeField.setText(Integer.toHexString(index).toUpperCase());
    }
    
    /**
     * Keeps only families known to both AWT and SWT, so each listed font can be tested with
     * canDisplay and also drawn. Each name is removed from the set when it matches, so a family
     * repeated in the SWT list appears once. The result is sorted with the default locale's
     * Collator, and an empty array replaces null when nothing matches.
     */
    protected static void initFontNames(Display display) {
        
        // fonts installed on system
        String[] jFontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        if (jFontNames != null && jFontNames.length > 0) {
            // fonts available for swing apps
            if (display == null) {
                display = UIUtils.getDisplay();
            }
            
            Set names = new HashSet(jFontNames.length);
            for (int i = 0; i < jFontNames.length; i++) {
                names.add(jFontNames[i]);
            }
                
            // Asks SWT for scalable fonts of any face name.
            FontData[] fontData = display.getFontList(null, true);
            if (fontData != null && fontData.length > 0) {
                List list = new ArrayList(jFontNames.length);
                String fontName;
                for (int i = 0; i < fontData.length; i++) {
                    fontName = fontData[i].getName();
                    if (names.remove(fontName)) {
                        list.add(fontName);
                    }
                }
                if (list.size() > 0) {
                    fontNames = new String[list.size()];
                    list.toArray(fontNames);
                    Arrays.sort(fontNames, Collator.getInstance());
                }
            }
        }
        if (fontNames == null) {
            fontNames = StringUtils.EMPTY_STRINGS;
        }
    }
    
    /**
     * Labels come from a comma-separated localized list, matched to UNICODE_RANGES by position and
     * trimmed. Ranges past the end of the list get a generic label with the start and end, which
     * append(int) writes in decimal. For example, {0x0080, 0x00FF} becomes the label followed by
     * "128 - 255".
     */
    protected static void initRangeNames() {
        UNICODE_RANGE_NAMES = new String[UNICODE_RANGES.length];
        String desc = Messages.getString("unicode.range.desc", null);
        int count = 0;
        if (desc != null) {
            String[] descs = StringUtils.split(desc, ',');
            if (descs != null) {
                count = Math.min(UNICODE_RANGE_NAMES.length, descs.length);
                for (int i = 0; i < count; i++) {
                    UNICODE_RANGE_NAMES[i] = descs[i].trim();
                }
            }
        }
        if (count < UNICODE_RANGE_NAMES.length) {
            int[] range;
            for (int i = count; i < UNICODE_RANGE_NAMES.length; i++) {
                range = UNICODE_RANGES[i];
                UNICODE_RANGE_NAMES[i] = new StringBuffer()
                    .append(Messages.getString("dlg.symbol.range.name"))
                    .append(range[0])
                    .append(" - ")
                    .append(range[1])
                    .toString();
            }
        }
    }
    
    protected Combo fFontList;
    protected Combo fRangeList;
    
    /**
     * This is the cell grid. Its vertical bar counts rows of 16 code points, from 0 up to a
     * maximum of 4096, with a 6-row thumb.
     */
    protected Composite fCanvas;
    protected Text fCodeField;
    
    /**
     * The dialog owns this SWT font: onFontChanged replaces it and onDispose disposes it. A null
     * value means no font is chosen.
     */
    protected Font fFont;
    protected java.awt.Font jFont;
    
    /**
     * createDialogArea replaces this default with the measured cell size.
     */
    protected int fItemSize = 24;
    /**
     * drawItem, onScroll and the 0xFFA0 limit assume 16 columns and 6 rows, through shifts by 4
     * and the scroll bar's 6-row thumb. Changing these counts alone breaks the grid.
     */
    protected int fColumnCount = 16;
    protected int fRowCount = 6;
    
    /**
     * The first code point shown, always a multiple of 16 between 0 and 0xFFA0.
     */
    protected int fOffset;
    
    /**
     * True between mouse down and mouse up on the canvas.
     */
    protected boolean fIsMouseDown;
    
    // current code point
    protected int fSelectedIndex = -1;
    /**
     * Starts at -1 so the first onFontChanged call, with selection 0, is not skipped.
     */
    protected int fFontIndex = -1;
    protected int fRangeIndex = -1;
    
    /**
     * Shared by all dialogs. It is null until initFontNames runs and is never null afterwards.
     */
    protected static String[] fontNames;
    
    /** Unicode Range */
    protected static final int[][] UNICODE_RANGES = {
        {0x0000,0x007F},
        {0x0080,0x00FF},
        {0x0100,0x017F},
        {0x0180,0x024F},
        {0x0250,0x02AF},
        {0x02B0,0x02FF},
        {0x0300,0x036F},
        {0x0370,0x03FF},
        {0x0400,0x04FF},
        {0x0500,0x052F},
        {0x0530,0x058F},
        {0x0590,0x05FF},
        {0x0600,0x06FF},
        {0x0700,0x074F},
        {0x0780,0x07BF},
        {0x0900,0x097F},
        {0x0980,0x09FF},
        {0x0A00,0x0A7F},
        {0x0A80,0x0AFF},
        {0x0B00,0x0B7F},
        {0x0B80,0x0BFF},
        {0x0C00,0x0C7F},
        {0x0C80,0x0CFF},
        {0x0D00,0x0D7F},
        {0x0D80,0x0DFF},
        {0x0E00,0x0E7F},
        {0x0E80,0x0EFF},
        {0x0F00,0x0FFF},
        {0x1000,0x109F},
        {0x10A0,0x10FF},
        {0x1100,0x11FF},
        {0x1200,0x137F},
        {0x13A0,0x13FF},
        {0x1400,0x167F},
        {0x1680,0x169F},
        {0x16A0,0x16FF},
        {0x1700,0x171F},
        {0x1720,0x173F},
        {0x1740,0x175F},
        {0x1760,0x177F},
        {0x1780,0x17FF},
        {0x1800,0x18AF},
        {0x1900,0x194F},
        {0x1950,0x197F},
        {0x19E0,0x19FF},
        {0x1D00,0x1D7F},
        {0x1E00,0x1EFF},
        {0x1F00,0x1FFF},
        {0x2000,0x206F},
        {0x2070,0x209F},
        {0x20A0,0x20CF},
        {0x20D0,0x20FF},
        {0x2100,0x214F},
        {0x2150,0x218F},
        {0x2190,0x21FF},
        {0x2200,0x22FF},
        {0x2300,0x23FF},
        {0x2400,0x243F},
        {0x2440,0x245F},
        {0x2460,0x24FF},
        {0x2500,0x257F},
        {0x2580,0x259F},
        {0x25A0,0x25FF},
        {0x2600,0x26FF},
        {0x2700,0x27BF},
        {0x27C0,0x27EF},
        {0x27F0,0x27FF},
        {0x2800,0x28FF},
        {0x2900,0x297F},
        {0x2980,0x29FF},
        {0x2A00,0x2AFF},
        {0x2B00,0x2BFF},
        {0x2E80,0x2EFF},
        {0x2F00,0x2FDF},
        {0x2FF0,0x2FFF},
        {0x3000,0x303F},
        {0x3040,0x309F},
        {0x30A0,0x30FF},
        {0x3100,0x312F},
        {0x3130,0x318F},
        {0x3190,0x319F},
        {0x31A0,0x31BF},
        {0x31F0,0x31FF},
        {0x3200,0x32FF},
        {0x3300,0x33FF},
        {0x3400,0x4DBF},
        {0x4DC0,0x4DFF},
        {0x4E00,0x9FFF},
        {0xA000,0xA48F},
        {0xA490,0xA4CF},
        {0xAC00,0xD7AF},
        {0xD800,0xDB7F},
        {0xDB80,0xDBFF},
        {0xDC00,0xDFFF},
        {0xE000,0xF8FF},
        {0xF900,0xFAFF},
        {0xFB00,0xFB4F},
        {0xFB50,0xFDFF},
        {0xFE00,0xFE0F},
        {0xFE20,0xFE2F},
        {0xFE30,0xFE4F},
        {0xFE50,0xFE6F},
        {0xFE70,0xFEFF},
        {0xFF00,0xFFEF},
        {0xFFF0,0xFFFF},
    };
    
    /** Unicode Range Names */
    protected static String[] UNICODE_RANGE_NAMES;
}
