/*
 * Tests Palette without a display: merging categories by label, removing snippets and categories,
 * and replacing contents from another palette.
 */
package com.rallemex.palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class PaletteTest {

	private static PaletteCategory category(String label, PaletteSnippet snippet) {
		PaletteCategory category = new PaletteCategory();
		category.setLabel(label);
		category.addSnippet(snippet);
		return category;
	}

	@Test
	public void equalLabelsMergeIconAndSnippets() {
		Palette palette = new Palette();
		PaletteSnippet a = new PaletteSnippet();
		PaletteSnippet b = new PaletteSnippet();
		PaletteCategory first = category("Loops", a);
		PaletteCategory second = category("Loops", b);
		second.setIconURL("loops.gif");
		palette.addCategory(first);
		palette.addCategory(second);
		// Adding first again, and second with the same label, leaves one category. first gains
		// second's icon URL and snippet b, and getCategory(b) finds first.
		palette.addCategory(first);

		assertEquals(1, palette.getCategories().size());
		assertEquals("loops.gif", first.getIconURL());
		assertEquals(Arrays.asList(new Object[] { a, b }), first.getSnippets());
		assertSame(first, palette.getCategory(b));
	}

	@Test
	public void removeEntryTakesSnippetsAndCategories() {
		Palette palette = new Palette();
		PaletteSnippet a = new PaletteSnippet();
		PaletteCategory loops = category("Loops", a);
		palette.addCategory(loops);

		// removeEntry takes either a snippet or a category and reports whether it removed one.
		// Once the snippet is gone, no category claims it.
		assertTrue(palette.removeEntry(a));
		assertNull(palette.getCategory(a));
		assertFalse(palette.removeEntry(a));
		assertTrue(palette.removeEntry(loops));
		assertTrue(palette.getCategories().isEmpty());
	}

	@Test
	public void replaceTakesCategoriesAndRefsButKeepsId() {
		Palette palette = new Palette();
		palette.setId("mine");
		palette.addCategory(category("Old", new PaletteSnippet()));
		Palette other = new Palette();
		PaletteSnippet a = new PaletteSnippet();
		PaletteCategory loops = category("Loops", a);
		other.addCategory(loops);
		other.put("for", a);

		palette.replace(other);
		// replace(null) after replace(other) leaves other's contents in place. The palette keeps
		// its own id, and the reference "for" resolves both on the palette and through the
		// category.
		palette.replace(null);

		assertEquals("mine", palette.getId());
		assertEquals(Arrays.asList(new Object[] { loops }), palette.getCategories());
		assertSame(a, palette.get("for"));
		assertSame(a, loops.getSnippet("for"));
	}
}
