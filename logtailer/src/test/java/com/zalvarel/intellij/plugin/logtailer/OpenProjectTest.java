/*
 * Opens projects through IdeaHost from project files that Tails writes and checks what the tool
 * window shows: one tab per tail-file entry, titled by its name, in file order, drawn in the
 * options' font. The second test changes settings, closes the host so the components write their
 * state, then reopens the saved file and expects the same tabs, buffer size and font size.
 */
package com.zalvarel.intellij.plugin.logtailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ideahost.IdeaHost;

import java.awt.Font;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import org.junit.Test;

public class OpenProjectTest {

	@Test
	public void aProjectOpensToATabForEachTailedFile () throws Exception {
		File _first = Tails.newFile("first");
		File _second = Tails.newFile("second");
		IdeaHost _host = IdeaHost.open(Tails.projectFile(Tails.tailFile(_first, false) + Tails.tailFile(_second, false)));

		JTabbedPane _tabs = Tails.tabs(_host);
		assertEquals(2, _tabs.getTabCount());
		assertEquals(_first.getName(), _tabs.getTitleAt(0));
		assertEquals(_second.getName(), _tabs.getTitleAt(1));
		// Monospaced at 12 comes from the logtailer-options element that Tails.projectFile writes.
		assertEquals(new Font("Monospaced", Font.PLAIN, 12), Tails.textPane((LogTailerPanel) _tabs.getComponentAt(1)).getFont());

		Tails.append(_second, "hello\n");
		assertEquals("hello\n", Tails.awaitText((LogTailerPanel) _tabs.getComponentAt(1), "hello\n"));
	}

	@Test
	public void closingWritesTheStateThatTheNextOpenReads () throws Exception {
		File _new = Tails.newFile("new");
		// Never created on disk; only its %yyyyMMdd% name is stored, marked as formatted.
		File _old = new File(_new.getParentFile(), "old-%yyyyMMdd%.log");
		String _rule = "<highlight-rule name=\"errors\" expression=\"ERROR\" underlined=\"false\" bold=\"true\" filtered=\"false\" beep=\"false\" color=\"-65536\"";
		File _project = Tails.projectFile(Tails.tailFile(_old, true) + _rule + "/>");
		IdeaHost _host = IdeaHost.open(_project);
		LogTailerPlugin _plugin = LogTailerPlugin.getInstance();
		_plugin.addTailableFile(_new.getName(), _new.getPath(), false);
		// Going by the saved attributes checked below, combo 0 sets the buffer size and combo 2
		// sets the font size.
		JComponent _settings = _plugin.createComponent();
		((JComboBox) Tails.find(_settings, JComboBox.class, 0)).setSelectedItem("250");
		((JComboBox) Tails.find(_settings, JComboBox.class, 2)).setSelectedItem("16");
		_plugin.apply();
		_host.close();

		String _saved = new String(Files.readAllBytes(_project.toPath()));
		assertTrue(_saved, _saved.indexOf("font-name=\"Monospaced\" font-size=\"16\" buffer-size=\"250\"") != -1);
		// Dropping the closing '/>' lets the entry match whatever the writer puts after its
		// attributes.
		assertTrue(_saved, _saved.indexOf(Tails.tailFile(_old, true).replace("/>", "")) != -1);
		assertTrue(_saved, _saved.indexOf(Tails.tailFile(_new, false).replace("/>", "")) != -1);
		assertTrue(_saved, _saved.indexOf(_rule) != -1);

		JTabbedPane _tabs = Tails.tabs(IdeaHost.open(_project));
		assertEquals(2, _tabs.getTabCount());
		assertEquals(_old.getName(), _tabs.getTitleAt(0));
		assertEquals(_new.getName(), _tabs.getTitleAt(1));
		// The 250 lines and the size 16 are read back from the file written at close.
		assertEquals(250, ((LogTailerPanel) _tabs.getComponentAt(1)).getMaxLines());
		assertEquals(16, Tails.textPane((LogTailerPanel) _tabs.getComponentAt(1)).getFont().getSize());
	}
}
