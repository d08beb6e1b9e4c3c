/*
 * Routes SWT events from one control to overridable hook methods, each empty here so that
 * subclasses supply the behavior. setControl must run before intall, which registers one shared
 * listener for seven event types and switches on the event type to pick the hook.
 */
package com.rallemex.lw;

import com.rallemex.widget.UIUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class EventDispatcher {
	
	private Control fControl;
	
	public void setControl(Control control) {
		fControl = control;
	}
	
	public void intall() {
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				switch(event.type) {
					case SWT.MouseMove:
						// A move with a mouse button held counts as a drag, so onMouseDrag and
						// onMouseMove never both run for the same event.
						if(UIUtils.isMouseButtonDown(event))
							onMouseDrag(event);
						else
							onMouseMove(event);
						break;
					case SWT.MouseDown:
						onMouseDown(event);
						break;
					case SWT.MouseUp:
						onMouseUp(event);
						break;
					case SWT.MouseEnter:
						onMouseEnter(event);
						break;
					case SWT.MouseExit:
						onMouseExit(event);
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
		// If setControl was never called, fControl is null and this first call throws
		// NullPointerException.
		fControl.addListener(SWT.MouseMove, listener);
		fControl.addListener(SWT.MouseDown, listener);
		fControl.addListener(SWT.MouseUp, listener);
		fControl.addListener(SWT.MouseEnter, listener);
		fControl.addListener(SWT.MouseExit, listener);
		fControl.addListener(SWT.KeyDown, listener);
		fControl.addListener(SWT.Dispose, listener);
	}

	protected void onDispose() 
	{
	}

	protected void onMouseDrag(Event event) {
		
	}

	protected void onMouseDown(Event event) {
		
	}

	protected void onMouseUp(Event event) {
		
	}

	protected void onMouseMove(Event event) {
		
	}

	protected void onMouseEnter(Event event) {
		
	}

	protected void onMouseExit(Event event) {
		
	}

	protected void onKeyDown(Event event) {
		
	}
}
