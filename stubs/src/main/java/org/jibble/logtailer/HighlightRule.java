/*
 * Stand-in for org.jibble.logtailer.HighlightRule, an outside library that cannot be had here.
 * Written from its callers in this project; only the members they call.
 */
package org.jibble.logtailer;

import java.awt.Color;
import java.util.regex.Pattern;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * How lines matching a regular expression are shown: colour, bold, underline, filtered out, beep.
 */
public class HighlightRule {

	private String _name;
	private String _regexp;
	private Pattern _pattern;
	private boolean _underlined = false;
	private boolean _bold = false;
	private boolean _filtered = false;
	private boolean _beep = false;
	private Color _color = Color.black;

	/**
	 * The default rule: black, plain, not filtered, no beep.
	 */
	public HighlightRule () {
	}

	/**
	 * @throws java.util.regex.PatternSyntaxException	if regexp is not a valid expression
	 */
	public HighlightRule (String name, String regexp, boolean underlined, boolean bold, boolean filtered, boolean beep, Color color) {
		_name = name;
		_regexp = regexp;
		_pattern = Pattern.compile(regexp);
		_underlined = underlined;
		_bold = bold;
		_filtered = filtered;
		_beep = beep;
		_color = color;
	}

	public String getName () {
		return _name;
	}

	public String getRegexp () {
		return _regexp;
	}

	public Pattern getPattern () {
		return _pattern;
	}

	public boolean getUnderlined () {
		return _underlined;
	}

	public boolean getBold () {
		return _bold;
	}

	public boolean getFiltered () {
		return _filtered;
	}

	public boolean getBeep () {
		return _beep;
	}

	public Color getColor () {
		return _color;
	}

	/**
	 * Sets the foreground, bold and underline of the given attributes from this rule.
	 */
	public void alterAttributeSet (SimpleAttributeSet attributes) {
		StyleConstants.setForeground(attributes, _color);
		StyleConstants.setBold(attributes, _bold);
		StyleConstants.setUnderline(attributes, _underlined);
	}
}
