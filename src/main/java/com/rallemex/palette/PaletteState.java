/*
 * Records a PaletteList's view by label so it can be reapplied after the list is rebuilt.
 * saveState stores the text of every expanded category, and the parent and text of a selected
 * snippet row. restoreState walks the new items, reexpanding matching categories and selecting the
 * first child that matches the saved snippet.
 */
package com.rallemex.palette;

import com.rallemex.widget.ListItem;

import java.util.HashSet;
import java.util.Set;

/**
 * The view of a PaletteList that outlives its input: which categories are expanded and which
 * snippet is selected, both kept by label.
 */
public class PaletteState {

	private Set expanded = new HashSet();

	private String category;

	private String snippet;

	public void saveState(PaletteList list) {
		expanded.clear();
		ListItem[] items = list.getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].isCategory() && items[i].isExpanded()) {
				expanded.add(items[i].getText());
			}
		}
		ListItem selection = list.getSelectedItem();
		// Both are cleared first, so a selection that is no snippet under a category, such as a
		// category row or nothing at all, leaves nothing to restore.
		category = null;
		snippet = null;
		if (selection != null && selection.getData() instanceof PaletteSnippet
				&& selection.getParent() != null) {
			category = selection.getParent().getText();
			snippet = selection.getText();
		}
	}

	public void restoreState(PaletteList list) {
		ListItem[] items = list.getItems();
		ListItem selection = null;
		for (int i = 0; i < items.length; i++) {
			ListItem item = items[i];
			if (item.isCategory() && expanded.contains(item.getText())) {
				item.setExpanded(true);
			}
			if (selection == null && snippet != null && category.equals(item.getText())) {
				for (int j = 0; j < item.getItemCount(); j++) {
					ListItem child = item.getItem(j);
					if (child.getData() instanceof PaletteSnippet
							&& snippet.equals(child.getText())) {
						// The category holding the restored snippet is expanded even when it was
						// collapsed at save time, so the selected row is shown.
						item.setExpanded(true);
						selection = child;
						break;
					}
				}
			}
		}
		if (selection != null) {
			list.setSelection(selection, list.getOffset());
		}
	}
}
