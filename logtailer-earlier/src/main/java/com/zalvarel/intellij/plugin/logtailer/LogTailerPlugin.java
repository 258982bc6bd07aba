/*
 * IDE project component that also serves as a settings page and stores its list of tail files in
 * the project's XML. readExternal loads name-to-path pairs into _logtailerprops. projectOpened
 * builds a docked tool window with one LogTailerPanel tab per pair, and each tab tails its file.
 * The settings page edits the same Properties through LogTailerConfigurationPanel, apply writes
 * the table back into it, and writeExternal serializes it. projectClosed stops every tab's polling
 * and unregisters the window. Tabs are built only in initToolWindow, so applied edits reach the
 * tool window only when it is built again.
 */
package com.zalvarel.intellij.plugin.logtailer;

import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizable;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.ToolWindowType;

import java.awt.BorderLayout;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

import org.jdom.Attribute;
import org.jdom.Element;

public class LogTailerPlugin implements ProjectComponent, Configurable, JDOMExternalizable {

  /**
   * True between projectOpened and projectClosed.
   */
  private boolean _registered = false;
  private Project _project;
  private ToolWindow _toolwindow;
  private JPanel _contentpanel;
  private JTabbedPane _tailtabs;
  public static final String TOOL_WINDOW_ID = "LogTailer";
  /**
   * Key is the tab or logical name, and value is the file path. It is shared by the tool window,
   * the settings panel and the XML persistence.
   */
  private Properties _logtailerprops = new Properties();
  private LogTailerConfigurationPanel _config = null;
  private static LogTailerPlugin _self;

  public LogTailerPlugin( Project project ) {
    _project = project;
    _self = this;
  }

  public void projectOpened() {
    initToolWindow();
    _registered = true;
  }

  public void projectClosed() {
    // Only LogTailerPanel instances are added as tabs, so the cast holds. Stopping each one
    // interrupts its polling thread before the window goes away.
    for( int x = 0; x < _tailtabs.getTabCount(); x++ ) {
      ( (LogTailerPanel) _tailtabs.getComponentAt( x ) ).stopTailing();
    }
    unregisterToolWindow();
    _registered = false;
  }

  private void initToolWindow() {
    ToolWindowManager toolWindowManager = ToolWindowManager.getInstance( _project );

    _contentpanel = new JPanel( new BorderLayout() );
    _contentpanel.setBorder( new EmptyBorder( 2, 2, 2, 2 ) );
    _tailtabs = new JTabbedPane();
    _contentpanel.add( _tailtabs, BorderLayout.CENTER );

    // Process initial list of tail files
    if( _logtailerprops.size() > 0 ) {
      // Tab order follows the hashtable's order, not the stored order.
      Enumeration _lfe = _logtailerprops.propertyNames();
      while( _lfe.hasMoreElements() ) {
        String _filename = (String) _lfe.nextElement();
        String _location = _logtailerprops.getProperty( _filename );
        // Each LogTailerPanel starts its own polling thread in its constructor.
        _tailtabs.addTab( _filename, new LogTailerPanel( _location ) );
      }
    }

    // unregisterToolWindow removes the window by this same id.
    _toolwindow
        = toolWindowManager.registerToolWindow( TOOL_WINDOW_ID, _contentpanel, ToolWindowAnchor.BOTTOM );

    _toolwindow.setIcon( getIdeaIcon( "actions/watch.png" ) );
    _toolwindow.setType( ToolWindowType.DOCKED, null );
  }

  private ImageIcon getIdeaIcon( String file ) {
    // The leading slash resolves the path from the classpath root rather than from this class's
    // package.
    URL url = this.getClass().getResource( "/" + file );
    return new ImageIcon( url );
  }

  private void unregisterToolWindow() {
    ToolWindowManager toolWindowManager = ToolWindowManager.getInstance( _project );
    toolWindowManager.unregisterToolWindow( TOOL_WINDOW_ID );
  }

  // PROJECT COMPONENT ----------------------------------------------------------------------------
  public String getComponentName() {
    return "LogTailer.LogTailerPlugin";
  }

  public void initComponent() {
  }

  public void disposeComponent() {
  }

  // CONFIGURABLE ---------------------------------------------------------------------------------

  public Icon getIcon() {
    URL url = this.getClass().getResource( "/general/configurableEditor.png" );
    return new ImageIcon( url );
  }

  public String getHelpTopic() {
    return null;  // no help right now
  }

  /**
   * The panel is created and loaded only once. Later calls return the same panel, so its rows keep
   * any unapplied edits.
   */
  public JComponent createComponent() {
    if( _logtailerprops == null ) {
      _logtailerprops = new Properties();
    }
    if( _config == null ) {
      _config = new LogTailerConfigurationPanel();
      _config.configure( _logtailerprops );
    }
    return _config;
  }

  public boolean isModified() {
    // Expects createComponent to have run already, since _config starts null.
    return _config.isModified();
  }

  public void apply() throws ConfigurationException {
    // The table's rows become the tail files that are saved with the project.
    _config.saveConfiguration( _logtailerprops );
  }

  public void reset() {
  }

  public void disposeUIResources() {
  }

  public String getDisplayName() {
    return "LogTailer";
  }

  // JDOMExternalizable ---------------------------------------------------------------------------
  public void readExternal( Element element ) throws InvalidDataException {
    if( _logtailerprops == null ) {
      _logtailerprops = new Properties();
    }
    // Expected layout is a logtailer-options child holding tail-file elements, each with name and
    // location attributes, matching what writeExternal produces.
    Element _loe = element.getChild( "logtailer-options" );
    if( ( _loe != null ) && ( _loe.hasChildren() ) ) {
      List _tailfiles = _loe.getChildren( "tail-file" );
      for( int x = 0; x < _tailfiles.size(); x++ ) {
        Element _option = (Element) _tailfiles.get( x );
        Attribute _an = _option.getAttribute( "name" );
        Attribute _av = _option.getAttribute( "location" );
        // Entries are added to whatever the Properties already holds. A repeated name keeps the
        // last location read.
        _logtailerprops.put( _an.getValue(), _av.getValue() );
      }
    } else {
      // No stored entries, add a test file
      _logtailerprops.put( "Test", "y:\\Program Files\\Merak\\log\\p20021128.log" );
    }
  }

  public void writeExternal( Element element ) throws WriteExternalException {
    if( _logtailerprops == null ) {
      _logtailerprops = new Properties();
    }
    // One tail-file element is written per entry, using the same element and attribute names that
    // readExternal reads.
    Element _me = new Element( "logtailer-options" );
    Enumeration _ltoe = _logtailerprops.keys();
    while( _ltoe.hasMoreElements() ) {
      String _key = (String) _ltoe.nextElement();
      Element _e = new Element( "tail-file" );
      _e.setAttribute( "name", _key );
      _e.setAttribute( "location", (String) _logtailerprops.get( _key ) );
      _me.addContent( _e );
    }
    element.addContent( _me );
  }

}
