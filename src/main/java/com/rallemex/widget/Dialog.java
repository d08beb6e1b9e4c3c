/*
 * Builds a modal dialog whose shell holds a subclass-supplied content area above a right-aligned
 * row of equal-width push buttons, then sizes it, places it and runs it. create() makes the shell
 * and calls configureShell, createContents (dialog area first, button bar second) and
 * initializeBounds, in that order. open() builds the shell when there is none, fits it to a
 * monitor, shows it and blocks in a local event loop. Each button stores its id as widget data,
 * and its selection passes that id to buttonPressed, which records the return code and closes the
 * shell, ending the loop. Size and position are clamped to the client area of the monitor nearest
 * the dialog's centre.
 */
package com.rallemex.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

/**
 * 对话框基类。
 * <p>
 * 对话框布局：对话框内容区 + 按钮条区域。
 * </p>
 */
public abstract class Dialog {

    /**
     * Button ids that double as the values open() returns; buttonPressed maps each id to the same
     * return code.
     */
    public static final int OK = 0;
    public static final int CANCEL = 1;

    /**
     * Minimum button width in horizontal dialog units, turned into pixels from the shell font in
     * setButtonLayoutData.
     */
    public static final int BUTTON_WIDTH = 61;

    /**
     * Four horizontal dialog units make up one average character width.
     */
    private static final int HORIZONTAL_DIALOG_UNIT_PER_CHAR = 4;

    protected static Point centerPoint(Rectangle boundary) {
        // Integer halving, so a width of 5 at x 0 gives a centre x of 2.
        return new Point(boundary.x + (boundary.width / 2), boundary.y
                + (boundary.height / 2));
    }

    protected static int distanceSquared(Point p1, Point p2) {
        int dx = p1.x - p2.x;
        int dy = p1.y - p2.y;
        // Squared distance is only compared, never shown, so the square root is not needed and the
        // ordering stays the same.
        return dx * dx + dy * dy;
    }

    /**
     * Returns the first monitor whose client area contains p; otherwise the monitor whose
     * client-area centre is nearest p, with ties keeping the earlier monitor because the
     * comparison is strict.
     */
    protected static Monitor getClosestMonitor(Display dpy, Point p) {
        int closest = Integer.MAX_VALUE;
        Monitor[] monitors = dpy.getMonitors();
        Monitor result = monitors[0];
        for_each_monitor: for (int i = 0; i < monitors.length; i++) {
            Monitor current = monitors[i];
            Rectangle clientArea = current.getClientArea();
            if (clientArea.contains(p)) {
                result = current;
                break for_each_monitor;
            }
            int dist = distanceSquared(centerPoint(clientArea), p);
            if (dist < closest) {
                closest = dist;
                result = current;
            }
        }
        return result;
    }

    public static int convertHorizontalDLUsToPixels(FontMetrics fm, int dlus) {
        // Half the divisor is added before dividing so the result rounds to nearest: an average
        // character width of 7 and 61 units give (427 + 2) / 4 = 107 pixels.
        return (fm.getAverageCharWidth() * dlus + HORIZONTAL_DIALOG_UNIT_PER_CHAR / 2)
                / HORIZONTAL_DIALOG_UNIT_PER_CHAR;
    }

    private Shell parentShell;
    private FontMetrics fontMetrics;
    private Shell shell;
    /**
     * Set by the button handlers and reset to CANCEL at the start of each open().
     */
    private int returnCode = 0;

    public Dialog(Shell parent) {
        parentShell = parent;
    }

    public Shell getShell() {
        return shell;
    }

    public void create() {
        int windowStyle = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
        // APPLICATION_MODAL blocks input to the application's other shells while this one is open.
        shell = new Shell(parentShell, windowStyle);
        configureShell(shell);
        createContents(shell);
        // Bounds are set last so the computed size includes the contents and buttons just created.
        initializeBounds();
    }

    public boolean close() {
        // Repeated calls do nothing; clearing shell makes the next open() build a fresh one.
        if (shell != null && !shell.isDisposed()) {
            shell.dispose();
            shell = null;
        }
        return true;
    }

    /**
     * Blocks in a local event loop until the shell is disposed, then returns the code set by a
     * button, or CANCEL when the shell was closed another way.
     */
    public int open() {
        // Reset on every call so a code left by an earlier open does not carry over when the
        // window is closed through its trim.
        returnCode = CANCEL;
        // A disposed shell counts as absent and is rebuilt through create().
        if (shell == null || shell.isDisposed()) {
            shell = null;
            create();
        }
        // Clamps the current bounds again before showing, which also covers a shell built by an
        // earlier create() call.
        constrainShellSize();
        shell.open();
        runEventLoop(shell);
        return returnCode;
    }

    protected void initializeBounds() {
        // Size comes first because the location is derived from it.
        Point initialSize = getInitialSize();
        Point initialLoc = getInitialLocation(initialSize);
        Rectangle bound = new Rectangle(initialLoc.x, initialLoc.y,
                initialSize.x, initialSize.y);
        shell.setBounds(getConstrainedShellBounds(bound));
    }

    protected Point getInitialSize() {
        return shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
    }

    protected Point getInitialLocation(Point initialSize) {
        Composite c = shell.getParent();
        Monitor monitor = shell.getDisplay().getPrimaryMonitor();
        if (c != null) {
            monitor = c.getMonitor();
        }
        Rectangle bound = monitor.getClientArea();
        Point centerPoint = null;
        if (c != null) {
            centerPoint = centerPoint(c.getBounds());
        } else {
            centerPoint = centerPoint(bound);
        }
        // Centres horizontally on the parent's bounds, or on the monitor client area when there is
        // no parent. Vertically the top sits two thirds of the dialog height above the centre
        // point, kept inside the client area: centre y 500, height 300 and client area y 0, height
        // 768 give 500 - 200 = 300, which lies within 0 to 468.
        return new Point(centerPoint.x - (initialSize.x / 2), Math.max(bound.y,
                Math.min(centerPoint.y - (initialSize.y * 2 / 3), bound.y
                        + bound.height - initialSize.y)));
    }

    protected void constrainShellSize() {
        Rectangle currentBounds = shell.getBounds();
        Rectangle constrainedBounds = getConstrainedShellBounds(currentBounds);
        // setBounds is skipped when nothing changed.
        if (!currentBounds.equals(constrainedBounds)) {
            shell.setBounds(constrainedBounds);
        }
    }

    protected Rectangle getConstrainedShellBounds(Rectangle preferredSize) {
        // Works on a new rectangle, so the caller's rectangle keeps its values.
        Rectangle preferred = new Rectangle(preferredSize.x, preferredSize.y,
                preferredSize.width, preferredSize.height);
        // Needs the shell, so this can only run after create().
        Display dpy = getShell().getDisplay();
        Monitor monitor = getClosestMonitor(dpy, centerPoint(preferred));
        Rectangle bounds = monitor.getClientArea();
        if (preferred.height > bounds.height) {
            preferred.height = bounds.height;
        }
        if (preferred.width > bounds.width) {
            preferred.width = bounds.width;
        }
        // Size is cut down to the client area first, then the origin is shifted so the whole
        // rectangle fits: a client area of (0, 0, 1024, 768) with a preferred x of 900 and width
        // of 300 gives x = max(0, min(900, 724)) = 724.
        preferred.x = Math.max(bounds.x, Math.min(preferred.x, bounds.x
                + bounds.width - preferred.width));
        preferred.y = Math.max(bounds.y, Math.min(preferred.y, bounds.y
                + bounds.height - preferred.height));
        return preferred;
    }

    /**
     * Subclasses build the content that sits above the button bar inside the given composite.
     */
    protected abstract Control createDialogArea(Composite parent);

    protected void configureShell(Shell shell) {
        // Zero margins let the content area reach the edges of the shell.
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        shell.setLayout(layout);
    }

    protected Control createContents(Composite parent) {
        Composite area = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        area.setLayout(layout);
        GridData layoutData = new GridData(GridData.FILL_BOTH);
        area.setLayoutData(layoutData);

        // GridLayout places children in creation order in its single column, so the dialog area
        // ends up above the button bar.
        createDialogArea(area);
        createButtonBar(area);
        return area;
    }

    protected Control createButtonBar(Composite parent) {
        Composite c = new Composite(parent, SWT.NONE);
        // Starts with zero columns; createButton adds one per button, and equal column widths keep
        // the buttons the same size.
        c.setLayout(new GridLayout(0, true));
        c.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END
                | GridData.VERTICAL_ALIGN_CENTER));
        createButtonsForButtonBar(c);
        return c;
    }

    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, OK, Messages.getString("ok"), true);
        createButton(parent, CANCEL, Messages.getString("cancel"), false);
    }

    protected Button createButton(Composite parent, final int buttonId,
            String label, boolean defaultButton) {
        // increment the number of columns in the button bar
        ((GridLayout) parent.getLayout()).numColumns++;
        Button button = new Button(parent, SWT.PUSH);
        button.setText(label);
        // The listener reads the id back from this data, so replacing the data changes which id
        // the button reports.
        button.setData(new Integer(buttonId));
        button.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                buttonPressed(((Integer) event.widget.getData()).intValue());
            }
        });
        if (defaultButton) {
            Shell shell = parent.getShell();
            if (shell != null) {
                // The shell's default button is selected when Return is pressed in the dialog.
                shell.setDefaultButton(button);
            }
        }
        setButtonLayoutData(button);
        return button;
    }

    protected void setReturnCode(int code) {
        returnCode = code;
    }

    protected void buttonPressed(int buttonId) {
        // Ids other than OK and CANCEL are ignored here; subclasses can override this method to
        // handle them.
        if (OK == buttonId) {
            setReturnCode(OK);
            close();
        } else if (CANCEL == buttonId) {
            setReturnCode(CANCEL);
            close();
        }
    }
    
    protected void setButtonLayoutData(Button button) {
        GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        int widthHint = convertHorizontalDLUsToPixels(getFontMetrics(),
                BUTTON_WIDTH);
        // Width is the larger of 61 units in pixels and the label's preferred width, so long
        // labels are not cut off.
        layoutData.widthHint = Math.max(widthHint, button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
        button.setLayoutData(layoutData);
    }

    protected FontMetrics getFontMetrics() {
        // Measured once from the shell's font and cached, so the shell must exist; it does when
        // buttons are built during create(). The GC is disposed right after reading.
        if (fontMetrics == null) {
            GC gc = new GC(shell);
            fontMetrics = gc.getFontMetrics();
            gc.dispose();
        }
        return fontMetrics;
    }

    private void runEventLoop(Shell loopShell) {
        Display display;
        if (shell == null) {
            display = Display.getCurrent();
        } else {
            display = loopShell.getDisplay();
        }
        // Loops until the shell is disposed, usually by close(); sleep waits for the next event
        // when none is pending.
        while (loopShell != null && !loopShell.isDisposed()) {
            try {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            } catch (Throwable e) {
                // A Throwable from dispatching is printed and the loop goes on, so one failing
                // handler does not end the dialog.
                e.printStackTrace();
            }
        }
        // Flushes pending paint work after the shell is gone.
        display.update();
    }
}
