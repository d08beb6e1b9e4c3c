package com.rallemex.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;

/**
 * 边框布局管理器
 *
 */
public class BorderLayout extends Layout
{

	/**
	 * Constraint values double as indices into the five-slot arrays below.
	 */
	public final static int CENTER 		= 0;

	public final static int TOP 		= 1;

	public final static int BOTTOM 		= 2;

	public final static int LEFT 		= 3;

	public final static int RIGHT 		= 4;

	/**
	 * Thickness in pixels of each sash strip.
	 */
	public final static int SASH_WIDTH	= 3;

	/**
	 * Smallest size a side area keeps, both at first layout and while dragging a sash.
	 */
	public final static int DRAG_MINIMUM = 20;

	protected Composite fHost;

	protected Control fMaxControl = null;

	/**
	 * HORIZONTAL gives TOP/BOTTOM the full width; VERTICAL gives LEFT/RIGHT the full height.
	 */
	protected int fType; // HORIZONTAL | VERTICAL

	/**
	 * Indexed by constraint. The CENTER slot of fSashes stays null, and a weight of -1 means "size
	 * from the control's preferred size".
	 */
	protected Control fControls[] = new Control[5];

	protected Sash    fSashes[]   = new Sash[5];

	protected int     fWeights[]  = new int[5];

	protected Listener fSashListener = new Listener() {

		public void handleEvent(final Event event)
		{
			onDragSash(event);
		}
	};

	protected Listener fControlListener = new Listener() {

		public void handleEvent(final Event event)
		{
			onDispose(event);
		}
	};

	/**
	 * Construct a new layout.
	 */
	public BorderLayout()
	{
		this(SWT.HORIZONTAL);
	}

	/**
	 * Construct a new layout using the specified style.
	 *
	 * @param type
	 * {@link org.eclipse.swt.SWT#VERTICAL} or {@link org.eclipse.swt.SWT#HORIZONTAL}
	 */
	public BorderLayout(final int type)
	{
		super();
		this.fType = type;
	}

	/**
	 * Attach onto the specified host. <b>WARNING :<b> This method
	 * will call <code>Composite.setLayout(this)</code>.
	 *
	 * @param host
	 */
	public void attach(final Composite host)
	{
		// Re-attaching to the same host is a no-op. A new host first detaches from the old one,
		// and all weights reset to unset.
		if (this.fHost == host) {
			return;
		}
		if (this.fHost != null) {
			detach();
		}
		this.fHost = host;
		for (int i = 0; i < fWeights.length; ++i) {
			fWeights[i] = -1;
		}
		if (this.fHost != null) {
			this.fHost.setLayout(this);
		}
	}

	/**
	 * Detach this layout from the host if necessary.
	 */
	public void detach()
	{
		if (fHost == null) {
			return;
		}
		// Clears the host's layout only if it is still this one.
		if (fHost.getLayout() == this) {
			fHost.setLayout(null);
		}
		Control control;
		for (int i = 0; i < fControls.length; ++i)
		{
			control = fControls[i];
			if (control != null && !control.isDisposed()) {
				control.removeListener(SWT.Dispose, fControlListener);
			}
			fControls[i] = null;
		}
		for (int i = 0; i < fSashes.length; ++i)
		{
			if (fSashes[i] != null)
			{
				fSashes[i].dispose(); // Dispose all internal sashes
				fSashes[i] = null;
			}
		}
		fHost = null;
	}

	/**
	 * Add a control which has the specified constraint into this layout.
	 * Call this method is same as <code>this.addLayoutControl(control, constraint, -1);</code>.
	 *
	 * @param control
	 * also known as an <code>LayoutObject</code> or an <code>LayoutComposite</code>.
	 * @param constraint
	 * One of the constants {@link #TOP}, {@link #BOTTOM}, {@link #LEFT}, {@link #RIGHT}, {@link #CENTER}.
	 */
	public void addLayoutControl(final Control control, final int constraint)
	{
		addLayoutControl(control, constraint, -1);
	}

	/**
	 * Add a control which has the specified constraint into this layout.
	 *
	 * @param control
	 * also known as an <code>LayoutObject</code> or an <code>LayoutComposite</code>.
	 * @param constraint
	 * One of the constants {@link #TOP}, {@link #BOTTOM}, {@link #LEFT}, {@link #RIGHT}, {@link #CENTER}.
	 * @param weight
	 * Initial size in pixels when <code>constraint</code> is not <code>CENTER</code>.
	 */
	public void addLayoutControl(final Control control, final int constraint, final int weight)
	{
		if (control == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		if (control.getParent() != fHost) {
			SWT.error(SWT.ERROR_INVALID_PARENT);
		}
		if (constraint < 0 || constraint > RIGHT) {
			SWT.error(SWT.ERROR_INVALID_RANGE);
		}
		if (fControls[constraint] == control) {
			return; // Same control
		}
		// Takes the control out of any other slot first, so one control fills at most one slot.
		removeLayoutControl(control);

		fControls[constraint] = control;
		control.addListener(SWT.Dispose, fControlListener);

		if (constraint != CENTER)
		{
			int style = SWT.HORIZONTAL;
			if (constraint == LEFT || constraint == RIGHT) {
				style = SWT.VERTICAL;
			}
			// Weight
			fWeights[constraint] = weight;
			// The sash of a side slot is created once and reused while the slot is filled.
			if (fSashes[constraint] == null)
			{
				fSashes[constraint] = new Sash(fHost, style);
				fSashes[constraint].addListener(SWT.Selection, fSashListener);
			}
		}
	}

	/**
	 * Display the specified <code>control</code> as central control in this layout. If
	 * the <code>control</code> is <code>null</code>, means that no control should
	 * be maximized.
	 *
	 * @param control
	 * The control to be maximized.
	 */
	public void setMaximizedControl(final Control control)
	{
		// A repeated call is a no-op, including null when nothing is maximized.
		if (control == fMaxControl) {
			return;
		}
		if (fHost == null) {
			SWT.error(SWT.ERROR_INVALID_PARENT);
		}
		if (control != null && control.getParent() != fHost) {
			SWT.error(SWT.ERROR_INVALID_PARENT);
		}
		this.fMaxControl = control;
		fHost.layout();
	}

	/**
	 * Remove the layout control from the layout. If <code>control</code> is
	 * in the layout, it should be disposed by you.
	 *
	 * @param control
	 * also known as an <code>LayoutObject</code> or an <code>LayoutComposite</code>.
	 */
	public void removeLayoutControl(final Control control)
	{
		if (control == fMaxControl) {
			fMaxControl = null;
		}
		Control lControl;
		for (int cst = 0; cst < fControls.length; ++cst)
		{
			lControl = fControls[cst];
			if (lControl == control)
			{
				if (!control.isDisposed()) {
					control.removeListener(SWT.Dispose, fControlListener);
				}
				fControls[cst] = null;
				// Sash
				if (cst != CENTER)
				{
					// Side slots always have a sash while a control occupies them.
					fSashes[cst].dispose();
					fSashes[cst] = null;
				}
				break;
			}
		}
	}

	protected Point computeSize(final Composite host, final int wHint, final int hHint, final boolean flushCache)
	{
		if (host != fHost) {
			SWT.error(SWT.ERROR_INVALID_PARENT);
		}
		int width = 0;
		int height = 0;
		if (fControls[TOP] != null) {
			// Each side counts at least DRAG_MINIMUM plus its sash. An unset weight of -1 equals
			// SWT.DEFAULT, so the preferred height is used. Example: preferred 10 gives
			// max(10,20)+3 = 23.
			height += Math.max(fControls[TOP].computeSize(SWT.DEFAULT, fWeights[TOP], flushCache).y, DRAG_MINIMUM) + SASH_WIDTH;
		}
		if (fControls[BOTTOM] != null) {
			height += Math.max(fControls[BOTTOM].computeSize(SWT.DEFAULT, fWeights[BOTTOM], flushCache).y, DRAG_MINIMUM) + SASH_WIDTH;
		}
		if (fControls[LEFT] != null) {
			width += Math.max(fControls[LEFT].computeSize(fWeights[LEFT], SWT.DEFAULT, flushCache).x, DRAG_MINIMUM) + SASH_WIDTH;
		}
		if (fControls[RIGHT] != null) {
			width += Math.max(fControls[RIGHT].computeSize(fWeights[RIGHT], SWT.DEFAULT, flushCache).x, DRAG_MINIMUM) + SASH_WIDTH;
		}
		if (fControls[CENTER] != null)
		{
			final Point size = fControls[CENTER].computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
			width  += size.x;
			height += size.y;
		}
		// Explicit hints override the computed size.
		if (wHint != SWT.DEFAULT) {
			width  = wHint;
		}
		if (hHint != SWT.DEFAULT) {
			height = hHint;
		}
		return new Point(width, height);
	}

	protected void layout(final Composite host, final boolean flushCache)
	{
		if (host != fHost) {
			SWT.error(SWT.ERROR_INVALID_PARENT);
		}
		if (fMaxControl != null)
		{
			if (fMaxControl.getVisible())
			{
				final Rectangle bounds = host.getClientArea();
				Control control;
				for (int i = 0; i < fControls.length; ++i)
				{
					control = fControls[i];
					if (fMaxControl == control)
					{
						// FLAT controls get a 1-pixel inset on every side, clamped at zero size.
						if ((control.getStyle() & SWT.FLAT) != 0)
						{
							bounds.x      += 1;
							bounds.y      += 1;
							bounds.width  -= 2;
							bounds.height -= 2;
							if (bounds.width < 0) {
								bounds.width = 0;
							}
							if (bounds.height < 0) {
								bounds.height = 0;
							}
						}
						control.setBounds(bounds);
					}
					else if (control != null) {
						// Other controls are shrunk to 0x0 rather than hidden, so their visibility
						// is left untouched.
						control.setSize(0, 0);
					}
				}
				for (int i = 0; i < fSashes.length; i++)
				{
					if (fSashes[i] != null) {
						fSashes[i].setSize(0, 0);
					}
				}
				return;
			}
			else { // doesn't display this handy control.
				// An invisible maximized control is dropped and the normal layout runs.
				fMaxControl = null;
			}
		}
		if (fType == SWT.HORIZONTAL) {
			layoutHorizontal(host, flushCache);
		}
		else {
			layoutVertical(host, flushCache);
		}
	}

	protected void layoutHorizontal(final Composite host, final boolean flushCache)
	{
		final Rectangle bounds = host.getClientArea();
		// An empty client area skips layout, so unset weights stay -1 until there is room.
		if (bounds.width == 0 || bounds.height == 0) {
			return;
		}
		// Top(Selection),Bottom(Selection),Left,Right,Center(Occupy)
		layoutControl(bounds, TOP);
		// Each call carves its strip off bounds. Here TOP and BOTTOM span the full width, LEFT and
		// RIGHT the remaining height, and CENTER takes the rest.
		layoutControl(bounds, BOTTOM);
		layoutControl(bounds, LEFT);
		layoutControl(bounds, RIGHT);
		layoutControl(bounds, CENTER);
	}

	protected void layoutVertical(final Composite host, final boolean flushCache)
	{
		final Rectangle bounds = host.getClientArea();
		if (bounds.width == 0 || bounds.height == 0) {
			return;
		}
		// (Left,Right) | (Top(Selection), Bottom, Center(Occupy))
		layoutControl(bounds, LEFT);
		// LEFT and RIGHT take the full height first; TOP and BOTTOM then share the remaining
		// width.
		layoutControl(bounds, RIGHT);
		layoutControl(bounds, TOP);
		layoutControl(bounds, BOTTOM);
		layoutControl(bounds, CENTER);
	}

	protected void layoutControl(final Rectangle bounds, final int constraint)
	{
		// Mutates bounds: the area left over for the following constraints.
		final Control control = fControls[constraint];
		if (control == null) {
			return; // control is not set
		}

		int x = bounds.x;
		int y = bounds.y;
		int w = bounds.width;
		int h = bounds.height;

		int cx = x;
		int cy = y;
		int cw = w;
		int ch = h;

		if (constraint != CENTER)
		{
			// Initialize weight
			if (fWeights[constraint] == -1)
			{
				// The first weight is the preferred size, at least DRAG_MINIMUM: the height for TOP
				// and BOTTOM, the width at the available height for LEFT and RIGHT.
				final int size = constraint == LEFT || constraint == RIGHT ? control.computeSize(SWT.DEFAULT, h, true).x
						: control.computeSize(w, fWeights[constraint], true).y;
				fWeights[constraint] = Math.max(size, DRAG_MINIMUM);
			}
			if (constraint == TOP || constraint == BOTTOM)
			{
				// Example: weight 40 gives a 40-pixel control and a 43-pixel strip whose last 3
				// pixels are the sash.
				h  = fWeights[constraint];
				ch = h; // Control height
				h  = ch + SASH_WIDTH; // Sash height
				// TOP: sash below the control, and the remaining area starts after the strip
				// (bounds.y 0 becomes 43).
				if (constraint == TOP)
				{
					// Sash
					fSashes[constraint].setBounds(cx, cy + h - SASH_WIDTH, cw, SASH_WIDTH);
					// Change offset
					bounds.y += h;
				}
				else
				{
					// Sash above the control
					cy += bounds.height - ch;
					// BOTTOM sits at the end of the remaining area with its sash just above. cy is
					// clamped to 0 when the area is smaller than the weight.
					if (cy < 0) {
						cy = 0;
					}
					fSashes[constraint].setBounds(cx, cy - SASH_WIDTH, cw, SASH_WIDTH);
				}
			}
			else // Left, Right
			{
				w  = fWeights[constraint];
				cw = w; // Control width
				w  = cw + SASH_WIDTH; // Sash width
				if (constraint == LEFT)
				{
					fSashes[constraint].setBounds(x + w - SASH_WIDTH, cy, SASH_WIDTH, ch);
					bounds.x += w;
				}
				else
				{
					// Same placement as BOTTOM, along x, with the sash left of the control.
					cx += bounds.width - cw;
					if (cx < 0) {
						cx = 0;
					}
					fSashes[constraint].setBounds(cx - SASH_WIDTH, cy, SASH_WIDTH, ch);
				}
			}
		}
		if ((control.getStyle() & SWT.FLAT) != 0)
		{
			cx++;
			cy++;
			cw -= 2;
			ch -= 2;
			if (cw < 0) {
				cw = 0;
			}
			if (ch < 0) {
				ch = 0;
			}
		}
		control.setBounds(cx, cy, cw, ch);
		// An invisible control gives its strip back and its sash collapses, so the next areas fill
		// the space.
		if (!control.getVisible())
		{
			w = 0; // give back it's space
			h = 0;
			bounds.x = x;
			bounds.y = y;
			if (constraint != CENTER) {
				fSashes[constraint].setBounds(0, 0, 0, 0);
			}
		}
		// Shrinks the remaining area by the strip used, sash included.
		if (constraint == TOP || constraint == BOTTOM) {
			bounds.height -= h;
		}
		else {
			bounds.width -= w; // Default is to subtraction width
		}
	}

	protected void onDispose(final Event event)
	{
		removeLayoutControl((Control)event.widget);
	}

	protected void doZoom(final Event event)
	{
		final Control control = (Control)event.widget;
		// Toggles: zooming the maximized control again restores the normal layout.
		setMaximizedControl(control == fMaxControl ? null : control);
	}

	protected void onDragSash(final Event event)
	{
		final Sash sash = (Sash)event.widget;
		// During a drag the position is clamped and written back into the event, so each area
		// keeps DRAG_MINIMUM and the two sashes never cross.
		if (event.detail == SWT.DRAG)
		{
			final Rectangle bounds = fHost.getClientArea();
			if ((sash.getStyle() & SWT.VERTICAL) != 0)
			{
				int min = DRAG_MINIMUM;
				// Example: client width 300 limits a lone LEFT sash to x in 20..280.
				int max = bounds.width - DRAG_MINIMUM;
				if (sash == fSashes[LEFT])
				{
					if (fSashes[RIGHT] != null) {
						max = fSashes[RIGHT].getBounds().x - DRAG_MINIMUM;
					}
				}
				else
				{
					if (fSashes[LEFT] != null)
					{
						final Rectangle sashBounds = fSashes[LEFT].getBounds();
						min = sashBounds.x + sashBounds.width + DRAG_MINIMUM;
					}
				}
				event.x = Math.min(Math.max(min, event.x), max);
			}
			else
			{
				int min = DRAG_MINIMUM;
				int max = bounds.height - DRAG_MINIMUM;
				if (sash == fSashes[TOP])
				{
					if (fSashes[BOTTOM] != null) {
						max = fSashes[BOTTOM].getBounds().y - DRAG_MINIMUM;
					}
				}
				else
				{
					if (fSashes[TOP] != null)
					{
						final Rectangle sashBounds = fSashes[TOP].getBounds();
						min = sashBounds.y + sashBounds.height + DRAG_MINIMUM;
					}
				}
				event.y = Math.min(Math.max(min, event.y), max);
			}
		}
		else // Drag finished: apply the new position to the weights
		{
			// Drag finished: the sash's moved distance becomes a weight change. TOP and LEFT grow
			// when moved down or right; BOTTOM and RIGHT shrink.
			int index = -1;
			for (int i = 0; i < fSashes.length; i++)
			{
				if (sash == fSashes[i])
				{
					index = i;
					break;
				}
			}
			if (index != -1)
			{
				final Rectangle bounds = sash.getBounds();
				switch (index)
				{
					case CENTER : break;
					case TOP    :
					{
						// Example: TOP sash at y 40 dropped at 60 adds 20 to its weight.
						final int offset = event.y - bounds.y;
						fWeights[index] += offset; break;
					}
					case BOTTOM :
					{
						final int offset = event.y - bounds.y;
						fWeights[index] -= offset; break;
					}
					case LEFT   :
					{
						final int offset = event.x - bounds.x;
						fWeights[index] += offset; break;
					}
					case RIGHT  :
					{
						final int offset = event.x - bounds.x;
						fWeights[index] -= offset; break;
					}
				}
				fHost.layout();
			}
		}
	}
}
