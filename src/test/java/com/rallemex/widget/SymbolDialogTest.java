/*
 * Tests SymbolDialog through its fields and through its modal loop. enterCode fires a Return
 * traverse on a text field. find walks the widget tree. pressLater queues a button press with
 * asyncExec, so the press runs while open() is processing events and ends that call.
 */
package com.rallemex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rallemex.SwtTestCase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class SymbolDialogTest extends SwtTestCase {

	/** Types the code and confirms it with Return, as a user in the code field. */
	static void enterCode(Text field, String code) {
		field.setText(code);
		Event e = new Event();
		e.detail = SWT.TRAVERSE_RETURN;
		field.notifyListeners(SWT.Traverse, e);
	}

	/** The first control of the type below parent, a button only with that text. */
	static Control find(Composite parent, Class type, String text) {
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			// text must be null unless type is Button or a subclass, because a non-null text
			// forces a cast to Button.
			if (type.isInstance(children[i])
					&& (text == null || text.equals(((Button) children[i]).getText()))) {
				return children[i];
			}
			// The search is depth-first: a child's descendants are searched before its later
			// siblings.
			if (children[i] instanceof Composite) {
				Control c = find((Composite) children[i], type, text);
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}

	/** Presses the button once the dialog's own event loop runs. */
	static void pressLater(final Shell dialog, final String text) {
		// Deferred, the press runs only once the display processes events again, which is inside
		// the open() call that follows.
		display.asyncExec(new Runnable() {
			public void run() {
				find(dialog, Button.class, text).notifyListeners(SWT.Selection, new Event());
			}
		});
	}

	@Test
	public void codeAndRangeMoveTheSelection() {
		SymbolDialog dialog = new SymbolDialog(shell);
		dialog.create();
		// "3a9" is read as hex. The row offset is 0x3a0 and the scroll bar selection 0x3a is the
		// row number, so rows hold 16 symbols.
		enterCode(dialog.fCodeField, "3a9");
		assertEquals(0x3a9, dialog.fSelectedIndex);
		assertEquals(0x3a0, dialog.fOffset);
		assertEquals(0x3a, dialog.fCanvas.getVerticalBar().getSelection());

		// An unparsable code leaves the selection where it was.
		enterCode(dialog.fCodeField, "zz");
		assertEquals(0x3a9, dialog.fSelectedIndex);

		// Choosing range 2 moves the selection and offset to its start, 0x100, and the code field
		// shows it as hex without leading zeros.
		dialog.fRangeList.select(2);
		dialog.fRangeList.notifyListeners(SWT.Selection, new Event());
		assertEquals(0x100, dialog.fSelectedIndex);
		assertEquals(0x100, dialog.fOffset);
		assertEquals("100", dialog.fCodeField.getText());
	}

	@Test
	public void okGivesTheSymbolAndCancelGivesCancel() {
		SymbolDialog dialog = new SymbolDialog(shell);
		dialog.create();
		// Hex 41 is the code of 'A'.
		enterCode(dialog.fCodeField, "41");
		pressLater(dialog.getShell(), Messages.getString("ok"));
		assertEquals(Dialog.OK, dialog.open());
		SymbolList.Symbol symbol = dialog.getSymbol();
		assertEquals('A', symbol.getValue());
		// The expected font name is the first in fontNames, or null when that list is empty.
		assertEquals(SymbolDialog.fontNames.length > 0 ? SymbolDialog.fontNames[0] : null, symbol.getFontName());
		assertNull(dialog.getShell());

		// The same dialog can be opened again after it has closed; closing its shell then gives
		// CANCEL.
		final SymbolDialog again = dialog;
		display.asyncExec(new Runnable() {
			public void run() {
				again.getShell().close();
			}
		});
		assertEquals(Dialog.CANCEL, again.open());

		dialog = new SymbolDialog(shell);
		dialog.create();
		pressLater(dialog.getShell(), Messages.getString("cancel"));
		assertEquals(Dialog.CANCEL, dialog.open());
	}
}
