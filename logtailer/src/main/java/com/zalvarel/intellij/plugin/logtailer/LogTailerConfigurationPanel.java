package com.zalvarel.intellij.plugin.logtailer;

import com.zalvarel.intellij.plugin.logtailer.models.LogTailerTableModel;
import com.zalvarel.intellij.plugin.logtailer.models.NameValuePair;

import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * LogTailerConfigurationPanel - Configuration Panel for the log tailer plugin.
 */
public class LogTailerConfigurationPanel extends JPanel
{
   /** File table which defines the files to tail. */
   private JTable _filetable;

   /** Scroll pane on which the file table resides. */
   private JScrollPane _tablescroll;

   /** Model which maintains the files to tail. */
   private LogTailerTableModel _model;

   /** Flag which tracks if the configuration has been modified. */
   private boolean _modified = false;

   /** Tracks a pointer to ourself which is needed for the nested class reference for the action listeners. */
   private JPanel _self;

   /** Font selection combo box. */
   private JComboBox _fontcombo;

   /** Font size combo box. */
   private JComboBox _fontsizecombo;
   
   /**
    * Buffer size combo box; its entries are the line counts offered for the tailing display.
    */
   private JComboBox _historycombo;

   /** Font sizes. */
   private String[] _fontsizes = { "6", "7", "8", "9", "10", "11", "12", "13", "14", "16", "18", "20", "24", "28", "32", "48", "64" };

   /** History sizes. */
   private String[] _history =   { "100", "250", "500", "1000", "1500", "2000", "2500", "5000", "7500", "10000", "20000", "30000" };

   /**
    * Creates a new configuration panel.
    */
   public LogTailerConfigurationPanel()
   {
      // The panel is laid out with a GridBagLayout, so every child is added with its own
      // constraints.
      super();

      setLayout(new GridBagLayout());
      this.setBorder(new javax.swing.border.EmptyBorder(2, 2, 2, 2));

      // Anonymous listeners below need this panel as the dialog parent; "this" inside them would
      // be the listener.
      _self = this;

      // Must run after the layout is set, because every add call relies on GridBagLayout
      // constraints.
      initializePanel();
   }

   /**
    * Initializes the panel.
    */
   private void initializePanel()
   {
      // Default spacing; the 10-pixel top insets separate each preference row from the one above.
      Insets _definset = new Insets(2, 2, 2, 2);
      Insets _definset2 = new Insets(10, 2, 2, 2);
      Insets _definset3 = new Insets(10, 5, 2, 2);
      Insets _definset4 = new Insets(5, 2, 2, 2);

      // One constraints object is reused for every component, so each block resets all the fields
      // it depends on.
      GridBagConstraints _gbc = new GridBagConstraints();

      // Tell the user which files can be tailed.
      _gbc.gridx = 0;
      _gbc.gridy = 0;
      // The description spans three columns so it does not widen the label column.
      _gbc.gridwidth = 3;
      _gbc.insets = _definset;
      _gbc.anchor = GridBagConstraints.NORTHWEST;
      _gbc.fill = GridBagConstraints.NONE;

      JLabel _description = new JLabel("Select as many files as you care to that you wish to tail for this project");
      add(_description, _gbc);

      // Buffer size preference
      JLabel _histlabel = new JLabel("Buffer Size");
      _gbc.gridx = 0; _gbc.gridy = 1;
      _gbc.insets = _definset2;
      _gbc.weightx = 0; _gbc.weighty = 0;
      _gbc.gridwidth = 1; _gbc.gridheight = 1;
      _gbc.anchor = GridBagConstraints.WEST;
      _gbc.fill = GridBagConstraints.NONE;
      add(_histlabel, _gbc);
      
      _historycombo = new JComboBox(_history);
      // Only values from the history list can be selected; "500" matches the LogTailerOptions
      // default buffer size.
      _historycombo.setSelectedItem("500");
      _historycombo.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e)
         {
            _modified = true;
         }
      });
      _gbc.gridx = 1; _gbc.gridy = 1;
      _gbc.insets = _definset2;
      _gbc.weightx = 0; _gbc.weighty = 0;
      _gbc.gridwidth = 1; _gbc.gridheight = 1;
      _gbc.anchor = GridBagConstraints.WEST;
      _gbc.fill = GridBagConstraints.HORIZONTAL;
      add(_historycombo, _gbc);

      // Font preference.
      JLabel _fnlabel = new JLabel("Font");
      _gbc.gridx = 0; _gbc.gridy = 2;
      _gbc.insets = _definset2;
      _gbc.weightx = 0; _gbc.weighty = 0;
      _gbc.gridwidth = 1; _gbc.gridheight = 1;
      _gbc.anchor = GridBagConstraints.WEST;
      _gbc.fill = GridBagConstraints.NONE;
      add(_fnlabel, _gbc);

      // The font list depends on the fonts installed on the running machine.
      String[] _fontnames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
      _fontcombo = new JComboBox(_fontnames);
      // If "Monospaced" is not in the installed family list, the selection is left unchanged.
      _fontcombo.setSelectedItem("Monospaced");
      // A selection change marks the configuration as modified; configure and saveConfiguration
      // clear the flag.
      _fontcombo.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e)
         {
            _modified = true;
         }
      });
      _gbc.gridx = 1; _gbc.gridy = 2;
      _gbc.insets = _definset3;
      // Weight 1 lets the font combo take up spare horizontal space.
      _gbc.weightx = 1; _gbc.weighty = 1;
      _gbc.gridwidth = 1; _gbc.gridheight = 1;
      _gbc.fill = GridBagConstraints.HORIZONTAL;
      add(_fontcombo, _gbc);

      // Font Size
      JLabel _fslabel = new JLabel("Size");
      _gbc.gridx = 2; _gbc.gridy = 2;
      _gbc.insets = _definset2;
      _gbc.weightx = 0; _gbc.weighty = 0;
      _gbc.gridwidth = 1; _gbc.gridheight = 1;
      _gbc.fill = GridBagConstraints.NONE;
      add(_fslabel, _gbc);

      _fontsizecombo = new JComboBox(_fontsizes);
      // This default differs from the LogTailerOptions default of 11, which is not in the size
      // list; configure with an 11 therefore leaves "12" selected.
      _fontsizecombo.setSelectedItem("12");
      _fontsizecombo.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e)
         {
            _modified = true;
         }
      });
      _gbc.gridx = 3; _gbc.gridy = 2;
      _gbc.insets = _definset3;
      _gbc.weightx = 1; _gbc.weighty = 1;
      _gbc.gridwidth = 1; _gbc.gridheight = 1;
      _gbc.fill = GridBagConstraints.HORIZONTAL;
      add(_fontsizecombo, _gbc);

      // Create the table of files.
      _model = new LogTailerTableModel();
      _filetable = new JTable(_model);
      // Columns are kept in a fixed order so column indexes in the model stay meaningful.
      _filetable.getTableHeader().setReorderingAllowed(false);
      // Single selection lets the delete listener act on exactly one row through getSelectedRow.
      _filetable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      _tablescroll = new JScrollPane(_filetable);
      // Paints the empty area below the last row in the table colour instead of the viewport
      // default.
      _tablescroll.getViewport().setBackground(_filetable.getBackground());

      // Add the scroll pane.
      _gbc.gridx = 0; _gbc.gridy = 3;
      _gbc.insets = _definset4;
      _gbc.weightx = 1; _gbc.weighty = 1;
      // The table spans all four columns, below the font row.
      _gbc.gridwidth = 4; _gbc.gridheight = 3;
      _gbc.anchor = GridBagConstraints.NORTHWEST;
      _gbc.fill = GridBagConstraints.BOTH;
      add(_tablescroll, _gbc);

      // Add and Delete buttons beside the table.
      JButton _addbutton = new JButton("Add");
      _addbutton.setMnemonic('A');
      _addbutton.addActionListener(_addtailactionlistener);
      _gbc.gridx = 4; _gbc.gridy = 3;
      _gbc.insets = _definset4;
      _gbc.weightx = 0; _gbc.weighty = 0;
      _gbc.gridwidth = 1; _gbc.gridheight = 1;
      _gbc.anchor = GridBagConstraints.NORTHWEST;
      _gbc.fill = GridBagConstraints.HORIZONTAL;
      add(_addbutton, _gbc);

      JButton _deletebutton = new JButton("Delete");
      _deletebutton.setMnemonic('D');
      _deletebutton.addActionListener(_deletetailactionlistener);
      _gbc.gridy = 4;
      add(_deletebutton, _gbc);
   }

   /**
    * Action listener which lets the user pick a file to add to the tailed files.
    */
   private ActionListener _addtailactionlistener = new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
         JFileChooser _filechooser = new JFileChooser();
         _filechooser.setFileFilter(new LogTailerFileFilter());
         // The dialog is modal and centred on this panel.
         int _val = _filechooser.showOpenDialog(_self);

         if (_val == JFileChooser.APPROVE_OPTION)
         {
            File _file = _filechooser.getSelectedFile();
            // The short file name is used as the display name and the full path as the value.
            _model.addNameValuePair(_file.getName(), _file.toString());

            _modified = true;
         }
      }
   };

   /**
    * Action listener which removes the selected file from the tailed files.
    */
   private ActionListener _deletetailactionlistener = new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
         int _row = _filetable.getSelectedRow();

         // getSelectedRow returns -1 when nothing is selected, so the delete does nothing.
         if (_row >= 0)
         {
            _model.removeNameValuePair(_row);
            _modified = true;
         }
      }
   };

   /**
    * Determines if the configuration has been modified.
    *
    * @return True if the configuration has been modified.
    */
   public boolean isModified()
   {
      return _modified;
   }

   /**
    * Loads the options into the controls; values not present in a combo's list leave that combo
    * unchanged. The loaded controls count as unmodified.
    */
   public void configure(LogTailerOptions options)
   {
      // Clearing first keeps files from an earlier configure call from being listed twice.
      _model.clear();

      ArrayList _tailedfiles = options.getTailedFiles();
      Iterator _tfi = _tailedfiles.iterator();
      while (_tfi.hasNext())
      {
         TailedFileObject _tfo = (TailedFileObject) _tfi.next();
         _model.addNameValuePair(_tfo.getDisplayname(), _tfo.getAbsolutefile());
      }

      _fontcombo.setSelectedItem(options.getFontname());
      // The combo items are strings, so the int is converted to match, e.g. 12 becomes "12".
      _fontsizecombo.setSelectedItem(Integer.toString(options.getFontsize()));
      _historycombo.setSelectedItem(Integer.toString(options.getBuffersize()));
      _modified = false;
   }


   /**
    * Stores the selected font, font size, buffer size and the file table in the given options;
    * the saved controls then count as unmodified.
    *
    * @param options Options structure that will contain the saved settings.
    * @return The new set of options.
    */
   public LogTailerOptions saveConfiguration(LogTailerOptions options)
   {
      options.setFontname((String) _fontcombo.getSelectedItem());
      // Every entry in the size list is numeric, so the parse cannot fail.
      options.setFontsize(Integer.parseInt((String) _fontsizecombo.getSelectedItem()));
      options.setBuffersize(Integer.parseInt((String) _historycombo.getSelectedItem()));

      // Each row becomes a tailed file; a location holding a percent sign is date formatted.
      ArrayList _tailedfiles = new ArrayList();
      Iterator _nvi = _model.getDataModel().iterator();
      while (_nvi.hasNext())
      {
         NameValuePair _nvp = (NameValuePair) _nvi.next();
         _tailedfiles.add(new TailedFileObject(_nvp.getName(), _nvp.getValue(), _nvp.getValue().indexOf("%") != -1));
      }
      options.setTailedFiles(_tailedfiles);
      _modified = false;

      return options;
   }
}
