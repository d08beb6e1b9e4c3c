/*
 * Implements the mask model with no behavior: it reports that it does not use overwrite mode,
 * gives a null editable range, and does nothing on install or uninstall.
 */
package com.rallemex.widget;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

public class DateMaskModel
    implements MaskEdit.MaskModel
{

    public DateMaskModel()
    {
    }

    public boolean usesOverwriteMode()
    {
        return false;
    }

    public void install(StyledText t)
    {
    }

    public Point getEditableRange(int pos, String mask)
    {
        return null;
    }

    public void uninstall()
    {
    }
}
