/*
 * Opens a CalendarPicker's popup and checks its 42-cell grid against java.util.Calendar for the
 * current month. It covers the days from the month before, today selected, and the next month
 * starting after the last day.
 */
package com.rallemex.widget;

import static org.junit.Assert.assertEquals;

import com.rallemex.SwtTestCase;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.junit.Test;

public class CalendarPickerTest extends SwtTestCase {

	private static int day(CList list, int index) throws Exception {
		// Reads the private day field of the item's runtime class by reflection.
		Field day = list.getItem(index).getClass().getDeclaredField("day");
		day.setAccessible(true);
		return day.getInt(list.getItem(index));
	}

	@Test
	public void popupShowsTheMonthWithTodaySelected() throws Exception {
		CalendarPicker picker = new CalendarPicker(shell, SWT.BORDER);
		picker.setBounds(10, 10, 60, 25);
		CalendarList list = (CalendarList) popup(picker);

		Calendar c = Calendar.getInstance();
		int today = c.get(Calendar.DAY_OF_MONTH);
		int length = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		c.set(Calendar.DAY_OF_MONTH, 1);
		// cells of the previous month before the 1st: one to seven, never none
		int before = c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek();
		if (before <= 0) {
			before += 7;
		}
		assertEquals(42, list.fItemCount);
		assertEquals(before + today - 1, list.fSelectedIndex);
		assertEquals(1, day(list, before));
		assertEquals(today, day(list, before + today - 1));
		assertEquals(length, day(list, before + length - 1));
		// The cell after the last day holds the next month's 1st. The cell just before the 1st
		// holds the previous month's last day.
		assertEquals(1, day(list, before + length));
		c.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals(c.get(Calendar.DAY_OF_MONTH), day(list, before - 1));
	}
}
