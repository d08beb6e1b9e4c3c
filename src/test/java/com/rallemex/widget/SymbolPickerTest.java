/*
 * Exercises the SymbolList popup of a SymbolPicker. It opens the list, clicks items by sending
 * mouse down and up inside their bounds, and records the picker's Modify events. Picking the
 * custom item opens the symbol dialog, which a timer fills in with code 263a and confirms; the
 * list then shows that symbol in its own section.
 */
package com.rallemex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.rallemex.SwtTestCase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class SymbolPickerTest extends SwtTestCase {

	private SymbolPicker picker;

	private SymbolList open() {
		// layout(true) computes the item bounds that pick reads through getBounds.
		SymbolList list = (SymbolList) popup(picker);
		list.layout(true);
		return list;
	}

	private void pick(SymbolList list, int index) {
		Rectangle r = list.getBounds(index);
		// Presses one pixel inside the item's top-left corner.
		send(list, SWT.MouseDown, r.x + 1, r.y + 1);
		send(list, SWT.MouseUp, r.x + 1, r.y + 1);
	}

	private static char value(SymbolList list, int index) {
		return ((SymbolList.Symbol) list.getItem(index).getData()).getValue();
	}

	@Test
	public void pickSetsTheSymbolAndCustomGoesThroughTheDialog() {
		picker = new SymbolPicker(shell, SWT.BORDER);
		picker.setBounds(10, 10, 60, 25);
		final List events = new ArrayList();
		picker.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				events.add(event);
			}
		});

		SymbolList list = open();
		// 31 general symbols, a separator, 24 capital and 25 small Greek letters, a separator, custom
		assertEquals(83, list.fItemCount);
		assertEquals(161, value(list, 0));
		assertEquals(913, value(list, 32));
		// Index 49 is 913 + 17, yet it holds 931: the 24 capitals span 913 to 937 and skip 930.
		assertEquals(931, value(list, 49));
		// The 25 small letters run without a gap from 945 at index 56 to 969 at index 80.
		assertEquals(969, value(list, 80));
		assertSame(SymbolList.CUSTOM_ITEM, list.getItem(82).getData());
		pick(list, 32);
		pump();
		assertEquals(1, events.size());
		assertNull(((Event) events.get(0)).data);

		list = open();
		assertEquals(32, list.fSelectedIndex);
		// The timer fires while the dialog's modal loop runs inside pick, so the dialog is the
		// shell's first child shell.
		display.timerExec(500, new Runnable() {
			public void run() {
				Shell dialog = shell.getShells()[0];
				assertEquals(Messages.getString("dlg.symbol.title"), dialog.getText());
				SymbolDialogTest.enterCode((Text) SymbolDialogTest.find(dialog, Text.class, null), "263a");
				SymbolDialogTest.pressLater(dialog, Messages.getString("ok"));
			}
		});
		pick(list, 82);
		pump();
		assertEquals(2, events.size());
		assertEquals(913, ((SymbolList.Symbol) ((Event) events.get(1)).data).getValue());

		list = open();
		// the recent symbol follows the Greek letters, behind a separator
		assertEquals(85, list.fItemCount);
		assertEquals(0x263a, value(list, 82));
		assertEquals(82, list.fSelectedIndex);

		// a row after the custom item starts below it
		list = new SymbolList(shell, SWT.NONE);
		list.addCustomItem("custom");
		list.addItem(null, 'A');
		list.setBounds(0, 0, 200, 200);
		list.layout(true);
		assertEquals(list.getBounds(0).y + list.getBounds(0).height, list.getBounds(1).y);
	}
}
