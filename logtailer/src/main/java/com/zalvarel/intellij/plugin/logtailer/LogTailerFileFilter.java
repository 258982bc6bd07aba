/*
 * File chooser filter that accepts every file, directories included, labelled as all files.
 */
package com.zalvarel.intellij.plugin.logtailer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class LogTailerFileFilter extends FileFilter {

  public boolean accept( File f ) {
    return true;
  }

  public String getDescription() {
    return "All Files";
  }

}
