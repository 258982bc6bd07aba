/*
 * Runs the plug-in inside IdeaHost against temporary log files and checks its tailing and its
 * actions: highlight rules that style or hide lines, files added while the project is open,
 * clearing a tab by action, by toolbar button or by popup menu, deleting the selected file, and
 * hiding the tool window. Each test waits for the once-a-second tail through Tails.awaitText or
 * awaitPart.
 */
package com.zalvarel.intellij.plugin.logtailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intellij.openapi.wm.ToolWindowManager;

import ideahost.IdeaHost;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Test;

public class TailingJobsTest {

	/**
	 * Builds a highlight-rule element for the project file; every rule built here shares one
	 * colour and is neither underlined nor beeping.
	 */
	private static String rule (String name, String expression, boolean bold, boolean filtered) {
		return "<highlight-rule name=\"" + name + "\" expression=\"" + expression + "\" underlined=\"false\" bold=\"" + bold
			+ "\" filtered=\"" + filtered + "\" beep=\"false\" color=\"-65536\"/>";
	}

	@Test
	public void highlightRulesStyleOrHideTheirLinesAndABadOneIsSkipped () throws Exception {
		File _log = Tails.newFile("rules");
		IdeaHost _host = IdeaHost.open(Tails.projectFile(Tails.tailFile(_log, false)
			+ rule("broken", "(", false, false) + rule("debug", "DEBUG", false, true) + rule("errors", "ERROR", true, false)));
		LogTailerPanel _panel = (LogTailerPanel) Tails.tabs(_host).getComponentAt(0);

		Tails.append(_log, "DEBUG noise\nERROR boom\nplain\n");
		// The DEBUG line matches the filtered rule and is not shown at all.
		assertEquals("ERROR boom\nplain\n", Tails.awaitText(_panel, "ERROR boom\nplain\n"));
		StyledDocument _document = (StyledDocument) Tails.document(_panel);
		AttributeSet _error = _document.getCharacterElement(0).getAttributes();
		assertEquals(Color.red, StyleConstants.getForeground(_error));
		assertTrue(StyleConstants.isBold(_error));
		// 'ERROR boom\n' spans offsets 0 to 10, so offset 12 falls inside 'plain', which no rule
		// matches.
		AttributeSet _plain = _document.getCharacterElement(12).getAttributes();
		assertEquals(Color.black, StyleConstants.getForeground(_plain));
		assertFalse(StyleConstants.isBold(_plain));
	}

	@Test
	public void addedPlainAndDatePatternedFilesAreTailed () throws Exception {
		File _plain = Tails.newFile("plain");
		// Named with today's date so that the dated-%yyyyMMdd%.log pattern added below resolves to
		// it.
		File _dated = new File(_plain.getParentFile(), "dated-" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
		_dated.deleteOnExit();
		_dated.createNewFile();
		IdeaHost _host = IdeaHost.open(Tails.projectFile(""));
		LogTailerPlugin.getInstance().addTailableFile("plain", _plain.getPath(), false);
		LogTailerPlugin.getInstance().addTailableFile("dated", new File(_plain.getParentFile(), "dated-%yyyyMMdd%.log").getPath(), true);

		JTabbedPane _tabs = Tails.tabs(_host);
		Tails.append(_plain, "to plain\n");
		Tails.append(_dated, "to dated\n");
		assertEquals("to plain\n", Tails.awaitText((LogTailerPanel) _tabs.getComponentAt(0), "to plain\n"));
		assertEquals("to dated\n", Tails.awaitText((LogTailerPanel) _tabs.getComponentAt(1), "to dated\n"));
	}

	@Test
	public void clearLogEmptiesAFullTabAndNewLinesStillAppear () throws Exception {
		File _log = Tails.newFile("clear");
		IdeaHost _host = IdeaHost.open(Tails.projectFile(Tails.tailFile(_log, false)));
		LogTailerPanel _panel = (LogTailerPanel) Tails.tabs(_host).getComponentAt(0);
		StringBuffer _lines = new StringBuffer();
		for (int x = 0; x < 550; x++) {
			_lines.append("line " + x + "\n");
		}
		Tails.append(_log, _lines.toString());
		assertTrue(Tails.awaitPart(_panel, "line 549\n").startsWith("line 50\n"));

		Tails.perform("LogTailer.ClearLog");
		// Checked without waiting; Tails.text reads the document on the event thread.
		assertEquals("", Tails.text(_panel));
		Tails.append(_log, "after\n");
		assertEquals("after\n", Tails.awaitText(_panel, "after\n"));
	}

	@Test
	public void aToolbarActsOnTheProjectOfItsToolWindow () throws Exception {
		File _log = Tails.newFile("first-project");
		IdeaHost _first = IdeaHost.open(Tails.projectFile(Tails.tailFile(_log, false)));
		// Opening a second project makes it the one HostActionManager.perform targets, so the
		// first panel can only become empty if the button acts on its own project.
		IdeaHost.open(Tails.projectFile(Tails.tailFile(Tails.newFile("second-project"), false)));
		LogTailerPanel _panel = (LogTailerPanel) Tails.tabs(_first).getComponentAt(0);
		Tails.append(_log, "some text\n");
		assertEquals("some text\n", Tails.awaitText(_panel, "some text\n"));

		// The parent of the tabs is the tool window's content, which holds the toolbar with the
		// Clear Log button.
		Tails.button(Tails.tabs(_first).getParent(), "Clear Log").doClick();
		assertEquals("", Tails.text(_panel));
	}

	@Test
	public void deleteFileRemovesTheSelectedTabAndItsEntry () throws Exception {
		File _first = Tails.newFile("first");
		File _second = Tails.newFile("second");
		File _project = Tails.projectFile(Tails.tailFile(_first, false) + Tails.tailFile(_second, false));
		IdeaHost _host = IdeaHost.open(_project);

		// A tabbed pane selects its first tab when that tab is added, so the first file is the one
		// removed.
		Tails.perform("LogTailer.DeleteFile");
		JTabbedPane _tabs = Tails.tabs(_host);
		assertEquals(1, _tabs.getTabCount());
		assertEquals(_second.getName(), _tabs.getTitleAt(0));
		_host.close();
		String _saved = new String(Files.readAllBytes(_project.toPath()));
		assertFalse(_saved, _saved.indexOf(_first.getPath()) != -1);
		assertTrue(_saved, _saved.indexOf(_second.getPath()) != -1);
	}

	@Test
	public void closeHidesTheToolWindow () throws Exception {
		IdeaHost _host = IdeaHost.open(Tails.projectFile(""));
		Tails.perform("LogTailer.Close");
		// HostToolWindowManager answers isVisible from the component that hide made invisible.
		assertFalse(ToolWindowManager.getInstance(_host.getProject()).getToolWindow("Tailed Logs").isVisible());
	}

	@Test
	public void clearInTheTextsMenuEmptiesThatTab () throws Exception {
		File _log = Tails.newFile("menu");
		IdeaHost _host = IdeaHost.open(Tails.projectFile(Tails.tailFile(_log, false)));
		LogTailerPanel _panel = (LogTailerPanel) Tails.tabs(_host).getComponentAt(0);
		Tails.append(_log, "some text\n");
		assertEquals("some text\n", Tails.awaitText(_panel, "some text\n"));

		// The text pane's popup menu is expected to have Clear as its first item.
		JMenuItem _clear = (JMenuItem) Tails.textPane(_panel).getComponentPopupMenu().getComponent(0);
		assertEquals("Clear", _clear.getText());
		_clear.doClick();
		assertEquals("", Tails.text(_panel));
	}
}
