package com.zalvarel.intellij.plugin.logtailer;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizable;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.ToolWindowType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;
import org.jibble.logtailer.HighlightRule;

/**
 * Class LogTailerPlugin.
 */
public class LogTailerPlugin implements ProjectComponent, Configurable, JDOMExternalizable {

	/** Flag indicating if registered */
	private boolean _registered = false;

	/** Project for this component */
	private Project _project;

	/** Our tool window */
	private ToolWindow _toolwindow;

	private JPanel _contentpanel;

	/** pane for tailed logs */
	private JTabbedPane _tailtabs;

	/** Name for tool window */
	public static final String TOOL_WINDOW_ID = "Tailed Logs";

	/** Configuration panel */
	private LogTailerConfigurationPanel _config = null;

	/** Self reference for finding project */
	private static LogTailerPlugin _self;

	/** Font to use for tailed logs */
	private Font _font;

	private ImageIcon _changedicon;

	private ActionToolbar _toolbar;

	private LogTailerOptions _options;

	/**
	 * Instance constructor.
	 * <p/>
	 *
	 * @param project
	 */
	public LogTailerPlugin (Project project) {
		_project = project;
		// Static handle to the most recently constructed instance, so with several open projects
		// getInstance() returns whichever plugin was created last.
		_self = this;
		_options = new LogTailerOptions();
	}

	/**
	 * ProjectComponent lifecycle method.
	 */
	public void projectOpened () {
		// Initialize toolwindow
		initToolWindow();

		// Set only after the tool window is registered; projectClosed clears it again after
		// unregistering.
		_registered = true;
	}

	/**
	 * ProjectComponent lifecycle method.
	 */
	public void projectClosed () {
		stopTails();
		unregisterToolWindow();
		_registered = false;
	}

	/**
	 * Initialize tool window.
	 * <p/>
	 */
	private void initToolWindow () {
		ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(_project);
		_contentpanel = new JPanel(new BorderLayout());
		_contentpanel.setBorder(new EmptyBorder (2,2,2,2));

		ActionGroup actionGroup = (ActionGroup) ActionManager.getInstance().getAction("LogTailerPlugin");
		_toolbar = ActionManager.getInstance().createActionToolbar(TOOL_WINDOW_ID, actionGroup, false);

		// tailed tabs
		_tailtabs = new JTabbedPane();

		// add to content panel
		_contentpanel.add(_toolbar.getComponent(), BorderLayout.WEST);
		_contentpanel.add (_tailtabs, BorderLayout.CENTER);

		_changedicon = getIdeaIcon("nodes/textFile.png");

		// Rebuild tabs
		rebuildTabs();

		// Tabs are built before registration so the window shows the tailed files as soon as it
		// appears.
		_toolwindow = toolWindowManager.registerToolWindow(
			TOOL_WINDOW_ID,
			_contentpanel,
			ToolWindowAnchor.BOTTOM
		);
		_toolwindow.setIcon(getIdeaIcon("nodes/textFile.png"));
		_toolwindow.setType(ToolWindowType.DOCKED, null);
	}

	public JPanel getContentPanel () {
		return _contentpanel;
	}

	/**
	 * Rebuild tabs
	 * <p/>
	 */
	private void rebuildTabs () {
		// When the settings panel exists its current values are pulled into the options; the
		// font is then built from the options.
		if (_config != null) {
			_options = _config.saveConfiguration(_options);
		}
		_font = new Font (_options.getFontname(), Font.PLAIN, _options.getFontsize());

		// Add a tab for each tailed file
		ArrayList _tailedfiles = _options.getTailedFiles();

		// Every tab is rebuilt from scratch, so the tabs shown before stop tailing and are discarded.
		stopTails();
		_tailtabs.removeAll();
		if (_tailedfiles.size() > 0) {
			Iterator _tfi = _tailedfiles.iterator();
			while (_tfi.hasNext()) {
				TailedFileObject _tfo = (TailedFileObject) _tfi.next();
				String _ffn = null;
				// A file that fails to open or format is logged and skipped, leaving its tab out
				// while the remaining files still get tabs.
				try {
					_ffn = _tfo.getFormattedFilename();
					LogTailerPanel _ltp = new LogTailerPanel (_ffn, _font, _options.getBuffersize());
					_ltp.getRules().addAll(_options.getHighlightRules());
					_tailtabs.addTab (_tfo.getDisplayname(), _changedicon, _ltp, _ffn);
				} catch (Exception e) { e.printStackTrace(); }
			}
		}
		// Forces the panel to repaint after the tab set changed.
		_contentpanel.updateUI();
	}

	/**
	 * Stop the tail thread of every tab.
	 * <p/>
	 */
	private void stopTails () {
		for (int x = 0; x < _tailtabs.getTabCount(); x++) {
			((LogTailerPanel) _tailtabs.getComponentAt(x)).stopTailing();
		}
	}

	private ImageIcon getIdeaIcon (String file) {
		// Paths are resolved from the classpath root, so the icons must be on the plugin's
		// classpath.
		URL url = this.getClass().getResource("/" + file);
		return new ImageIcon(url);
	}

	/**
	 * Unregister this toolwindow
	 * <p/>
	 */
	private void unregisterToolWindow () {
		ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(_project);
		toolWindowManager.unregisterToolWindow(TOOL_WINDOW_ID);
	}

	/**
	 * @see com.intellij.openapi.components.ProjectComponent#getComponentName()
	 */
	public String getComponentName () {
		return "LogTailer.LogTailerPlugin";
	}

	/**
	 * @see com.intellij.openapi.components.ProjectComponent#initComponent()
	 */
	public void initComponent () {
	}

	/**
	 * @see com.intellij.openapi.components.ProjectComponent#disposeComponent()
	 */
	public void disposeComponent () {
		// A closed project's plugin is no longer held by the static handle.
		if (_self == this) {
			_self = null;
		}
	}

	/**
	 * @see com.intellij.openapi.options.Configurable#getIcon()
	 */
	public Icon getIcon () {
		URL url = this.getClass().getResource("/general/configurableEditor.png");
		return new ImageIcon(url);
	}

	/**
	 * @see com.intellij.openapi.options.Configurable#getHelpTopic()
	 */
	public String getHelpTopic () {
		return null;
	}

	/**
	 * @see com.intellij.openapi.options.Configurable#createComponent()
	 */
	public JComponent createComponent () {
		if (_config == null) {
			_config = new LogTailerConfigurationPanel();
			_config.configure(_options);
		}
		return _config;
	}

	/**
	 * @see com.intellij.openapi.options.Configurable#isModified()
	 */
	public boolean isModified () {
		// Assumes createComponent has run first; _config is only created there.
		return _config.isModified();
	}

	/**
	 * @see com.intellij.openapi.options.Configurable#apply()
	 */
	public void apply () throws ConfigurationException {
		// Rebuilding the tabs saves the settings into the options and applies them to the tabs.
		rebuildTabs();
	}

	/**
	 * @see com.intellij.openapi.options.Configurable#reset()
	 */
	public void reset () {
	}

	/**
	 * @see com.intellij.openapi.options.Configurable#disposeUIResources()
	 */
	public void disposeUIResources () {
	}

	/**
	 * @see com.intellij.openapi.options.Configurable#getDisplayName()
	 */
	public String getDisplayName () {
		return "Tailed Logs";
	}

	/**
	 * @see com.intellij.openapi.util.JDOMExternalizable#readExternal(org.jdom.Element)
	 */
	public void readExternal (Element element) throws InvalidDataException {
		Element _loe = element.getChild("logtailer-options");
		if (_loe == null) {
			return;
		}
		Attribute _fna = _loe.getAttribute("font-name");
		if (_fna != null) {
			_options.setFontname(_fna.getValue());
		}
		Attribute _fsa = _loe.getAttribute("font-size");
		if (_fsa != null) {
			try {
				_options.setFontsize(_fsa.getIntValue());
			} catch (DataConversionException e) {
				// Ignore, default.
			}
		}
		Attribute _hba = _loe.getAttribute("buffer-size");
		if (_hba != null) {
			try {
				_options.setBuffersize(_hba.getIntValue());
			} catch (DataConversionException e) {
				// Ignore, default.
			}
		}

		// Tail files and highlight rules are read only when the options element has children.
		if (_loe != null && _loe.hasChildren()) {
			List _tailfiles = _loe.getChildren("tail-file");
			for (int x = 0; x < _tailfiles.size(); x++) {
				Element _option = (Element) _tailfiles.get(x);
				Attribute _an = _option.getAttribute("name");
				Attribute _av = _option.getAttribute("location");
				Attribute _af = _option.getAttribute("formatted");
				boolean _formatted = false;
				if (_af != null) {
					try {
						_formatted = _af.getBooleanValue();
					} catch (DataConversionException e) {
						// Ignore, default to false;
					}
				}
				// Entries missing a name or location are dropped without notice.
				if (_an != null && _av != null) {
					_options.addTailedFile (new TailedFileObject (_an.getValue(), _av.getValue(), _formatted));
				}
			}
			List _rules = _loe.getChildren("highlight-rule");
			for (int x = 0; x < _rules.size(); x++) {
				Element _option = (Element) _rules.get(x);
				Attribute _hrn = _option.getAttribute("name");
				Attribute _hre = _option.getAttribute("expression");
				Attribute _hru = _option.getAttribute("underlined");
				Attribute _hrb = _option.getAttribute("bold");
				Attribute _hrf = _option.getAttribute("filtered");
				Attribute _hrbp = _option.getAttribute("beep");
				Attribute _hrc = _option.getAttribute("color");
				HighlightRule _hlr = null;
				// All seven highlight attributes must be present; if one is missing the getValue
				// call throws and the load is aborted.
				try {
					_hlr = new HighlightRule (
						_hrn.getValue(), _hre.getValue(), _hru.getBooleanValue(), _hrb.getBooleanValue(), _hrf.getBooleanValue(), _hrbp.getBooleanValue(), new Color (_hrc.getIntValue())
					);
				} catch (PatternSyntaxException e) {
					e.printStackTrace();
				} catch (DataConversionException e) {
					e.printStackTrace();
				}
				// After a bad pattern or an unconvertible value, _hlr stays null and the rule is
				// skipped.
				if (_hlr != null) {
					_options.addHighlightRule(_hlr);
				}
			}
		}
	}

	/**
	 * @see com.intellij.openapi.util.JDOMExternalizable#writeExternal(org.jdom.Element)
	 */
	public void writeExternal (Element element) throws WriteExternalException {
		Element _me = new Element("logtailer-options");
		_me.setAttribute("font-name", _options.getFontname());
		// Written as decimal strings so readExternal can parse them back with getIntValue.
		_me.setAttribute("font-size", Integer.toString(_options.getFontsize()));
		_me.setAttribute("buffer-size", Integer.toString(_options.getBuffersize()));

		ArrayList _tailedfiles = _options.getTailedFiles();
		Iterator _tfi = _tailedfiles.iterator();
		while (_tfi.hasNext()) {
			TailedFileObject _tfo = (TailedFileObject) _tfi.next();
			Element _e = new Element ("tail-file");
			_e.setAttribute("name", _tfo.getDisplayname());
			_e.setAttribute("location", _tfo.getAbsolutefile());
			_e.setAttribute("formatted", Boolean.toString(_tfo.isDateFormatted()));
			_me.addContent(_e);
		}

		ArrayList _highlightrules = _options.getHighlightRules();
		Iterator _hri = _highlightrules.iterator();
		while (_hri.hasNext()) {
			HighlightRule _hr = (HighlightRule) _hri.next();
			Element _e = new Element ("highlight-rule");
			_e.setAttribute("name", _hr.getName());
			_e.setAttribute("expression", _hr.getRegexp());
			_e.setAttribute("underlined", Boolean.toString(_hr.getUnderlined()));
			_e.setAttribute("bold", Boolean.toString(_hr.getBold()));
			_e.setAttribute("filtered", Boolean.toString(_hr.getFiltered()));
			_e.setAttribute("beep", Boolean.toString(_hr.getBeep()));
			// Colour is stored as a packed RGB int, for example opaque red is -65536, and
			// readExternal rebuilds it with new Color(int).
			_e.setAttribute("color", Integer.toString(_hr.getColor().getRGB()));
			_me.addContent(_e);
		}
		// The options are nested in a single logtailer-options child, which is the element
		// readExternal looks for.
		element.addContent(_me);
	}

	/**
	 * Add a tailable file.
	 * <p/>
	 *
	 * @param display
	 * @param filename
	 * @param formatted	true if formatted
	 */
	public void addTailableFile (String display, String filename, boolean formatted) {
		TailedFileObject _tfo = new TailedFileObject (display, filename, formatted);
		_options.addTailedFile(_tfo);
		// Keeps an open settings panel in step with the newly added file.
		if (_config != null) {
			_config.configure(_options);
		}

		// Add pane
		String _ffn = null;
		try {
			_ffn = _tfo.getFormattedFilename();
			// Uses the current _font, built from the options when the tabs were built.
			LogTailerPanel _ltp = new LogTailerPanel (_ffn, _font, _options.getBuffersize());
			_ltp.getRules().addAll(_options.getHighlightRules());
			_tailtabs.addTab (_tfo.getDisplayname(), _changedicon, _ltp, _ffn);
		} catch (Exception e) {e.printStackTrace();}

	}

	/**
	 * Static convenience for other classes.
	 * <p/>
	 *
	 * @return LogTailerPlugin
	 */
	public static LogTailerPlugin getInstance() {
		return _self;
	}

	/**
	 * The plugin of the given project, for actions, which may come from any open project.
	 * <p/>
	 *
	 * @param project
	 * @return LogTailerPlugin
	 */
	public static LogTailerPlugin getInstance(Project project) {
		return project.getComponent(LogTailerPlugin.class);
	}

	/**
	 * Hide this toolwindow.
	 * <p/>
	 */
	public void hide () {
		_toolwindow.hide(null);
	}

	/**
	 * Clear the selected tail.
	 * <p/>
	 */
	public void clearSelectedTail() {
		((LogTailerPanel)_tailtabs.getSelectedComponent()).clearDocument();
	}

	/**
	 * Remove the selected tail.
	 * <p/>
	 */
	public void removeSelectedTail() {
		// Assumes the tab order matches the order of the tailed-file list, so the selected tab
		// index also indexes the options.
		_options.removeTailedFile(_tailtabs.getSelectedIndex());
		if (_config != null) {
			_config.configure(_options);
		}

		// The tab is removed after the option so both use the same selected index.
		((LogTailerPanel) _tailtabs.getSelectedComponent()).stopTailing();
		_tailtabs.remove(_tailtabs.getSelectedIndex());
	}
}
