package com.zalvarel.intellij.plugin.logtailer.actions;

import com.zalvarel.intellij.plugin.logtailer.LogTailerPlugin;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataConstants;
import com.intellij.openapi.project.Project;

public class LogTailerDeleteFileAction extends AnAction {


    public void actionPerformed(AnActionEvent event) {
        Project _project = (Project) event.getDataContext().getData(DataConstants.PROJECT);
        // The tail removed is the one selected in the plugin of the event's project.
        LogTailerPlugin.getInstance(_project).removeSelectedTail();
    }
}
