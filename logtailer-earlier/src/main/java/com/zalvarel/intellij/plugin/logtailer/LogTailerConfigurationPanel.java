/*
 * Swing panel for editing a table of name-to-file pairs through a table model, with Add and Delete
 * buttons beside it. Add opens a file dialog and appends the chosen name and file as a row, while
 * Delete removes the selected row, and both mark the panel as modified. configure fills the table
 * from a Properties object. saveConfiguration writes the rows back into a Properties object.
 */
package com.zalvarel.intellij.plugin.logtailer;

import com.zalvarel.intellij.plugin.logtailer.dialogs.SelectFileDialog;
import com.zalvarel.intellij.plugin.logtailer.models.LogTailerTableModel;
import com.zalvarel.intellij.plugin.logtailer.models.NameValuePair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

public class LogTailerConfigurationPanel extends JPanel {

  private JTable _filetable;
  private JScrollPane _tablescroll;
  private JButton _addbutton;
  private JButton _deletebutton;
  private LogTailerTableModel _model;
  /**
   * Becomes true after any completed add or delete. configure does not touch it, so loading rows
   * never counts as a change.
   */
  private boolean _modified = false;

  public LogTailerConfigurationPanel() {
    setLayout( new GridBagLayout() );
    setBorder( new EmptyBorder( 2, 2, 2, 2 ) );
    initializePanel();
  }

  private void initializePanel() {
    Insets _definset = new Insets( 2, 2, 2, 2 );
    GridBagConstraints _gbc = new GridBagConstraints();
    _gbc.gridx = 0; _gbc.gridy = 0;
    _gbc.weightx = 0; _gbc.weighty = 0;
    _gbc.insets = _definset;
    _gbc.anchor = GridBagConstraints.NORTHWEST;
    _gbc.fill = GridBagConstraints.NONE;

    _model = new LogTailerTableModel();
    _filetable = new JTable( _model );
    _filetable.getTableHeader().setReorderingAllowed( false );
    _filetable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    _tablescroll = new JScrollPane( _filetable );
    _tablescroll.getViewport().setBackground( _filetable.getBackground() );
    // The table spans columns 0 to 2 and rows 0 to 2. It takes all extra space because it is the
    // only component with nonzero weights, and it fills in both directions.
    _gbc.weightx = 1; _gbc.weighty = 1;
    _gbc.gridwidth = 3; _gbc.gridheight = 3;
    _gbc.anchor = GridBagConstraints.NORTHWEST;
    _gbc.fill = GridBagConstraints.BOTH;
    add( _tablescroll, _gbc );

    _addbutton = new JButton( "Add" );
    _addbutton.setMnemonic( 'A' );
    _addbutton.addActionListener( _addtailactionlistener );
    _gbc.weightx = 0; _gbc.weighty = 0;
    _gbc.gridwidth = 1; _gbc.gridheight = 1;
    // Column 3 puts the button to the right of the table's three columns, in row 0. Anchor
    // NORTHWEST is carried over from the shared constraints.
    _gbc.gridx = 3;
    add( _addbutton, _gbc );

    _deletebutton = new JButton( "Delete" );
    _deletebutton.setMnemonic( 'D' );
    _deletebutton.addActionListener( _deletetailactionlistener );
    _gbc.weightx = 0; _gbc.weighty = 0;
    _gbc.gridwidth = 1;
    // The same constraints object is reused, so only the fields set here differ. Delete sits in
    // column 3, row 1, directly under Add.
    _gbc.gridx = 3; _gbc.gridy = 1;
    add( _deletebutton, _gbc );
  }

  /**
   * Instance field initializers run before the constructor body, so this listener already exists
   * when initializePanel registers it.
   */
  ActionListener _addtailactionlistener = new ActionListener() {
    public void actionPerformed( ActionEvent e ) {
      SelectFileDialog _sfd = new SelectFileDialog( null, "Select Log File" );
      _sfd.setFileFilter( new LogTailerFileFilter() );
      _sfd.show();
      if( _sfd.wasOkayPressed() ) {
        // Rows are added only when the dialog was confirmed.
        _model.addNameValuePair( _sfd.getLogicalName(), _sfd.getFilename() );
        _modified = true;
      }
    }
  };

  ActionListener _deletetailactionlistener = new ActionListener() {
    public void actionPerformed( ActionEvent e ) {
      // With single selection, at most one row can be chosen.
      int _row = _filetable.getSelectedRow();
      // -1 when no row is selected.
      if( _row >= 0 ) {
        _model.removeNameValuePair( _row );
        _modified = true;
      }
    }
  };

  public boolean isModified() {
    return _modified;
  }

  public void configure( Properties props ) {
    // Clearing first keeps repeated calls from duplicating rows.
    _model.clear();
    // Add each property as a row in the table model
    Enumeration _pne = props.propertyNames();
    while( _pne.hasMoreElements() ) {
      // Properties is a hashtable, so rows appear in hash order rather than the order the entries
      // were stored.
      String _filename = (String) _pne.nextElement();
      String _location = props.getProperty( _filename );
      _model.addNameValuePair( _filename, _location );
    }
  }

  /**
   * The passed object is cleared and refilled, so names deleted from the table disappear from it,
   * and the same object is returned. Duplicate names collapse: rows (A,x) then (A,y) leave A=y.
   */
  public Properties saveConfiguration( Properties props ) {
    ArrayList _filelist = _model.getDataModel();
    props.clear();
    int _size = _filelist.size();
    for( int x = 0; x < _size; x++ ) {
      NameValuePair _nvp = (NameValuePair) _filelist.get( x );
      props.put( _nvp.getName(), _nvp.getValue() );
    }
    return props;
  }

}
