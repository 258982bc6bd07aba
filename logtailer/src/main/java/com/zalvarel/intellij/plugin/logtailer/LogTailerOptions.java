package com.zalvarel.intellij.plugin.logtailer;

import java.util.ArrayList;

import org.jibble.logtailer.HighlightRule;

/**
 * LogTailerOptions - A set of options that govern the appearance and behavior of the log tailer plugin.
 */
public class LogTailerOptions
{
   /** List of all of the tailed files. */
   private ArrayList _tailedfiles = new ArrayList(1);

   /** Highlight rules. */
   private ArrayList _highlightrules = new ArrayList(1);

   /** Name of the font use for the tailing pane. */
   private String _fontname = "Monospaced";

   /** Size of the font used in tailing pane. */
   private int _fontsize = 11;
   
   /**
    * Number of lines kept in the tail display; 500 matches the default in the configuration panel.
    */
   private int _buffersize = 500;

   /**
    * Adds a new highlight rule.
    *
    * @param rule Rule which sets up pattern matching information.
    */
   public void addHighlightRule(HighlightRule rule)
   {
      _highlightrules.add(rule);
   }

   /**
    * Returns the live list, so changes made by callers are visible here.
    */
   public ArrayList getHighlightRules()
   {
      return _highlightrules;
   }

   public int getNumHighlightRules()
   {
      return _highlightrules.size();
   }

   public int getNumTailedFiles()
   {
      return _tailedfiles.size();
   }

   public TailedFileObject getTailedFile(int idx)
   {
      // An out-of-range index returns null instead of throwing.
      if (idx < 0 || idx >= _tailedfiles.size())
      {
         return null;
      }

      return (TailedFileObject) _tailedfiles.get(idx);
   }

   public void addTailedFile(TailedFileObject fileobject)
   {
      _tailedfiles.add(fileobject);
   }

   public void removeTailedFile(int idx)
   {
      // Unlike getTailedFile, an out-of-range index is not checked here.
      _tailedfiles.remove(idx);
   }

   /**
    * Returns the live list; configure reads it directly to fill the file table.
    */
   public ArrayList getTailedFiles()
   {
      return _tailedfiles;
   }

   public void setTailedFiles(ArrayList tailedfiles)
   {
      // The given list is stored, not copied.
      _tailedfiles = tailedfiles;
   }

   public String getFontname()
   {
      return _fontname;
   }

   public void setFontname(String fontname)
   {
      _fontname = fontname;
   }

   public int getFontsize()
   {
      return _fontsize;
   }

   public void setFontsize(int fontsize)
   {
      _fontsize = fontsize;
   }

   public int getBuffersize()
   {
      return _buffersize;
   }

   public void setBuffersize(int buffersize)
   {
      _buffersize = buffersize;
   }
}
