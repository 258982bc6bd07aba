/*
 * Stand-in for org.jibble.logtailer.AutoScrollTextArea, an outside library that cannot be had
 * here. Written from its callers in this project; only the members they call.
 */
package org.jibble.logtailer;

import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;

/**
 * A read-only text pane in a scroll pane that scrolls to the end as text is appended.
 */
public class AutoScrollTextArea extends JScrollPane {

	private JTextPane _textpane = new JTextPane();

	/** The attributes every append is written with. */
	private SimpleAttributeSet _attributes = new SimpleAttributeSet();

	public AutoScrollTextArea () {
		this(null);
	}

	/**
	 * @param font	font of the text, or null for the default
	 */
	public AutoScrollTextArea (Font font) {
		_textpane.setEditable(false);
		if (font != null) {
			_textpane.setFont(font);
		}
		setViewportView(_textpane);
	}

	public JTextPane getTextPane () {
		return _textpane;
	}

	public Document getDocument () {
		return _textpane.getDocument();
	}

	public SimpleAttributeSet getSimpleAttributeSet () {
		return _attributes;
	}

	/**
	 * Adds text at the end with the current attributes and scrolls to it.
	 */
	public void append (String text) throws BadLocationException {
		Document _document = getDocument();
		_document.insertString(_document.getLength(), text, _attributes);
		_textpane.setCaretPosition(_document.getLength());
	}
}
