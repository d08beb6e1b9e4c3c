package com.rallemex.widget;

import static org.junit.Assert.assertEquals;

import com.rallemex.SwtTestCase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.junit.Test;

public class BorderLayoutTest extends SwtTestCase {

	@Test
	public void unweightedLeftTakesItsPreferredWidth() {
		BorderLayout layout = new BorderLayout();
		layout.attach(shell);
		List list = new List(shell, SWT.NONE);
		for (int i = 0; i < 12; i++) {
			list.add("item " + i);
		}
		Composite center = new Composite(shell, SWT.NONE);
		layout.addLayoutControl(list, BorderLayout.LEFT);
		layout.addLayoutControl(center, BorderLayout.CENTER);
		shell.layout();

		Rectangle area = shell.getClientArea();
		int width = Math.max(list.computeSize(SWT.DEFAULT, area.height, true).x, BorderLayout.DRAG_MINIMUM);
		assertEquals(width, list.getBounds().width);
		Rectangle rest = center.getBounds();
		assertEquals(width + BorderLayout.SASH_WIDTH, rest.x);
		assertEquals(area.width - rest.x, rest.width);
	}
}
