/*
 * Drives a MaskEdit by sending key, paste and double-click events straight to its inner
 * StyledText, then reads the masked text back. With the "(###) A-x" pattern, the literals stay
 * fixed and each '_' cell accepts or refuses characters.
 */
package com.rallemex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.rallemex.SwtTestCase;

import java.util.regex.PatternSyntaxException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

public class MaskEditTest extends SwtTestCase {

	private StyledText text;

	/**
	 * Builds the widget in the shared shell and takes its first child as the StyledText that all
	 * events go to, focusing it before any are sent.
	 */
	private MaskEdit edit(MaskEdit.MaskModel model) {
		MaskEdit edit = new MaskEdit(shell, SWT.BORDER);
		edit.setBounds(10, 10, 200, 30);
		edit.setModel(model);
		text = (StyledText) edit.getChildren()[0];
		text.setFocus();
		return edit;
	}

	/**
	 * Fires KeyDown directly on the text, bypassing the OS input queue.
	 */
	private void type(char c, int keyCode) {
		Event e = new Event();
		e.character = c;
		e.keyCode = keyCode;
		text.notifyListeners(SWT.KeyDown, e);
	}

	/**
	 * Each char doubles as its own key code, as SWT does for printable keys.
	 */
	private void type(String s) {
		for (int i = 0; i < s.length(); i++) {
			type(s.charAt(i), s.charAt(i));
		}
	}

	@Test
	public void typedCharactersAreFilteredCellByCell() {
		MaskEdit edit = edit(new SimpleMaskModel("(###) A-x", '_'));
		assertEquals("(___) _-_", edit.getText());
		text.setCaretOffset(1);
		// The x meets a '#' cell and is dropped without using up the cell, so 1 and 2 fill offsets
		// 1 and 2.
		type("1x2");
		assertEquals("(12_) _-_", edit.getText());
		type("3Q");
		// the literals ") " are skipped
		assertEquals("(123) Q-_", edit.getText());
		// Offset 8 is the last cell: after Q, the caret also skipped the literal '-'.
		assertEquals(8, text.getCaretOffset());

		text.setCaretOffset(2);
		// Delete clears the cell at offset 2 to the placeholder and does not shift the 3 left.
		type((char) 127, SWT.DEL);
		assertEquals("(1_3) Q-_", edit.getText());
	}

	@Test
	public void pasteIsFilteredAndDoubleClickSelectsTheField() {
		MaskEdit edit = edit(new SimpleMaskModel("(###) A-x", '_'));
		Clipboard clipboard = new Clipboard(display);
		clipboard.setContents(new Object[] { "9a8" }, new Transfer[] { TextTransfer.getInstance() });
		clipboard.dispose();
		text.setCaretOffset(1);
		// Unlike typing, the refused 'a' in a paste leaves its cell as '_', so 8 lands at offset
		// 3.
		text.paste();
		pump();
		assertEquals("(9_8) _-_", edit.getText());

		text.setCaretOffset(2);
		Event click = new Event();
		click.button = 1;
		text.notifyListeners(SWT.MouseDoubleClick, click);
		// Double-click at offset 2 selects offsets 1 to 4, the whole digit field between the
		// literals.
		assertEquals(new Point(1, 4), text.getSelection());
	}

	@Test
	public void emptyPatternOrBadEscapeIsRefused() {
		// An empty pattern and a slash before 'q' must each throw PatternSyntaxException.
		String[] patterns = { "", "#/q" };
		for (int i = 0; i < patterns.length; i++) {
			try {
				new SimpleMaskModel(patterns[i]);
				fail(patterns[i]);
			} catch (PatternSyntaxException e) {
			}
		}
		// A slash escapes the next mask character into a literal, so "/#/x" shows as "#x".
		assertEquals("#x", new SimpleMaskModel("/#/x").getText());
	}

	@Test
	public void dateModelTakesTextAsTyped() {
		MaskEdit edit = edit(new DateMaskModel());
		type("12/05");
		assertEquals("12/05", edit.getText());
	}
}
