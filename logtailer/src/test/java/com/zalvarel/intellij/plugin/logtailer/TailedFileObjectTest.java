/*
 * Checks how TailedFileObject turns a location holding a %pattern% into today's file name, and
 * checks the static replace helper and what main prints.
 */
package com.zalvarel.intellij.plugin.logtailer;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class TailedFileObjectTest {

	@Test
	public void aPatternEvaluatesToToday () {
		TailedFileObject _tfo = new TailedFileObject("app", "/var/log/app-%yyyyMMdd%.log", true);
		assertEquals("/var/log/app-" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log", _tfo.getFormattedFilename());
	}

	@Test
	public void aPathWithoutAClosingMarkerOrWithTheMarkerFirstStaysAsItIs () {
		// In the first path there is no closing %, so nothing is replaced; in the second the
		// pattern starts the path, and the name still comes back unchanged.
		assertEquals("/var/log/app-%yyyyMMdd.log", new TailedFileObject("app", "/var/log/app-%yyyyMMdd.log", true).getFormattedFilename());
		assertEquals("%yyyyMMdd%.log", new TailedFileObject("app", "%yyyyMMdd%.log", true).getFormattedFilename());
	}

	@Test
	public void replaceReplacesEveryOccurrence () {
		assertEquals("x-b-x-x", TailedFileObject.replace("a-b-a-a", "a", "x"));
	}

	@Test
	public void mainPrintsTheEvaluatedSampleName () {
		PrintStream _out = System.out;
		ByteArrayOutputStream _printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer to catch what main prints, and it is restored in
		// finally even if main throws.
		System.setOut(new PrintStream(_printed, true));
		try {
			TailedFileObject.main(new String[0]);
		} finally {
			System.setOut(_out);
		}
		assertEquals("y:\\program files\\merak\\log\\p" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log", _printed.toString().trim());
	}
}
