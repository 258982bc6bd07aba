/*
 * Table model that shows a list of NameValuePair rows as two read-only columns, Name and Location.
 * It holds the list directly and getDataModel returns it. The add, remove and clear methods change
 * the list and then fire a full data-changed event so attached tables repaint.
 */
package com.zalvarel.intellij.plugin.logtailer.models;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class LogTailerTableModel extends AbstractTableModel
{
    private ArrayList _filelist = new ArrayList(1);

    public LogTailerTableModel()
    {
        super();
    }
  
  
    
    /**
     * Keeps the caller's list itself, not a copy, so changes made to it elsewhere fire no table
     * event.
     */
    public LogTailerTableModel(ArrayList filelist)
    {
        _filelist = filelist;
    }
    
    public ArrayList getDataModel()
    {
        return _filelist;    
    }

    public void clear()
    {
        int _size = _filelist.size();
        // Removes from the end back to index 0; with three rows it removes indices 2, 1 and 0, so
        // no element has to shift.
        for (int x = _size; x > 0; x --)
        {
            _filelist.remove(x-1);   
        }        
        fireTableDataChanged();        
    }

    /**
     * Removes the specified item.
     * @param index
     */
    public void removeNameValuePair(int index)
    {
        // An index outside 0 to size minus 1 throws before the event fires.
        _filelist.remove(index);
        fireTableDataChanged();  
    }

    /**
     * Like the remove methods, this fires a table event, so a visible table shows the new row.
     */
    public void addNameValuePair(String name, String value)
    {
        // Guards against a list left null by the list constructor.
        if (_filelist == null)
        {
            _filelist = new ArrayList(1);
        }
        _filelist.add(new NameValuePair(name, value));        
        fireTableDataChanged();
    }

    public int getRowCount()
    {
        return _filelist.size();
    }

    public int getColumnCount()
    {
        return 2;
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {

        // Every row must be a NameValuePair or the cast fails; any column other than 0 or 1 falls
        // through to Unknown.
        NameValuePair _nvp = (NameValuePair)_filelist.get(rowIndex);
        switch (columnIndex)
        {
            case 0:
                return _nvp.getName();
            case 1:
                return _nvp.getValue();
        }
        return "Unknown";

    }


    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return "Name";
            case 1:
                return "Location";
            default:
                return "Unknown";
        }
    }


    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return false;
    }

}
