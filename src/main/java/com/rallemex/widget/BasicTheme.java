/*
 * Supplies the default theme: a shared BasicPainter, and popups shown in a borderless on-top shell
 * that closes when it loses activation or its content is disposed. create returns a shallow copy,
 * so copies share the same painter.
 */
package com.rallemex.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class BasicTheme implements ITheme, Cloneable
{

	private BasicPainter painter = new BasicPainter();

	public boolean activeTheming(Display display)
	{
		return false;
	}

	public void popup(final IPopup popup, final int alignment)
	{
		final Shell popupWindow = new Shell(popup.getShell(), SWT.NO_TRIM | SWT.ON_TOP);
		popupWindow.setLayout(new FillLayout());

		final Control control = popup.createControl(popupWindow, SWT.FLAT);
		// If the popup supplied no usable control, the empty shell is disposed instead of shown.
		if (UIUtils.okToUse(control))
		{
			final Disposer disposer = new Disposer(popupWindow);

			popupWindow.addListener(SWT.Hide, disposer);
			popupWindow.addListener(SWT.Deactivate, disposer);
			control.addListener(SWT.Dispose, disposer);

			// Packing first gives the shell its preferred size before it is positioned against the
			// popup's bounds.
			popupWindow.pack();
			UIUtils.show(popupWindow, popup.getBounds(true), alignment);
			popupWindow.open();
		}
		else
		{
			popupWindow.dispose();
		}
	}

	public ITheme create()
	{
		try
		{
			return (ITheme)this.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		return null;
	}

	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	public IPainter getPainter()
	{
		return this.painter;
	}

	private static final class Disposer implements Runnable, Listener
	{

		private Shell shell;

		public Disposer(final Shell shell)
		{
			this.shell = shell;
		}

		public void handleEvent(final Event event)
		{
			switch (event.type)
			{
				case SWT.Dispose:
				// Losing activation or the content only hides the shell; hiding sends SWT.Hide,
				// which the case below turns into disposal.
				case SWT.Deactivate:
				{
					if (UIUtils.okToUse(this.shell)) {
						this.shell.setVisible(false);
					}
					break;
				}
				case SWT.Hide:
				{
					if (UIUtils.okToUse(this.shell)) {
						this.shell.dispose();
					}
					break;
				}
			}
		}

		public void run()
		{
			if (UIUtils.okToUse(this.shell))
			{
				this.shell.dispose();
				// The field is cleared after disposal so the shell is no longer referenced.
				this.shell = null;
			}
		}
	}
}
