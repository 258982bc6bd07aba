package com.zalvarel.intellij.plugin.logtailer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action which clears the text shown in a tail panel.
 */
class ClearDocumentAction extends AbstractAction {
  private final LogTailerPanel panel;

  /**
   * Each action clears only the panel it was created with.
   */
  ClearDocumentAction(LogTailerPanel panel) {super("Clear"); this.panel = panel;}

  public void actionPerformed(ActionEvent e)
  {
    panel.clearDocument();
  }
}
