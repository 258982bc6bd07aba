/*
 * Stand-in for IntelliJ IDEA, the host that loads this plug-in; IDEA itself cannot be had here and
 * is not rebuilt. It does IDEA's part for this plug-in and no more: it reads the plug-in's
 * META-INF/plugin.xml, registers its actions, creates its project components with a project,
 * hands them their state from the project file, shows their tool windows and settings, and
 * writes their state back on close.
 */
package ideahost;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.JDOMExternalizable;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * One open project: its file, its components and its tool windows.
 */
public class IdeaHost {

	private static HostActionManager _actionmanager;

	private File _projectfile;

	/** The project file's content; a new one when the file does not exist yet. */
	private Document _document;

	private Project _project;

	private HostToolWindowManager _toolwindowmanager = new HostToolWindowManager();

	private List _components = new ArrayList();

	/** Sets IDEA's application, which ApplicationManager hands out. */
	private static class Installer extends ApplicationManager {
		static void install (Application application) {
			ourApplication = application;
		}
	}

	/**
	 * Opens a project as IDEA does: every project component of plugin.xml is created with the
	 * project and reads its element of the project file, then is initialised and told the
	 * project is open. Needs no window.
	 */
	public static IdeaHost open (File projectfile) throws Exception {
		Element _plugin = new SAXBuilder().build(IdeaHost.class.getResource("/META-INF/plugin.xml")).getRootElement();
		if (_actionmanager == null) {
			_actionmanager = new HostActionManager();
			Installer.install((Application) new Answers().put("getComponent", ActionManager.class, _actionmanager).as(Application.class));
			_actionmanager.registerActions(_plugin.getChild("actions"));
		}
		return new IdeaHost(projectfile, _plugin);
	}

	private IdeaHost (File projectfile, Element plugin) throws Exception {
		_projectfile = projectfile;
		Answers _answers = new Answers().put("getComponent", ToolWindowManager.class, _toolwindowmanager);
		_project = (Project) _answers.as(Project.class);
		// The one action manager serves every open host and acts on the last project opened,
		// unlike IDEA, which gives an action the project of its window.
		_actionmanager.setProject(_project);
		_document = projectfile.exists() ? new SAXBuilder().build(projectfile) : new Document(new Element("project"));

		List _classes = plugin.getChild("project-components").getChildren("component");
		for (int x = 0; x < _classes.size(); x++) {
			String _class = ((Element) _classes.get(x)).getChildTextTrim("implementation-class");
			// Only a public constructor taking just a Project is used here, unlike IDEA, whose
			// components may also take other components.
			ProjectComponent _component = (ProjectComponent) Class.forName(_class).getConstructor(Project.class).newInstance(_project);
			_answers.put("getComponent", _component.getClass(), _component);
			Element _state = componentElement(_component.getComponentName());
			if (_state != null && _component instanceof JDOMExternalizable) {
				((JDOMExternalizable) _component).readExternal(_state);
			}
			_components.add(_component);
		}
		for (int x = 0; x < _components.size(); x++) {
			((ProjectComponent) _components.get(x)).initComponent();
		}
		for (int x = 0; x < _components.size(); x++) {
			((ProjectComponent) _components.get(x)).projectOpened();
		}
	}

	/** The project file's component element of that name, or null. */
	private Element componentElement (String name) {
		Iterator _ci = _document.getRootElement().getChildren("component").iterator();
		while (_ci.hasNext()) {
			Element _element = (Element) _ci.next();
			if (name.equals(_element.getAttributeValue("name"))) {
				return _element;
			}
		}
		return null;
	}

	public Project getProject () {
		return _project;
	}

	public static HostActionManager getActionManager () {
		return _actionmanager;
	}

	/**
	 * Closes the project as IDEA does: each component is told, writes its state into a fresh
	 * element of the project file, which is saved, and is disposed.
	 */
	public void close () throws Exception {
		for (int x = 0; x < _components.size(); x++) {
			ProjectComponent _component = (ProjectComponent) _components.get(x);
			_component.projectClosed();
			if (_component instanceof JDOMExternalizable) {
				Element _old = componentElement(_component.getComponentName());
				if (_old != null) {
					_document.getRootElement().removeContent(_old);
				}
				Element _state = new Element("component");
				_state.setAttribute("name", _component.getComponentName());
				((JDOMExternalizable) _component).writeExternal(_state);
				_document.getRootElement().addContent(_state);
			}
		}
		XMLOutputter _outputter = new XMLOutputter("  ", true);
		_outputter.setTrimAllWhite(true);
		OutputStream _out = new FileOutputStream(_projectfile);
		_outputter.output(_document, _out);
		_out.close();
		for (int x = 0; x < _components.size(); x++) {
			((ProjectComponent) _components.get(x)).disposeComponent();
		}
	}

	/**
	 * The project's window: its tool windows, a button for each that shows or hides it, and a
	 * Settings button. Closing it closes the project and ends the program.
	 */
	public void showWindow () {
		final JFrame _frame = new JFrame(_projectfile.getName() + " - IDEA stand-in");
		JPanel _toolwindows = new JPanel();
		_toolwindows.setLayout(new BoxLayout(_toolwindows, BoxLayout.Y_AXIS));
		JPanel _buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		String[] _ids = _toolwindowmanager.getToolWindowIds();
		for (int x = 0; x < _ids.length; x++) {
			final ToolWindow _toolwindow = _toolwindowmanager.getToolWindow(_ids[x]);
			_toolwindows.add(_toolwindow.getComponent());
			JButton _button = new JButton(_ids[x]);
			_button.addActionListener(new ActionListener() {
				public void actionPerformed (ActionEvent e) {
					if (_toolwindow.isVisible()) {
						_toolwindow.hide(null);
					} else {
						_toolwindow.activate(null);
					}
				}
			});
			_buttons.add(_button);
		}
		JButton _settings = new JButton("Settings");
		_settings.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				showSettings(_frame);
			}
		});
		_buttons.add(_settings);

		_frame.getContentPane().add(_toolwindows, BorderLayout.CENTER);
		_frame.getContentPane().add(_buttons, BorderLayout.SOUTH);
		_frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		_frame.addWindowListener(new WindowAdapter() {
			public void windowClosing (WindowEvent e) {
				try {
					close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				System.exit(0);
			}
		});
		_frame.setSize(900, 500);
		_frame.setVisible(true);
	}

	/**
	 * A modal dialog for each Configurable component; OK applies it when it is modified.
	 */
	private void showSettings (JFrame frame) {
		for (int x = 0; x < _components.size(); x++) {
			if (_components.get(x) instanceof Configurable) {
				Configurable _configurable = (Configurable) _components.get(x);
				int _answer = JOptionPane.showConfirmDialog(frame, _configurable.createComponent(), _configurable.getDisplayName(),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
				if (_answer == JOptionPane.OK_OPTION && _configurable.isModified()) {
					try {
						_configurable.apply();
					} catch (Exception e) {
						JOptionPane.showMessageDialog(frame, e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Opens the project file given as the only argument (created on close if it does not exist)
	 * and shows its window.
	 */
	public static void main (String[] args) throws Exception {
		final IdeaHost _host = open(new File(args[0]));
		SwingUtilities.invokeLater(new Runnable() {
			public void run () {
				_host.showWindow();
			}
		});
	}
}
