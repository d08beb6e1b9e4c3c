/*
 * Implements a popup list widget that keeps its items in a growable array, lays them out lazily,
 * paints hover and selection state, and turns mouse and keyboard traversal into a highlighted
 * index and a selected index. One listener routes SWT events to overridable on* handlers. Each
 * paint first calls layout(false), which runs the subclass doLayout only after F_LAYOUTED was
 * cleared by addItem, a resize or a column change. fMouseOverIndex holds the highlighted item and
 * fSelectedIndex the chosen one, with -1 meaning none for both. Selecting by mouse-up or Return
 * fires SWT.Selection with the item as event data.
 */
package com.rallemex.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.CPopup;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;

public abstract class CList extends CPopup {

	/**
	 * Bit set of the F_* masks; it is read and written only through getFlag and setFlag.
	 */
	private int flags;
	protected static final int F_LAYOUTED = 1;
	protected static final int F_MOUSE_DOWN = 2;
	protected static final int F_SHOW_TOOLTIP = 4;
	protected static final int FLAG_SHIFT = 3;

	protected static final int GAP = 3;

	/**
	 * Shared zero-length array, so fItems is never null and the first addItem grows it by
	 * getGrowSize.
	 */
	protected static final CItem[] EMPTY_ITEM = new CItem[0];

	//列表项
	protected CItem[] fItems = EMPTY_ITEM;
	/**
	 * Number of slots in use; fItems may be longer, and slots from fItemCount on hold no items.
	 */
	protected int fItemCount = 0;
	protected int fColumnCount;
	protected int fSelectedIndex = -1;
	/**
	 * Hovered or keyboard-highlighted item, -1 when none; it drives the hover fill and the second
	 * outline in painting.
	 */
	protected int fMouseOverIndex = -1;

	//颜色
	protected Color fBorderColor;
	protected Color fBgColor;
	protected Color fSelectionColor;
	protected Color fSelectionDarkColor ;//选中且按下


	public CList(Composite parent, int style) {
		// NO_BACKGROUND works because onPaint fills the whole clip itself, and onResize calls
		// redraw() explicitly to make up for NO_REDRAW_RESIZE.
		super(parent, style | SWT.NO_BACKGROUND | SWT.NO_REDRAW_RESIZE);
		// getMinimumColumns is called from this constructor, so a subclass override runs before
		// that subclass's own field initializers have run.
		fColumnCount = getMinimumColumns();

		fBorderColor = getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE);
		fBgColor = getDisplay().getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW);
		fSelectionColor = getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND);
		fSelectionDarkColor = getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);

		// Registered last, so handlers never run before the colors above are set.
		installListeners();
	}
	/**
	 * Grows storage to exactly capacity, keeping the first fItemCount items; a smaller capacity
	 * does nothing, and neither fItemCount nor the layout flag changes.
	 */
	public void ensureCapacity(int capacity){
		if (capacity > fItems.length) {
			CItem items[] = new CItem[capacity];
			if (fItemCount > 0)
				System.arraycopy(fItems, 0, items, 0, fItemCount);
			fItems = items;
		}
	}
	/**
	 * Clears F_LAYOUTED so the next paint lays out again; when full, the array grows by
	 * getGrowSize, e.g. lengths 0, 2, 4, 6 with the base value of 2, so getGrowSize must return at
	 * least 1.
	 */
	protected void addItem(CItem item) {
		setFlag(F_LAYOUTED, false);
		if (fItemCount >= fItems.length) {
			int length = fItems.length;
			CItem items[] = new CItem[length + getGrowSize()];
			System.arraycopy(fItems, 0, items, 0, length);
			fItems = items;
		}
		fItems[fItemCount] = item;
		fItemCount += 1;
	}

	/**
	 * Returns null for any out-of-range index, including -1; isSeparator, skipTraverse,
	 * getSelection and redraw(int) rely on this for the none case.
	 */
	public CItem getItem(int index) {
		if (index >= 0 && index < fItemCount)
			return fItems[index];
		return null;
	}

	public void setShowToolTip(boolean flagToolTip){
		setFlag(F_SHOW_TOOLTIP, flagToolTip);
	}
	//计算Tooltip的文本
	protected String calcToolTipText(int ID){
		// onMouseMove calls this with the new hover index, which may be -1; returning null clears
		// the tooltip.
		return null;
	}

	protected int getGrowSize() {
		return 2;
	}

	protected void installListeners(){
		Listener listener = new Listener(){
		      public void handleEvent(Event event)
		      {
		        switch (event.type)
		        {
		        case SWT.Paint: 
		          onPaint(event);
		          break;
		        case SWT.Resize: 
		          onResize(event);
		          break;
		        case SWT.MouseMove: 
		          onMouseMove(event.x, event.y);
		          break;
		        case SWT.MouseExit: 
		          onMouseExit(event.x, event.y);
		          break;
		        case SWT.MouseDown: 
		          onMouseDown(event.x, event.y);
		          break;
		        case SWT.MouseUp: 
		          onMouseUp(event.x, event.y);
		          break;
		        case SWT.Dispose: 
		          onDispose();
		          break;
		        case SWT.Traverse: 
		          // A false result leaves doit false, so the traversal is consumed and focus stays
		          // on the list.
		          event.doit = onTraverse(event.detail,
		        		  event.keyCode);
		          break;
		        }
		      }
		    };

		    // MouseEnter is not registered; hover is tracked only through MouseMove and MouseExit.
		    int[] types = { SWT.Paint, SWT.MouseMove, SWT.MouseDown, 
		    		SWT.MouseUp, SWT.MouseExit,
		    		SWT.Resize, SWT.Traverse, SWT.Dispose };

		    for (int i = 0; i < types.length; i++) {
		      addListener(types[i],listener);
		    }
	}

	/**
	 * Only drops references; these are Display system colors, which this widget does not own or
	 * dispose.
	 */
	protected void onDispose()
	{
		fBorderColor = null;
		fBgColor = null;
		fSelectionColor = null;
		fSelectionDarkColor =null;
	}
	/**
	 * F_MOUSE_DOWN makes paintContentBackground use the dark fill; pressing over an item also
	 * moves the hover there, while pressing outside every item leaves the hover as it was.
	 */
	protected void onMouseDown(int x,int y) {

		setFlag(F_MOUSE_DOWN, true);
		int index = getIndexAtPoint(x, y);
		if (index != -1) {
			int oldIndex = this.fMouseOverIndex;
			this.fMouseOverIndex = index;
			if ((oldIndex != this.fMouseOverIndex) && (oldIndex != -1))
				redraw(oldIndex);
			if (this.fMouseOverIndex != -1)
				redraw(this.fMouseOverIndex);
		}
	}

	/**
	 * Selects whatever item is under the release point, which may differ from the pressed item; a
	 * separator is refused by setSelection(int), so no event fires.
	 */
	protected void onMouseUp(int x, int y) {
		setFlag(F_MOUSE_DOWN, false);
		int index = getIndexAtPoint(x, y);
		if (index != -1)
			setSelection(index, true);
	}
	/**
	 * Acts only when the item under the pointer changes, so moving within one item neither redraws
	 * nor resets the tooltip.
	 */
	protected void onMouseMove(int x, int y) {
		int index = getIndexAtPoint(x, y);
		if (index != this.fMouseOverIndex) {
			int oldIndex = this.fMouseOverIndex;
			this.fMouseOverIndex = index;
			if (oldIndex != -1)
				redraw(oldIndex);
			if (this.fMouseOverIndex != -1)
				redraw(this.fMouseOverIndex);
			if (getFlag(F_SHOW_TOOLTIP))
				setToolTipText(calcToolTipText(this.fMouseOverIndex));
		}
	}

	protected void onMouseExit(int x,int y) {
		//如果有鼠标焦点
		if (this.fMouseOverIndex != -1) {
			if (getFlag(F_SHOW_TOOLTIP))
				setToolTipText(null);
			int oldIndex = this.fMouseOverIndex;
			this.fMouseOverIndex = -1;
			redraw(oldIndex);
		}
	}
	/**
	 * layout runs first so item bounds are current; fills come before item drawing and outlines
	 * after it, so the outlines stay visible on top.
	 */
	protected void onPaint(Event event) {
		layout(false);
		GC gc = event.gc;
		Rectangle clipping = gc.getClipping();

		paintBackground(gc, clipping);
		paintContentBackground(gc, clipping);

		paintContent(gc, clipping);
		paintContentBorder(gc, clipping);

		paintBorder(gc, clipping);
	}

	protected void paintBackground(GC gc, Rectangle clipping) {
		gc.setBackground(fBgColor);
		gc.fillRectangle(clipping);
	}
	protected void paintContent(GC gc, Rectangle clipping)
	{
		// Only items whose bounds meet the clip are drawn, so a partial redraw from redraw(int)
		// repaints just that item.
		for (int i = 0; i < fItemCount; i++)
			if (clipping.intersects(getBounds(i)))
				drawItem(gc, i);
	}
	protected abstract void drawItem(GC gc, int index);



	protected void paintContentBackground(GC gc, Rectangle clipping){
		// Separators get no hover fill; the dark color is used while the button is held.
		if (fMouseOverIndex != -1 && !isSeparator(fMouseOverIndex)) {
			Rectangle bounds = getBounds(fMouseOverIndex);
			if (bounds.intersects(clipping)) {
				if (getFlag(F_MOUSE_DOWN))
					gc.setBackground(fSelectionDarkColor);
				else {
					gc.setBackground(fSelectionColor);
				}
				gc.fillRectangle(bounds.x, bounds.y, bounds.width, bounds.height);
			}
		}
	}
	  protected void paintContentBorder(GC gc, Rectangle clipping)
	  {
	    if ((fSelectedIndex != -1) && (!isSeparator(fSelectedIndex))) {
	      Rectangle bounds = getBounds(fSelectedIndex);
	      if (bounds.intersects(clipping)) {
	        gc.setForeground(fBorderColor);
	        // drawRectangle covers width+1 by height+1 pixels, so width-1 and height-1 keep the
	        // outline inside the item bounds.
	        gc.drawRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
	      }
	    }
	    // The selected and hovered items get the same outline; the second check avoids drawing it
	    // twice on one item.
	    if ((fMouseOverIndex != -1) && (fMouseOverIndex != fSelectedIndex) && (!isSeparator(fMouseOverIndex))) {
	      Rectangle bounds = getBounds(fMouseOverIndex);
	      if (bounds.intersects(clipping)) {
	        gc.setForeground(fBorderColor);
	        gc.drawRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
	      }
	    }
	  }
	  protected void paintBorder(GC gc, Rectangle clipping)
	  {
	    // Only FLAT style draws a frame around the client area.
	    if ((getStyle() & SWT.FLAT) != 0) {
	      Rectangle clientArea = getClientArea();
	      if (clipping.intersects(clientArea)) {
	        gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
	        gc.drawRectangle(clientArea.x, clientArea.y, clientArea.width - 1, clientArea.height - 1);
	      }
	    }
	  }
	  public void layout(boolean flush)
	  {
	    // flush forces doLayout even when the F_LAYOUTED flag is still set.
	    if ((needLayout()) || (flush)) {
	      doLayout();
	      setFlag(F_LAYOUTED, true);
	    }
	  }

	  /**
	   * Any layout passed in is discarded, so item positions come only from doLayout.
	   */
	  public void setLayout(Layout layout)
	  {
	  }



	  protected boolean needLayout()
	  {
	    return !getFlag(F_LAYOUTED);
	  }
	  protected abstract void doLayout();
	  protected void onResize(Event event) {
		setFlag(F_LAYOUTED, false);
		redraw();
	  }

	  /**
	   * Returns the event's doit value: false when a selection was made so the traversal is
	   * consumed, true otherwise. The previous and next modes (tab, arrow, page) move the highlight
	   * only, and TRAVERSE_RETURN selects.
	   */
	  protected boolean onTraverse(int mode, int key){
	   
		  // A hover of -1 makes getTraverseIndex start from the selected item instead.
		  int index = fMouseOverIndex;

	    switch (mode)
	    {
	    case SWT.TRAVERSE_TAB_PREVIOUS:
	    case SWT.TRAVERSE_ARROW_PREVIOUS:
	    case SWT.TRAVERSE_PAGE_PREVIOUS:
	      index = getTraverseIndex(index, mode, key);
	      // The hover moves only to a different, valid item; -1 (nothing usable) or the same index
	      // leaves everything unchanged.
	      if ((index != -1) && (index != fMouseOverIndex)) {
	        if ((getFlag( F_SHOW_TOOLTIP)) && (getToolTipText() != null))
	          setToolTipText(null);
	        int oldIndex = fMouseOverIndex;
	        fMouseOverIndex = index;
	        if (oldIndex != -1)
	          redraw(oldIndex);
	        if (fMouseOverIndex != -1)
	          redraw(fMouseOverIndex);
	      }
	      break;
	    case SWT.TRAVERSE_TAB_NEXT:
	    case SWT.TRAVERSE_ARROW_NEXT:
	    case SWT.TRAVERSE_PAGE_NEXT:
	      index = getTraverseIndex(index, mode, key);
	      if ((index != -1) && (index != fMouseOverIndex)) {
	        if ((getFlag( F_SHOW_TOOLTIP)) && (getToolTipText() != null))
	          setToolTipText(null);
	        int oldIndex = fMouseOverIndex;
	        fMouseOverIndex = index;
	        if (oldIndex != -1)
	          redraw(oldIndex);
	        if (fMouseOverIndex != -1)
	          redraw(fMouseOverIndex);
	      }
	      break;
	    case SWT.TRAVERSE_RETURN:
	      index = getTraverseIndex(index, mode, key);
	      if (index != -1) {
	        // Return selects the highlighted item, notifies listeners and reports false so the key
	        // is consumed.
	        setSelection(index, true);
	        return false;
	      }
	      break;
	    }
	    return true;
	  }
	  public int getColumnCount()
	  {
	    return fColumnCount;
	  }

	  public void setColumnCount(int columnCount)
	  {
	    // Equality is tested before clamping, e.g. with minimum 1 and current 1, setColumnCount(0)
	    // still clamps to 1, clears the flag and redraws.
	    if (fColumnCount == columnCount) {
	      return;
	    }
	    if (columnCount < getMinimumColumns()) {
	      fColumnCount = getMinimumColumns();
	    }
	    else {
	      fColumnCount = columnCount;
	    }
	    setFlag(F_LAYOUTED, false);

	    redraw();
	  }

	  protected abstract int getMinimumColumns();

	  // Finds the next item to move to from the given index; skips separators and wraps around.
	  protected int getTraverseIndex(int index, int mode, int key)
	  {
	    // Set to 1 when the search starts fresh or has wrapped; until then tab and page moves must
	    // first cross a separator.
	    int canStop = 0;
	    int current = index;

	    switch (mode)
	    {
	    case SWT.TRAVERSE_RETURN:
	      // TRAVERSE_RETURN keeps the current index only if it names a real, non-separator item.
	      if ((current < 0) || (current >= fItemCount) || (skipTraverse(current))) {
	        current = -1;
	      }
	      break;
	    case SWT.TRAVERSE_TAB_NEXT:
	    case SWT.TRAVERSE_ARROW_NEXT:
	    case SWT.TRAVERSE_PAGE_NEXT:
	    {
	      // Without a hover the move starts from the selection; with neither it starts at item 0
	      // with canStop set, so the first usable item is returned.
	      if (current == -1)
	        current = fSelectedIndex;
	      if (current == -1) {
	        current = 0;
	        canStop = 1;
	      }
	      else {
	        int columns = getColumnCount();
	        // Down moves a whole row: with 3 columns, index 1 goes to 4, stopping early at the end
	        // or at a non-normal item.
	        if ((key == SWT.ARROW_DOWN) && (isNormal(current))) {
	          for (int count = 0; count < columns; count++) {
	            current++;
	            if ((current >= fItemCount) || (!isNormal(current)))
	              break;
	          }
	        }
	        else {
	          current++;
	        }
	        // Running past the end wraps to 0, which counts as crossing a group boundary.
	        if (current >= fItemCount) {
	          current = 0;
	          canStop = 1;
	        }
	      }
	      // Arrow moves return the nearest usable item at or after current, wrapping; an empty
	      // list or all separators gives -1.
	      if (SWT.TRAVERSE_ARROW_NEXT == mode) {
	        int start = current;
	        do {
	          if (!skipTraverse(current))
	            return current;
	          current++;
	          if (current >= fItemCount)
	            current = 0;
	        } while (start != current);
	        return -1;
	      }
	      // Tab or page jumps to the next group: for A,B,separator,C,D with A highlighted, B is
	      // passed, the separator sets canStop, and C (index 3) is returned.
	      int start = current;
	      do {
	        if (canStop != 0) {
	          if (!skipTraverse(current))
	            return current;
	        }
	        else if (skipTraverse(current))
	          canStop = 1;
	        current++;
	        if (current >= fItemCount)
	          current = 0;
	      } while (start != current);
	      return -1;
	    }
	    case SWT.TRAVERSE_TAB_PREVIOUS:
	    case SWT.TRAVERSE_ARROW_PREVIOUS:
	    case SWT.TRAVERSE_PAGE_PREVIOUS:
	    {
	      if (current == -1)
	        current = fSelectedIndex;
	      // Mirror of the next case: with nothing highlighted or selected, the search starts at
	      // the last item.
	      if (current == -1) {
	        canStop = 1;
	        current = fItemCount - 1;
	      }
	      else {
	        int columns = getColumnCount();
	        if ((key == SWT.ARROW_UP) && (isNormal(current))) {
	          for (int count = 0; count < columns; count++)
	          {
	            current--;
	            if ((current < 0) || (!isNormal(current)))
	              break;
	          }
	        }
	        else {
	          current--;
	        }
	        if (current < 0) {
	          canStop = 1;
	          current = fItemCount - 1;
	        }
	      }
	      if (SWT.TRAVERSE_ARROW_PREVIOUS == mode) {
	        int start = current;
	        do {
	          if (!skipTraverse(current))
	            return current;
	          current--;
	          if (current < 0)
	            current = fItemCount - 1;
	        } while (start != current);
	        return -1;
	      }
	      // For A,B,separator,C,D with D highlighted, C is passed, the separator sets canStop, and
	      // B (index 1) is returned.
	      int start = current;
	      do {
	        if (canStop != 0) {
	          if (!skipTraverse(current))
	            return current;
	        }
	        else if (skipTraverse(current))
	          canStop = 1;
	        current--;
	        if (current < 0)
	          current = fItemCount - 1;
	      } while (start != current);
	      return -1;
	    }
	    }
	    // Reached for TRAVERSE_RETURN and for any other mode, which returns the index unchanged.
	    return current;
	  }

	  protected boolean getFlag(int mask)
	  {
	    return (flags & mask) != 0;
	  }

	  protected void setFlag(int mask, boolean value)
	  {
	    if (value)
	      flags |= mask;
	    else
	      flags &= ~mask;
	  }

	  protected boolean isNormal(int index)
	  {
	    // Out-of-range indexes reach isNormal(CItem) as null.
	    return isNormal(getItem(index));
	  }

	  protected boolean isNormal(CItem item)
	  {
	    // In the base class every item, null included, is normal, so nothing is a separator until
	    // a subclass overrides this.
	    return true;
	  }

	  protected boolean isSeparator(int index)
	  {
	    return isSeparator(getItem(index));
	  }

	  protected boolean isSeparator(CItem item)
	  {
	    return  !isNormal(item);
	  }

	  protected boolean skipTraverse(int index)
	  {
	    CItem item = getItem(index);
	    // Out-of-range indexes (null items) and separators are never traversal targets.
	    return (item == null) || (isSeparator(item));
	  }

	  protected Rectangle getBounds(int index)
	  {
	    // No range check here, unlike getItem: callers must pass 0..fItemCount-1 for an item whose
	    // bounds are set.
	    return fItems[index].bounds;
	  }

	  protected int getIndexAtPoint(int x, int y)
	  {
	    int result = -1;
	    for (int i = 0; i < fItemCount; i++) {
	      Rectangle bounds = getBounds(i);
	      // The early exit relies on items being stored in row order; once an item starts both
	      // right of and below the point, no later item is checked.
	      if ((bounds.x > x) && (bounds.y > y))
	        break;
	      if (bounds.contains(x, y)) {
	        result = i;
	        break;
	      }
	    }
	    return result;
	  }

	  protected void drawSeparator(GC gc, int x, int y, int width, int height)
	  {
	    Color oldForeground = gc.getForeground();
	    gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
	    // An etched line: the light line is drawn one pixel above y and the dark line at y, then
	    // the caller's foreground is restored.
	    gc.drawLine(x + 1, y - 1, x + width - 1, y - 1);
	    gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
	    gc.drawLine(x, y, x + width - 2, y);
	   
	    gc.setForeground(oldForeground);
	  }

	  public CItem getSelection()
	  {
	    // Null when nothing is selected, because getItem(-1) returns null.
	    return getItem(fSelectedIndex);
	  }

	  protected boolean setSelection(int index)
	  {
	    checkWidget();
	    CItem item = getItem(index);
	    // Separators are refused with false; any other out-of-range index clears the selection to
	    // -1 and still returns true, so setSelection(-1) deselects.
	    if ((item != null) && (isSeparator(item))) {
	      return false;
	    }
	    if (fSelectedIndex != index) {
	      int oldIndex = fSelectedIndex;
	      if ((index >= 0) && (index < fItemCount))
	        fSelectedIndex = index;
	      else {
	        fSelectedIndex = -1;
	      }
	      if (oldIndex != -1)
	        redraw(oldIndex);
	      if (fSelectedIndex != -1)
	        redraw(fSelectedIndex);
	    }
	    return true;
	  }

	  /**
	   * Fires SWT.Selection with the item as data only when setSelection accepted the index.
	   */
	  protected void setSelection(int index, boolean notify)
	  {
	    if (setSelection(index)) {
	      if (notify) {
	        Event selectionEvent = new Event();
	        // Data is null when the index cleared the selection.
	        selectionEvent.data = getItem(index);
	        notifyListeners(SWT.Selection, selectionEvent);
	      }
	    }
	  }

	  protected Object onSelectionChanged(Event event) {
	    // Unwraps the selected item's fData from a Selection event; a null or foreign payload
	    // gives null.
	    if ((event.data instanceof CItem)) {
	      return ((CItem)event.data).fData;
	    }
	    return null;
	  }

	  protected void redraw(int index)
	  {
	    CItem item = getItem(index);
	    if (item != null) {
	      Rectangle bounds = getBounds(index);
	      if (bounds != null)
	        redraw(bounds.x, bounds.y, bounds.width, bounds.height, false);
	      else
	        redraw();
	    }
	  }
}
