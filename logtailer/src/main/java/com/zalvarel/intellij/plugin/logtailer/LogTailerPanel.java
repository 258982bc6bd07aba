package com.zalvarel.intellij.plugin.logtailer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.jibble.logtailer.AutoScrollTextArea;
import org.jibble.logtailer.HighlightRule;

/**
 * LogTailerPanel - A display panel for a single file being tailed.
 */
public class LogTailerPanel extends JPanel
{
   /** Maximum number of lines kept in the display. */
   private int _maxLines = 500;

   /** Number of lines currently visible within the tailer. */
   private int _linesShown = 0;

   /** Name of the file being tailed. */
   private File _filename;

   /** Pane for the text. */
   private AutoScrollTextArea _asta;

   /** Size of the file being tailed. */
   private long _filesize;

   /** Tail thread. */
   private Thread _thread;

   /** Tracks a reference to 'ourself' which we need for runnable actions. */
   private LogTailerPanel _self;

   /** Highlighting rules. */
   private ArrayList _rules = new ArrayList();

   /** Default highlight rule. This is used when no rule matches a line. */
   private HighlightRule _defaultRule;

   /**
    * Initializes a new LogTailerPanel object.
    *
    * @param filename Name of the file being tailed.
    * @param font Font being used.
    */
   public LogTailerPanel(String filename, Font font)
   {
      // Who is the default?
      _defaultRule = new HighlightRule();

      setLayout(new BorderLayout());
      setBorder(new EmptyBorder(1, 1, 1, 1));

      _filename = new File(filename);
      // Starting at the current length means only text written after construction is shown.
      _filesize = _filename.length();

      _asta = new AutoScrollTextArea(font);
      add(_asta, BorderLayout.CENTER);

      // Right-click menu on the text.
      JPopupMenu _popup = new JPopupMenu();
      _popup.add(new ClearDocumentAction(this));
      _asta.getTextPane().setComponentPopupMenu(_popup);
      _self = this;

      // Start the thread.
      _thread = new Thread(_tailthread);
      // The thread is started in the constructor and polls until stopTailing() is called.
      _thread.start();
   }

   /** Tail Thread Runnable. */
   private Runnable _tailthread = new Runnable() {
      public void run()
      {
         boolean running = true;

         while (running)
         {
            try
            {
               // Polls once per second.
               Thread.sleep(1000);

               long _len = _filename.length();

               // A file that shrank is treated as truncated or replaced, and tailing resumes from
               // the new end.
               if (_len < _filesize)
               {
                  // Shown on the Swing event thread, which owns the document.
                  SwingUtilities.invokeLater(new Runnable() {
                     public void run()
                     {
                        _self.appendMessage("Log file was reset or Deleted ");
                     }
                  });
                  _filesize = _len;
               }
               else if (_len > _filesize)
               {
                  RandomAccessFile _raf = new RandomAccessFile(_filename, "r");
                  try
                  {
                     _raf.seek(_filesize);

                     String _line = null;

                     while ( (_line = _raf.readLine()) != null)
                     {
                       // A last line without its line break is still being written; a later poll
                       // reads it whole.
                       _raf.seek(_raf.getFilePointer() - 1);
                       if (_raf.read() != '\n' && _raf.getFilePointer() == _raf.length())
                       {
                          _raf.seek(_filesize);
                          break;
                       }
                       _filesize = _raf.getFilePointer();

                       // Lines are appended on the Swing event thread, which owns the document.
                       final String _shown = _line;
                       SwingUtilities.invokeLater(new Runnable() {
                          public void run()
                          {
                             _self.appendLine(_shown);
                          }
                       });
                     }

                     // The next poll resumes from the end of the last whole line read.
                     _filesize = _raf.getFilePointer();
                  }
                  finally
                  {
                     _raf.close();
                  }
               }
            }
            catch (InterruptedException e)
            {
               // stopTailing() ends the thread.
               running = false;
            }
            catch (Exception e)
            {
               // Errors are logged and polling continues.
               e.printStackTrace();
            }
         }
      }
   };

   /**
    * Initializes a new LogTailerPanel object.
    *
    * @param filename Name of the file being tailed.
    * @param font Font being used.
    * @param maxlines Maximum number of lines which should be displayed.
    */
   public LogTailerPanel(String filename, Font font, int maxlines)
   {
      this(filename, font);
      // Set after the constructor has started the thread, so lines read before this use the
      // default of 500.
      _maxLines = maxlines;
   }

   /**
    * Stops the tail thread; the panel shows no further lines.
    */
   public void stopTailing()
   {
      _thread.interrupt();
   }

   public void clearDocument()
   {
      try {
         // Clears the text, and the cleared display counts no lines.
         _asta.getDocument().remove(0, _asta.getDocument().getLength());
         _linesShown = 0;
      } catch (BadLocationException e1) {
         e1.printStackTrace();
      }
   }

   //
   // Accessor methods.
   //

   public int getMaxLines()
   {
      return _maxLines;
   }

   public ArrayList getRules()
   {
      return _rules;
   }

   public void setMaxLines(int maxLines)
   {
      this._maxLines = maxLines;
   }


   //
   // Append Methods.
   //
   /**
    * Appends a single line to the existing display.
    *
    * @param line Text to append to the existing display.
    */
   public void appendLine(String line)
   {
      try
      {
         // Find any matches against the highlight rule list. Set the respective
         // highlight rule 'state' for the alterAttributeSet() call the text
         // display.
         HighlightRule rule = _defaultRule;

         // The rule list is shared with callers of getRules, so reads are made under its lock.
         synchronized (_rules)
         {
            for (int i = 0; i < _rules.size(); i++)
            {
               HighlightRule candidate = (HighlightRule) _rules.get(i);

                  Pattern pattern = candidate.getPattern();
                  Matcher matcher = pattern.matcher(line);

                  // The first matching rule wins, so the order of the rules sets their priority.
                  if (matcher.find())
                  {
                     rule = candidate;
                     break;
                  }
            }
         }

         // Did we hit, and do we need to buzz the speaker?
         if (rule.getBeep())
         {
            getToolkit().beep();
         }

         // Filtered lines can still beep but are never shown or counted.
         if (rule.getFiltered())
         {
            return;
         }

         JTextPane textPane = _asta.getTextPane();
         Document document = _asta.getDocument();
         SimpleAttributeSet attr = _asta.getSimpleAttributeSet();

         rule.alterAttributeSet(attr);
         _asta.append(line + "\n");
         textPane.setDocument(document);
         _linesShown++;

         // Keeps at most maxLines lines; for a limit of 500, the 501st line drops the oldest one.
         if (_linesShown > _maxLines)
         {
            // Drop the first line together with its line break.
            int len = textPane.getText().indexOf('\n');
            // Adding one also removes the newline itself.
            document.remove(0, len + 1);
            _linesShown--;
         }
      }
      catch (BadLocationException e)
      {
         throw new RuntimeException("Tried to add a new line to a bad place.");
      }
   }

   public void appendMessage(String message)
   {
      SimpleAttributeSet attr = _asta.getSimpleAttributeSet();
      // The red colour applies only to this message; the colour is set back to black afterwards.
      StyleConstants.setForeground(attr, Color.red);
      appendLine("[" + new Date().toString() + ", " + message + "]");
      StyleConstants.setForeground(attr, Color.black);
   }

      /**
    * Returns a string version of ourself.
    *
    * @return String which contains the details of the current object.
    */
   public String toString()
   {
      return "com.zalvarel.intellij.plugin.logtailer.LogTailerPanel{" +
         "_maxLines=" + _maxLines +
         ", _linesShown=" + _linesShown +
         ", _filename=" + _filename +
         "}";
   }
}
