/*
 * Closes the log tailer view for the event's project. It first activates the plugin's tool window,
 * found by its ID, and then tells the plugin instance to hide.
 */
package com.zalvarel.intellij.plugin.logtailer.actions;

import com.zalvarel.intellij.plugin.logtailer.LogTailerPlugin;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataConstants;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

public class LogTailerCloseAction extends AnAction {

    public void actionPerformed(AnActionEvent event) {
        Project _project = (Project) event.getDataContext().getData(DataConstants.PROJECT);
        ToolWindowManager _manager = ToolWindowManager.getInstance(_project);
        ToolWindow _toolwindow = _manager.getToolWindow(LogTailerPlugin.TOOL_WINDOW_ID);

        // Activation is requested with no follow-up runnable, before the hide call below.
        _toolwindow.activate(null);
        LogTailerPlugin.getInstance(_project).hide();
    }
}
