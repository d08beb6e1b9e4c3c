/*
 * Paints a scrollable vertical list of rows taken from the expanded items under a hidden root
 * ListItem, with category rows that can be expanded and collapsed. Any change to the items sets
 * F_DIRTY. The next layout call runs doLayout, which rebuilds the fItems row array through
 * layoutItems and then fits fOffset and the vertical scroll bar to the client area. onPaint always
 * calls layout(false) before drawing the rows from fOffset down. Mouse and key handlers share
 * fSelectedIndex, fHighlightItem, fMouseOverIndex and the flags bit set, and repaint only the rows
 * whose look changed.
 */
package com.rallemex.palette;

import com.rallemex.widget.ListItem;
import com.rallemex.widget.UIUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * a composite that displays a vertical list of selectable items.
 * 
 * Styles: SWT.FLAT, SWT.BORDER
 */
public class PaletteList extends Composite 
{
	/**
	 * Bits of the flags field, read and written through getFlag and setFlag. F_DIRTY means fItems
	 * must be rebuilt, and a cleared F_LAYOUTED means the offset and scroll bar must be refitted
	 * at the next paint.
	 */
	protected static final int F_LAYOUTED = 1;
	protected static final int F_MOUSE_DOWN = 2;
	protected static final int F_SHOW_TOOLTIP = 4;
	protected static final int F_DIRTY = 8;
	protected static final int F_DOUBLE_BUFFER = 16;
	
	/**
	 * Width in pixels of the left column that holds the expand sign. It is also the indent added
	 * for each level above 1.
	 */
	protected static final int LEFT_BORDER = 14;
	protected static final ListItem[] EMPTY_ITEMS = new ListItem[0];

	/**
	 * Keeps at most one of FLAT and BORDER, with FLAT winning when both are given, and drops every
	 * other caller bit. NO_BACKGROUND and NO_REDRAW_RESIZE are set because onPaint fills the
	 * client area itself and onResize requests its own redraw. V_SCROLL supplies the bar that
	 * doLayout drives.
	 */
	private static int checkStyle(int style)
	{
		int result = 0;

		if ((style&SWT.FLAT)!=0)
			result = SWT.FLAT;
		else if ((style&SWT.BORDER)!=0)
			result = SWT.BORDER;

		return result|SWT.NO_BACKGROUND|SWT.NO_REDRAW_RESIZE|SWT.V_SCROLL;
	}
	
	/**
	 * Index of the row drawn at the top of the client area. While scrolling, doLayout keeps it
	 * within 0 to fItemCount minus the visible row count.
	 */
	private int fOffset;
	/**
	 * Row index into fItems, or -1 for no selection.
	 */
	private int fSelectedIndex=-1;
	/**
	 * Last non-category item that was selected. It stays painted as selected while a category row
	 * holds the selection.
	 */
	private ListItem fHighlightItem;
	protected int fMouseOverIndex=-1;
	private Font fBoldFont;
	private Image fCategoryImg;
	private Color fBorderColor;
	private Color fMouseOverColor;
	private Color fSelectionColor;
	private Color fSelectionHoverColor;
	private int flags;
	/**
	 * Number of valid rows at the front of fItems; the array can be longer because layoutItems
	 * reuses it.
	 */
	private int fItemCount;
	private int fTextHeight = 9;
	private int fItemHeight = 20;
	/**
	 * Hidden root whose expanded items become the rows; the root itself is never drawn.
	 */
	private ListItem fRoot =  new ListItem();
	private ListItem[] fItems = EMPTY_ITEMS;
	
	private Image plusImage, minusImage;

	/**
	 * Colours and images come from UIUtils. onDispose frees only fBoldFont and fCategoryImg, which
	 * this class creates itself.
	 */
	public PaletteList(Composite parent,int style)
	{
		super(parent,checkStyle(style));
		fBorderColor = UIUtils.getColor(UIUtils.COLOR_BORDER);
		fMouseOverColor = UIUtils.getColor(UIUtils.COLOR_MOUSE_OVER);
		fSelectionColor = UIUtils.getColor(UIUtils.COLOR_SELECTION);
		fSelectionHoverColor = UIUtils.getColor(UIUtils.COLOR_SELECTION_HOVER);
		plusImage = UIUtils.getImage(UIUtils.ICON_PLUS);
		minusImage = UIUtils.getImage(UIUtils.ICON_MINUS);
		init();
		installListeners();
	}

	/**
	 * Row height follows the font: a 13-pixel text height gives max(16,13)+4 = 20, and an 18-pixel
	 * height gives 22. The constructor and setFont both call this method, and each call rebuilds
	 * the category gradient at the new height.
	 */
	protected void init()
	{
		setFlag(F_DIRTY,true);
		GC gc = new GC(this);
		fTextHeight = gc.stringExtent(UIUtils.STRING_EXTENT).y;
		gc.dispose();
		fItemHeight = Math.max(16,fTextHeight)+4;
		
		//create category image
		if (fCategoryImg!=null) {
			fCategoryImg.dispose();
			fCategoryImg=null;
		}
		int w = LEFT_BORDER-4;
		int h = fItemHeight;
		Display display = getDisplay();
		fCategoryImg = new Image(display,w,h);
		GC gc2 = new GC(fCategoryImg);
		RGB rgb = getBackground().getRGB();
		// c1 is 6% darker and c2 is 17% darker than the background; a red channel of 200 gives 188
		// and 166. Both colours are disposed once drawn.
		Color c1= new Color(display,(int) (rgb.red*0.94),(int) (rgb.green*0.94),(int) (rgb.blue*0.94));
		Color c2= new Color(display,(int) (rgb.red*0.83),(int) (rgb.green*0.83),(int) (rgb.blue*0.83));
		gc2.setBackground(getBackground());
		gc2.fillRectangle(0,0,w,h);
		gc2.setForeground(c1);
		gc2.setBackground(c2);
		// The vertical gradient covers all but the bottom 3 pixels, and a line in c1 is drawn 2
		// pixels above the bottom.
		gc2.fillGradientRectangle(0,0,w,h-3,true);
		gc2.drawLine(0,h-2,w,h-2);
		c1.dispose(); c2.dispose();
		gc2.dispose();
	}

	protected void installListeners()
	{
		// One listener serves every widget event and dispatches on the event type.
		Listener listener = new Listener() {
			public void handleEvent(Event event)
			{
				switch (event.type) {
				case SWT.Paint:        onPaint(event);     break;
				case SWT.MouseMove:    onMouseMove(event);     break;
				case SWT.MouseDown:    onMouseDown(event);     break;
				case SWT.MouseUp:      onMouseUp(event);     break;
				case SWT.MouseExit:    onMouseExit(event);     break;
				case SWT.KeyDown:      onKeyDown(event);     break;
				case SWT.Traverse:     onTraverse(event);  		    break;
				case SWT.Resize:       onResize(event);     break;
				case SWT.Dispose:      onDispose();     break;

				}
			}
		};

		addListener(SWT.Paint, listener);
		addListener(SWT.MouseMove,listener);
		addListener(SWT.MouseDown,listener);
		addListener(SWT.MouseUp,listener);
		addListener(SWT.MouseExit,listener);
		addListener(SWT.KeyDown,listener);
		addListener(SWT.Traverse,listener);
		addListener(SWT.Resize,listener);
		addListener(SWT.Dispose,listener);

		// Dragging the scroll bar moves fOffset through onScroll; the bar may be absent.
		ScrollBar bar = getVerticalBar();
		if (bar!=null) 
		{
			bar.addListener (SWT.Selection, new Listener () {
				public void handleEvent (Event e) {
					onScroll(e);
				}
			});
		}
		
	}

	/**
	 * Only marks the rows stale; the new row appears at the next layout or paint.
	 */
	public void addItem(ListItem item) 
	 {
		setFlag(F_DIRTY,true);
		fRoot.addItem(item);
	}

	public void removeAll() {
		if (fRoot.getItemCount()>0) {
			setFlag(F_DIRTY,true);
	    fRoot.removeAll();
		}
	}

	/**
	 * Indexes the flattened rows as of the last layoutItems call, and returns null for -1 or any
	 * index out of range.
	 */
	public ListItem getItem(int index)
	{
		if (index>=0 && index < fItemCount) {
			return fItems[index];
		}
		return null;
	}

	public int getItemCount()
	{
		return fItemCount;
	}

	/**
	 * Returns what the root reports, not the flattened row array used by getItem.
	 */
	public ListItem[] getItems()
	{
		if (fRoot != null)
			return fRoot.getItems();
		
		return EMPTY_ITEMS;
	}
	
	/**
	 * The bold font is derived from the current font, so it is dropped here and recreated on
	 * demand by getBoldFont.
	 */
	public void setFont(Font f)
	{
		if (fBoldFont!=null) {
			fBoldFont.dispose();
			fBoldFont=null;
		}
		super.setFont(f);
		init();
		redraw();
	}

	public void setDoubleBuffered(boolean b)
	{
		setFlag(F_DOUBLE_BUFFER,b);
	}

	public boolean isDoubleBuffered()
	{
		return getFlag(F_DOUBLE_BUFFER);
	}

	/**
	 * Rows are positioned by doLayout, so any layout given here is ignored.
	 */
	public void setLayout(Layout layout) {
		// not supported
	}

	/**
	 * Returns null for rows above fOffset, past the end, or starting below the client area. With
	 * offset 3 and rows 20 high, row 5 starts 40 pixels below the client top.
	 */
	public Rectangle getBounds(int index)
	{
		if (index < fOffset || index>=fItemCount) {
			return null;
		}
		Rectangle clientArea = getClientArea();
		int y = (index - fOffset)*fItemHeight;
		if (y>clientArea.height) {
			return null;
		}

		return new Rectangle(clientArea.x,clientArea.y+y,clientArea.width,fItemHeight);
	}

	public int getOffset()
	{
		return fOffset;
	}
	
	ListItem getHighlightItem() {
		return fHighlightItem;
	}

	/**
	 * The selected row, or the highlighted item when a category row is selected.
	 */
	ListItem getSelectedItem() {
		ListItem selection = getItem(fSelectedIndex);
		if (selection != null && selection.isCategory()) {
			selection = fHighlightItem;
		}
		return selection;
	}
	
	public int getSelectionIndex() {
		return fSelectedIndex;
	}
	
	public int getMouseOverIndex() {
		return fMouseOverIndex;
	}
	
	/**
	 * Any index out of range becomes -1. The highlight moves only to a non-category row, so
	 * selecting a category keeps the previous item highlighted.
	 */
	public void setSelection(int index)
	{
		// Returns before checkWidget, so re-selecting the current row does nothing, not even a
		// repaint.
		if (index==fSelectedIndex) return;
		checkWidget(); 
    int count = fItemCount;
		final int oldselection = fSelectedIndex;
		
		if (index>=0 && index < count) {
			fSelectedIndex=index;
		} else {
			fSelectedIndex=-1;
		}
		
		int selIndex = -1;
		ListItem item = getItem(fSelectedIndex);
		if (item!=null && fHighlightItem!=item && !item.isCategory()) {
			if (fHighlightItem != null) {
				Rectangle r = getClientArea();
				int y = r.y;
				int last = y+r.height;
				// Searches only the visible rows for the old highlight's row, because a row off
				// screen needs no repaint.
				for (int i=fOffset;i<fItemCount;i++) {
					if (fItems[i]==fHighlightItem) {
						selIndex = i;
						break;
					}
					y+=fItemHeight;
					if (y>last) break;
				}
			}
			fHighlightItem = item;
		}
		
		if (oldselection != -1) {
			redrawItem(oldselection);
		}
		if (selIndex != -1 && oldselection != selIndex) {
			redrawItem(selIndex);
		}
		// redraw new selection
		if (fSelectedIndex != -1) {
			redrawItem(fSelectedIndex);
		}
		// update() paints the queued rows at once instead of waiting for the event loop.
		if (oldselection != -1 || fSelectedIndex != -1) {
			update();
		}
	}

	/**
	 * Scrolls the row to topMargin rows below the top where possible, then selects it. With 50
	 * rows and 10 visible, index 45 with margin 2 gives offset 43; 43+10 exceeds 50, so the offset
	 * becomes 40. Index 20 with margin 2 stays at offset 18.
	 */
	public void setSelection(int index, int topMargin)
	{
		if (getFlag(F_DIRTY))
			layoutItems();

		// An index of -1 scrolls to the top and clears the selection, and an index past the end is
		// clamped to the last row.
		if (index != -1) {
			if (index >= fItemCount)
				index = fItemCount-1;

			// first calculate offset
			fOffset = Math.max(0,index-topMargin);

			// then check that the visible items don't run past the item count
			int items = getClientArea().height / fItemHeight;
			if (fOffset+items > fItemCount) {
				fOffset = fItemCount - items;
			} else {	
			// last check to make sure index is visible
				if (fOffset < index) {
					int delta = index - fOffset;
					if (delta >= items) {
						fOffset += (delta - items + 1);
					}
				} else fOffset = index;
			}

			if (fOffset<0)
				fOffset = 0;

		} else {
			fOffset = 0;

		}

		// update scroll bars
		layout(true);

		// Clearing the selection and highlight keeps setSelection(index) from returning early, so
		// the highlight is reapplied and the row repainted.
		if (fSelectedIndex == index) {
			// force select to real select
			fSelectedIndex = -1;
			fHighlightItem = null;
		}

		setSelection(index);

		redraw();
	}

	/**
	 * Items are matched by identity. An item with no row gives -1, which scrolls to the top and
	 * clears the selection.
	 */
	public void setSelection(ListItem sel, int topMargin)
	{
		if (getFlag(F_DIRTY))
			layoutItems();
		
		int index = -1;
		for (int i=0;i<fItemCount;i++) {
			if (fItems[i] == sel) {
				index = i;
				break;
			}
		}
		setSelection(index,topMargin);
	}

	/**
	 * Scrolls as little as possible. With offset 0 and 10 visible rows, index 12 gives offset 3,
	 * making it the last visible row. Clearing F_LAYOUTED makes the next paint run doLayout, which
	 * syncs the scroll bar.
	 */
	protected void showItem(int index)
	{
		int itemCount = fItemCount;
		if (index < 0 || index >= itemCount) return;

		int offset = fOffset;
		if (index < offset)
			offset = index;
		else {
			int visible = getClientArea().height / fItemHeight;
			if (index >= offset+visible)
				offset = index - visible + 1;
		}
		if (offset!=fOffset) {
			fOffset = offset;
			setFlag(F_LAYOUTED,false);
			redraw();
		}
	}
	
	/**
	 * The Selection event carries the previous index in detail and the new row's item in data,
	 * which is null for an index out of range.
	 */
	protected void setSelection(int index, boolean fireEvent) 
	{
		if (index == fSelectedIndex) return;
		int oldIndex = fSelectedIndex;
		setSelection(index);
		if (fireEvent) {
			Event event = new Event();
			event.detail = oldIndex;
			event.data = getItem(index); 
			notifyListeners(SWT.Selection,event);
		}
	}

	protected void onPaint(Event event)
	{
		// Runs first, so the rows, offset and scroll bar are current before anything is drawn.
		layout(false);
		Image imdb = null;
		Rectangle r = getClientArea();

		GC gc;
		if (getFlag(F_DOUBLE_BUFFER)) {
			// The buffer reaches only to the far corner of the clip, clamped to the client area.
			// It is drawn at 0,0, so its coordinates match the widget's.
			Rectangle clip = event.gc.getClipping();
			int w = clip.x + clip.width;
			if (w > r.width)
				w = r.width;
			int h = clip.y + clip.height;
			if (h > r.height)
				h = r.height;

			imdb = new Image(getDisplay(),w,h);
			gc = new GC(imdb);
			gc.setFont(getFont());
			gc.setBackground(getBackground());
			gc.setForeground(getForeground());
			gc.fillRectangle(0,0,r.width,r.height);
			gc.setClipping(clip);
		} else {
			gc = event.gc;
		}

		// fill unused area
		int used = (fItemCount - fOffset) * fItemHeight;
		if (used < r.height) {
			gc.fillRectangle(r.x,r.y+used,r.width,r.height-used);
		}
		
		// Rows are drawn only when at least one whole row fits.
		if (r.height >= fItemHeight) {
			drawItems(gc,r);
		}

		if (imdb!=null) {
			gc.dispose();
			event.gc.drawImage(imdb,0,0);
			imdb.dispose();
		}
	}

	/**
	 * Queues a repaint of one row, only while it is on screen.
	 */
	protected void redrawItem(int index)
	{
		if (getItem(index)==null) return;

		Rectangle r = getBounds(index);
		if (r==null) return;

		redraw(r.x,r.y,r.width,fItemHeight,false);
	}

	protected void drawSign(GC gc, int x, int y, int depth, boolean open)
	{
		Rectangle signRect = getSignRectangle(x,y,depth);
		if (open) {
			if(minusImage!=null)
				gc.drawImage(minusImage,signRect.x,signRect.y);
		} else {
			if(plusImage!=null)
				gc.drawImage(plusImage,signRect.x,signRect.y);
		}
	}

	/**
	 * Category rows stretch the gradient image's first column across the row, draw bold text 5
	 * pixels above the bottom, and draw a focus box when the row is selected. The box is 2 text
	 * heights wide with no text; with text, it is the shortened text's width plus the indent plus
	 * 4.
	 */
	protected void drawItem(GC gc, int index, ListItem item, Rectangle r)
	{
		String text = item.getText();

		if (item.isCategory())
		{
			// category item
			if (fCategoryImg != null) {
				gc.drawImage(fCategoryImg,0,0,1,fItemHeight,r.x,r.y,r.width,r.height);
			} else {
				gc.fillRectangle(r.x,r.y,r.width,r.height);
			}

			int fw = fTextHeight * 2;
			int ty = r.y + r.height - fTextHeight - 5;
			int tx = r.x + LEFT_BORDER + getTextIndent(item.getLevel());

			// text
			if (text!=null && text.length()>0) {
				Font old = gc.getFont();
				gc.setFont(getBoldFont(gc));
				String shortText = UIUtils.shortenText(gc,text,r.width+r.x-tx);
				gc.drawString(shortText,tx,ty,true);
				if (index == fSelectedIndex) {
					fw = gc.stringExtent(shortText).x + (tx - (r.x + LEFT_BORDER)) + 4;
				}
				gc.setFont(old);
			}

			// focus if needed
			if (index == fSelectedIndex && fw > 0) {
				gc.drawFocus(Math.max(tx-3,r.x-LEFT_BORDER+1),ty,fw,fTextHeight+1);
			}

			// sign
			drawSign(gc,r.x,r.y,item.getLevel(),item.isExpanded());
		}
		else { // no category
			// Plain rows place the icon 5 pixels in and the text 25 pixels in, shortened to fit 2
			// pixels short of the right edge.
			int x = r.x;
			int y = r.y;
			drawBorder(gc,index,item,x,y,r.width,r.height);

			// offset to image offset
			x += 5;

			// icon
			if (item.getImage()!=null) 
			{
				// the image is painted into a vertically centered 16x16 area
				Rectangle oldClipping = gc.getClipping();
				// A row 20 high gives offsetY 2, centring the 16-pixel icon.
				int offsetY = (r.height-16)/2;
				gc.setClipping(x,y+offsetY,16,16);

				// clip image. note that user should provide correct
				// image size
				gc.drawImage(item.getImage(),x,y+offsetY);
				gc.setClipping(oldClipping);
			}

			if (text!=null && text.length()>0) 
			{
				// text x offset
				x += 20;
				gc.drawString(UIUtils.shortenText(gc,text,r.width+r.x-x-2),x,r.y+(r.height - fTextHeight) / 2,true);
			}
		}
	}

	/**
	 * Fills the row, then boxes it when it is hovered or is the highlight item; && binds tighter
	 * than ||, so the highlight is boxed even when w is 0 or less. While the mouse is up, hovering
	 * the highlight uses the selection-hover colour, and hovering any other row uses the
	 * mouse-over colour. Both colours are restored afterwards.
	 */
	protected void drawBorder(GC gc, int index, ListItem item, int x, int y, int w, int h) {
		// fill bounds
		gc.fillRectangle(x,y,w,h);

		// make inset
		x+=3; w-=4;
		
		if (w>0 && index == fMouseOverIndex
			 || fHighlightItem==item) {

			Color c = getBackground();
			gc.setBackground(fSelectionColor);
			if (!getFlag(F_MOUSE_DOWN) && index == fMouseOverIndex) {
				if (fHighlightItem==item)
					gc.setBackground(fSelectionHoverColor);
				else
					gc.setBackground(fMouseOverColor);
			}
			gc.fillRectangle(x,y,w,h);
			gc.setBackground(c);
			c = gc.getForeground();
			gc.setForeground(fBorderColor);
			gc.drawRectangle(x,y,w-1,h-1);
			gc.setForeground(c);
		}
	}

	/**
	 * Levels 0 and 1 get no indent; level 3 gets 28.
	 */
	protected int getIndent(int level) {
		return level>1? (level-1)*LEFT_BORDER:0;
	}
	
	/**
	 * Level 1 or below gives 3, level 2 gives 15, and level 3 gives 29.
	 */
	protected int getTextIndent(int level) {
		int tx = getIndent(level) + 1;
		if (level<=1) tx += 2;
		return tx;
	}
	
	/**
	 * Created on first use from the GC's current font, and kept until setFont or dispose.
	 */
	protected Font getBoldFont(GC gc) {
		if (fBoldFont==null) {
			fBoldFont = UIUtils.getFont(getDisplay(),gc.getFont(),SWT.BOLD,-1);
		}
		return fBoldFont;
	}
	
	/**
	 * Draws only rows that meet the clip, and stops once a row's top passes the bottom, so a
	 * partly visible last row is still drawn.
	 */
	protected void drawItems(GC gc, Rectangle clientArea) {

		int x = clientArea.x, y = clientArea.y;
		int h = fItemHeight;
		int w = clientArea.width;
		int last = y + clientArea.height;
		Rectangle itemBounds = new Rectangle(x,y,w,h);
		Rectangle clip = gc.getClipping();

		for (int i=fOffset;i<fItemCount;i++)
		{
			if (itemBounds.intersects(clip)) {
				drawItem(gc,i,fItems[i],itemBounds);
			}
			itemBounds.y += h;
			if (itemBounds.y > last) 
				break; 
		}
	}
	
	/**
	 * Rebuilds the rows first if they are stale, so the index matches getItem.
	 */
	int getIndex(ListItem item) {
		if (item != null) {
			// a row index, as expend and getItem take it
			if (getFlag(F_DIRTY))
				layoutItems();
			for (int i = 0 ; i<fItemCount;i++) {
				if ( item == fItems[i])
					return i;
			}
		}
		return -1;
	}

	/**
	 * Clears hover and pressed state without repainting.
	 */
	void resetMouseState() {
		fMouseOverIndex = -1;
		setFlag(F_MOUSE_DOWN,false);
	}
	
	/**
	 * With offset 3, client top 0 and rows 20 high, y 45 gives row 3+45/20 = 5. Points below the
	 * last row give -1.
	 */
	protected int getIndexAtPoint( int x, int y )
	{
		Rectangle r = getClientArea();
		int h = fItemHeight;
		int index = fOffset + (y - r.y) / h;
		return index<fItemCount ? index : -1;
	}

	/**
	 * Only rows that have children have a sign; the row top is computed the same way as in
	 * getBounds.
	 */
	protected boolean isSignPosition( int index, int x, int y )
	{
		ListItem item = getItem(index);
		if( item == null || item.getItemCount() <= 0) 
			return false;

		Rectangle r = getClientArea();
		int h = fItemHeight;
		int offsetY = (index - fOffset)*h + r.y;

		Rectangle opener = getSignRectangle(r.x,offsetY,item.getLevel());
		return opener.contains(x,y);
	}

	/**
	 * A 9-pixel square is centred in the sign column after the indent. At level 1 with rows 20
	 * high it sits 2 pixels right and 5 pixels down.
	 */
	protected Rectangle getSignRectangle(int x, int y, int level)
	{
		final Rectangle signRect = new Rectangle(0,0,9,9);
		int ox = x + getIndent(level) + (LEFT_BORDER - signRect.width) / 2;
		int oy = y + (fItemHeight - signRect.height)/2;
		signRect.x = ox;
		signRect.y = oy;
		return signRect;
	}
	
	protected void onMouseDown(Event event)
	{
		// While this flag is set, onMouseMove stops tracking hover until mouse up.
		setFlag(F_MOUSE_DOWN,true);

		int index = getIndexAtPoint(event.x, event.y);
		if (index != -1) {
		  int old = fSelectedIndex;
			setSelection(index,true);

			// Category rows are left where they are, while other rows are scrolled into view.
			if (!getItem(fSelectedIndex).isCategory()) {
				showItem(fSelectedIndex);
			}

			// Re-clicking the selected row makes setSelection skip its repaint, so the row is
			// redrawn here to show the pressed colour.
			if (old == index) {
				redrawItem(index);
				update();
			}
		}

	}

	protected void onMouseUp(Event event)
	{
		// Ignores releases when no press started in this widget.
		if (!getFlag(F_MOUSE_DOWN)) {
			return;
		}
		setFlag(F_MOUSE_DOWN,false);
		// Hover is re-read because onMouseMove skipped updates while the button was down. A
		// category toggles only when the left button is released over the pressed row, so dragging
		// off it cancels.
		fMouseOverIndex = getIndexAtPoint(event.x, event.y);

		// expend / collapse category items
		if (UIUtils.isLeftMouseButton(event) && fSelectedIndex!=-1
				&& fMouseOverIndex == fSelectedIndex) 
		{
			ListItem item = getItem(fSelectedIndex);
			if (item!=null) {
				if (item.isCategory()) {
					switchState(fSelectedIndex);
				}
			}
		}
		if (fMouseOverIndex != -1) {
			redrawItem(fMouseOverIndex);
			update();
		}
	}

	protected void onMouseExit(Event event)
	{
		if (fMouseOverIndex != -1) {
			int old = fMouseOverIndex;
			fMouseOverIndex = -1;
			redrawItem(old);
			update();
		}
	}
	
	protected void onMouseMove(Event event)
	{
		// Hover is frozen while a button is held.
		if (getFlag(F_MOUSE_DOWN)) return;

		int index = getIndexAtPoint(event.x, event.y);

		if (index != fMouseOverIndex) {
			int old = fMouseOverIndex;
			fMouseOverIndex = index;

			if ( old != -1 ) {
				redrawItem(old);
			}
			if (fMouseOverIndex!=-1) {
				redrawItem(fMouseOverIndex);
			}
			update();
		}
	}

	/**
	 * Lets Tab and Shift+Tab move focus out; other traversals keep what SWT decided.
	 */
	protected void onTraverse(Event event)
	{
		switch (event.detail) {
			case SWT.TRAVERSE_TAB_PREVIOUS:
			case SWT.TRAVERSE_TAB_NEXT:
				event.doit=true;
				break;
		}
	}
	
	protected void expend(int index) {
		switchState(index,true);
	}
	
	protected void collapse(int index) {
		switchState(index,false);
	}
	
	protected void switchState(int index)
	{
		ListItem item = getItem(index);
		if (item==null) return;
		
		switchState(index,!item.isExpanded());
	}
	
	/**
	 * Does nothing for rows without children or already in the wanted state. layout(true) rebuilds
	 * the rows and the scroll bar. If that moved the offset, the whole area is repainted;
	 * otherwise only the part from the toggled row down, since the rows above are unchanged.
	 */
	protected void switchState(int index, boolean state)
	{
		ListItem item = getItem(index);
		if (item!=null && item.getItemCount()>0
				&& item.isExpanded()!=state) 
		{
			int offset = fOffset;
			item.setExpanded(state);

			setFlag(F_DIRTY, true);
			layout(true);

			if (offset != fOffset) {
				redraw(); // full redraw
			} else {
				Rectangle r = getBounds(index);
				if (r == null) {
					redraw();
				}	else {
					Rectangle clientArea = getClientArea();
					redraw(clientArea.x,r.y,clientArea.width,clientArea.height+clientArea.y-r.y,false);
				}
			}
		}
	}

	protected void onKeyDown(Event event)
	{
		int itemCount = fItemCount;
		if (itemCount == 0) return;

		int selection = fSelectedIndex;
		// The character shortcuts need a selection: + or = expands, - or _ collapses, and Enter
		// toggles.
		if (selection != -1) {
			switch (event.character) {
				case '+':
				case '=':
					expend(selection);
					return;
				case '-':
				case '_':
					collapse(selection);
					return;
				case '\r':
					switchState(selection);
					return;
			}
		}
		
		switch (event.keyCode) {
			case SWT.HOME:
				setSelection(0, true);
				showItem(fSelectedIndex);
				break;
			case SWT.END:
				setSelection(itemCount - 1, true);
				showItem(fSelectedIndex);
				break;
			case SWT.ARROW_UP:
				// With no selection, both Up and Down land on row 0: max(0,-2) and min(n-1,0).
				setSelection(Math.max(0,selection - 1), true);
				showItem(fSelectedIndex);
				break;
			case SWT.ARROW_DOWN:
				setSelection(Math.min(itemCount - 1,selection + 1), true);
				showItem(fSelectedIndex);
				break;
			// Right expands a collapsed parent instead of moving, and Left collapses an expanded
			// row.
			case SWT.ARROW_RIGHT:
				if (selection!=-1) {
					ListItem item = getItem(selection);
					if (item!=null && item.getItemCount()>0) {
						if (!item.isExpanded()) {
							expend(selection);
							return;
						}
					}
				}
				setSelection(Math.min(itemCount - 1,selection + 1), true);
				showItem(fSelectedIndex);
				break;

			case SWT.ARROW_LEFT:
				if (selection != -1) {
					ListItem item = getItem(selection);
					if (item!=null && item.isExpanded()) {
						collapse(selection);
						return;
					}
				}
				setSelection(Math.max(0,selection - 1), true);
				showItem(fSelectedIndex);
				break;
				
			// Page keys change the selection without firing an event and shift the offset by one
			// page. The cleared F_LAYOUTED lets the next paint clamp the offset. With 10 visible
			// rows, a selection of 25 becomes 35 on Page Down.
			case SWT.PAGE_UP: {
				int visible = getClientArea().height / fItemHeight;
				setSelection(Math.max(0,selection - visible));
				int offset = fOffset;
				fOffset -= visible;
				setFlag(F_LAYOUTED,false);
				if (offset != fOffset)
					redraw();
				break;
			}
			case SWT.PAGE_DOWN:	{
				int visible = getClientArea().height / fItemHeight;
				setSelection(Math.min(itemCount - 1,selection + visible));
				int offset = fOffset;
				fOffset += visible;
				setFlag(F_LAYOUTED,false);
				if (offset != fOffset)
					redraw();
				break;
			}
		}
	}

	/**
	 * The offset and scroll bar are refitted at the next paint.
	 */
	protected void onResize(Event event) {
		setFlag(F_LAYOUTED,false);
		redraw();
	}

	/**
	 * The bar's selection is a row index, because doLayout sets its values in rows.
	 */
	protected void onScroll(Event event) {
		ScrollBar bar = getVerticalBar();
		if (bar!=null && bar.isVisible()) {
			int offset = bar.getSelection();
			if (fOffset!=offset) {
				fOffset = offset;
				redraw();
			}
		}
	}

	/**
	 * Frees the resources this class created; afterwards fRoot and fItems are null.
	 */
	protected void onDispose()
	{
		if (fBoldFont != null) {
			fBoldFont.dispose();
			fBoldFont=null;
		}

		if (fCategoryImg!=null) {
			fCategoryImg.dispose();
			fCategoryImg=null;
		}

		if (fRoot != null) {
			fRoot.removeAll();
			fRoot=null;
		}

		fItems=null;

	}
	
	protected boolean getFlag(int flag) 
  {
    return (flags&flag)!=0;
  }

	protected void setFlag(int flag,boolean set) 
  {
    if(set)
      flags|=flag;
    else
      flags&=~(flag);
  }

	/**
	 * Runs doLayout when forced, stale or not yet fitted, then marks the list as fitted.
	 */
	public void layout(boolean changed) 
	{
		if (needLayout() || changed) {
			doLayout();
			setFlag(F_LAYOUTED,true);
		}
	}

	protected boolean needLayout() {
		return getFlag(F_DIRTY) || (!getFlag(F_LAYOUTED));
	}

	/**
	 * Clears F_DIRTY before rebuilding, so it runs once per change. The old array is reused when
	 * the new count is smaller and the old length is at most 256 or at most twice the count.
	 * Shrinking 300 to 200 reuses it; 300 to 100 allocates a new array. Reused slots past the new
	 * count are nulled.
	 */
	protected void layoutItems() {
		if (!getFlag(F_DIRTY))
			return;
		setFlag(F_DIRTY,false);

		int count = fRoot.getExpandedItemCount();

		int oldCount = fItems.length;
		// reuse the array unless it is too big
		if (count<oldCount && (oldCount<=256 || oldCount<=count*2)) {
			for (int i=count;i<fItemCount;i++)
				fItems[i]=null;
		} else {
			fItems = new ListItem[count];
		}

		if (count>0) {
			fRoot.fill(fItems,0,1);
		}
		fItemCount = count;
	}

	/**
	 * Scrolling is needed only when the rows are taller than the client area. With 30 rows 20 high
	 * in 200 pixels, 10 rows are visible and the offset is clamped to 0..20. The bar then gets
	 * maximum 30, a thumb and page of 10, and an increment of 1. Otherwise the offset returns to 0
	 * and the bar is hidden.
	 */
	protected void doLayout() {

		// refresh and layout the items
		layoutItems();

		ScrollBar bar = getVerticalBar();
		if (bar == null) {
			return;
		}

		Rectangle r = getClientArea();
		int contentHeight = fItemHeight * fItemCount;
		boolean scroll = r.height < contentHeight;

		// update scroll bar
		if (scroll) {
			int visible = r.height/fItemHeight;
			int maxOffset = fItemCount - visible;
			if (fOffset>maxOffset) {
				fOffset = maxOffset;
			} else if (fOffset<0) {
				fOffset=0;
			}
			bar.setValues(fOffset,bar.getMinimum(),fItemCount,visible,1,visible);
		} else {
			fOffset = 0;
		}
		if (scroll != bar.getVisible()) {
			bar.setVisible(scroll);
		}
	}
}
