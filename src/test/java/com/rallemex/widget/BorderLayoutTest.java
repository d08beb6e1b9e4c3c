/*
 * Tests BorderLayout on a shell: the pixel placement of the regions and their sashes, clamped and
 * finished sash drags, a maximized control, disposed and hidden sides, and an unweighted side. The
 * layout's fSashes array is read directly, indexed by region constant.
 */
package com.rallemex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rallemex.SwtTestCase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class BorderLayoutTest extends SwtTestCase {

	private BorderLayout layout;

	private Control[] controls = new Control[5];

	private Rectangle area;

	/** TOP 40, BOTTOM 30, LEFT 60 and RIGHT 50 pixels, and a CENTER. */
	private void fill() {
		layout = new BorderLayout();
		layout.attach(shell);
		// The loop passes i as the region, so these weights line up only if CENTER, TOP, BOTTOM,
		// LEFT and RIGHT are 0 to 4 in that order.
		int[] weights = { -1, 40, 30, 60, 50 };
		for (int i = 0; i < 5; i++) {
			controls[i] = new Composite(shell, SWT.NONE);
			layout.addLayoutControl(controls[i], i, weights[i]);
		}
		shell.layout();
		area = shell.getClientArea();
	}

	private Sash sash(int constraint) {
		return layout.fSashes[constraint];
	}

	@Test
	public void sidesAndSashesSurroundTheCenter() {
		fill();
		int w = area.width, h = area.height, s = BorderLayout.SASH_WIDTH;
		assertEquals(new Rectangle(0, 0, w, 40), controls[BorderLayout.TOP].getBounds());
		assertEquals(new Rectangle(0, 40, w, s), sash(BorderLayout.TOP).getBounds());
		assertEquals(new Rectangle(0, h - 30, w, 30), controls[BorderLayout.BOTTOM].getBounds());
		assertEquals(new Rectangle(0, h - 30 - s, w, s), sash(BorderLayout.BOTTOM).getBounds());
		// The side columns sit between the top and bottom bands, so their height is h minus 40, 30
		// and two sash widths.
		int middle = h - 40 - 30 - 2 * s;
		assertEquals(new Rectangle(0, 40 + s, 60, middle), controls[BorderLayout.LEFT].getBounds());
		assertEquals(new Rectangle(60, 40 + s, s, middle), sash(BorderLayout.LEFT).getBounds());
		assertEquals(new Rectangle(w - 50, 40 + s, 50, middle), controls[BorderLayout.RIGHT].getBounds());
		assertEquals(new Rectangle(w - 50 - s, 40 + s, s, middle), sash(BorderLayout.RIGHT).getBounds());
		assertEquals(new Rectangle(60 + s, 40 + s, w - 110 - 2 * s, middle), controls[BorderLayout.CENTER].getBounds());
	}

	@Test
	public void sashDragsAreClampedAndAFinishedDragResizes() {
		fill();
		Event drag = new Event();
		drag.detail = SWT.DRAG;
		drag.y = 5;
		// A DRAG event at y 5 is raised to DRAG_MINIMUM, and the test reads the clamped value back
		// from the same event.
		sash(BorderLayout.TOP).notifyListeners(SWT.Selection, drag);
		assertEquals(BorderLayout.DRAG_MINIMUM, drag.y);
		drag.x = area.width;
		sash(BorderLayout.LEFT).notifyListeners(SWT.Selection, drag);
		// Dragging the left sash to the far edge stops it DRAG_MINIMUM short of the right sash.
		assertEquals(sash(BorderLayout.RIGHT).getBounds().x - BorderLayout.DRAG_MINIMUM, drag.x);

		Event done = new Event();
		done.y = 60;
		sash(BorderLayout.TOP).notifyListeners(SWT.Selection, done);
		done.x = sash(BorderLayout.RIGHT).getBounds().x - 40;
		// Events without DRAG detail end the drag and resize. The top band becomes 60 high, and
		// moving the right sash 40 left widens the right side from 50 to 90.
		sash(BorderLayout.RIGHT).notifyListeners(SWT.Selection, done);
		assertEquals(60, controls[BorderLayout.TOP].getBounds().height);
		assertEquals(90, controls[BorderLayout.RIGHT].getBounds().width);
	}

	@Test
	public void maximizedControlFillsTheHostUntilCleared() {
		fill();
		layout.setMaximizedControl(controls[BorderLayout.LEFT]);
		// While LEFT is maximized it takes the whole client area, and every other control and sash
		// shrinks to zero size.
		assertEquals(area, controls[BorderLayout.LEFT].getBounds());
		assertEquals(new Point(0, 0), controls[BorderLayout.CENTER].getSize());
		assertEquals(new Point(0, 0), sash(BorderLayout.TOP).getSize());
		layout.setMaximizedControl(null);
		assertEquals(60, controls[BorderLayout.LEFT].getBounds().width);

		layout.setMaximizedControl(controls[BorderLayout.LEFT]);
		// Once the maximized control is disposed, the next layout places the center at x 0.
		controls[BorderLayout.LEFT].dispose();
		shell.layout();
		assertEquals(0, controls[BorderLayout.CENTER].getBounds().x);
	}

	@Test
	public void disposedControlLeavesTheLayout() {
		fill();
		Sash left = sash(BorderLayout.LEFT);
		controls[BorderLayout.LEFT].dispose();
		shell.layout();
		// Disposing a side disposes its sash too, and the center moves to the left edge.
		assertTrue(left.isDisposed());
		assertEquals(0, controls[BorderLayout.CENTER].getBounds().x);
	}

	@Test
	public void shellLaidOutBeforeItOpensKeepsSashesAndHiddenSidesGiveSpaceBack() {
		Shell host = new Shell(display);
		BorderLayout layout = new BorderLayout();
		layout.attach(host);
		Text top = new Text(host, SWT.NONE);
		List left = new List(host, SWT.NONE);
		Text center = new Text(host, SWT.NONE);
		layout.addLayoutControl(top, BorderLayout.TOP, 30);
		layout.addLayoutControl(left, BorderLayout.LEFT, 100);
		layout.addLayoutControl(center, BorderLayout.CENTER);
		host.setSize(400, 300);
		host.open();
		pump();

		Rectangle area = host.getClientArea();
		// A 30-pixel top and a 100-pixel left put the center at 103, 33, so each sash here is 3
		// pixels wide.
		assertEquals(new Rectangle(103, 33, area.width - 103, area.height - 33), center.getBounds());
		assertEquals(new Rectangle(100, 33, 3, area.height - 33), layout.fSashes[BorderLayout.LEFT].getBounds());
		top.setVisible(false);
		left.setVisible(false);
		host.layout();
		// Hidden sides and their sashes give all their space back to the center.
		assertEquals(area, center.getBounds());
	}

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
		// With no weight, LEFT takes its preferred width at the area's height, but never less than
		// DRAG_MINIMUM. The center starts one sash width after it.
		int width = Math.max(list.computeSize(SWT.DEFAULT, area.height, true).x, BorderLayout.DRAG_MINIMUM);
		assertEquals(width, list.getBounds().width);
		Rectangle rest = center.getBounds();
		assertEquals(width + BorderLayout.SASH_WIDTH, rest.x);
		assertEquals(area.width - rest.x, rest.width);
	}
}
