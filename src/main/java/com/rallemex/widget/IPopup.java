/*
 * Describes a popup that exposes its shell and its bounds, optionally revised, and builds its
 * control inside a parent composite.
 */
package com.rallemex.widget;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public interface IPopup {

    public Shell getShell();

    public Rectangle getBounds(boolean revised);

    public Control createControl(Composite parent, int style);
}
