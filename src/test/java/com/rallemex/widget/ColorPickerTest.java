/*
 * Opens a ColorPicker's popup and clicks the first named color. It checks the picked RGB, a single
 * Modify event, that the popup closes, and that reopening the popup selects the same color.
 */
package com.rallemex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rallemex.SwtTestCase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.junit.Test;

public class ColorPickerTest extends SwtTestCase {

	@Test
	public void pickFromPopupSetsRgbAndFiresModify() {
		ColorPicker picker = new ColorPicker(shell, SWT.BORDER);
		picker.setBounds(10, 10, 60, 25);
		final List events = new ArrayList();
		picker.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				events.add(event);
			}
		});

		ColorList list = (ColorList) popup(picker);
		assertEquals(1, shell.getShells().length);
		assertTrue(list.isVisible());

		// Laying the list out first gives its items real bounds to click.
		list.layout(true);
		Colors.NamedColor first = Colors.getColors()[0];
		// items: automatic, separator, then the named colours
		Rectangle r = list.getBounds(2);
		send(list, SWT.MouseDown, r.x + 2, r.y + 2);
		send(list, SWT.MouseUp, r.x + 2, r.y + 2);
		// Pumping before the checks lets the event loop finish handling the pick.
		pump();

		assertEquals(first.getRGB(), picker.getRGB());
		assertEquals(1, events.size());
		Event modify = (Event) events.get(0);
		assertNull(modify.data);
		// The Modify event carries no data, and detail holds the picked color packed by
		// Colors.rgb.
		assertEquals(Colors.rgb(first.getRGB()), modify.detail);
		assertTrue(list.isDisposed());
		assertEquals(0, shell.getShells().length);

		// the next popup opens on the picked colour
		list = (ColorList) popup(picker);
		assertEquals(2, list.fSelectedIndex);
	}
}
