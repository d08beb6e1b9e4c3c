/*
 * Stores palette categories in insertion order, plus a lookup of snippets by reference string, an
 * id and an image provider. A category added with a label already present merges into the existing
 * one. Each added category gets this palette as its owner, so PaletteCategory.getSnippet can
 * resolve references through get.
 */
package com.rallemex.palette;

import com.rallemex.util.ImageProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Palette {

	private String id;

	private ImageProvider provider;

	/**
	 * Raw map from reference string to PaletteSnippet; put overwrites any earlier snippet under
	 * the same reference.
	 */
	private Map ids = new HashMap();

	private List categories = new ArrayList();

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public ImageProvider getImageProvider() {
		return provider;
	}

	public void setImageProvider(ImageProvider provider) {
		this.provider = provider;
	}

	public void put(String ref, PaletteSnippet snippet) {
		ids.put(ref, snippet);
	}

	public PaletteSnippet get(String ref) {
		return (PaletteSnippet) ids.get(ref);
	}

	public List getCategories() {
		return Collections.unmodifiableList(categories);
	}

	public void addCategories(List categories) {
		for (int i = 0; i < categories.size(); i++) {
			addCategory((PaletteCategory) categories.get(i));
		}
	}

	/**
	 * Merge example: "Shapes" exists with no icon, and a new "Shapes" brings icon X and two
	 * snippets; the existing one gains X and both snippets, and the new object is not stored. A
	 * null label on an existing category throws NullPointerException here.
	 */
	public void addCategory(PaletteCategory category) {
		category.setPalette(this);
		for (int i = 0; i < categories.size(); i++) {
			PaletteCategory existsCategory = (PaletteCategory) categories
					.get(i);
			if (existsCategory == category) {
				return;
			}
			if (existsCategory.getLabel().equals(category.getLabel())) {
				if (existsCategory.getIcon() == null) {
					existsCategory.setIcon(category.getIcon());
				}
				if (existsCategory.getIconURL() == null) {
					existsCategory.setIconURL(category.getIconURL());
				}
				existsCategory.addSnippets(category.getSnippets());
				return;
			}
		}
		categories.add(category);
	}

	/**
	 * A snippet is removed from the first category that holds it; any other entry type returns
	 * false.
	 */
	public boolean removeEntry(PaletteEntry entry) {
		if (entry instanceof PaletteCategory) {
			return removeCategory((PaletteCategory) entry);
		} else if (entry instanceof PaletteSnippet) {
			if (categories.size() > 0) {
				PaletteSnippet snippet = (PaletteSnippet) entry;
				for (int i = 0; i < categories.size(); i++) {
					PaletteCategory category = (PaletteCategory) categories
							.get(i);
					if (category.removeSnippet(snippet)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public PaletteCategory getCategory(PaletteSnippet snippet) {
		if (categories.size() > 0) {
			for (int i = 0; i < categories.size(); i++) {
				PaletteCategory category = (PaletteCategory) categories.get(i);
				if (category.contains(snippet)) {
					return category;
				}
			}
		}
		return null;
	}

	public boolean removeCategory(PaletteCategory category) {
		if (categories.size() > 0) {
			return categories.remove(category);
		}
		return false;
	}

	/**
	 * The other palette's categories and reference map are added here by reference, not copied
	 * entry by entry.
	 */
	public void replace(Palette palette) {
		if (palette == null)
			return;
		categories.clear();
		if (palette.categories != null)
			categories.addAll(palette.categories);
		ids.clear();
		if (palette.ids != null)
			ids.putAll(palette.ids);
	}
}
