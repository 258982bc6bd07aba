/*
 * Modal dialog that collects a log file path, which may embed a date pattern between percent
 * signs, and shows a live "Evaluated" preview with today's date substituted. The preview is
 * recomputed after every key release in the path field and after a pick from the ellipsis button's
 * chooser. Callers set a file filter, call show() (which blocks because the dialog is modal), then
 * read wasOkayPressed, getFilename for the raw text and getLogicalName for the preview. OK raises
 * the flag before hiding, while Cancel only hides.
 */
package com.zalvarel.intellij.plugin.logtailer.dialogs;

import com.zalvarel.intellij.plugin.logtailer.TailedFileObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Dialog to add a file to the tail list.
 *
 */
public class AddFormattedFileDialog extends JDialog {

    private JPanel      _master;
    private JPanel      _buttonbar;
    private JButton     _okbtn, _cancelbtn, _filedialog;
    private JPanel      _pane;
    private JTextField  _filename;
    private JLabel      _logicalname;
    /**
     * Set to 3 in the constructor, which places the spacer panel at grid row 4.
     */
    private int         _gapoffset = 0;
    /**
     * Only ever set to true by OK, so once pressed it stays true for the life of the dialog.
     */
    private boolean     _pressedokay = false;
    private JLabel      _filelabel;
    /**
     * Null until setFileFilter is called; it is used only by the ellipsis button's chooser.
     */
    private FileFilter  _filter;

    private ActionListener _cancelActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            hide();
        }
    };


    private ActionListener _okayActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // The flag is set before hide so that, when the modal show() returns, the caller
            // already sees it.
            _pressedokay = true;
            hide();
        }
    };


    /**
     * Perform the text evaluation of the logical filename.
     */
    private void updateEvaluatedFilename() {
        String _chosenfile = _filename.getText();
        if (_chosenfile.indexOf("%") != -1) {
            try {
                // The extracted pattern is rebuilt with its surrounding percent signs and replaced
                // by today's date. For example, if the pattern is yyyyMMdd, "app-%yyyyMMdd%.log"
                // becomes "app-" plus today's date in that pattern plus ".log".
                String _format = TailedFileObject.extractDateFormat(_filename.getText());
                SimpleDateFormat _sdf = new SimpleDateFormat(_format);
                String _date = _sdf.format(new Date());
                _chosenfile = TailedFileObject.replace(
                        _chosenfile, "%" + _format + "%", _date);
            }
            catch (Exception ex) {
                // ok.
            }
        }
        // If extraction, an invalid pattern or the replacement throws, _chosenfile keeps the raw
        // text, so the preview shows the unevaluated path.
        _logicalname.setText(_chosenfile);

    }

    private ActionListener _selectFileActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            JFileChooser _filechooser = new JFileChooser();
            _filechooser.setFileFilter(_filter);
            int _val = _filechooser.showOpenDialog(_pane);
            if (_val == JFileChooser.APPROVE_OPTION) {
                // The raw path goes into the text field, which is what getFilename returns; only
                // the preview label gets the evaluated form.
                String _chosenfile = _filechooser.getSelectedFile().toString();
                _filename.setText(_chosenfile);
                if (_chosenfile.indexOf("%") != -1) {
                    try {
                        String _format = TailedFileObject.extractDateFormat(_filename.getText());
                        SimpleDateFormat _sdf = new SimpleDateFormat(_format);
                        String _date = _sdf.format(new Date());
                        _chosenfile = TailedFileObject.replace(
                                _chosenfile, "%" + _format + "%", _date);
                    }
                    catch (Exception ex) {
                        // ok.
                    }
                }
                _logicalname.setText(_chosenfile);
            }
        }
    };


    public void        setFilename(String filename) { _filename.setText(filename); }
    public String      getFilename() { return _filename.getText(); }

    /**
     * Returns just the last path component of the preview, so "/logs/app.log" yields "app.log".
     */
    public String      getLogicalName() { return new File(_logicalname.getText()).getName(); }
    public void        setLogicalName(String value) { _logicalname.setText(value); }
    public void        setLabel(String label) { _filelabel.setText(label); }

    public boolean     wasOkayPressed() { return _pressedokay; }
    public void        setFileFilter(FileFilter filter) { _filter = filter;  }


    private KeyListener _filenameKeyListener = new KeyListener() {
        public void keyTyped(KeyEvent e) { }
        public void keyPressed(KeyEvent e) { }
        // Uses keyReleased so that the field's text already includes the typed character.
        public void keyReleased(KeyEvent e) {
            updateEvaluatedFilename();
        }
    };

    /**
     * Constructor.
     * @param owner Owner
     * @param title Title
     * @throws HeadlessException
     */
    public AddFormattedFileDialog(Frame owner, String title) throws HeadlessException {
        super(owner, title, true);
        _pressedokay = false;
        setModal(true);
        // The size is fixed and the dialog is not resizable; the centering at the end of the
        // constructor depends on this size.
        setSize(430,145);
        setResizable(false);

        _pane = (JPanel) getContentPane();
        _master = new JPanel(new GridBagLayout());

        Insets _topinset        = new Insets(15, 8, 2, 5);
        Insets _topinsetcol2    = new Insets(15, 0, 2, 5);
        Insets _topinsetcol2x   = new Insets(5, 0, 2, 5);

        Insets _definset        = new Insets(5,8,2,5);
        Insets _editinset2      = new Insets(15,0,2,5);

        // One constraints object is mutated and reused for every add. GridBagLayout copies it on
        // each add, but any field not reset carries over to the next component, so the order of
        // assignments matters.
        GridBagConstraints _gbc = new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.CENTER,
                GridBagConstraints.NONE, _topinset, 0, 0);



        //  Row 1
        _filelabel = new JLabel("File");
        _gbc.anchor = GridBagConstraints.WEST;
        _master.add(_filelabel, _gbc);

        _filename = new JTextField();
        _filename.addKeyListener(_filenameKeyListener);
        _gbc.gridx = 1;
        _gbc.gridwidth = 2;
        _gbc.weightx = 1;
        _gbc.insets = _topinsetcol2;
        _gbc.fill = GridBagConstraints.HORIZONTAL;
        _master.add(_filename, _gbc);

        _filedialog = new JButton(getIdeaIcon("general/ellipsis.png"));
        _filedialog.addActionListener(_selectFileActionListener);
        _gbc.gridx = 3;
        _gbc.gridwidth = 1;
        _gbc.weightx = 0;
        _gbc.weighty = 1;
        _gbc.insets = _editinset2;
        _gbc.anchor = GridBagConstraints.WEST;
        _gbc.fill = GridBagConstraints.NONE;
        _master.add(_filedialog, _gbc);


        //  Row 3
        JLabel _logical = new JLabel("Evaluated");
        _gbc.gridx = 0;
        // Grid row 1 is left empty, so the preview row sits at row 2.
        _gbc.gridy = 2;
        _gbc.gridwidth = 1;
        _gbc.weightx = 0;
        _gbc.weighty = 0;
        _gbc.insets = _definset;
        _gbc.anchor = GridBagConstraints.WEST;
        _gbc.fill = GridBagConstraints.NONE;
        _master.add(_logical, _gbc);

        _logicalname = new JLabel();

        Font _lf = _logicalname.getFont();
        _logicalname.setFont(_lf.deriveFont(Font.BOLD));


        _gbc.gridx = 1;
        _gbc.gridwidth = 2;
        _gbc.weightx = 1.0;
        _gbc.weighty = 0;
        _gbc.insets = _topinsetcol2x;
        _gbc.fill = GridBagConstraints.HORIZONTAL;
        _master.add(_logicalname, _gbc);


        _gapoffset = 3;
        JPanel  _gapper = new JPanel(new BorderLayout());
        _gapper.setBorder(new EmptyBorder(0, 0, 0, 0));
        // Keeps gridx 1 and gridwidth 2 from the preview row, so the spacer spans columns 1–2 of
        // row 4.
        _gbc.gridy = 1 + _gapoffset;
        _gbc.insets = _definset;
        _gbc.fill = GridBagConstraints.BOTH;
        _master.add(_gapper, _gbc);

        //  Button Pane
        _buttonbar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        _buttonbar.setBorder(new EmptyBorder(2, 2, 3, 3));
        _cancelbtn = new JButton("Cancel");
        _cancelbtn.setMnemonic('C');
        _cancelbtn.addActionListener(_cancelActionListener);
        _cancelbtn.setDefaultCapable(true);

        _okbtn = new JButton("OK");
        _okbtn.setMnemonic('O');
        _okbtn.addActionListener(_okayActionListener);
        // Sizing OK to Cancel's preferred size makes both buttons the same width.
        _okbtn.setPreferredSize(_cancelbtn.getPreferredSize());

        // FlowLayout ignores the constraints object, so the buttons appear in add order, OK before
        // Cancel.
        _buttonbar.add(_okbtn, _gbc);
        _buttonbar.add(_cancelbtn, _gbc);

        _pane.add(_master, BorderLayout.CENTER);
        _pane.add(_buttonbar, BorderLayout.SOUTH);
        // Cancel is the default button, so pressing Enter cancels the dialog rather than
        // confirming it.
        getRootPane().setDefaultButton(_cancelbtn);

        Dimension _dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the dialog on the screen. For example, on a 1920×1080 screen x = 960 − 215 = 745
        // and y = 540 − 72 = 468.
        int _x = (int) _dim.getWidth()/2 - getWidth()/2;
        int _y = (int) _dim.getHeight()/2 - getHeight()/2;
        setLocation(_x, _y);

    }

    private ImageIcon getIdeaIcon(String file) {
        URL url = getClass().getResource("/" + file); // Precede with slash to indicate classpath search
        return new ImageIcon(url);
    }
}
