/*
 * Wraps a single-line StyledText in a composite that paints its own flat or bordered frame and
 * lets a pluggable MaskModel control editing. The constructor creates the text, saves its
 * selection colors, sets TextLayout and wires the listeners. TextLayout fits the text inside the
 * margins; for CENTER or RIGHT styles it narrows the text to its content, so alignment comes from
 * placement. setModel swaps models and switches overwrite mode and double-click selection to
 * match.
 */
package com.rallemex.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.ExtendedModifyListener;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;

public class MaskEdit extends Composite {
	/**
	 * getEditableRange returns the start and end offsets to select around an offset, or null for
	 * no selection.
	 */
	public static interface MaskModel {
		void install(StyledText textWidget);
		void uninstall();
		boolean usesOverwriteMode();
		Point getEditableRange(int offset, String text);
	}

	/**
	 * FLAT and BORDER both collapse to FLAT on the composite; onPaint picks the visible frame from
	 * the raw style kept in wStyle. NO_BACKGROUND relies on onPaint filling the whole area.
	 */
	private static int checkStyle(int style) {
		int mask = SWT.FLAT | SWT.BORDER;
		int newStyle = (style & mask) != 0 ? SWT.FLAT : 0;
		return newStyle | SWT.NO_BACKGROUND | SWT.NO_FOCUS;
	}

	/**
	 * Raw constructor style; layout, painting and the modify listener read the alignment and
	 * border bits from it.
	 */
	private int wStyle;
	private boolean isOverwriting = false; // - charaters entered overwrite existing text?
	private Color bg, fg; // - saved selection color.
	private StyledText styledText;
	private MaskModel model;

	public MaskEdit(Composite parent, int style) {
		super(parent, checkStyle(style));
		wStyle = style;
		styledText = new StyledText(this, SWT.SINGLE);
		// Saved before any focus change, since focus loss overwrites the selection colors.
		bg = styledText.getSelectionBackground();
		fg = styledText.getSelectionForeground();
		styledText.setLayoutData(new GridData(GridData.FILL_BOTH));
		setLayout(new TextLayout(this, style));
		setCursor(getDisplay().getSystemCursor(SWT.CURSOR_IBEAM));
		installListeners();
	}

	/**
	 * Modify events are sent by the inner text, so Modify listeners go there; every other type
	 * stays on the composite.
	 */
	public void addListener(int type, Listener listener) {
		if (SWT.Modify == type) {
			styledText.addListener(type, listener);
		} else {
			super.addListener(type, listener);
		}
	}

	public void removeListener(int type, Listener listener) {
		if (SWT.Modify == type) {
			styledText.removeListener(type, listener);
		} else {
			super.removeListener(type, listener);
		}
	}

	public String getText() {
		return styledText.getText();
	}

	public void setText(String text) {
		styledText.setText(text);
	}

	/**
	 * The old model is uninstalled before the new one attaches. With a model, built-in
	 * double-click selection is off so that onTextMouseDoubleClick can select the model's range;
	 * with none, insert mode and word selection return.
	 */
	public void setModel(MaskModel mdl) {
		if (mdl == model) {
			return;
		}
		if (model != null) {
			model.uninstall();
		}
		model = mdl;
		if (mdl == null) {
			changedInsertMode(false);
			styledText.setDoubleClickEnabled(true);
		} else {
			mdl.install(styledText);
			styledText.setDoubleClickEnabled(false);
			changedInsertMode(mdl.usesOverwriteMode());
		}
		layout(false);
	}

	/**
	 * Margins are 1 pixel for FLAT, 2 for BORDER, else 0; FLAT wins when both are set.
	 */
	private static final class TextLayout extends Layout {
		private final MaskEdit owner;
		private int marginWidth, marginHeight;

		public TextLayout(MaskEdit o, int style) {
			owner = o;
			if ((style & SWT.FLAT) != 0) {
				marginWidth = marginHeight = 1;
			} else if  ((style & SWT.BORDER) != 0) {
				marginWidth = marginHeight = 2;
			} else {
				marginWidth = marginHeight = 0;
			}
		}

		private Point getTextSize(int wHint, int hHint) {
			Point tSize = owner.styledText.computeSize(wHint, hHint);
			// Empty CENTER or RIGHT text gets the width of one space, so the narrowed text widget
			// keeps a nonzero width.
			if (((owner.wStyle & (SWT.CENTER | SWT.RIGHT)) != 0) && (owner.styledText.getCharCount() == 0)) {
				GC gc = new GC(owner.styledText);
				tSize.x = gc.stringExtent(" ").x;
				gc.dispose();
			}
			return tSize;
		}

		/**
		 * Size is the text width plus 1, plus both margins: a 40 by 15 text with BORDER gives 45
		 * by 19. A hint replaces the computed value, margins included.
		 */
		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
			int nWidth = 0, nHeight = 0;
			if (owner.styledText != null) {
				Point textSize = getTextSize(wHint, hHint);
				nWidth = textSize.x + 1;
				nHeight = textSize.y;
			}
			nWidth += marginWidth * 2;
			nHeight += marginHeight * 2;
			if (wHint != SWT.DEFAULT) {
				nWidth = wHint;
			}
			if (hHint != SWT.DEFAULT) {
				nHeight = hHint;
			}
			return new Point(nWidth, nHeight);
		}

		protected void layout(Composite composite, boolean flushCache) {
			if (owner.styledText == null) {
				return;
			}
			Rectangle clientArea = composite.getClientArea();
			clientArea.x += marginWidth;
			clientArea.y += marginHeight;
			clientArea.width -= marginWidth * 2;
			clientArea.height -= marginHeight * 2;

			// Aligned text is narrowed to its content width plus 1 and shifted: an area width of
			// 100 and content of 29 give an offset of 70 for RIGHT and 35 for CENTER. Content that
			// fills the area leaves the area unchanged.
			if ((owner.wStyle & (SWT.CENTER | SWT.RIGHT)) != 0) {
				Point tSize = getTextSize(SWT.DEFAULT, clientArea.height);
				tSize.x++;
				if (tSize.x < clientArea.width) {
					if ((owner.wStyle & SWT.RIGHT) != 0) {
						clientArea.x += clientArea.width - tSize.x;
					} else {
						clientArea.x += (clientArea.width - tSize.x) / 2;
					}
					clientArea.width = tSize.x;
				}
			} else {
				clientArea.width++;
			}
			owner.styledText.setBounds(clientArea);
		}

	}
	/**
	 * The composite handles its own paint, dispose and mouse-down events; the text handles its
	 * focus and double-click events. Relayout on modify is wired only for CENTER or RIGHT, where
	 * the text's width follows its content.
	 */
	protected void installListeners() {
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Paint: onPaint(event); break;
				case SWT.FocusOut: onTextFocusChanged(false); break;
				case SWT.FocusIn: onTextFocusChanged(true); break;
				case SWT.MouseDown: onMouseDown(event); break;
				case SWT.Dispose: onDispose(); break;
				case SWT.MouseDoubleClick: onTextMouseDoubleClick(event); break;
				}
			}
		};
		addListener(SWT.Paint, listener);
		addListener(SWT.Dispose, listener);
		addListener(SWT.MouseDown, listener);

		styledText.addListener(SWT.Paint, listener);
		styledText.addListener(SWT.FocusIn, listener);
		styledText.addListener(SWT.FocusOut, listener);
		styledText.addListener(SWT.MouseDoubleClick, listener);
		if ((wStyle & (SWT.CENTER | SWT.RIGHT)) != 0) {
			styledText.addExtendedModifyListener(new ExtendedModifyListener() {

				public void modifyText(ExtendedModifyEvent event) {
					onModifyText(event);
				}
			});
		}
	}

	protected void onDispose() {
		bg = null;
		fg = null;
		model = null;
	}

	/**
	 * Moves the caret to the text offset nearest to the click and focuses the text.
	 * @param event
	 */
	protected void onMouseDown(Event event) {
		Rectangle clientArea = styledText.getClientArea();
		int x = clientArea.x;
		// origin of the text's client area in this composite's coordinates
		Point point = toControl(styledText.toDisplay(clientArea.x, clientArea.y));
		int x_delta = x - point.x;
		int offset = styledText.getOffsetAtLine(0);
		// A click left of the text keeps the line start. A click at or past the text's right edge,
		// or beyond the last character, goes to the end. Any other click takes the offset under
		// it, looked up at the first line's y.
		if (event.x > point.x) {
			if (event.x >= point.x + clientArea.width) {
				offset += styledText.getText().length();
			} else {
				int endOffset = offset + styledText.getText().length();
				Point p_b = styledText.getLocationAtOffset(offset);
				Point p_e = styledText.getLocationAtOffset(endOffset);

				point.x = event.x + x_delta;
				if (point.x >= p_b.x) {
					if (point.x > p_e.x) {
						offset = endOffset;
					} else {
						point.y = p_b.y;
						offset = styledText.getOffsetAtLocation(point);
					}
				}
			}
		}
		if (offset != styledText.getCaretOffset()) {
			styledText.setCaretOffset(offset);
		}
		if (!styledText.isFocusControl()) {
			styledText.setFocus();
		}
	}

	/**
	 * Filling with the text's background makes the margins and any space beside narrowed text
	 * match it. Shrinking by 1 keeps the frame's right and bottom lines inside the area.
	 */
	protected void onPaint(Event event) {
		GC gc = event.gc;

		if (event.widget == this) {
			Rectangle clientArea = getClientArea();
			gc.setBackground(styledText.getBackground());
			gc.fillRectangle(clientArea);
			if ((wStyle & SWT.FLAT) != 0){
				clientArea.width--;
				clientArea.height--;
				gc.drawRectangle(clientArea);
			} else if  ((wStyle & SWT.BORDER) != 0){
				clientArea.width--;
				clientArea.height--;
				gc.drawRectangle(clientArea);
			}
		}
	}

	/**
	 * StyledText exposes overwrite only as a toggle, so isOverwriting mirrors its state; the early
	 * return stops a repeated call from inverting it.
	 */
	protected void changedInsertMode(boolean overwrite) {
		if (isOverwriting == overwrite) {
			return;
		}
		isOverwriting = overwrite;
		styledText.invokeAction(ST.TOGGLE_OVERWRITE);
	}

	/**
	 * On focus loss the selection is drawn in the normal colors, which hides it without clearing
	 * it.
	 */
	protected void onTextFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			styledText.setSelectionBackground(bg);
			styledText.setSelectionForeground(fg);
		} else {
			styledText.setSelectionBackground(styledText.getBackground());
			styledText.setSelectionForeground(styledText.getForeground());
		}
	}

	/**
	 * With a model, a left double click on non-empty text selects the range the model returns; for
	 * example, (1,4) selects offsets 1 through 3.
	 */
	protected void onTextMouseDoubleClick(Event event) {
		if (event.button != 1) {
			return;
		}
		if (model == null) {
			return;
		}
		String text = styledText.getText();
		if (text.length() > 0) {
			Point eRange;
			eRange = model.getEditableRange(styledText.getCaretOffset(), text);
			if (eRange != null) {
				styledText.setSelection(eRange);
			}
		}
	}

	/**
	 * usually notify the MaskEdit to re-layout.
	 *  
	 * @param event
	 */
	protected void onModifyText(ExtendedModifyEvent event) {
		layout(false);
	}
}
