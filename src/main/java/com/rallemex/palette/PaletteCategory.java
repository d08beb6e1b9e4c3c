/*
 * A category entry whose snippet list is created on the first add and reset to null when its last
 * snippet is removed, so readers treat null as empty. getSnippet looks references up in the owning
 * palette, which Palette.addCategory sets; before that, getSnippet throws NullPointerException.
 */
package com.rallemex.palette;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PaletteCategory extends PaletteEntry {

	private List snippets;

	private Palette palette;

	public void addSnippet(PaletteSnippet snippet) {
		if (snippets == null) {
			snippets = new ArrayList();
		}
		snippets.add(snippet);
	}

	/**
	 * The first non-empty batch is copied into a new list; a null or empty list changes nothing.
	 */
	public void addSnippets(List list) {
		if (list == null || list.size() == 0)
			return;
		if (snippets == null) {
			snippets = new ArrayList(list);
		} else
			snippets.addAll(list);
	}

	public List getSnippets() {
		if (snippets == null) {
			return Collections.EMPTY_LIST;
		}
		return Collections.unmodifiableList(snippets);
	}

	public PaletteSnippet getSnippet(String ref) 
	{
		return palette.get(ref);
	}

	public boolean contains(PaletteSnippet snippet) {
		if (snippets == null || snippets.size() <= 0) {
			return false;
		}
		return snippets.contains(snippet);
	}

	public boolean removeSnippet(PaletteSnippet snippet) {
		if (snippets == null || snippets.size() <= 0) {
			return false;
		}
		boolean b = snippets.remove(snippet);
		if(b && snippets.isEmpty())
			snippets = null;
		return b;
	}

	void setPalette(Palette palette) {
		this.palette = palette;
	}
}
