/*
 * Enforces a fixed-length input mask on a StyledText. parse turns the pattern into one Node cell
 * per text position, each either a literal or a character class; install fills the text with
 * literals and the mask character and attaches one TextListener. Edits pass through onVerifyText,
 * which checks single keystrokes and deletions directly and routes longer input through filte.
 * filte keeps valid characters and restores the old character for each rejected one. onModifyText
 * and onVerifyKey move the caret past literal cells and between fields.
 */
package com.rallemex.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.ExtendedModifyListener;
import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.LineStyleListener;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;

public class SimpleMaskModel implements MaskEdit.MaskModel {

	/**
	 * F_CHAR marks a literal cell; the other constants are character classes checked by valid.
	 */
	private final static int F_CHAR = 0;
	private final static int F_ALNUM = 1;
	private final static int F_ALPHA = 2;
	private final static int F_DIGIT = 3;
	private final static int F_GRAPH = 4;
	private final static int F_LOWER = 5;
	private final static int F_PUNCT = 6;
	private final static int F_UPPER = 7;
	private final static int F_XDIGIT = 8;

	private final static char DEFAULT_MASK = ' ';
	/**
	 * ASCII punctuation only; it also serves as the hint text for F_PUNCT cells.
	 */
	private final static String PUNCTUATION = "!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~";

	private String pattern;
	private char maskChar;
	/**
	 * One cell per text offset: nodes[i] governs the character at offset i.
	 */
	private Node[] nodes;
	private StyledText styledText;
	private TextListener textListener;

	public SimpleMaskModel(String pattern) {
		this(pattern, DEFAULT_MASK);
	}

	/**
	 * Parsing happens here, so a bad pattern throws PatternSyntaxException from the constructor.
	 */
	public SimpleMaskModel(String pattern, char c_mask) {
		maskChar = c_mask;
		this.pattern = pattern;
		parse();
	}

	/**
	 * Overwrite mode makes a typed key replace one character, which onVerifyText handles as a
	 * one-character range.
	 */
	public boolean usesOverwriteMode() {
		return true;
	}

	/**
	 * The text is set before the listeners attach, so the blank mask is not itself verified
	 * against the pattern.
	 */
	public void install(StyledText textWidget) {
		if (styledText == textWidget) {
			return;
		}
		uninstall();
		styledText = textWidget;
		styledText.setText(getText());
		if (textListener == null) {
			textListener = new TextListener();
		}
		textWidget.addVerifyListener(textListener);
		textWidget.addVerifyKeyListener(textListener);
		textWidget.addLineStyleListener(textListener);
		textWidget.addExtendedModifyListener(textListener);
	}

	public void uninstall() {
		if (styledText == null) {
			return;
		}
		// Listeners are not removed from a disposed widget, where removal calls would fail.
		if (styledText.isDisposed()) {
			return;
		}
		if (textListener != null) {
			styledText.removeVerifyListener(textListener);
			styledText.removeVerifyKeyListener(textListener);
			styledText.removeLineStyleListener(textListener);
			styledText.removeExtendedModifyListener(textListener);
		}
		styledText = null;
	}

	/**
	 * Literals appear as themselves and every other cell as maskChar; the pattern "(###)" with the
	 * default mask yields "(   )".
	 */
	protected String getText() {
		int cap = nodes.length;
		StringBuffer text = new StringBuffer(cap);
		for (int i = 0; i < cap; i++) {
			Node node = nodes[i];
			if (node.type == F_CHAR) {
				text.append(node.c);
			} else {
				text.append(maskChar);
			}
		}
		return text.toString();
	}

	/**
	 * 
	 * @param text null is supported if make sense
	 * @param sbuffer
	 * @param start
	 * @param end
	 * @return null means OK.
	 */
	protected String[] filte(String text, StringBuffer sbuffer, int start, int end) {
		// Builds in sbuffer the replacement for the cells from start. Each valid input character
		// is kept, each invalid one is replaced by the character currently there, and cells past
		// the input are refilled from the blank mask. Lengths are clipped to the cells left after
		// start; for example, cells "##-##", range 0 to 2 and text "9" give "9 ".
		String[] errMsg = null;
		int maxLen = nodes.length - start;
		int rangeLen = Math.min(maxLen, end - start);
		int oLen = Math.min(maxLen, text == null ? 0 : text.length());
		rangeLen = rangeLen < oLen ? oLen : rangeLen;
		String oldText;

		if (sbuffer != null) {
			sbuffer.ensureCapacity(rangeLen);
		}

		List<String> list = null;
		if (oLen > 0) {
			list = new ArrayList<String>(oLen);
			// getText(start, end) includes end, so this covers rangeLen characters, enough for
			// every index below oLen.
			oldText = styledText.getText(start, start + rangeLen - 1);
			for (int i = 0; i < oLen; i++) {
				char c = text.charAt(i);
				String pleaseHint = valid(start + i, c);
				if (pleaseHint == null) {
					if (sbuffer != null) {
						sbuffer.append(c);
					}
				} else {
					list.add(pleaseHint);
					if (sbuffer != null) {
						char c_o = oldText.charAt(i);
						sbuffer.append(c_o);
					}
				}
			}
		}
		if (sbuffer != null && sbuffer.length() < rangeLen) {
			for (int i = start + sbuffer.length(), e = i + rangeLen - sbuffer.length(); i < e; i++) {
				if (nodes[i].type == F_CHAR) {
					sbuffer.append(nodes[i].c);
				} else {
					sbuffer.append(maskChar);
				}
			}
		}
		if (list == null || list.size() == 0) {
			errMsg = null;
		} else {
			errMsg = new String[list.size()];
			list.toArray(errMsg);
		}
		return errMsg;
	}

	/**
	 * 
	 * @param start
	 *                offset of a cell inside the editable range
	 * @param text
	 *                the current text
	 * @return the editable range around start, null means can't be edited
	 */
	public Point getEditableRange(int start, String text) {
		// Returns the half-open run of non-literal cells around start, or null on a literal cell
		// or past the end. For "(###)" and start 2 it returns (1,4).
		if (text == null || start >= text.length()) {
			return null;
		}

		if (nodes == null || start >= nodes.length) {
			return null;
		}
		if (nodes[start].type == F_CHAR) {
			return null;
		}

		int newStart = start;
		for (int i = start; i >= 0 && nodes[i].type != F_CHAR; i--) {
			newStart = i;
		}
		int newEnd = newStart + 1;
		for (int i = newStart + 1, len = text.length(); i < len
				&& nodes[i].type != F_CHAR; i++) {
			newEnd++;
		}
		return new Point(newStart, newEnd);
	}

	/**
	 * Each unescaped class letter adds a class cell, '/' makes the next character a literal (only
	 * class letters and '/' may follow it), and anything else is a literal; "#/#" gives a digit
	 * cell and a literal '#'. A trailing '/' adds nothing, so the pattern "/" ends in the
	 * empty-list error.
	 */
	protected void parse() {
		if (pattern == null || pattern.length() == 0) {
			error("pattern needed", 0);
		}

		int len;
		boolean esc_mode = false;
		char c;
		int noffset;

		noffset = 0;
		len = pattern.length();
		List<Node> list = new ArrayList<Node>(len);
		while (noffset < len) {
			c = pattern.charAt(noffset++);
			if (esc_mode) {
				switch (c) {
				case '!':
				case 'a':
				case 'A':
				case '@':
				case '#':
				case 'x':
				case '&':
				case '*':
				case '/':
					list.add(new Node(c));
					break;
				default:
					// noffset has already advanced, so the reported position is one past the bad
					// character.
					error("unsupported escape squence", noffset);
				}
				esc_mode = false;
			} else {
				switch (c) {
				case '!':
					list.add(new Node(F_PUNCT));
					break;
				case 'a':
					list.add(new Node(F_LOWER));
					break;
				case 'A':
					list.add(new Node(F_UPPER));
					break;
				case '@':
					list.add(new Node(F_ALPHA));
					break;
				case '#':
					list.add(new Node(F_DIGIT));
					break;
				case 'x':
					list.add(new Node(F_XDIGIT));
					break;
				case '&':
					list.add(new Node(F_ALNUM));
					break;
				case '*':
					list.add(new Node(F_GRAPH));
					break;
				case '/':
					esc_mode = true;
					break;
				default:
					list.add(new Node(c));
					break;
				}
			}
		}
		if (list.size() > 0) {
			nodes = new Node[list.size()];
			list.toArray(nodes);
		} else {
			error("internal error", 0);
		}
	}

	protected boolean isPunctuation(char c) {
		return PUNCTUATION.indexOf(c) != -1;
	}

	/**
	 * 
	 * @param index
	 * @param c
	 * @return null means c is a valid character
	 */
	protected String valid(int index, char c) {
		// Literal cells get an empty but non-null hint, so a mismatch counts as rejected. The
		// letter, digit, lower and upper checks use Unicode categories, so non-ASCII letters pass
		// despite the ASCII hints; F_XDIGIT accepts ASCII only.
		String pleaseHint = null;
		switch (nodes[index].type) {
		case F_CHAR: {
			if (nodes[index].c != c) {
				pleaseHint = "";
			}
			break;
		}
		case F_ALNUM: {
			if (!Character.isLetterOrDigit(c)) {
				pleaseHint = "0-9a-zA-Z";
			}
			break;
		}
		case F_ALPHA: {
			if (!Character.isLetter(c)) {
				pleaseHint = "a-zA-Z";
			}
			break;
		}
		case F_DIGIT: {
			if (!Character.isDigit(c)) {
				pleaseHint = "0-9";
			}
			break;
		}
		case F_GRAPH: {
			if (!Character.isLetterOrDigit(c) && !isPunctuation(c)) {
				pleaseHint = "alphanumeric or punctuation";
			}
			break;
		}
		case F_LOWER: {
			if (Character.getType(c) != Character.LOWERCASE_LETTER) {
				pleaseHint = "a-z";
			}
			break;
		}
		case F_PUNCT: {
			if (!isPunctuation(c)) {
				pleaseHint = PUNCTUATION;
			}
			break;
		}
		case F_UPPER: {
			if (Character.getType(c) != Character.UPPERCASE_LETTER) {
				pleaseHint = "A-Z";
			}
			break;
		}
		case F_XDIGIT: {
			if (!((c >= '0' && c <= '9')
					|| (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F'))) {
				pleaseHint = "0-9a-fA-F";
			}
			break;
		}
		default: {
			break;
		}
		}
		return pleaseHint;
	}

	protected void error(String cause, int pos) {
		throw new PatternSyntaxException(cause, pattern, pos);
	}

	protected void onGetStyle(LineStyleEvent event) {
		
	}

	/**
	 * From a literal cell, moves to the first editable cell after it; an editable start, the end,
	 * or a trailing run of literals leaves start unchanged. For "##-##", relocate(2) returns 3.
	 */
	protected int relocate(int start) {
		int newStart = start;
		int len = nodes.length;
		if (newStart < len && nodes[newStart].type == F_CHAR) {
			for (int i = newStart + 1; i < len; i++) {
				if (nodes[i].type != F_CHAR) {
					newStart = i;
					break;
				}
			}
		}
		return newStart;
	}
	
	/**
	 * start plus length is the end of the inserted text, so after typing at offset 1 of "##-##"
	 * the caret skips the '-' to offset 3.
	 */
	protected void onModifyText(ExtendedModifyEvent event) {
		int replacedStart = event.start + event.length;
		int newStart = relocate(replacedStart);
		if (newStart != replacedStart) {
			styledText.setCaretOffset(newStart);
		}
	}

	/**
	 * Moves the caret between editable fields on the line up and line down keys.
	 * 
	 * @param event
	 */
	protected void onVerifyKey(VerifyEvent event) {
		int actionCode;

		// The binding is looked up by keyCode when one is set, otherwise by the typed character.
		if (event.keyCode != 0) {
			actionCode = styledText.getKeyBinding(event.stateMask | event.keyCode);
		} else {
			actionCode = styledText.getKeyBinding(event.stateMask | event.character);
		}
		if (actionCode == ST.LINE_UP) {
			// Clamped so that a caret at the end indexes the last cell. For "##-##" with the caret
			// in the second field, LINE_UP moves it to 0, the start of the previous field.
			int offset = Math.min(nodes.length - 1, styledText.getCaretOffset());
			int len = offset;

			if (nodes[offset].type != F_CHAR) {
				while (offset > 0) {
					offset--;
					if (nodes[offset].type == F_CHAR) {
						len = offset + 1;
						break;
					}
				}
			}

			if (nodes[offset].type == F_CHAR) {
				int i = offset - 1;
				while (i >= 0) {
					if (nodes[i].type != F_CHAR) {
						len = i;
						break;
					}
					i--;
				}
			}

			if (nodes[len].type != F_CHAR) {
				while (len > 0 && nodes[len - 1].type != F_CHAR) {
					len--;
				}
			}
			if (len != offset) {
				styledText.setCaretOffset(len);
			}
		} else if (actionCode == ST.LINE_DOWN) {
			// For "##-##" with the caret at 0, LINE_DOWN finds the '-' at 2 and moves to 3; in the
			// last field nothing follows, so the caret stays.
			int offset = Math.min(nodes.length - 1, styledText.getCaretOffset());
			int len = offset;

			if (nodes[offset].type != F_CHAR) {
				for (int i = offset + 1; i < nodes.length; i++) {
					if (nodes[i].type == F_CHAR) {
						len = i;
						break;
					}
				}
			}

			if (nodes[len].type == F_CHAR) {
				for (int i = len + 1; i < nodes.length; i++) {
					if (nodes[i].type != F_CHAR) {
						if (i != offset) {
							styledText.setCaretOffset(i);
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Checks typed or pasted text against the pattern.
	 * 
	 * @param event
	 */
	protected void onVerifyText(VerifyEvent event) {
		int len = event.end - event.start;

		// Edits starting at or past the last cell are refused, so the text cannot grow past the
		// mask.
		event.doit = event.start < nodes.length;
		if (!event.doit) {
			return;
		}

		if (len == 1) {
			// Deleting one character blanks an editable cell with maskChar; literals cannot be
			// deleted.
			if (event.text == null || event.text.length() == 0) {
				event.doit = nodes[event.start].type != F_CHAR;
				if (event.doit) {
					event.text = String.valueOf(maskChar);
				}
				return;
			} else if (event.text.length() == 1) {
				event.doit = nodes[event.start].type != F_CHAR;
				if (event.doit) {
					event.doit = valid(event.start, event.text.charAt(0)) == null;
				}
				return;
			}
		}

		// Other edits, such as pastes, replaced selections or multi-character deletes, go through
		// filte. A result of the same length as the range just becomes the event text, so every
		// cell keeps its position.
		StringBuffer sbuffer = new StringBuffer(len);
		filte(event.text, sbuffer, event.start, event.end);
		if (len < sbuffer.length()) {
			/*
			 * the filtered text is longer than the replaced range, so it is
			 * written over the following cells afterwards.
			 */
			event.doit = false;
			final int styledIndex = event.start;
			final String styledContents = sbuffer.toString();
			styledText.getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (styledText != null && !styledText.isDisposed()) {
						int coffset = styledText.getCaretOffset();
						if (textListener != null) {
							// verify is off only around this call so the already filtered text is
							// not checked again; finally restores it even if the replacement
							// throws.
							textListener.verify = false;
							try {
								styledText.replaceTextRange(styledIndex,
										styledContents.length(),
										styledContents);
							} finally {
								textListener.verify = true;
							}
						} else {
							styledText.replaceTextRange(styledIndex,
									styledContents.length(),
									styledContents);
						}
						// Only if the replacement left the caret where it was is the caret moved
						// after the new text, skipping literal cells.
						if (coffset == styledText.getCaretOffset()) {
							int newCoffset = relocate(styledIndex + styledContents.length());
							if (coffset != newCoffset) {
								styledText.setCaretOffset(newCoffset);
							}
						}
					}
				}
			});
		} else {
			event.text = sbuffer.toString();
		}
	}

	/**
	 * A cell: F_CHAR with c as the literal, or a class constant with c unused.
	 */
	private static final class Node {
		private int type;
		private char c;
		public Node(int filter_type_) {
			type = filter_type_;
		}
		public Node(char c_) {
			c = c_;
			type = F_CHAR;
		}
	}

	/**
	 * One object serves all four listener kinds; the verify flag gates only verifyText.
	 */
	private final class TextListener implements VerifyKeyListener,
			VerifyListener, LineStyleListener, ExtendedModifyListener {
		// false while the model replaces the text itself
		private boolean verify = true;

		public void verifyKey(VerifyEvent event) {
			onVerifyKey(event);
		}

		public void verifyText(VerifyEvent event) {
			if (verify) {
				onVerifyText(event);
			}
		}

		public void lineGetStyle(LineStyleEvent event) {
			onGetStyle(event);
		}

		public void modifyText(ExtendedModifyEvent event) {
			onModifyText(event);
		}
	}

}
