/*
 * Builds a demo shell with a BorderLayout: a row of pickers and a phone mask edit on top, a
 * palette of loop and condition snippets on the left, and a text area in the center. The event
 * loop then runs until the shell is disposed. The pickers and the palette listener print what they
 * report to standard output.
 */
package com.rallemex.example;

import com.rallemex.palette.PaletteCategory;
import com.rallemex.palette.PaletteListener;
import com.rallemex.palette.PalettePage;
import com.rallemex.palette.PaletteSnippet;
import com.rallemex.widget.BorderLayout;
import com.rallemex.widget.CalendarPicker;
import com.rallemex.widget.ColorPicker;
import com.rallemex.widget.MaskEdit;
import com.rallemex.widget.SimpleMaskModel;
import com.rallemex.widget.SymbolPicker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The host's part: a shell laid out with BorderLayout, holding the pickers, a masked edit and a
 * snippet palette, printing what they report.
 */
public class Example {

	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("Widgets example");
		BorderLayout layout = new BorderLayout();
		// The shell is attached first. Each child is then created on the shell and registered with
		// its BorderLayout region.
		layout.attach(shell);

		Composite top = new Composite(shell, SWT.NONE);
		top.setLayout(new RowLayout());
		new ColorPicker(top, SWT.BORDER).addListener(SWT.Modify, report("color"));
		new SymbolPicker(top, SWT.BORDER).addListener(SWT.Modify, report("symbol"));
		new CalendarPicker(top, SWT.BORDER);
		MaskEdit phone = new MaskEdit(top, SWT.BORDER);
		phone.setModel(new SimpleMaskModel("(###) ###-####", '_'));
		layout.addLayoutControl(top, BorderLayout.TOP);

		PalettePage palette = new PalettePage();
		List categories = new ArrayList();
		categories.add(category("Loops", new String[] { "for", "for (int i = 0; i < n; i++) {\n}", "while", "while (true) {\n}" }));
		categories.add(category("Conditions", new String[] { "if", "if (x) {\n}", "switch", "switch (x) {\n}" }));
		palette.setInput(categories);
		palette.createControl(shell);
		palette.addPaletteListener(new PaletteListener() {
			public void applySnippet(PaletteSnippet snippet) {
				System.out.println("apply " + snippet.toSource());
			}

			public void snippetChanged(PaletteSnippet snippet) {
				System.out.println("snippet " + (snippet == null ? null : snippet.getLabel()));
			}
		});
		// A LEFT weight of 160 sizes the palette's column. BorderLayoutTest shows such weights as
		// side widths in pixels, while the center text gets no weight.
		layout.addLayoutControl(palette.getControl(), BorderLayout.LEFT, 160);
		layout.addLayoutControl(new Text(shell, SWT.MULTI | SWT.BORDER), BorderLayout.CENTER);

		shell.setSize(640, 400);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}

	/**
	 * The array must hold label and source pairs, so { "for", "for (...)", "while", "while (...)"
	 * } makes two snippets. An odd length throws ArrayIndexOutOfBoundsException when reading the
	 * last label's missing source.
	 */
	public static PaletteCategory category(String label, String[] snippets) {
		PaletteCategory category = new PaletteCategory();
		category.setLabel(label);
		for (int i = 0; i < snippets.length; i += 2) {
			PaletteSnippet snippet = new PaletteSnippet();
			snippet.setLabel(snippets[i]);
			snippet.setSource(snippets[i + 1]);
			category.addSnippet(snippet);
		}
		return category;
	}

	/**
	 * Each listener prints the name it was made with and the event's data, so a Modify from the
	 * color picker prints "color changed from " followed by that data.
	 */
	private static Listener report(final String name) {
		return new Listener() {
			public void handleEvent(Event event) {
				System.out.println(name + " changed from " + event.data);
			}
		};
	}
}
