/*
 * Empty no-op handlers for SWT mouse events, so a subclass can override just the ones it needs.
 */
package com.rallemex.widget;

import org.eclipse.swt.widgets.Event;

public class Component {

	public void handleMouseEnter(Event e) { }
	
	public void handleMouseExit(Event e) { }
	
	public void handleMouseMove(Event e) { }
	
	public void handleMouseDown(Event e) { }
	
	public void handleMouseUp(Event e) { }

}
