/*
 * Checks that one PaletteState carries the expanded categories and the selected snippet across a
 * new input on the same page. It also checks that the view carries onto a new page given the same
 * state.
 */
package com.rallemex.palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rallemex.SwtTestCase;
import com.rallemex.example.Example;
import com.rallemex.widget.ListItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PaletteStateTest extends SwtTestCase {

	private static List categories() {
		List list = new ArrayList();
		list.add(Example.category("Loops", new String[] { "Loops 0", null, "Loops 1", null }));
		list.add(Example.category("Conditions", new String[] { "Conditions 0", null, "Conditions 1", null }));
		list.add(Example.category("Output", new String[] { "Output 0", null, "Output 1", null }));
		return list;
	}

	private static void assertView(PalettePage page) {
		ListItem[] items = page.paletteList.getItems();
		// sorted: Conditions, Loops, Output
		assertTrue(items[0].isExpanded());
		assertTrue(items[1].isExpanded());
		assertFalse(items[2].isExpanded());
		assertEquals("Loops 1", page.getSnippet().getLabel());
		// The snippet must be the instance from the current input, reached through the rebuilt
		// list, and not the object selected earlier.
		assertTrue(page.getSnippet() == items[1].getItem(2).getData());
	}

	@Test
	public void viewCarriesOverToNewInputAndNewPage() {
		PaletteState state = new PaletteState();
		PalettePage page = new PalettePage();
		page.setInput(categories(), state);
		page.createControl(shell);
		page.paletteList.setSize(200, 300);
		pump();
		page.paletteList.expend(0);
		// Loops sits below the expanded Conditions
		page.setSnippet((PaletteSnippet) page.paletteList.getItems()[1].getItem(2).getData());

		// Calling setInput without a state still keeps the view, as assertView checks.
		page.setInput(categories());
		assertView(page);

		page.dispose();
		// A fresh page given the same state shows the same view as soon as its control is created.
		PalettePage next = new PalettePage();
		next.setInput(categories(), state);
		next.createControl(shell);
		assertView(next);
	}
}
