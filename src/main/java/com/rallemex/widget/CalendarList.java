/*
 * Shows one month as a fixed grid of 42 day cells in six rows of seven, under weekday labels
 * ordered from the locale's first day of the week. updateDate fills each cell with a day-of-month
 * number, spilling into the previous and next months, and records today's cell and the selected
 * cell. layoutHeader gives every cell the size of the largest label, which doLayout and
 * computeSize then use. A font or locale change clears the layouted flag.
 */
package com.rallemex.widget;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class CalendarList extends CList {

	/**
	 * Six rows always fit: at most 7 leading cells plus 31 days is 38 of the 42 cells.
	 */
	private static final int WEEKS = 6;
	private static final int DAY_PER_WEEK = 7;
	
	private int year, month , day;
	
	private Locale locale;
	
	/**
	 * Cell index showing today, or -1 when today is outside the grid.
	 */
	private int todayIndex = -1;
	

	private CItem[] headers;
	
	public CalendarList(Composite parent, int style) {
		super(parent, style);
		
		headers = new CItem[DAY_PER_WEEK];
		
		locale = Locale.getDefault();
		
		fItemCount = DAY_PER_WEEK * WEEKS;
		
		fItems = new CItem[fItemCount];
		
		for (int i = 0; i < fItemCount; i++) {
			fItems[i] = new DayItem();
		}	
		
		for (int i = 0; i < headers.length; i++) {
			headers[i] = new CItem();
		}
		
		Calendar c = Calendar.getInstance(locale);
		this.year = c.get(Calendar.YEAR);
		this.month = c.get(Calendar.MONTH);
		this.day = c.get(Calendar.DAY_OF_MONTH);
					
		updateDate();
	}

	public void setFont(Font font) {
		setFlag(F_LAYOUTED, false);
		super.setFont(font);
	}
	
	public void setLocale(Locale locale) {
		if (this.locale == locale)
			return;
		
		if (locale == null) {
			locale = Locale.getDefault();
		}
		
		if (this.locale.equals(locale))
			return;
		
		this.locale = locale;
		updateDate();
		setFlag(F_LAYOUTED, false);
	}
	
	public Point computeSize(int hint, int hint2, boolean changed) {
		layoutHeader();
		int width = headers[0].bounds.width*DAY_PER_WEEK + 6;
		int height = headers[0].bounds.height*DAY_PER_WEEK + 6;
		return new Point(width, height);
	}
	
	public int getColumnCount() {
		return DAY_PER_WEEK;
	}
	
	public void setColumnCount(int columns) {
	}
		
	protected int getMinimumColumns() {
		return DAY_PER_WEEK;
	}
	
	protected void layoutHeader() {
		// Each cell gets the largest label extent plus 6 pixels, so a widest label of 24 and a
		// tallest of 14 give 30x20 cells.
		GC gc = new GC(this);
		int width = 0;
		int height = 0;
		for (int i = 0; i < headers.length; i++) {
			Point size = gc.stringExtent(headers[i].text);
			if (width < size.x)
				width = size.x;
			if (height < size.y)
				height = size.y;
		}
		gc.dispose();
		width += 6;
		height += 6;
		for (int i = 0; i < headers.length; i++) {
			Rectangle bounds = headers[i].bounds;
			bounds.width = width;
			bounds.height = height;
		}
	}
	
	protected void updateDate() {
		Calendar c = Calendar.getInstance(locale);
		int first = c.getFirstDayOfWeek();
		DateFormatSymbols symbols = new DateFormatSymbols(locale);
		String[] days = symbols.getShortWeekdays();
		// getShortWeekdays uses the Calendar constants 1 to 7 as indexes, so i wraps from 7 back
		// to 1; with Monday (2) first the labels run Monday to Saturday, then Sunday.
		for (int i = first, index = 0; index < headers.length; index++) {
			headers[index].text = days[i++];
			if (i > DAY_PER_WEEK)
				i = 1;
		}
		
		int today_year = c.get(Calendar.YEAR);
		int today_month = c.get(Calendar.MONTH);
		int today_date = c.get(Calendar.DATE);
		
		if (today_year != year) {
			c.set(Calendar.YEAR, year);
		}
		
		if (today_month != month) {
			c.set(Calendar.MONTH, month);
		}
		
		c.set(Calendar.DATE, 1);
		
		int weekday = c.get(Calendar.DAY_OF_WEEK);
		// Adding seven keeps sm between 1 and 7: Sunday-first with a month starting Wednesday (4)
		// gives sm = 3, while a month starting on Sunday shows a full week, sm = 7.
		if (weekday <= first) {
			weekday += DAY_PER_WEEK;
		}
		
		todayIndex = -1;		
		// trailing days of the previous month
		int sm = weekday - first;
		// Fills cells sm-1 down to 0 walking backward from the first; the add(sm) after the loop
		// returns c to the first of the month.
		for (int i = sm - 1; i >= 0; i--) {
			DayItem item = (DayItem) fItems[i];
			c.add(Calendar.DATE, -1);
			item.day = c.get(Calendar.DATE);
			
			// Items store only the day number, so month and year are checked too.
			if (todayIndex == -1 && today_date == item.day && today_month == c.get(Calendar.MONTH) && today_year == c.get(Calendar.YEAR)) {
				todayIndex = i;
			}
		}
		// days of the current month
		c.add(Calendar.DATE, sm);
		int size = c.getActualMaximum(Calendar.DATE) + sm;
		for (int i = sm, date = 1; i < size; i++) {
			DayItem item = (DayItem) fItems[i];
			
			item.day = date;
			
			if (todayIndex == -1 && today_date == item.day && today_month == month && today_year == year) {
				todayIndex = i;
			}
			
			// A day beyond this month's length matches no cell and leaves fSelectedIndex as it
			// was.
			if (date == day) {
				fSelectedIndex = i;
			}
			
			date++;
		}
		
		// Moves c to the first of the next month to fill the remaining cells.
		c.add(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
		
		for (int i = size; i < fItemCount; i++) {
			DayItem item = (DayItem) fItems[i];
			
			item.day = c.get(Calendar.DATE);
			
			if (todayIndex == -1 && today_date == item.day && today_month == c.get(Calendar.MONTH) && today_year == c.get(Calendar.YEAR)) {
				todayIndex = i;
			}
			
			c.add(Calendar.DATE, 1);
		}
	}
	
	protected void doLayout() {
		layoutHeader();
		
		Rectangle bounds = headers[0].bounds;
		int width = bounds.width;
		int height = bounds.height;
		int offset = 3;
		Rectangle area = getClientArea();
		int x =  area.x + offset;
		int y =  area.y + offset;
		
		offset = 0;
		// Row-major placement: after every seventh cell x returns to the left margin and y moves
		// down one cell.
		for (int i = 0; i < fItemCount; i++) {
			offset++;
			bounds = fItems[i].bounds;
			bounds.x = x;
			bounds.y = y;
			bounds.width = width;
			bounds.height = height;
			if (offset < DAY_PER_WEEK) {
				x += width;
			} else {
				offset = 0;
				x = area.x + 3;
				y += height;
			}
		}
	}
	
	protected void paintBackground(GC gc, Rectangle clipping) {
		Display display = getDisplay();
		Color old_fg = gc.getForeground();
		Color old_bg = gc.getBackground();
		gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		Rectangle r = getClientArea();
		gc.fillGradientRectangle(r.x, r.y, r.width, r.height, true);
		gc.setForeground(old_fg);
		gc.setBackground(old_bg);
	}
	
	protected void paintContentBackground(GC gc, Rectangle clipping) {
		super.paintContentBackground(gc, clipping);
		
		if (todayIndex != -1) {
			Image img = UIUtils.getImage(UIUtils.ICON_TODAY);
			if (img != null) {
				Rectangle bounds = img.getBounds();
				Rectangle r = getBounds(todayIndex);
				// Centers the icon on the cell even when it is larger: a 24-pixel icon over a
				// 20-pixel cell starts 2 pixels left of it.
				bounds.x = r.x - (bounds.width-r.width)/2;
				bounds.y = r.y - (bounds.height-r.height)/2;
				if (bounds.intersects(clipping)) {
					gc.drawImage(img, bounds.x, bounds.y);
				}
			}
		}
	}
	
    protected void drawItem(GC gc, int index) {
    	DayItem item = (DayItem) getItem(index);
    	if (item == null)
    		return;
    
    	Rectangle r = item.bounds;
    	int offset = 3;

		// Transparent drawing keeps the today icon underneath visible.
		gc.drawString(String.valueOf(item.day), r.x+offset, r.y+offset, true);
    }
    
    private final static class DayItem extends CItem {
    	int day;
    }
}
