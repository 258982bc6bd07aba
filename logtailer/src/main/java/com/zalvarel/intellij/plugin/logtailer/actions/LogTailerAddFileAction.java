/*
 * Lets the user pick a log file from a Swing file chooser parented on the plugin's content panel,
 * then registers it with the current project's plugin instance. The bare file name becomes the
 * display name, the absolute path the location, and the file is always added as not formatted.
 */
package com.zalvarel.intellij.plugin.logtailer.actions;

import com.zalvarel.intellij.plugin.logtailer.LogTailerFileFilter;
import com.zalvarel.intellij.plugin.logtailer.LogTailerPlugin;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataConstants;
import com.intellij.openapi.project.Project;

import java.io.File;

import javax.swing.JFileChooser;

public class LogTailerAddFileAction extends AnAction {
    public void actionPerformed(AnActionEvent event) {
        Project _project = (Project) event.getDataContext().getData(DataConstants.PROJECT);

        JFileChooser _filechooser = new JFileChooser();
        _filechooser.setFileFilter(new LogTailerFileFilter());
        // Nothing happens if the chooser is cancelled or closed; only APPROVE_OPTION adds a file.
        int _val = _filechooser.showOpenDialog(LogTailerPlugin.getInstance(_project).getContentPanel());
        if (_val == JFileChooser.APPROVE_OPTION) {
            final File _selected = _filechooser.getSelectedFile();
            LogTailerPlugin.getInstance(_project).addTailableFile(_selected.getName(), _selected.getAbsolutePath(), false);
        }

    }
}
