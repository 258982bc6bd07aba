package com.zalvarel.intellij.plugin.logtailer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.jibble.logtailer.AutoScrollTextArea;

/**
 * Shows the live tail of one file, keeping at most _maxLines lines and polling for growth on its
 * own thread.
 */
public class LogTailerPanel extends JPanel {

  private int _maxLines = 500;
  private int _linesShown = 0;
  private File _filename;
  private AutoScrollTextArea _asta;
  private long _filesize;
  private Thread _thread;
  private LogTailerPanel _self;

  public LogTailerPanel( String filename ) {
    setLayout( new BorderLayout() );
    setBorder( new EmptyBorder( 1, 1, 1, 1 ) );
    _filename = new File( filename );
    // Starts tailing at the current end of file, so existing content is never shown.
    _filesize = _filename.length();
    _asta = new AutoScrollTextArea();
    add( _asta, BorderLayout.CENTER );
    _self = this;
    _thread = new Thread( _tailthread );
    // The thread polls until stopTailing() is called.
    _thread.start();
  }

  /**
   * Stops the polling thread; the panel shows no further lines.
   */
  public void stopTailing() {
    _thread.interrupt();
  }

  /**
   * Called on the Swing event thread, which owns the document; the polling thread posts it there.
   */
  public void appendLine( String line ) {
    JTextPane textPane = _asta.getTextPane();
    Document document = _asta.getDocument();
    try {
      // Log a line to the text area.
      _asta.append( line + "\n" );

      // Keep the text pane at the same scheme as the document.
      textPane.setDocument( document );

      // Remove the first line, including its line break, if there are too many lines.
      if( ++_linesShown > _maxLines ) {
        // The index of the first line break gives the length of the oldest line, and the extra 1
        // removes the break too.
        int len = document.getText( 0, document.getLength() ).indexOf( '\n' );
        document.remove( 0, len + 1 );
        _linesShown--;
      }
    } catch( BadLocationException e ) {
      throw new RuntimeException( "Tried to add a new line to a bad place." );
    }
  }

  public void appendMessage( String message ) {
    SimpleAttributeSet attr = _asta.getSimpleAttributeSet();
    // The shared attribute set is switched to red for this one line and then back to black.
    StyleConstants.setForeground( attr, Color.red );
    appendLine( "[" + new Date().toString() + ", " + message + "]" );
    StyleConstants.setForeground( attr, Color.black );
  }

  private Runnable _tailthread = new Runnable() {
    public void run() {
      boolean running = true;
      while( running ) {
        try {
          Thread.sleep( 1000 );
          long _len = _filename.length();
          // A shorter file is read as a truncation or deletion, and tailing restarts from the new,
          // smaller end.
          if( _len < _filesize ) {
            SwingUtilities.invokeLater( new Runnable() {
              public void run() {
                _self.appendMessage( "Log file was reset or Deleted " );
              }
            } );
            _filesize = _len;
          } else if( _len > _filesize ) {
            RandomAccessFile _raf = new RandomAccessFile( _filename, "r" );
            try {
              // Reads only the bytes added since the last poll.
              _raf.seek( _filesize );
              String _line = null;
              while( (_line = _raf.readLine()) != null ) {
                // A last line without its line break is still being written; a later poll reads
                // it whole.
                _raf.seek( _raf.getFilePointer() - 1 );
                if( _raf.read() != '\n' && _raf.getFilePointer() == _raf.length() ) {
                  _raf.seek( _filesize );
                  break;
                }
                _filesize = _raf.getFilePointer();
                final String _shown = _line;
                SwingUtilities.invokeLater( new Runnable() {
                  public void run() {
                    _self.appendLine( _shown );
                  }
                } );
              }
              // Stores where the last whole line ended, which can be past _len if the file grew
              // during the read.
              _filesize = _raf.getFilePointer();
            } finally {
              _raf.close();
            }
          }
        } catch( InterruptedException e ) {
          // stopTailing() ends the thread.
          running = false;
        } catch( Exception e ) {
          e.printStackTrace();
        }
      }
    }
  };

}
