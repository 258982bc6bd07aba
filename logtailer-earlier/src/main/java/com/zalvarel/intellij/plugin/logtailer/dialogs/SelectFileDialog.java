/*
 * Shows a modal dialog that collects a log file path and a display name. The constructor builds a
 * grid with two labelled text fields and a browse button, and puts OK and Cancel in a
 * right-aligned bar beneath it. Callers set the label, filter and starting values, then show the
 * dialog. Once it closes, they read getFilename, getLogicalName and wasOkayPressed. OK is the only
 * action that sets the flag, and both buttons just hide the window, which ends the modal wait.
 */
package com.zalvarel.intellij.plugin.logtailer.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

public class SelectFileDialog extends JDialog
{

    private JPanel _master;
    private JPanel _buttonbar;
    private JButton _okbtn;
    private JButton _cancelbtn;
    private JButton _filedialog;
    private JPanel _pane;
    private JTextField _filename;
    private JTextField _logicalname;
    private int _gapoffset = 0;
    /**
     * Starts false and only the OK listener sets it to true; nothing resets it after construction,
     * so reusing one instance keeps a previous OK.
     */
    private boolean _pressedokay = false;
    private JLabel _filelabel;
    /**
     * Null until setFileFilter is called; it is read each time the browse button opens a chooser,
     * so it must be set before the user clicks browse.
     */
    private FileFilter _filter;


    private ActionListener _cancelActionListener = new ActionListener()
    {

        // Cancel leaves _pressedokay untouched, so a dialog closed this way reads as not
        // confirmed.
        public void actionPerformed(ActionEvent e)
        {
            SelectFileDialog.this.hide();
        }
    };

    private ActionListener _okayActionListener = new ActionListener()
    {

        public void actionPerformed(ActionEvent e)
        {
            // Hiding the modal dialog returns control to whoever showed it, so the flag has to be
            // set before the hide call.
            _pressedokay = true;
            SelectFileDialog.this.hide();
        }
    };

    private ActionListener _selectFileActionListener = new ActionListener()
    {

        public void actionPerformed(ActionEvent e)
        {
            // file chooser.
            JFileChooser _filechooser = new JFileChooser();
            // A new chooser is built on each click, so it starts fresh and picks up whatever
            // filter is current at that moment.
            _filechooser.setFileFilter(_filter);
            int _val = _filechooser.showOpenDialog(_pane);
            // If the user cancels the chooser, the path field keeps its previous text.
            if (_val == JFileChooser.APPROVE_OPTION)
            {
                // Stores the chosen file's full path string, replacing anything typed in the
                // field.
                _filename.setText(_filechooser.getSelectedFile().toString());
            }
        }
    };

    public void setFilename(String filename)
    {
        _filename.setText(filename);
    }

    public String getFilename()
    {
        return _filename.getText();
    }

    public String getLogicalName()
    {
        return _logicalname.getText();
    }

    public void setLogicalName(String value)
    {
        _logicalname.setText(value);
    }

    public void setLabel(String label)
    {
        _filelabel.setText(label);
    }

    public boolean wasOkayPressed()
    {
        return _pressedokay;
    }

    public void setFileFilter(FileFilter filter)
    {
        _filter = filter;
    }

    /**
     * Creates every component at once, so the setters can be called right after construction and
     * before the dialog is shown.
     */
    public SelectFileDialog(Frame owner, String title) throws HeadlessException
    {
        super(owner, title, true);

        _pressedokay = false;
        setModal(true);
        setSize(430, 145);
        setResizable(false);

        _pane = (JPanel) getContentPane();

        _master = new JPanel(new GridBagLayout());

        // insets for the elements
        Insets _topinset = new Insets(
            15,     // top
            8,     // left
            2,      // bottom
            5       // right
        );

        Insets _topinsetcol2 = new Insets(
            15,     // top
            0,     // left
            2,      // bottom
            5       // right
        );

        Insets _topinsetcol2x = new Insets(
            5,     // top
            0,     // left
            2,      // bottom
            5       // right
        );

        Insets _definset = new Insets(
            5,     // top
            8,     // left
            2,      // bottom
            5       // right
        );

        Insets _editinset2 = new Insets(
            15,     // top
            0,     // left
            2,      // bottom
            5       // right
        );


        // One constraints object is reused for every cell. The layout takes a copy on each add,
        // and any field not reassigned carries over to the next component, so the order of the
        // assignments matters.
        GridBagConstraints _gbc = new GridBagConstraints(
            0,      // gridx
            0,      // gridy
            1,      // gridwidth
            1,      // gridheight
            0f,     // weightx
            0f,     // weighty
            GridBagConstraints.CENTER,      // anchor
            GridBagConstraints.NONE,        // fill
            _topinset,      // insets
            0,      // ipadx
            0       // ipady
        );

        _filelabel = new JLabel("Log File:");
        _master.add(_filelabel, _gbc);


        _filename = new JTextField();
        // The path field spans columns 1 and 2 of row 0 and takes all spare width.
        _gbc.gridx = 1;
        _gbc.gridwidth = 2;
        _gbc.weightx = 1f;
        _gbc.insets = _topinsetcol2;
        _gbc.fill = GridBagConstraints.HORIZONTAL;
        _master.add(_filename, _gbc);

        _filedialog = new JButton("@");
        _filedialog.addActionListener(_selectFileActionListener);
        _gbc.gridx = 3;
        _gbc.gridwidth = 1;
        _gbc.weightx = 0f;
        // weighty 1 on the browse button makes row 0 take any extra height, which pushes the name
        // row down.
        _gbc.weighty = 1f;
        _gbc.insets = _editinset2;
        _gbc.anchor = GridBagConstraints.WEST;
        _gbc.fill = GridBagConstraints.NONE;
        _master.add(_filedialog, _gbc);

        JLabel _logical = new JLabel("Name: ");
        _gbc.gridx = 0;
        // Row 1 is left empty, so the name row sits at gridy 2.
        _gbc.gridy = 2;
        _gbc.gridwidth = 1;
        _gbc.weightx = 0f;
        _gbc.weighty = 0f;
        _gbc.insets = _definset;
        _gbc.anchor = GridBagConstraints.WEST;
        _gbc.fill = GridBagConstraints.NONE;
        _master.add(_logical, _gbc);


        // edit box.
        _logicalname = new JTextField();
        _gbc.gridx = 1;
        _gbc.gridwidth = 2;
        _gbc.weightx = 1f;
        _gbc.weighty = 0f;
        _gbc.insets = _topinsetcol2x;
        _gbc.fill = GridBagConstraints.HORIZONTAL;
        _master.add(_logicalname, _gbc);

        // row offset for the gap panel.
        _gapoffset = 3;


        JPanel _gapper = new JPanel(new BorderLayout());
        _gapper.setBorder(new EmptyBorder(0, 0, 0, 0));
        // With _gapoffset at 3 this puts the filler panel in row 4, below every field.
        _gbc.gridy = 1 + _gapoffset;
        _gbc.insets = _definset;
        // The filler keeps gridx 1, width 2 and weightx 1 from the name field, and fill BOTH lets
        // it stretch over whatever space is left.
        _gbc.fill = GridBagConstraints.BOTH;
        _master.add(_gapper, _gbc);

        // create the button bar
        _buttonbar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        _buttonbar.setBorder(new EmptyBorder(2, 2, 3, 3));

        _cancelbtn = new JButton("Cancel");
        _cancelbtn.setMnemonic('C');
        _cancelbtn.addActionListener(_cancelActionListener);
        _cancelbtn.setDefaultCapable(true);

        _okbtn = new JButton("OK");
        _okbtn.setMnemonic('O');
        _okbtn.addActionListener(_okayActionListener);
        // Copying Cancel's preferred size gives both buttons the same dimensions.
        _okbtn.setPreferredSize(_cancelbtn.getPreferredSize());

        _buttonbar.add(_okbtn, _gbc);
        _buttonbar.add(_cancelbtn, _gbc);

        _pane.add(_master, BorderLayout.CENTER);
        _pane.add(_buttonbar, BorderLayout.SOUTH);


        // Enter triggers Cancel rather than OK, so pressing Enter closes the dialog without
        // setting the OK flag.
        getRootPane().setDefaultButton(_cancelbtn);
    }
}
