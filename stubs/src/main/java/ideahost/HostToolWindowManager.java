/*
 * Part of the stand-in for IntelliJ IDEA, the host that loads this plug-in (IDEA is not rebuilt
 * here). IDEA's ToolWindowManager of a project: it keeps the registered tool windows, which the
 * host's window shows.
 */
package ideahost;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;

import java.awt.Component;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Tool windows by id; hiding a tool window hides its component, activating it shows it again.
 */
public class HostToolWindowManager extends ToolWindowManager {

	private Map _toolwindows = new LinkedHashMap();

	public ToolWindow registerToolWindow (String id, final JComponent component, ToolWindowAnchor anchor) {
		ToolWindow _toolwindow = (ToolWindow) new Answers() {
			public Object invoke (Object proxy, Method method, Object[] args) throws Throwable {
				String _name = method.getName();
				if (_name.equals("hide")) {
					component.setVisible(false);
				} else if (_name.equals("activate") || _name.equals("show")) {
					component.setVisible(true);
				} else if (_name.equals("isVisible")) {
					return component.isVisible();
				} else {
					return super.invoke(proxy, method, args);
				}
				return null;
			}
		}.put("getComponent", null, component).as(ToolWindow.class);
		_toolwindows.put(id, _toolwindow);
		return _toolwindow;
	}

	public void unregisterToolWindow (String id) {
		_toolwindows.remove(id);
	}

	public String[] getToolWindowIds () {
		return (String[]) _toolwindows.keySet().toArray(new String[0]);
	}

	public ToolWindow getToolWindow (String id) {
		return (ToolWindow) _toolwindows.get(id);
	}

	/**
	 * Returns null and registers nothing here, unlike IDEA, which registers the window.
	 */
	public ToolWindow registerToolWindow (String id, JComponent component, ToolWindowAnchor anchor, Disposable disposable) {
		return null;
	}

	public ToolWindow registerToolWindow (String id, boolean canCloseContent, ToolWindowAnchor anchor) {
		return null;
	}

	public ToolWindow registerToolWindow (String id, boolean canCloseContent, ToolWindowAnchor anchor, Disposable disposable) {
		return null;
	}

	public void activateEditorComponent () {
	}

	public boolean isEditorComponentActive () {
		return false;
	}

	public String getActiveToolWindowId () {
		return null;
	}

	/**
	 * Drops the runnable in this stub; IDEA runs it later.
	 */
	public void invokeLater (Runnable runnable) {
	}

	public ActionCallback requestFocus (Component component, boolean forced) {
		return null;
	}

	public ActionCallback requestFocus (ActionCallback.Runnable command, boolean forced) {
		return null;
	}
}
