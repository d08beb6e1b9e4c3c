/*
 * Drives a PalettePage over three categories with key events, mouse clicks, the clipboard and drag
 * events. It checks the list's rows, selection and expansion, together with the snippetChanged and
 * applySnippet calls that a listener records in heard.
 */
package com.rallemex.palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.rallemex.SwtTestCase;
import com.rallemex.example.Example;
import com.rallemex.util.LocalSelectionTransfer;
import com.rallemex.widget.ListItem;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.junit.Before;
import org.junit.Test;

public class PalettePageTest extends SwtTestCase {

	private PalettePage page;

	private PaletteList list;

	private List heard = new ArrayList();

	@Before
	public void createPage() {
		List categories = new ArrayList();
		// The log snippet has a null source. The copy test expects its label, "log", on the
		// clipboard instead.
		categories.add(Example.category("Output", new String[] { "print", "System.out.println();", "log", null }));
		categories.add(Example.category("Conditions", new String[] { "switch", "switch (x) {}", "if", "if (x) {}" }));
		categories.add(Example.category("Loops", new String[] { "while", "while (x) {}" }));
		page = new PalettePage();
		page.setInput(categories);
		page.createControl(shell);
		list = page.paletteList;
		list.setBounds(0, 0, 200, 300);
		page.addPaletteListener(new PaletteListener() {
			public void applySnippet(PaletteSnippet snippet) {
				heard.add("apply " + snippet.getLabel());
			}

			public void snippetChanged(PaletteSnippet snippet) {
				heard.add("changed " + (snippet == null ? null : snippet.getLabel()));
			}
		});
		pump();
	}

	private void key(char character, int keyCode, int stateMask) {
		Event e = new Event();
		e.character = character;
		e.keyCode = keyCode;
		e.stateMask = stateMask;
		list.notifyListeners(SWT.KeyDown, e);
	}

	private void click(int index, int type) {
		Rectangle r = list.getBounds(index);
		send(list, type, r.x + 40, r.y + 2);
	}

	private static String texts(ListItem item) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < item.getItemCount(); i++) {
			b.append(item.getItem(i).getText()).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void categoriesAndSnippetsAreSortedBehindSelect() {
		ListItem[] items = list.getItems();
		assertEquals(3, items.length);
		assertEquals("Conditions", items[0].getText());
		// Each category's first child is a Select row, followed by its snippets in label order.
		// items[2] is Output because the categories sort as Conditions, Loops, Output.
		assertEquals("Select if switch", texts(items[0]));
		assertEquals("Loops", items[1].getText());
		assertEquals("Select log print", texts(items[2]));
	}

	@Test
	public void keysExpandCollapseSelectApplyAndSearch() {
		// Down selects row 0, Conditions. Pressing '+' adds its three children, taking the row
		// count from 3 to 6, and '-' takes it back to 3.
		key((char) 0, SWT.ARROW_DOWN, 0);
		key('+', 0, 0);
		assertEquals(6, list.getItemCount());
		key('-', 0, 0);
		assertEquals(3, list.getItemCount());
		key((char) 0, SWT.ARROW_RIGHT, 0);
		assertTrue(list.getItem(0).isExpanded());
		// With Conditions expanded, two downs move past Select to if, which fires "changed if".
		// Enter then applies that snippet.
		key((char) 0, SWT.ARROW_DOWN, 0);
		key((char) 0, SWT.ARROW_DOWN, 0);
		assertEquals("if", page.getSnippet().getLabel());
		key('\r', 0, 0);
		// Escape clears the snippet, which fires "changed null", and moves the selection to row 1,
		// the Select row.
		key((char) SWT.ESC, SWT.ESC, 0);
		assertNull(page.getSnippet());
		assertEquals(1, list.getSelectionIndex());
		// Typing s finds switch. Typing l lands on row 4, Loops, which is no snippet, so no
		// further event is heard.
		key('s', 's', 0);
		assertEquals("switch", page.getSnippet().getLabel());
		key('l', 'l', 0);
		assertEquals(4, list.getSelectionIndex());
		key((char) 0, SWT.HOME, 0);
		key((char) 0, SWT.ARROW_LEFT, 0);
		assertFalse(list.getItem(0).isExpanded());
		assertEquals(3, list.getItemCount());
		assertEquals("[changed if, apply if, changed null, changed switch]", heard.toString());
	}

	@Test
	public void doubleClickAppliesAndCtrlCCopies() {
		// Setting a snippet in the collapsed Output category expands it. getItem(2) is print,
		// since it comes after Select and log.
		page.setSnippet((PaletteSnippet) list.getItems()[2].getItem(2).getData());
		assertTrue(list.getItems()[2].isExpanded());
		int row = list.getSelectionIndex();
		click(row, SWT.MouseDown);
		click(row, SWT.MouseUp);
		// Down, up and double click on the selected row apply print once. Ctrl+C, sent as
		// character 3 with CTRL, then puts its source on the clipboard.
		click(row, SWT.MouseDoubleClick);
		key((char) 3, 'c', SWT.CTRL);
		Clipboard clipboard = new Clipboard(display);
		assertEquals("System.out.println();", clipboard.getContents(TextTransfer.getInstance()));

		page.setSnippet((PaletteSnippet) list.getItems()[2].getItem(1).getData());
		key((char) 3, 'c', SWT.CTRL);
		assertEquals("log", clipboard.getContents(TextTransfer.getInstance()));
		clipboard.dispose();
		assertEquals("[changed print, apply print, changed log]", heard.toString());

		PaletteSnippet print = (PaletteSnippet) list.getItems()[2].getItem(2).getData();
		// Even after dispose, the page still keeps a snippet that is set on it.
		page.dispose();
		page.setSnippet(print);
		assertSame(print, page.getSnippet());
	}

	/**
	 * Builds SWT's package-private DNDEvent by reflection, so the test can set dataType and fire
	 * drag events straight at the DragSource.
	 */
	private static Event dnd(int type, TransferData dataType, int x, int y) throws Exception {
		Class c = Class.forName("org.eclipse.swt.dnd.DNDEvent");
		Constructor constructor = c.getDeclaredConstructor();
		constructor.setAccessible(true);
		Event e = (Event) constructor.newInstance();
		Field field = c.getDeclaredField("dataType");
		field.setAccessible(true);
		field.set(e, dataType);
		e.type = type;
		e.x = x;
		e.y = y;
		e.doit = true;
		return e;
	}

	@Test
	public void dragStagesTheSelectedSnippet() throws Exception {
		PaletteSnippet snippet = (PaletteSnippet) list.getItems()[0].getItem(1).getData();
		page.setSnippet(snippet);
		DragSource source = (DragSource) list.getData(DND.DRAG_SOURCE_KEY);
		Rectangle other = list.getBounds(0);
		// A drag that starts on row 0, a category row, is refused, and doit comes back false.
		Event start = dnd(DND.DragStart, null, other.x + 5, other.y + 5);
		source.notifyListeners(DND.DragStart, start);
		assertFalse(start.doit);

		Rectangle r = list.getBounds(list.getSelectionIndex());
		// A drag that starts on the selected snippet's row is accepted. It stages a one-element
		// list holding that snippet in LocalSelectionTransfer.
		start = dnd(DND.DragStart, null, r.x + 5, r.y + 5);
		source.notifyListeners(DND.DragStart, start);
		assertTrue(start.doit);
		assertEquals(Collections.singletonList(snippet), LocalSelectionTransfer.getInstance().getSelection());

		Event local = dnd(DND.DragSetData, LocalSelectionTransfer.getInstance().getSupportedTypes()[0], 0, 0);
		source.notifyListeners(DND.DragSetData, local);
		assertSame(LocalSelectionTransfer.getInstance().getSelection(), local.data);
		// For the local type, the data is the staged selection itself. For the text type, it is
		// the snippet's source, "if (x) {}".
		Event text = dnd(DND.DragSetData, TextTransfer.getInstance().getSupportedTypes()[0], 0, 0);
		source.notifyListeners(DND.DragSetData, text);
		assertEquals("if (x) {}", text.data);
	}
}
