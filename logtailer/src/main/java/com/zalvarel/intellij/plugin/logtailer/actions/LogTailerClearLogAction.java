/*
 * Clears the output of whichever tail is currently selected in the log tailer plugin belonging to
 * the event's project.
 */
package com.zalvarel.intellij.plugin.logtailer.actions;

import com.zalvarel.intellij.plugin.logtailer.LogTailerPlugin;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataConstants;
import com.intellij.openapi.project.Project;

public class LogTailerClearLogAction extends AnAction {
    public void actionPerformed(AnActionEvent event) {
        Project _project = (Project) event.getDataContext().getData(DataConstants.PROJECT);

        // The selected tail of the plugin of the project in this event.
        LogTailerPlugin.getInstance(_project).clearSelectedTail();
    }
}
