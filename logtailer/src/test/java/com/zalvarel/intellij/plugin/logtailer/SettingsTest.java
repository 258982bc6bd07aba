/*
 * Uses the settings component the way the host's settings dialog does, then checks that apply()
 * pushes the changes into the open tabs and, after close, into the saved project file. Controls
 * are found by type and position through Tails, so the order in which the component adds them
 * matters to these tests.
 */
package com.zalvarel.intellij.plugin.logtailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ideahost.IdeaHost;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import com.zalvarel.intellij.plugin.logtailer.models.LogTailerTableModel;

import org.junit.Test;

/**
 * The settings page as the host uses it: createComponent(), its controls, then apply() when
 * isModified().
 */
public class SettingsTest {

	@Test
	public void changingOnlyTheBufferSizeIsAppliedToTheTabs () throws Exception {
		IdeaHost _host = IdeaHost.open(Tails.projectFile(Tails.tailFile(Tails.newFile("buffer"), false)));
		LogTailerPlugin _plugin = LogTailerPlugin.getInstance();
		JComponent _settings = _plugin.createComponent();
		// A freshly created component matches the current options, so nothing is pending yet.
		assertFalse(_plugin.isModified());

		((JComboBox) Tails.find(_settings, JComboBox.class, 0)).setSelectedItem("250");
		assertTrue(_plugin.isModified());
		_plugin.apply();
		assertEquals(250, ((LogTailerPanel) Tails.tabs(_host).getComponentAt(0)).getMaxLines());
	}

	@Test
	public void rowsAddedAndDeletedInTheTableBecomeTheTailedFiles () throws Exception {
		File _first = Tails.newFile("first");
		File _second = Tails.newFile("second");
		File _project = Tails.projectFile(Tails.tailFile(_first, false) + Tails.tailFile(_second, false));
		IdeaHost _host = IdeaHost.open(_project);
		LogTailerPlugin _plugin = LogTailerPlugin.getInstance();
		JComponent _settings = _plugin.createComponent();
		JTable _table = (JTable) Tails.find(_settings, JTable.class, 0);
		// A date-pattern location, added as a table row rather than through addTailableFile.
		String _dated = _first.getParent() + "/dated-%yyyyMMdd%.log";
		((LogTailerTableModel) _table.getModel()).addNameValuePair("dated", _dated);
		// Row 0 is the first file, so Delete leaves the second file and the added row, in that
		// order.
		_table.setRowSelectionInterval(0, 0);
		Tails.button(_settings, "Delete").doClick();

		assertTrue(_plugin.isModified());
		_plugin.apply();
		JTabbedPane _tabs = Tails.tabs(_host);
		assertEquals(2, _tabs.getTabCount());
		assertEquals(_second.getName(), _tabs.getTitleAt(0));
		assertEquals("dated", _tabs.getTitleAt(1));
		_host.close();
		String _saved = new String(Files.readAllBytes(_project.toPath()));
		// The deleted file's path must be gone from the saved file, not just from the tabs.
		assertFalse(_saved, _saved.indexOf(_first.getPath()) != -1);
		assertTrue(_saved, _saved.indexOf(Tails.tailFile(_second, false).replace("/>", "")) != -1);
		// The row was added with only a name and a location, yet the saved entry is expected to be
		// marked formatted.
		assertTrue(_saved, _saved.indexOf("<tail-file name=\"dated\" location=\"" + _dated + "\" formatted=\"true\"") != -1);
	}

	@Test
	public void aNewFontReachesTheOpenTabs () throws Exception {
		IdeaHost _host = IdeaHost.open(Tails.projectFile(Tails.tailFile(Tails.newFile("font"), false)));
		LogTailerPlugin _plugin = LogTailerPlugin.getInstance();
		JComponent _settings = _plugin.createComponent();
		((JComboBox) Tails.find(_settings, JComboBox.class, 2)).setSelectedItem("20");
		// Applied only when modified, as the host's settings dialog does.
		if (_plugin.isModified()) {
			_plugin.apply();
		}
		assertEquals(20, Tails.textPane((LogTailerPanel) Tails.tabs(_host).getComponentAt(0)).getFont().getSize());
	}
}
