package com.zalvarel.intellij.plugin.logtailer;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.wm.ToolWindowManager;

import ideahost.IdeaHost;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.jibble.logtailer.AutoScrollTextArea;

/**
 * Test helpers: files to tail, and the text a tail panel shows.
 */
class Tails {

	/** How long a test waits for the once-a-second tail thread. */
	static final long WAIT_MILLIS = 10000;

	static File newFile (String prefix) throws IOException {
		File _file = File.createTempFile(prefix, ".log");
		_file.deleteOnExit();
		return _file;
	}

	static void append (File file, String text) throws IOException {
		FileWriter _writer = new FileWriter(file, true);
		_writer.write(text);
		_writer.close();
	}

	/**
	 * A project file whose options list the given lines (tail-file and highlight-rule elements).
	 */
	static File projectFile (String options) throws IOException {
		File _file = newFile("project");
		_file.delete();
		append(_file, "<project><component name=\"LogTailer.LogTailerPlugin\">"
			+ "<logtailer-options font-name=\"Monospaced\" font-size=\"12\" buffer-size=\"500\">"
			+ options + "</logtailer-options></component></project>");
		return _file;
	}

	static String tailFile (File file, boolean formatted) {
		// The tail's name is the file's bare name; formatted is written as true or false.
		return "<tail-file name=\"" + file.getName() + "\" location=\"" + file.getPath() + "\" formatted=\"" + formatted + "\"/>";
	}

	/** The tabs of the project's "Tailed Logs" tool window. */
	static JTabbedPane tabs (IdeaHost host) {
		// Throws ClassCastException unless the tool window's component is a JPanel, and
		// NullPointerException if no Tailed Logs window is registered.
		JPanel _content = (JPanel) ToolWindowManager.getInstance(host.getProject()).getToolWindow("Tailed Logs").getComponent();
		Component[] _children = _content.getComponents();
		for (int x = 0; x < _children.length; x++) {
			if (_children[x] instanceof JTabbedPane) {
				return (JTabbedPane) _children[x];
			}
		}
		// Only direct children are searched; null when none of them is a JTabbedPane.
		return null;
	}

	/**
	 * The index-th component of that type below the container, in the order they were added.
	 */
	static Component find (Container container, Class type, int index) {
		List _found = new ArrayList();
		collect(container, type, _found);
		// Depth first, each parent before its children; an index past the last match throws
		// IndexOutOfBoundsException.
		return (Component) _found.get(index);
	}

	/** The button with that text below the container. */
	static JButton button (Container container, String text) {
		List _found = new ArrayList();
		collect(container, JButton.class, _found);
		for (int x = 0; x < _found.size(); x++) {
			if (text.equals(((JButton) _found.get(x)).getText())) {
				return (JButton) _found.get(x);
			}
		}
		return null;
	}

	private static void collect (Container container, Class type, List found) {
		Component[] _children = container.getComponents();
		for (int x = 0; x < _children.length; x++) {
			if (type.isInstance(_children[x])) {
				found.add(_children[x]);
			}
			// Every Swing component is a Container, so matches are searched too, and one nested in
			// another is listed after it.
			if (_children[x] instanceof Container) {
				collect((Container) _children[x], type, found);
			}
		}
	}

	/** Performs a registered action as a press of its toolbar button does. */
	static void perform (String actionid) {
		// An id that is not registered gives a null action, which perform then fails on.
		IdeaHost.getActionManager().perform(ActionManager.getInstance().getAction(actionid), LogTailerPlugin.TOOL_WINDOW_ID);
	}

	static JTextPane textPane (LogTailerPanel panel) {
		// Assumes the panel's first child is its AutoScrollTextArea.
		return ((AutoScrollTextArea) panel.getComponent(0)).getTextPane();
	}

	static Document document (LogTailerPanel panel) {
		return textPane(panel).getDocument();
	}

	/** The panel's text, read on the event thread, which writes it. */
	static String text (final LogTailerPanel panel) throws Exception {
		// A one-element array carries the result out of the Runnable, which can only see final
		// locals.
		final String[] _text = new String[1];
		// Must be called off the event thread; invokeAndWait throws an Error when called on it.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run () {
				Document _document = document(panel);
				try {
					_text[0] = _document.getText(0, _document.getLength());
				} catch (BadLocationException e) {
					throw new RuntimeException(e);
				}
			}
		});
		return _text[0];
	}

	/**
	 * Waits until the panel shows exactly the expected text, or WAIT_MILLIS have passed, and
	 * returns what it shows then.
	 */
	static String awaitText (LogTailerPanel panel, String expected) throws Exception {
		long _end = System.currentTimeMillis() + WAIT_MILLIS;
		// Polls every 100 ms, about 100 times in 10 seconds. On time out the last text is still
		// returned, so the caller's assertion shows what was seen.
		while (!text(panel).equals(expected) && System.currentTimeMillis() < _end) {
			Thread.sleep(100);
		}
		return text(panel);
	}

	/**
	 * Waits until the panel's text holds the expected part, or WAIT_MILLIS have passed, and
	 * returns what it shows then.
	 */
	static String awaitPart (LogTailerPanel panel, String part) throws Exception {
		long _end = System.currentTimeMillis() + WAIT_MILLIS;
		while (text(panel).indexOf(part) == -1 && System.currentTimeMillis() < _end) {
			Thread.sleep(100);
		}
		return text(panel);
	}
}
