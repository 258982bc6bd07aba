/*
 * Holds a tailed log's display name, location and a flag saying whether the location embeds a date
 * pattern between percent signs. getFormattedFilename swaps that pattern for today's date:
 * extractDateFormat finds the pattern, SimpleDateFormat formats the current date, and replace
 * substitutes it into the location.
 */
package com.zalvarel.intellij.plugin.logtailer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TailedFileObject {

	private static final char FORMAT_MARKER = '%';
	private String _displayname = null;
	private String _absolutefile = null;
	private boolean _isdateformatted = false;

	public TailedFileObject (String name, String location, boolean formatted) {
		_displayname = name;
		_absolutefile = location;
		_isdateformatted = formatted;
	}

	public String getDisplayname() {
		return _displayname;
	}

	public void setDisplayname(String displayname) {
		_displayname = displayname;
	}

	public String getAbsolutefile() {
		return _absolutefile;
	}

	public void setAbsolutefile(String absolutefile) {
		_absolutefile = absolutefile;
	}

	public boolean isDateFormatted() {
		return _isdateformatted;
	}

	public void setIsDateFormatted(boolean isdateformatted) {
		_isdateformatted = isdateformatted;
	}

	/**
	 * File name with its %pattern% part replaced by the current date,
	 * or the plain file name if not date formatted or the pattern is unusable.
	 */
	public String getFormattedFilename () {
		String _return = null;
		if (_isdateformatted) {
			try {
				String _format = extractDateFormat (_absolutefile);
				SimpleDateFormat _sdf = new SimpleDateFormat (_format);
				String _date = _sdf.format(new Date());
				// For "p%yyyyMMdd%.log" the target is "%yyyyMMdd%", which becomes an eight-digit
				// date such as "p20240131.log".
				_return = replace (_absolutefile, FORMAT_MARKER + _format + FORMAT_MARKER, _date);
			} catch (Exception e) {
				_return = _absolutefile;
			}
		}
		else {
			_return = _absolutefile;
		}
		return _return;
	}

	/**
	 * Replace text.
	 * <p/>
	 *
	 * @param source
	 * @param target
	 * @param replacement
	 * @return	String
	 */
	public static String replace (String source, String target, String replacement) {
		int _previdx = 0;
		int _idx;
		StringBuffer _result = new StringBuffer();
		// Matches are found left to right without overlap; each copies the text before it plus the
		// replacement, and the search resumes just past the match.
		while ((_idx = source.indexOf (target, _previdx)) != -1) {
			_result.append (source.substring(_previdx, _idx));
			_result.append (replacement);
			_previdx = _idx + target.length();
		}
		_result.append (source.substring(_previdx));
		return _result.toString();
	}

	public static String extractDateFormat(String value) {
		// Value is something like "y:\\program files\\merak\\log\\p%yyyyMMdd%.log"
		String _format = null;
		int _start = value.indexOf(FORMAT_MARKER);
		// Only a marker after position zero counts; a missing marker, or one at index 0, leaves
		// the result null.
		if (_start > 0) {
			_format = value.substring(_start + 1);
			int _end = _format.indexOf(FORMAT_MARKER);
			// Without a closing marker _end is -1, so substring throws
			// StringIndexOutOfBoundsException.
			_format = _format.substring(0, _end);
		}
		return _format;
	}

	public String toString() {
		return "com.zalvarel.intellij.plugin.logtailer.TailedFileObject{" +
				"_displayname='" + _displayname + "'" +
				", _absolutefile='" + _absolutefile + "'" +
				", _isdateformatted=" + _isdateformatted +
				"}";
	}

	/**
	 * Prints the formatted name of a sample dated path.
	 */
	public static void main (String[] args) {
		TailedFileObject _tfo = new TailedFileObject ("Test", "y:\\program files\\merak\\log\\p%yyyyMMdd%.log", true);
		System.out.println(_tfo.getFormattedFilename());
	}
}
