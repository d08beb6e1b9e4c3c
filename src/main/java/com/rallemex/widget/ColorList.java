/*
 * Lays out a color palette as a grid of swatch cells, interleaved with separator rows and
 * full-width text rows. addDefaultItems builds the usual order: an automatic entry, a separator,
 * every named color, a separator, and a custom entry. Each item's type bits decide its role:
 * normal items fill columns of 18-pixel cells, while separators and full-width items take a row of
 * their own. computeSize repeats the row arithmetic of doLayout so the popup is sized to what
 * doLayout places.
 */
package com.rallemex.widget;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class ColorList extends CList {
	
	/**
	 * Marker items that ColorPicker tells apart from real colors by identity; both share a null
	 * name and value 0.
	 */
	public static final Colors.NamedColor DEFAULT_ITEM = new Colors.NamedColor(null, 0);
	public static final Colors.NamedColor CUSTOM_ITEM = new Colors.NamedColor(null, 0);
	
	
	
	public ColorList(Composite parent, int style) {
		super(parent, style);
	}
	
	public void addDefaultItems() {
		Colors.NamedColor[] colors = Colors.getColors();
		
		ensureCapacity(colors.length+2);
		setColumnCount(16);
		setShowToolTip(true);
				
		addDefaultItem(Messages.getString("color.auto.text"));
		
		addSeparator();
		
		for (int i = 0; i < colors.length; i++) {
			addItem(colors[i]);
		}
		
		addSeparator();
		
		addCustomItem(Messages.getString("color.custom.text"));
	}
	
	public void addSeparator() {
		CItem item = new CItem();
		item.type = ColorList.SEPARATOR;
		addItem(item);
	}
	
	public void addDefaultItem(String text) {
   	 	CItem item = new CItem(text);
   	 	item.setData(DEFAULT_ITEM);
   	 	item.type = SPAN_ALL;
   	 	addItem(item);
	}
	
	public void addCustomItem(String text) {
		CItem item = new CItem(text);
   	 	item.setData(CUSTOM_ITEM);
   	 	item.type = SPAN_ALL;
   	 	addItem(item);
	}
	
	public void addItem(int rgb) {
		CItem item = new CItem();
		item.setData(new Colors.NamedColor(null, rgb));
		addItem(item);
	}
	
	public void addItem(Colors.NamedColor color) {
		CItem item = new CItem();
		item.setData(color);
		addItem(item);
	}
	
	public void setSelection(RGB color) {
		if (color == null) {
			setSelection(DEFAULT_ITEM);
		} else {
			// Items are equal only with their names too, so a named colour is looked up by value.
			int rgb = Colors.rgb(color);
			Colors.NamedColor named = Colors.getColor(rgb);
			setSelection(named != null ? named : new Colors.NamedColor(null, rgb));
		}
	}
	
	public void setSelection(Colors.NamedColor color) {
		int index = -1;
		if (color != null) {
			CItem item;
			// Linear scan skipping separators; no match leaves index -1, which clears the
			// selection, and setSelection runs only when the index changes.
			for (int i = 0; i < fItemCount; i++) {
				item = fItems[i];
				if (!isSeparator(item)) {
					if (item.getData() != null && color.equals(item.getData())) {
						index = i;
						break;
					}
				}
			}
		}
		if (index != fSelectedIndex) {
			setSelection(index);
		}
	}

	protected final static int SEPARATOR = 0x0001;
	protected final static int SPAN_ALL = 0x0002;
	protected final static int MIN_COLUMNS = 3;
	protected final static int ITEM_SIZE = 12;
	
	public Point computeSize(int hint, int hint2, boolean changed) {
		Point p = new Point(0, 0);
		
		// Width uses at least MIN_COLUMNS, while rows wrap after fColumnCount items.
		int column = fColumnCount < MIN_COLUMNS ? MIN_COLUMNS : fColumnCount;
		int cumulate = 0;
		// cell size including the padding around the color swatch
		int width = 18;
		int height = 18;
		int separator_size = 7;
		
		p.x = column*width;
		
		CItem prev = null, item = null;
		
		for (int i = 0; i < fItemCount; i++) {
			prev = item;
			item = fItems[i];
			
			// A full-width item or separator first closes any unfinished row of swatches.
			if (!isNormal(item)) {
				if (cumulate != 0) {
					p.y += (isSeparator(prev) ? separator_size : height);
				}
			}
			
			// The last item is left out here and added after the loop with its own height.
			if (i < fItemCount-1) {
				if (isNormal(item)) {
					cumulate++;
					if (cumulate >= fColumnCount) {
						cumulate = 0;
						p.y += height;
					}
				} else {
					cumulate = 0;
					p.y += (isSeparator(item) ? separator_size : height);
				}
			}
		}
		
		// With 16 columns and 48 colors: auto 18, separator 7, three rows 54, separator 7, custom
		// 18, total 104 plus 7 is 111, and width 16*18+7 is 295.
		if (item != null) {
			p.y += (isSeparator(item) ? separator_size : height);
		}
		
		p.x += 7;
		p.y += 7;
		
		return p;
	}
	
	protected void doLayout() {
		int cumulate = 0;
		
		Rectangle r = getClientArea();
		int x = r.x + 3;
		
		int initX = x;
		int y = r.y + 3;
		int width = 18;
		int height = 18;
		int separator_size = 7;
		
		CItem item = null, prev = null;
		
		for (int i = 0; i < fItemCount; i++) {
			prev = item;
			item = fItems[i];
		
			// Non-normal items start at the left margin and span the client width less a 3-pixel
			// margin on each side; separators are 7 high.
			if (!isNormal(item)) {
				x = initX;
				width = r.width - 3 - 3;
				
				if (cumulate != 0) {
					y += isSeparator(prev) ? separator_size : height;
				}
				height = isSeparator(item) ? separator_size : height;
			}
			
			Rectangle bounds = item.bounds;
			bounds.x = x;
			bounds.y = y;
			bounds.width = width;
			bounds.height = height;
		
			if (isNormal(item)) {
				cumulate++;
				if (cumulate < fColumnCount) {
					x += width;
				} else {
					cumulate = 0;
					x = initX;
					y += height;
				}
			} else {
				cumulate = 0;
				x = initX;
				y += isSeparator(item) ? separator_size : height;
				// Normal cell size is restored after each non-normal item.
				width = 18;
				height = 18;
			}
		}
		
	}
	
	protected void drawItem(GC gc, int index) {
		CItem item = getItem(index);
		if (item == null)
			return;
			
		Rectangle r = item.bounds;
		int x = r.x;
		int y = r.y;
		int width = r.width;
		int height = r.height;
		
		Colors.NamedColor color = null;
		
		if (isSeparator(item)) {
			drawSeparator(gc, x, y + height/2, width, height);
		} else {
			if (isNormal(item)) {
				// An 18-pixel cell leaves an 11-pixel swatch 3 pixels in.
				x += 3;
				y += 3;
				width -= 7;
				height -= 7;
				
				color = (Colors.NamedColor) item.getData();
				// The SWT color is created per draw and disposed once painted.
				Color c = new Color(getDisplay(), color.getRGB());
				gc.setBackground(c);
				gc.fillRectangle(x, y, width, height);
				gc.setBackground(fBgColor);
				gc.drawRectangle(x, y, width, width);
				c.dispose();
			} else {
				String text = item.getText();
				if (text != null) {
					Point size = gc.stringExtent(text);
					// Text is centered in the full-width row.
					gc.drawString(text, x + (width-size.x)/2, y + (height-size.y)/2, true);
				}
			}
		}
	}
	
	protected String calcToolTipText(int index) {
		String text = null;
		
		CItem item = getItem(index);
		// Only normal items get a tooltip: the hex value, preceded by the name when there is one;
		// other items return null.
		if (item != null && isNormal(item)) {
			Colors.NamedColor color = (Colors.NamedColor) item.getData();
			text = Colors.toHexString(color.getValue());
			
			String name = color.getName();
			if (name != null) {
				text = new StringBuffer().append(name).append(" (").append(text).append(")").toString();
			}
		}
		
		return text;
	}
	
	protected int getMinimumColumns() {
		return MIN_COLUMNS;
	}
	
	protected boolean isSeparator(CItem item) {
		return ((item.type & SEPARATOR) != 0);
	}
	
	protected boolean isNormal(CItem item) {
		// SEPARATOR marks a separator, SPAN_ALL a full-width text row; an item with neither bit is
		// a swatch.
		return ((item.type & (SEPARATOR | SPAN_ALL)) == 0);
	}
}
