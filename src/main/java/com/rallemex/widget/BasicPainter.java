/*
 * Paints a one-pixel border with softened corners and a dropdown arrow button for SWT controls.
 * Colours come from the control's enabled state and, when the control provides it, its mouse
 * status. The arrow is a fixed triangle template shifted into place on each call.
 */
package com.rallemex.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class BasicPainter implements IPainter
{

	private static final int ARROW_WIDTH = 7;

	private static final int ARROW_HEIGHT = 4;

	/**
	 * Flat x,y pairs of a downward triangle: (0,0), (3,4), (7,0).
	 */
	private static final int PT_ARROW[] = {
			0, 0, 3, ARROW_HEIGHT, ARROW_WIDTH, 0,
	};

	public void drawBorder(final Control control, final GC        gc,
			                                      final int       x,
			                                      final int       y,
			                                      final int       width,
			                                      final int       height)
	{
		if (control.isEnabled()) {
			gc.setForeground(UIUtils.getColor(UIUtils.COLOR_BORDER));
		}
		else
		{
			gc.setForeground(control.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		}
		// drawRectangle covers width+1 by height+1 pixels, so 1 is taken off to stay inside the
		// area.
		gc.drawRectangle(x, y, width - 1, height - 1);
		// Remove edge-point
		gc.setForeground(control.getBackground());
		// Repainting the four corners in the background colour softens the border's corners.
		gc.drawPoint(x,             y);
		gc.drawPoint(x,             y + height - 1);
		gc.drawPoint(x + width - 1, y);
		gc.drawPoint(x + width - 1, y + height - 1);
	}

	public void drawDropdownButton(final Control control, final GC        gc,
			                                              final int       x,
			                                              final int       y,
			                                              final int       width,
			                                              final int       height)
	{
		// Centres the arrow horizontally, so a width of 15 gives x+4. Vertically, its tip sits 4
		// pixels above the bottom edge.
		final int offsetX = x + (width - ARROW_WIDTH) / 2;
		final int offsetY = y + height - ARROW_HEIGHT - 4;
		final int points[] = new int[PT_ARROW.length];
		for (int i = 0; i < PT_ARROW.length; i++)
		{
			// The index advances twice per pass, so x values get offsetX and y values get offsetY.
			points[i] = PT_ARROW[i] + offsetX; i++;
			points[i] = PT_ARROW[i] + offsetY;
		}

		final Display display = control.getDisplay();
		final Color highlightColor = display.getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW);
		final Color shadowColor  = display.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW);

		if (control.isEnabled())
		{
			// Stays 0 for controls that report no status, which selects the shadow colour below.
			int status = 0;
			if (control instanceof IStatuProvider)
			{
				status = ((IStatuProvider)control).getStatus();
				// pressed
				if ((status & IStatuProvider.S_MOUSE_DOWN) != 0) {
					// Pressed: every coordinate moves one pixel right and down so the
					// arrow looks pushed in.
					for (int i = 0; i < points.length; ++i) {
						points[i]++;
					}
				}
			}
			// hover or pressed
			if ((status & (IStatuProvider.S_MOUSE_OVER | IStatuProvider.S_MOUSE_DOWN)) != 0)
			{
				// Hover or pressed draws in the control's foreground; otherwise
				// the dark shadow is used.
				gc.setBackground(control.getForeground());
			}
			else {
				gc.setBackground(shadowColor);
			}
			gc.fillPolygon(points);
		}
		else
		{
			// disabled dropdown button
			for (int i = 0; i < points.length; ++i) {
				// Disabled look: a highlight copy is drawn one pixel up and left, then the shadow
				// copy is drawn over it at the normal place, giving an etched arrow.
				points[i]--;
			}
			gc.setBackground(highlightColor);
			gc.fillPolygon(points);
			for (int i = 0; i < points.length; ++i) {
				points[i]++;
			}
			gc.setBackground(shadowColor);
			gc.fillPolygon(points);
		}

		// Border
		gc.setForeground(highlightColor);
		// Two vertical lines on the left edge, shadow outside and highlight inside, separate the
		// button from what lies to its left.
		gc.drawLine(x + 1, y + 4, x + 1, y + height - 4);
		gc.setForeground(shadowColor);
		gc.drawLine(x, y + 3, x, y + height - 5);
	}
}
