/*
 * Drives a LogTailerPanel built directly on a temporary file and checks that only lines written
 * after it starts are shown, that they arrive on the event thread, that truncating the file brings
 * a reset notice after which tailing goes on, and that the line limit drops the oldest lines.
 */
package com.zalvarel.intellij.plugin.logtailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.junit.Test;

public class LogTailerPanelTest {

	@Test
	public void showsLinesWrittenAfterItStartsAndGoesOnAfterAReset () throws Exception {
		File _file = Tails.newFile("tail");
		// Written before the panel exists, so the text expected below leaves it out.
		Tails.append(_file, "before\n");
		LogTailerPanel _panel = new LogTailerPanel(_file.getPath(), null, 500);
		final StringBuffer _offthread = new StringBuffer();
		Tails.document(_panel).addDocumentListener(new DocumentListener() {
			public void insertUpdate (DocumentEvent e) {
				// Records any insert made off the event thread, so an empty buffer at the end
				// means every insert seen ran on it.
				if (!SwingUtilities.isEventDispatchThread()) {
					_offthread.append(Thread.currentThread().getName());
				}
			}
			public void removeUpdate (DocumentEvent e) {
			}
			public void changedUpdate (DocumentEvent e) {
			}
		});

		Tails.append(_file, "one\ntwo\n");
		assertEquals("one\ntwo\n", Tails.awaitText(_panel, "one\ntwo\n"));
		assertEquals("lines are shown on the event thread", "", _offthread.toString());

		// A FileWriter opened without append truncates the file to zero length.
		new FileWriter(_file).close();
		assertTrue(Tails.awaitPart(_panel, "Log file was reset or Deleted").indexOf("Log file was reset or Deleted") != -1);

		Tails.append(_file, "three\n");
		assertTrue(Tails.awaitPart(_panel, "three\n").endsWith("]\nthree\n"));
	}

	@Test
	public void keepsOnlyTheNewestLines () throws Exception {
		File _file = Tails.newFile("buffer");
		LogTailerPanel _panel = new LogTailerPanel(_file.getPath(), null, 2);

		Tails.append(_file, "1\n2\n3\n");
		assertEquals("2\n3\n", Tails.awaitText(_panel, "2\n3\n"));
	}
}
