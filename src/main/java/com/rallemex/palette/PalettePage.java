/*
 * Shows palette categories in a PaletteList: each category item has a "Select" arrow child and
 * then the category's snippets in sorted order. The snippet field mirrors the list selection.
 * Selection changes, setSnippet and Escape call snippetChanged on listeners, while Enter or a
 * double-click on the selected snippet calls applySnippet. setInput may run before createControl;
 * in that case update only stores the state, and createControl later builds the list, wires its
 * listeners and fills it. Dragging exports the selected snippet as a local selection or as text,
 * and Control+C copies its text.
 */
package com.rallemex.palette;

import com.rallemex.util.IDragSource;
import com.rallemex.util.LocalSelectionTransfer;
import com.rallemex.widget.ListItem;
import com.rallemex.widget.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class PalettePage implements IPaletteProvider {

	/**
	 * Platform flags fixed at class load; onKeyDown uses them to choose which modifier
	 * combinations block type-ahead.
	 */
	private static final boolean IS_CARBON = "carbon".equals(SWT.getPlatform());

	private static final boolean IS_MOTIF = "motif".equals(SWT.getPlatform());

	private Clipboard clipboard;

	/**
	 * The state object that the list is saved into and restored from around each rebuild.
	 */
	private PaletteState state;

	private PaletteSnippet snippet;

	protected PaletteList paletteList;

	private List listeners = new ArrayList(2);

	/**
	 * Never null: either the empty list or a sorted private copy of the input.
	 */
	private List categories = Collections.EMPTY_LIST;

	/**
	 * addListeners needs paletteList to exist first, and update refills it from the categories and
	 * any state given to an earlier setInput.
	 */
	public void createControl(Composite parent) {
		paletteList = new PaletteList(parent, SWT.FLAT);
		addListeners();
		update(state);
	}

	public Control getControl() {
		return paletteList;
	}

	/**
	 * The state is saved before the list is disposed, because saveState does nothing once the list
	 * is no longer usable.
	 */
	public void dispose() {
		if (state != null) {
			saveState(state);
			state = null;
		}
		if (paletteList != null) {
			paletteList.dispose();
			paletteList = null;
		}

		listeners.clear();

		categories = Collections.EMPTY_LIST;
	}

	public void setFocus() {
		if (UIUtils.okToUse(paletteList)) {
			paletteList.setFocus();
		}
	}

	/**
	 * Saves the current list into the held state first, so that update restores from it after
	 * rebuilding.
	 */
	public void setInput(List categories) {
		saveState(state);
		setInput(categories, state);
	}

	public void setInput(List categories, PaletteState state) {
		if (categories == null) {
			this.categories = Collections.EMPTY_LIST;
		} else {
			this.categories = new ArrayList(categories);
			// Collections.sort uses natural order, so the categories must be Comparable or this
			// throws ClassCastException.
			Collections.sort(this.categories);
		}
		update(state);
	}

	public void saveState(PaletteState state) {
		if (state != null && UIUtils.okToUse(paletteList)) {
			state.saveState(paletteList);
		}
	}

	/**
	 * Searches only the direct children of parent and matches data by identity; a null snippet
	 * matches the first child whose data is null.
	 */
	protected ListItem findItem(ListItem parent, PaletteSnippet snippet) {
		if (parent != null && parent.getItemCount() > 0) {
			for (int i = 0; i < parent.getItemCount(); i++) {
				ListItem item = parent.getItem(i);
				if (item.getData() == snippet) {
					return item;
				}
			}
		}
		return null;
	}

	public PaletteSnippet getSnippet() {
		return snippet;
	}

	/**
	 * Selects and reveals the item holding the snippet; with a list, the stored snippet is then
	 * re-read from it, so one without an item ends up null.
	 */
	public void setSnippet(PaletteSnippet snippet) {
		// For the same snippet by identity, this returns without touching the list or notifying
		// listeners.
		if (this.snippet == snippet)
			return;

		this.snippet = snippet;
		if (UIUtils.okToUse(paletteList)) {
			paletteList.setRedraw(false);

			ListItem categoryItem = null;
			ListItem snippetItem = null;
			if (this.snippet != null) {
				// Top-level items are scanned: an item that holds the snippet itself gives its
				// parent as the category; otherwise each category item's children are searched.
				ListItem[] items = paletteList.getItems();
				for (int i = 0; i < items.length; i++) {
					categoryItem = items[i];
					Object data = categoryItem.getData();
					if (data == this.snippet) {
						snippetItem = items[i];
						categoryItem = snippetItem.getParent();
						break;
					}
					if (categoryItem.isCategory()) {
						snippetItem = findItem(categoryItem, this.snippet);
						if (snippetItem != null) {
							break;
						}
					}
				}
			} else {
				// With no snippet, the category comes from the selected item, or from the
				// highlighted item when nothing is selected, moving up from a child to its
				// category.
				categoryItem = paletteList.getItem(paletteList
						.getSelectionIndex());
				if (categoryItem == null)
					categoryItem = paletteList.getHighlightItem();

				if (categoryItem != null && !categoryItem.isCategory()) {
					categoryItem = categoryItem.getParent();
				}
				snippetItem = findItem(categoryItem, this.snippet);
			}

			// A collapsed category is expanded so the chosen item can be shown.
			if (categoryItem != null && categoryItem.isCategory()) {
				if (!categoryItem.isExpanded()) {
					int index = paletteList.getIndex(categoryItem);
					paletteList.expend(index);
				}
			}
			paletteList.setSelection(snippetItem, paletteList.getOffset());
			paletteList.setRedraw(true);
			this.snippet = getSelectedSnippet();
		}
		// Listeners are notified even when there is no usable list, with the snippet as it was
		// passed in.
		fireSnippetChanged();
	}

	public void addPaletteListener(PaletteListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removePaletteListener(PaletteListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Builds one category item: first a child labelled "Select" with the arrow icon, then one
	 * child per snippet carrying its label, icon and the snippet itself as data.
	 */
	protected void add(PaletteCategory category) {
		ListItem categoryItem = new ListItem(category.getLabel());
		categoryItem.setCategory(true);
		categoryItem.setData(category);

		paletteList.addItem(categoryItem);

		ListItem selectItem = new ListItem("Select");
		selectItem.setImage(UIUtils.getImage(UIUtils.ICON_ARROW));

		categoryItem.addItem(selectItem);

		List list = category.getSnippets();
		int size = list.size();
		if (size > 0) {
			PaletteSnippet[] snippets = new PaletteSnippet[size];
			list.toArray(snippets);
			// Sorting a copied array leaves the category's own list order untouched;
			// PaletteSnippet must be Comparable here.
			Arrays.sort(snippets);

			for (int i = 0; i < snippets.length; i++) {
				PaletteSnippet snippet = snippets[i];
				ListItem item = new ListItem(snippet.getLabel());
				item.setData(snippet);
				item.setImage(snippet.getIcon());
				categoryItem.addItem(item);
			}
		}

	}

	/**
	 * The state is stored even when the list is not usable yet, so that createControl can restore
	 * it later.
	 */
	protected void update(PaletteState state) {
		this.state = state;
		if (!UIUtils.okToUse(paletteList))
			return;

		paletteList.setRedraw(false);
		// A full rebuild with redraw off; afterwards the snippet field is re-read from the
		// restored selection without notifying listeners.
		paletteList.removeAll();

		int size = categories.size();
		for (int i = 0; i < size; i++) {
			PaletteCategory category = (PaletteCategory) categories.get(i);
			add(category);
		}
		if (state != null) {
			state.restoreState(paletteList);
		}
		paletteList.setRedraw(true);

		snippet = getSelectedSnippet();
	}

	protected void addListeners() {
		// The list becomes a drag source for move, copy or link, offering a local object selection
		// and plain text.
		int operations = DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK;

		Transfer[] dragTransfers = new Transfer[] {
				LocalSelectionTransfer.getInstance(), TextTransfer.getInstance() };

		DragSource source = new DragSource(paletteList, operations);
		source.setTransfer(dragTransfers);
		source.addDragListener(new DragSourceListener() {

			public void dragStart(DragSourceEvent event) {
				onDragStart(event);
			}

			public void dragSetData(DragSourceEvent event) {
				onDragSetData(event);
			}

			public void dragFinished(DragSourceEvent event) {
				onDragFinished(event);
				paletteList.resetMouseState();
			}
		});
		Listener listener = new Listener() {

			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Selection:
					onSelectionChanged(event);
					break;
				case SWT.MouseDoubleClick:
					onMouseDoubleClick(event);
					break;
				case SWT.KeyDown:
					onKeyDown(event);
					break;
				case SWT.Dispose:
					onDispose();
					break;
				}
			}
		};

		paletteList.addListener(SWT.Selection, listener);
		paletteList.addListener(SWT.KeyDown, listener);
		paletteList.addListener(SWT.MouseDoubleClick, listener);
		paletteList.addListener(SWT.Dispose, listener);

	}

	protected void onDragStart(DragSourceEvent event) {
		if (snippet == null) {
			event.doit = false;
			return;
		}
		// A drag starts only when the pointer is over the selected row; the selection handed over
		// is a one-element list that holds the current snippet.
		int index = paletteList.getIndexAtPoint(event.x, event.y);
		if (index != -1 && index == paletteList.getSelectionIndex()) {
			List list = new ArrayList(1);
			list.add(snippet);
			LocalSelectionTransfer.getInstance().setSelection(list);
		} else
			event.doit = false;
	}

	protected void onDragSetData(DragSourceEvent event) {
		if (snippet == null) {
			return;
		}
		if (LocalSelectionTransfer.getInstance().isSupportedType(event.dataType)) {
			// Local transfers receive the list stored by onDragStart; text transfers get the
			// snippet's content, or its class name when it has no content.
			event.data = LocalSelectionTransfer.getInstance().getSelection();
		} else if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
			String content = getContent(snippet);
			if (content == null) {
				content = snippet.getClass().getName();
			}
			event.data = content;
		}
	}

	protected void onDragFinished(DragSourceEvent event) {
		LocalSelectionTransfer.getInstance().setSelection(null);
	}

	protected void applySnippet() {
		int length = listeners.size();
		if (length == 0)
			return;
		PaletteListener[] listeners = new PaletteListener[length];
		// Listeners are copied to an array first, so a callback that adds or removes a listener
		// does not disturb the loop.
		this.listeners.toArray(listeners);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].applySnippet(snippet);
		}
	}

	protected void fireSnippetChanged() {
		int length = listeners.size();
		if (length == 0)
			return;
		PaletteListener[] listeners = new PaletteListener[length];
		this.listeners.toArray(listeners);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].snippetChanged(snippet);
		}
	}

	protected void onMouseDoubleClick(Event event) {
		if (snippet == null)
			return;
		// The snippet is applied only when the mouse is over the selected row and that row holds
		// the current snippet, so double-clicking a category item does nothing.
		int index = paletteList.getMouseOverIndex();
		if (index != paletteList.getSelectionIndex()) {
			return;
		}
		ListItem item = paletteList.getItem(index);
		if (item != null && item.getData() == snippet) {
			applySnippet();
		}
	}

	protected void onKeyDown(Event event) {
		char c = event.character;
		int stateMask = event.stateMask;

		if (snippet != null) {
			// With Control held 'c' copies, otherwise the key falls through to type-ahead.
			if (event.keyCode == 'c' || event.keyCode == 'C') {
				if (UIUtils.isControlDown(stateMask)) {
					onCopy(event);
					return;
				}
			} else {
				// Enter applies the current snippet, and Escape clears it through
				// setSnippet(null), which also notifies listeners.
				if (c == SWT.CR) {
					applySnippet();
					return;
				} else if (c == SWT.ESC) {
					setSnippet(null);
					return;
				}
			}
		}

		// The item count is the wrap point below.
		int itemCount = paletteList.getItemCount();
		if (itemCount <= 0)
			return;

		// Control characters, space and Delete never start type-ahead.
		if (c <= SWT.SPACE || c == SWT.DEL)
			return;

		// Each XOR test is nonzero unless stateMask equals that exact combination, so mask is
		// false only for those shortcuts. For example, on other platforms Alt alone or Ctrl+Shift
		// stops the search, while no modifier or Shift alone lets it run.
		boolean mask = false;
		if (IS_CARBON) {
			mask = (stateMask ^ SWT.COMMAND) != 0
					&& (stateMask ^ (SWT.COMMAND | SWT.SHIFT)) != 0;
		} else if (IS_MOTIF) {
			mask = (stateMask ^ SWT.CTRL) != 0
					&& (stateMask ^ (SWT.CTRL | SWT.SHIFT)) != 0;
		} else {
			mask = (stateMask ^ SWT.ALT) != 0
					&& (stateMask ^ SWT.CTRL) != 0
					&& (stateMask ^ (SWT.ALT | SWT.SHIFT)) != 0
					&& (stateMask ^ (SWT.CTRL | SWT.SHIFT)) != 0;
		}
		if (!mask)
			return;

		c = Character.toLowerCase(c);

		// The search starts at the selected index, replaced by the current snippet's position
		// among the top-level items when it is found there.
		int index = paletteList.getSelectionIndex();
		if (snippet != null) {
			ListItem[] items = paletteList.getItems();
			for (int i = 0; i < items.length; i++) {
				ListItem item = items[i];
				if (item.getData() == snippet) {
					index = i;
					break;
				}
			}
		}
		// With nothing selected, the search starts at the first item and stops before the last.
		if (index == -1)
			index = itemCount - 1;
		
		// The loop walks forward with wraparound and stops on returning to the start, so the start
		// item is never matched; with 5 items and a start of 3, it checks 4, 0, 1 and 2.
		int anchor = index;
		while (true) {
			if (++index == itemCount)
				index = 0;
			if (index == anchor)
				break;
			
			ListItem item = paletteList.getItem(index);
			if (item != null) {
				String text = item.getText();
				if (text != null && text.length() > 0) {
					char c1 = text.charAt(0);
					// The typed character was lowercased, so typing "B" matches an item labelled
					// "Brush" or "brush".
					if (c == c1 || c == Character.toLowerCase(c1)) {
						paletteList.setSelection(index, true);
						return;
					}
				}
			} else {
				// A missing item ends the search without changing the selection.
				return;
			}
		}
	}

	/**
	 * Disposing the list also frees the clipboard that onCopy creates on first use.
	 */
	protected void onDispose() {
		if (clipboard != null) {
			clipboard.dispose();
			clipboard = null;
		}
	}

	protected void onCopy(Event event) {
		String content = getContent(snippet);
		if (content != null) {
			if (clipboard == null) {
				clipboard = new Clipboard(UIUtils.getDisplay());
			}
			clipboard.setContents(new Object[] { content },
					new Transfer[] { TextTransfer.getInstance() });
		}
	}

	protected String getContent(PaletteSnippet snippet) {
		if (snippet == null)
			return null;
		// The snippet's source text is preferred; a null or empty source falls back to the label,
		// and an empty label gives null, so a source of "" with the label "Line" yields "Line".
		String content = snippet.toSource(IDragSource.MEDIUM);
		if (content == null || content.length() == 0) {
			content = snippet.getLabel();
			if (content != null && content.length() == 0) {
				content = null;
			}
		}
		return content;
	}

	protected void onSelectionChanged(Event event) {
		PaletteSnippet snippet = getSelectedSnippet();
		// Listeners hear only about real changes, compared by identity.
		if (this.snippet != snippet) {
			this.snippet = snippet;
			fireSnippetChanged();
		}
	}

	protected PaletteSnippet getSelectedSnippet() {
		ListItem selection = paletteList.getSelectedItem();
		if (selection != null) {
			Object data = selection.getData();
			// Category items, and any item without snippet data, give null.
			if (data instanceof PaletteSnippet) {
				return (PaletteSnippet) data;
			}
		}
		return null;
	}
}
