/*
 * Shows the add-file dialog modally and, once the user confirms with OK, adds the entered path to
 * the project's plugin. The display name is the file-name part of the dialog's date-evaluated
 * preview.
 */
package com.zalvarel.intellij.plugin.logtailer.actions;

import com.zalvarel.intellij.plugin.logtailer.LogTailerFileFilter;
import com.zalvarel.intellij.plugin.logtailer.LogTailerPlugin;
import com.zalvarel.intellij.plugin.logtailer.dialogs.AddFormattedFileDialog;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataConstants;
import com.intellij.openapi.project.Project;

public class LogTailerAddFormattedFileAction extends AnAction {
    public void actionPerformed(AnActionEvent event) {
        Project _project = (Project) event.getDataContext().getData(DataConstants.PROJECT);

        AddFormattedFileDialog _ffd = new AddFormattedFileDialog(null, "Add Log File");
        _ffd.setFileFilter(new LogTailerFileFilter());
        _ffd.show();
        if (_ffd.wasOkayPressed()) {
            String filename = _ffd.getFilename();
            String display = _ffd.getLogicalName();
            // A path counts as formatted when it contains any percent sign. For example,
            // "app-%yyyyMMdd%.log" gives true and "app.log" gives false.
            boolean formatted = filename.indexOf("%") != -1;
            LogTailerPlugin.getInstance(_project).addTailableFile(display, filename, formatted);
        }

    }
}
