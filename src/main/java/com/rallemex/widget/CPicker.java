/*
 * Implements a compact picker control that paints a value area and a dropdown button and opens a
 * CPopup whose selection it reacts to. Mouse enter, exit, down and up set two private flags, which
 * getStatus exposes as S_MOUSE_OVER or S_MOUSE_DOWN for the shared painter. A press and release
 * inside the client area hands the widget to UIUtils.popup. createControl builds the popup through
 * the subclass's createPopup; when that popup fires SWT.Selection, onSelectionChanged runs later
 * and the popup is disposed.
 */
package com.rallemex.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.CPopup;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public abstract class CPicker extends Composite implements IPopup,IStatuProvider {
	private static final int F_MOUSE_OVER = 1;
	private static final int F_MOUSE_DOWN = 1<<1;
	
	protected static final int  GAP = 5;
	protected static final int  DROP_DOWN_WIDTH = 15;

	private int flags;
	protected IPainter painter = UIUtils.getPainter();
	private int fItemSize;
	private CPopup popup;
	
	private static int checkStyle(int style){
		// Keeps only BORDER or FLAT (BORDER wins when both are set) and drops every other bit,
		// e.g. BORDER|FLAT|SINGLE becomes BORDER|NO_BACKGROUND|NO_REDRAW_RESIZE.
		int value = 0;
			if (( style & SWT.BORDER) != 0) {
			  value = SWT.BORDER;
			} else if ((style & SWT.FLAT) != 0) {
			  value = SWT.FLAT;
			 }
		
		    return value | SWT.NO_BACKGROUND | SWT.NO_REDRAW_RESIZE;
	}
	
	public CPicker(Composite parent, int style) {
		super(parent, checkStyle(style));
		installListeners();
	}

	
	public Point computeSize(int wHint, int hHint, boolean changed) {
		int border = getBorderWidth();
		// Hints are ignored: with text height 15 and border 1, iSize is 25, giving 2+50+15 = 67 by
		// 2+25 = 27.
		int iSize = getItemSize()+2*GAP;

		Point szItems = new Point (
				border * 2 + iSize * 2 + DROP_DOWN_WIDTH, 
				border * 2 + iSize);
		
		return szItems;
	}
	
	@Override
	public void setFont(Font font) {
		// Zero marks the cached size as stale, so the next getItemSize measures with the new font.
		fItemSize = 0;
		super.setFont(font);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		boolean old = getEnabled();
		super.setEnabled(enabled);
		// Redraws only on a real change, since the painter draws disabled and enabled states
		// differently.
		if ( old != enabled ) {
			redraw();
		}
	}
	/**
	 * S_MOUSE_DOWN while pressed, S_MOUSE_OVER while hovered, otherwise 0; pressed takes precedence.
	 */
	@Override
	public int getStatus() {
		if ( getFlag(F_MOUSE_DOWN)) {
			return S_MOUSE_DOWN;
		} 
		if ( getFlag(F_MOUSE_OVER)) {
			return S_MOUSE_OVER;
		}
		return 0;
	}
	public Rectangle getBounds(boolean abs){
		Rectangle rect = getBounds();
		if (abs) {
			Composite parent = getParent();
			if (parent != null){
				// Moves the parent-relative origin into display coordinates; width and height stay
				// unchanged.
				Point p = parent.toDisplay(rect.x, rect.y);
				rect.x = p.x;
				rect.y = p.y;
			}
		}
		return rect;
	}

	public final Control createControl(Composite parent, int style) {
		if(parent == null) parent = getShell();
		// A prior popup is disposed first, so the picker holds at most one.
		disposePopup();
		popup = createPopup(parent, style);
		if(popup != null){
			popup.addListener(SWT.Selection, new Listener() {
				@Override
				public void handleEvent(Event event) {
					// asyncExec runs this after the current event dispatch returns, so the popup
					// is not disposed inside its own notifyListeners call; the isDisposed check
					// covers a picker closed in between.
					getDisplay().asyncExec(new Runnable() {
						@Override
						public void run() {
							if(! isDisposed()){
								onSelectionChanged();
								disposePopup();
							}
						}
					});
				}
			});
		}
		return popup;
	}
	
	private void disposePopup(){
		// Disposes and forgets the popup only when UIUtils.okToUse accepts it; otherwise the field
		// is left as it is.
		if(UIUtils.okToUse(popup)){
			popup.dispose();
			popup = null;
		}
	}

	
	protected int getItemSize(){
		// Zero means not yet measured; the text height of UIUtils.STRING_EXTENT is taken once with
		// a temporary GC, which is disposed straight after.
		if ( fItemSize == 0){
			GC gc = new GC(this);
			fItemSize = gc.stringExtent(UIUtils.STRING_EXTENT).y; 
			gc.dispose();
		}
		return fItemSize;
	}
	
	protected void installListeners(){
		Listener listener = new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.Paint : { 
						onPaint(event);
						break;
					}
					case SWT.MouseEnter : {
						setFlag(F_MOUSE_OVER,true);
						redraw();
						break;
					}
					case SWT.MouseExit : {
						setFlag(F_MOUSE_OVER,false);
						redraw();
						break;
					}
					case SWT.MouseDown : {
						setFlag(F_MOUSE_DOWN,true);
						redraw();
						break;
					}
					case SWT.MouseUp : {
						onMouseUp(event);
						break;
					}
					case SWT.Dispose : {
						onDispose();
						break;
					}
					
				}
				
			}
		};
		final int types [] = new int [] {
				SWT.Paint,
				SWT.MouseExit,
				SWT.MouseEnter,
				SWT.MouseDown,
				SWT.MouseUp,
				SWT.Resize,
				SWT.Traverse,
				SWT.Dispose
		};
		for (int i = 0; i < types.length; i++) {
			addListener (types [i], listener);
		}
	}
	
	
	protected void onDispose(){
	}
	
	protected void onPaint(Event e){
		GC gc = e.gc;
		Rectangle r = getClientArea();
		gc.setBackground(getBackground());
		gc.fillRectangle(r);
		painter.drawBorder(this, gc,  r.x, r.y, r.width, r.height);

		// For a 67x27 client area, the content area is 67-15-10-1 = 41 by 27-10-1 = 16; content is
		// skipped when either size is not positive.
		int width = r.width-DROP_DOWN_WIDTH-2*GAP-1;
		int height = r.height-2*GAP-1;
		if( width>0 && height >0 ){
			paintContent(gc, r.x+GAP, r.y+GAP, width, height);
		}
		
		width = DROP_DOWN_WIDTH;
		// The button sits one pixel inside the right, top and bottom edges, e.g. x = 51 with
		// height 25 for a 67x27 area.
		int x = r.x + r.width-width -1;
		int y = r.y+1;
		height = r.height-2;
		painter.drawDropdownButton(this,gc,  x, y, width, height);
	}
	
	protected abstract void paintContent(GC gc,int x,int y,int width,int height);
	protected void onMouseUp(Event event){
		// Acts only if the press started on this widget; releasing outside the client area clears
		// the pressed state without opening the popup.
		if ( getFlag(F_MOUSE_DOWN)) {
			setFlag(F_MOUSE_DOWN,false);
			redraw();
			Rectangle r = getClientArea();
			if ( !r.contains(event.x, event.y)){
				return ;
			}
			
			UIUtils.popup(this, SWT.RIGHT);
		}
	}
	
	
	
	protected boolean getFlag(int mask) {
		return (flags & mask) != 0;
	}
	protected void setFlag(int mask, boolean value){
		if(value) flags |= mask;
		else flags &= (~mask);
	}
	  /**
	   * Called after a selection was made on the popup.
	   */
	protected abstract void onSelectionChanged();

	  /**
	   * @return The popup to show
	   * @param parent Parent of the new popup
	   * @param style Style of the new popup
	   */
	protected abstract CPopup createPopup(Composite parent, int style);
	
}
