/*
 * Part of the stand-in for IntelliJ IDEA, the host that loads this plug-in (IDEA is not rebuilt
 * here). IDEA's ActionManager, for the actions and groups of the plug-in's plugin.xml only.
 */
package ideahost;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPopupMenu;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataConstants;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.project.Project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;

import org.jdom.Element;

/**
 * Holds the registered actions by id, builds toolbars of a group, and performs an action as a
 * press of its button does.
 */
public class HostActionManager extends ActionManager {

	private Map _actions = new HashMap();

	/** The project the actions' data context answers with. */
	private Project _project;

	void setProject (Project project) {
		_project = project;
	}

	/**
	 * Registers each action of the plugin.xml actions element, and each group as a
	 * DefaultActionGroup of its actions.
	 */
	void registerActions (Element actions) throws Exception {
		Iterator _gi = actions.getChildren("group").iterator();
		while (_gi.hasNext()) {
			Element _group = (Element) _gi.next();
			DefaultActionGroup _dag = new DefaultActionGroup(_group.getAttributeValue("text"), false);
			List _children = _group.getChildren("action");
			for (int x = 0; x < _children.size(); x++) {
				Element _action = (Element) _children.get(x);
				AnAction _aa = (AnAction) Class.forName(_action.getAttributeValue("class")).newInstance();
				_aa.getTemplatePresentation().setText(_action.getAttributeValue("text"));
				_aa.getTemplatePresentation().setDescription(_action.getAttributeValue("description"));
				registerAction(_action.getAttributeValue("id"), _aa);
				_dag.add(_aa);
			}
			registerAction(_group.getAttributeValue("id"), _dag);
		}
	}

	/**
	 * Calls the action with an event whose data context answers the project last opened.
	 */
	public void perform (AnAction action, String place) {
		perform(action, place, _project);
	}

	/**
	 * Calls the action with an event whose data context answers the given project.
	 */
	private void perform (AnAction action, String place, Project project) {
		DataContext _context = (DataContext) new Answers().put("getData", DataConstants.PROJECT, project).as(DataContext.class);
		action.actionPerformed(new AnActionEvent(null, _context, place, action.getTemplatePresentation(), this, 0));
	}

	/**
	 * A toolbar with a button for each action of the group; its buttons act on the project being
	 * opened, whose tool window holds the toolbar.
	 */
	public ActionToolbar createActionToolbar (final String place, ActionGroup group, boolean horizontal) {
		final Project _toolbarproject = _project;
		JToolBar _bar = new JToolBar(horizontal ? JToolBar.HORIZONTAL : JToolBar.VERTICAL);
		_bar.setFloatable(false);
		AnAction[] _children = group.getChildren(null);
		for (int x = 0; x < _children.length; x++) {
			final AnAction _action = _children[x];
			JButton _button = new JButton(_action.getTemplatePresentation().getText());
			_button.setToolTipText(_action.getTemplatePresentation().getDescription());
			_button.addActionListener(new ActionListener() {
				public void actionPerformed (ActionEvent e) {
					perform(_action, place, _toolbarproject);
				}
			});
			_bar.add(_button);
		}
		return (ActionToolbar) new Answers().put("getComponent", null, _bar).as(ActionToolbar.class);
	}

	public AnAction getAction (String id) {
		return (AnAction) _actions.get(id);
	}

	public AnAction getActionOrStub (String id) {
		return getAction(id);
	}

	/**
	 * Always null in this stub, unlike IDEA, which gives the id the action was registered with.
	 */
	public String getId (AnAction action) {
		return null;
	}

	public void registerAction (String id, AnAction action) {
		_actions.put(id, action);
	}

	public void registerAction (String id, AnAction action, PluginId pluginId) {
		registerAction(id, action);
	}

	/**
	 * Does nothing in this stub, unlike IDEA, which removes the action; getAction still finds it.
	 */
	public void unregisterAction (String id) {
	}

	/**
	 * Always false here, even for a registered group, unlike IDEA.
	 */
	public boolean isGroup (String id) {
		return false;
	}

	public String[] getActionIds (String prefix) {
		return new String[0];
	}

	public ActionPopupMenu createActionPopupMenu (String place, ActionGroup group) {
		return null;
	}

	public JComponent createButtonToolbar (String place, ActionGroup group) {
		return null;
	}

	public String getComponentName () {
		return "ActionManager";
	}

	public void initComponent () {
	}

	public void disposeComponent () {
	}
}
