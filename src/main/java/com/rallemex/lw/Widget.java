/*
 * Base for lightweight widgets painted onto a Graphics2D: paint checks visibility and only then
 * calls the subclass's primitivePaint. State is a bit set in flags, read and written through
 * getFlag and setFlag.
 */
package com.rallemex.lw;

import java.awt.Graphics2D;

public abstract class Widget {
	
	protected static final int F_VISIBLE = 1;
	
	protected static final int F_VALID = 1 << 1;
	
	private Widget fParent;
	
	/**
	 * F_VISIBLE is 1 and F_VALID is 2, so a new widget starts visible and not valid.
	 */
	private int flags = F_VISIBLE;

	public Widget getParent() {
		return fParent;
	}

	public void setParent(Widget parent) {
		this.fParent = parent;
	}
	
	public boolean contains(double x, double y) {
		return false;
	}
	
	public void paint(Graphics2D g) 
	{
		if (!isVisible())
			return;
		primitivePaint(g);
	}
	
	public abstract void primitivePaint(Graphics2D g);
	
	

	public boolean isVisible() {
		return getFlag(F_VISIBLE);
	}
	
	public void setVisible(boolean visible) {
		if(isVisible() == visible)
			return;
		setFlag(F_VISIBLE, visible);
	}
	
	protected boolean getFlag(int flag) {
		return (flags & flag) != 0;
	}

	protected final void setFlag(int flag, boolean value) {
		if(value)
			flags |= flag;
		else
			flags &= ~flag;
	}
}
