package com.ibm.as400.ui.util;

import com.ibm.as400.access.AS400;
import com.ibm.as400.ui.framework.java.DisplayManagerException;
import com.ibm.as400.ui.framework.java.MenuManager;
import com.ibm.as400.ui.framework.java.MessageLog;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.util.Date;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Modal prompt for one CL command: the layout panel sits in a scroll pane, with the advanced and
 * main button panels below it and File, Edit, View and Help menus built from ClMRI. Several
 * settings live in ClPanel statics, so each new dialog overwrites what the previous one set.
 */
class ClCommandLineDialog extends JDialog
{
  private ClLayoutPanel m_layoutPanel;
  private ClButtonPanel m_advancedButtonPanel;
  private ClButtonPanel m_buttonPanel;
  private JPanel m_scrollPanel;
  private ClScrollPane m_scrollPane;
  private MenuManager m_viewMenuManager;
  private MenuManager m_fileMenuManager;
  private MenuManager m_editMenuManager;
  private MenuManager m_helpMenuManager;
  private long m_time;

  private static final int BUTTON_PANEL_HEIGHT = 100;

  /**
   * Constructs a ClCommandLineDialog with the specified AS400 and
   * command string pre-filled into the command prompt.
   * @param as400 The AS400 to be used.
   * @param commandString  If non-null, then this is displayed in the command string field.
   **/
  ClCommandLineDialog(AS400 as400, String commandString)
  {
    this(null, as400, commandString);
  }

  /**
   * Constructs a ClCommandLineDialog with the specified parent frame
   * and the AS400 and command string pre-filled into the command prompt.
   * @param parent The parent of this dialog.
   * @param as400 The AS400 to be used.
   * @param commandString  If non-null, then this is displayed in the command string field.
   **/
  ClCommandLineDialog(Frame parent, AS400 as400, String commandString)
  {
    this(parent, as400, commandString, true, true);
  }

  /**
   * The parent frame's icon is copied into the ClPanel static before commonConstruct, so panels
   * built afterwards pick it up. The Dialog-parent constructor leaves the icon unchanged.
   */
  ClCommandLineDialog(Frame parent, AS400 as400, String commandString,
                      boolean bAllowPrograms, boolean bPromptInteractive)
  {
    super(parent, true);
  System.out.println("ClCommandLineDialog " + commandString);

    // Set the parent frame's icon for this dialog to use
    if (parent != null)
      ClPanel.m_icon = parent.getIconImage();
    commonConstruct(as400, commandString, bAllowPrograms, bPromptInteractive);
  }

  /**
   * Constructs a ClCommandLineDialog with the specified parent dialog
   * and the AS400 and command string pre-filled into the command prompt.
   * @param parent The parent of this dialog.
   * @param as400 The AS400 to be used.
   * @param commandString  If non-null, then this is displayed in the command string field.
   **/
  ClCommandLineDialog(Dialog parent, AS400 as400, String commandString,
                      boolean bAllowPrograms, boolean bPromptInteractive)
  {
    super(parent, true);
    commonConstruct(as400, commandString, bAllowPrograms, bPromptInteractive);
  }

  /**
   * Order matters here. The main button panel is created first and given the layout panel through
   * setLayoutPanel once that panel exists. Menus, the scroll pane and the key listeners all need
   * m_layoutPanel, so they come after it.
   */
  private void commonConstruct (AS400 as400, String commandString,
                                boolean bAllowPrograms, boolean bPromptInteractive)
  {

    // Construction time, in milliseconds since the epoch.
    m_time = (new Date()).getTime();

      m_buttonPanel = new ClButtonPanel(this, m_layoutPanel, false);

    // Apply DOCUMENT_MODAL through reflection where the runtime supports it
    try
    {
      // ModalityType is looked up by name, so this class still loads on runtimes that lack it. Any
      // failure is caught, and the dialog keeps the plain modality set by super(parent, true).
      Class oClass = Class.forName("java.awt.Dialog$ModalityType");
      Object[] enums = oClass.getEnumConstants();
      Object documentModal = null;
      // DOCUMENT_MODAL blocks only windows in this dialog's own document hierarchy, not every
      // window in the application.
      for(int i = 0; i < enums.length; i++)
      {
        Object obj = enums[i];
        if (obj.toString().equals("DOCUMENT_MODAL"))
        {
          documentModal = obj;
        }
      }
      Method meth = getClass().getMethod("setModalityType", documentModal.getClass());
      if (meth != null)
      {
        if (documentModal != null)
          meth.invoke(this, documentModal);
      }
    }
    catch (Exception e)
    {
      System.out.println("Modality override bit the dust!");
      e.printStackTrace();
    }

    // Provisional size and centring only. prompt() replaces the size with one measured from the
    // laid-out command.
    setSize (500, 350);
    setLocationRelativeTo(null);

    m_layoutPanel = new ClLayoutPanel(as400, commandString);
    m_buttonPanel.setLayoutPanel(m_layoutPanel);

    // These statics are reset for each dialog, so help and options from an earlier prompt do not
    // carry over.
    ClPanel.m_help = null;

    ClPanel.m_bAllowPrograms = bAllowPrograms;
    ClPanel.m_bPromptInteractive = bPromptInteractive;

    // Use a GridBagLayout for the dialog contents
    Container contentPane = getContentPane();
    contentPane.setLayout(new GridBagLayout());

    // Make the contents of the dialog have the same background color
    contentPane.setBackground(m_layoutPanel.getBackground());
    // The button panel takes the layout panel's background so the dialog reads as one surface.
    m_buttonPanel.setBackground(m_layoutPanel.getBackground());

    // Create and set the menu for the dialog

    try
    {
      // Create the file menu

      m_fileMenuManager = new MenuManager(
          "com.ibm.as400.ui.util.ClMRI", "MAIN_FILE_MENU", null);

      JMenuBar mb = new JMenuBar();
      // The scaled font is set on the bar, on each menu and, through adjustFont, on each item,
      // because setting it on the bar alone does not reach the items.
      mb.setFont(ClPanel.m_scaledFont);
      m_fileMenuManager.getMenu().setFont(ClPanel.m_scaledFont);
      adjustFont(m_fileMenuManager.getMenu());
      mb.add(m_fileMenuManager.getMenu());

      // Create the edit menu

      m_editMenuManager = new MenuManager(
        "com.ibm.as400.ui.util.ClMRI", "MAIN_EDIT_MENU", null);
      m_editMenuManager.getMenu().setFont(ClPanel.m_scaledFont);
      adjustFont(m_editMenuManager.getMenu());
      mb.add(m_editMenuManager.getMenu());

      // Create the view menu

      m_viewMenuManager = new MenuManager(
          "com.ibm.as400.ui.util.ClMRI", "MAIN_VIEW_MENU", null);
      m_viewMenuManager.getMenu().setFont(ClPanel.m_scaledFont);
      adjustFont(m_viewMenuManager.getMenu());
      mb.add(m_viewMenuManager.getMenu());


      // Create the help menu

      m_helpMenuManager = new MenuManager(
          "com.ibm.as400.ui.util.ClMRI", "MAIN_HELP_MENU", null);
      m_helpMenuManager.getMenu().setFont(ClPanel.m_scaledFont);
      adjustFont(m_helpMenuManager.getMenu());
      mb.add(m_helpMenuManager.getMenu());

      setJMenuBar(mb);

      // Determine version of JDK we're using... 1.2 as yet needs
      // handling of menu shortcuts differently than later versions.

      String version = System.getProperty("java.version").split("-")[0] + ".0.";
      // Splits java.version into major and minor numbers. For example, "1.8.0_202" gives major 1
      // and minor 8. A suffix such as "-ea" is dropped, and the ".0." added above gives a version
      // with no dot, such as "17", minor 0.
      int versionLocationDot = version.indexOf(".");
      String majorVersion = version.substring(0, versionLocationDot);
      version = version.substring(versionLocationDot + 1);
      versionLocationDot = version.indexOf(".");
      String minorVersion = version.substring(0, versionLocationDot);

      // Only runtimes up to 1.2 take the older unregister path.
      if ((Integer.parseInt(majorVersion) <= 1) && (Integer.parseInt(minorVersion) <= 2))
      {
        // Remove the F10 menu navigation shortcut for 1.2
        getJMenuBar().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0));
      }
      else
      {
        // Unregister default key strokes per menu
        // F10 is removed from the bar's window-level input map and "takeFocus" is removed from its
        // action map, so F10 does not move focus into the menus. The edited maps are written back
        // with the replace calls.
        InputMap iMap = SwingUtilities.getUIInputMap(mb, JComponent.WHEN_IN_FOCUSED_WINDOW);
        iMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0));
        SwingUtilities.replaceUIInputMap(mb, JComponent.WHEN_IN_FOCUSED_WINDOW, iMap);
        ActionMap aMap = SwingUtilities.getUIActionMap(mb);
        aMap.remove("takeFocus");
        SwingUtilities.replaceUIActionMap(mb, aMap);
      }

      // Watch the edit menu so we can enable/disable items based on
      // the current focus when it's about to be displayed.

      m_editMenuManager.getMenu().addMenuListener(
          new ClEditMenuListener(m_editMenuManager));
    }
    catch (DisplayManagerException e)
    {
      // The failure is logged and construction continues. Menu managers after the one that failed
      // stay null, and so does the menu bar if the failure comes before setJMenuBar.
      MessageLog.logError("CommandLineDialog: ", e);
    }

  	// Create a scroll pane to hold the layout panel

    m_scrollPanel = new JPanel();
    m_scrollPanel.setLayout(new GridBagLayout());

    GridBagConstraints gbc;

    // The layout panel is pinned top-left with no vertical weight, so it keeps its preferred
    // height.
    gbc = new GridBagConstraints();
    gbc.weightx = .5;
    gbc.weighty = 0;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbc.gridheight = GridBagConstraints.RELATIVE;
    m_scrollPanel.add(m_layoutPanel, gbc);

    // This empty filler takes all the vertical weight, pushing the layout panel to the top of the
    // scroll area.
    JPanel filler = new JPanel();
    gbc = new GridBagConstraints();
    gbc.weightx = .5;
    gbc.weighty = 1;
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.fill = GridBagConstraints.VERTICAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridheight = GridBagConstraints.REMAINDER;
    m_scrollPanel.add(filler, gbc);

    m_scrollPane = new ClScrollPane();
    m_scrollPane.getViewport().add(m_scrollPanel);

    //Increase the speed of the vertical scrollbar...
    m_scrollPane.getVerticalScrollBar().setUnitIncrement(50);
    //Increase the speed of the horizontal scrollbar...
    m_scrollPane.getHorizontalScrollBar().setUnitIncrement(50);
    //Increase the block size of the vertical scrollbar...
    m_scrollPane.getVerticalScrollBar().setBlockIncrement(200);
    //Increase the block size of the horizontal scrollbar...
    m_scrollPane.getHorizontalScrollBar().setBlockIncrement(200);

    // The scroll pane fills rows 0 to 6 across 20 columns and takes nearly all the resize weight.
    gbc = new GridBagConstraints();
    gbc.weightx = 100;
    gbc.weighty = 100;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridwidth = 20;
    gbc.gridheight = 7;
    contentPane.add(m_scrollPane, gbc);

    // Create the advanced button panel and add it to the display
    m_advancedButtonPanel = new ClButtonPanel(this, m_layoutPanel, true);

    // Both button panels use row 7. The advanced one anchors SOUTHWEST and the main one SOUTHEAST,
    // so they sit at opposite corners of the same band.
    gbc = new GridBagConstraints();
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridx = 0;
    gbc.gridy = 7;
    gbc.gridwidth = 4;
    gbc.gridheight = 2;
    gbc.anchor = GridBagConstraints.SOUTHWEST;
    gbc.insets = new Insets (7, 7, 7, 7);
    contentPane.add(m_advancedButtonPanel, gbc);

    // Add the button panel to the dialog

    gbc = new GridBagConstraints();
    gbc.weightx = 100;
    gbc.weighty = 0;
    gbc.gridx = 0;
    gbc.gridy = 7;
    gbc.gridwidth = 20;
    gbc.gridheight = 2;
    gbc.anchor = GridBagConstraints.SOUTHEAST;
    gbc.insets = new Insets (7, 7, 7, 7);
    contentPane.add(m_buttonPanel, gbc);

    // Disable the pageup and pagedown keys for the scrollpane

    m_scrollPane.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));
    m_scrollPane.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));

    // Add the key listeners for the advanced button panel and layout panel to this dialog
    addKeyListener(m_advancedButtonPanel);
    addKeyListener(m_layoutPanel);
  }

  // Prefix prepended to the dialog title
  private String linomaTitle = "";

  /**
   * Popup the dialog and prompt the user for input.
   * @return true if the user selected OK, false otherwise.
   * @exception ClParseException If there is a problem parsing the command.
   * @exception ClCommandException If there is a problem getting the meta data for the command.
   **/
  boolean prompt(String title) throws ClParseException, ClCommandException
  {
    // Stores the title prefix, which prompt() puts in front of the title the layout sets.
    linomaTitle = title;
    return prompt();
  }

  /**
   * Popup the dialog and prompt the user for input.
   * @return true if the user selected OK, false otherwise.
   * @exception ClParseException If there is a problem parsing the command.
   * @exception ClCommandException If there is a problem getting the meta data for the command.
   **/
  boolean prompt() throws ClParseException, ClCommandException
  {
    // First, load the meta data document for this command

    if (m_layoutPanel.loadDocument() == true)
    {
      // Create the layout panel for the command

      if (m_layoutPanel.layoutPanel(this))
      {
        setTitle (linomaTitle + getTitle());

        // If there are no advanced keywords, then remove the button
        if (!m_layoutPanel.hasAdvanced())
        {
          m_advancedButtonPanel.hideAdvanced();
        }

        // Show the advanced keywords so the positioning will be correct.
        // When the real layout is done for display, the layout manger
        // will move and resize the keywords again.

        m_layoutPanel.showAdvanced(true);
        m_layoutPanel.toggleKeywords();

        // Size the dialog based on the current layout panel size

        resizeDialog();

        // Save the pack size for later use

        Dimension packSize = getSize();

        // Hide the advanced keywords again so things will be in the
        // correct state for displaying the dialog.

        m_layoutPanel.showAdvanced(false);
        m_layoutPanel.toggleKeywords();

        // Give the layout panel focus now that the dialog has been
        // sized.

        m_layoutPanel.assignFocus();

        // Set the pack size so things are correctly sized for display

        setSize(packSize);


        // Display the dialog to the user

        setVisible(true);

        // Dispose of the dialog
        dispose();

        // Clear all the static resources used by the panel and value processing

        ClCommonLayout.cleanup();

        // Clear all the static resources used by the value processing

        ClValues.cleanup();

        // Return true if the user selected OK

        return !m_buttonPanel.isCanceled();
      }
      else
      {
        // Layout of the command failed, so the dialog is never shown.
        return false;
      }
    }
    else
    {
      // The command's meta data could not be loaded, so the dialog is never shown.
      return false;
    }
  }


  /**
   * Loads the command's meta data and opens its help without showing the prompt. Returns false
   * when loading fails.
   */
  boolean showHelp() throws ClParseException, ClCommandException
  {
    // First, load the meta data document for this command

    if (m_layoutPanel.loadDocument() == true)
    {
      m_buttonPanel.handleHelp();

      return true;

    }
    else
    {
      return false;
    }
  }

  /**
   * As panels are layed out, the layout manager adjusts the size of the
   * panel to contain all the elements.  The size of the dialog is based
   * on the preferred size of this one panel.  However, when elements are
   * hidden/shown in the layout, the resizing may need to be handled by the
   * panel instead of the mangager because the layout manager may fail to
   * generate notification that the panel has gotten smaller.  Therefore,
   * this method can be called by the panel after it has been resized to
   * match its new (smaller/larger) size.
   */
  void resizeDialog()
  {
    // While visible, the dialog only ever grows. For example, a preferred 400x300 against a
    // current 500x350 stays 500x350 and returns early, since nothing changed.
    Dimension pref = ClPanel.getDialogSize(getPreferredSize());
    Dimension size = getSize();

    if (isVisible())
    {
      if (pref.width < size.width)
        pref.width = size.width;
      if (pref.height < size.height)
        pref.height = size.height;

      if (pref.equals(size) == true)
        return;
    }

    setSize(pref);

    Toolkit toolkit = getToolkit();
    Dimension screen = toolkit.getScreenSize();
    Point location = getLocation();

    // Recentres when the new size would come within 20 pixels of the screen edge. For example, x
    // 1500 plus width 500 plus 20 is 2020, which is more than 1920.
    if (((location.x + pref.width + 20) > screen.width) ||
        ((location.y + pref.height + 20) > screen.height))
    {
      setLocationRelativeTo(null);
    }

    validate();
  }

  /**
   * Sets the scaled font on each item of the menu.
   **/
  void adjustFont(JMenu pMenu)
  {
    // Items that are not JMenuItems, such as separators, come back null and are skipped.
    int count = pMenu.getItemCount();
    JMenuItem jmi = null;

    for (int i = 0; i < count; i++)
    {
      jmi = pMenu.getItem(i);
      if (jmi != null)
        jmi.setFont(ClPanel.m_scaledFont);
    }
  }

  ClButtonPanel getAdvancedButtonPanel()
  {
    return m_advancedButtonPanel;
  }

  ClButtonPanel getMainButtonPanel()
  {
    return m_buttonPanel;
  }

  ClLayoutPanel getLayoutPanel()
  {
    return m_layoutPanel;
  }

  String getCommandLine()
  {
    return m_layoutPanel.getCLString();
  }

  void setCommandLine(String cmdStr)
  {
    m_layoutPanel.setCommandLine(cmdStr);
  }

  boolean isBatchCommand()
  {
    return m_layoutPanel.isBatchCommand();
  }

  /**
   * Retrieves date format enum based on local setting.
   * Default to none.
   **/
  int getDateFormat()
  {
    // Default to none...
    int dateFormat = CommandPrompter.DATE_NONE;

    // Maps the ClPanel static date format to a DATE_ constant. Both a null format and an
    // unrecognised one give DATE_NONE.
    if (ClPanel.m_dateFormat == null)
    {
      return CommandPrompter.DATE_NONE;
    }
    else if (ClPanel.m_dateFormat.equals("*YMD"))
    {
      dateFormat = CommandPrompter.DATE_YEAR_MONTH_DAY;
    }
    else if (ClPanel.m_dateFormat.equals("*MDY"))
    {
      dateFormat = CommandPrompter.DATE_MONTH_DAY_YEAR;
    }
    else if (ClPanel.m_dateFormat.equals("*DMY"))
    {
      dateFormat = CommandPrompter.DATE_DAY_MONTH_YEAR;
    }
    else if (ClPanel.m_dateFormat.equals("*JUL"))
    {
      dateFormat = CommandPrompter.DATE_JULIAN;
    }

    return dateFormat;
  }

  MenuManager getFileMenuManager()
  {
    return m_fileMenuManager;
  }

  MenuManager getEditMenuManager()
  {
    return m_editMenuManager;
  }

  MenuManager getViewMenuManager()
  {
    return m_viewMenuManager;
  }

  MenuManager getHelpMenuManager()
  {
    return m_helpMenuManager;
  }

  /**
   * Builds a fresh bar that reuses the File, Edit and Help menus but recreates View. If the View
   * menu cannot be created, the previous manager is kept. The F10 handling is repeated because the
   * new bar has its own input and action maps.
   */
  void buildNewMenu()
  {
      // Create and set the menu for the dialog


        JMenuBar mb = new JMenuBar();
        mb.setFont(ClPanel.m_scaledFont);

        mb.add(m_fileMenuManager.getMenu());

        mb.add(m_editMenuManager.getMenu());

      // Create the view menu
      try
      {
            m_viewMenuManager = new MenuManager(
              "com.ibm.as400.ui.util.ClMRI", "MAIN_VIEW_MENU", null);
      }
      catch (DisplayManagerException ed)
      {
      }
      m_viewMenuManager.getMenu().setFont(ClPanel.m_scaledFont);
      adjustFont(m_viewMenuManager.getMenu());


      mb.add(m_viewMenuManager.getMenu());


        // Add the help menu

        mb.add(m_helpMenuManager.getMenu());

        setJMenuBar(mb);


        // Determine version of JDK we're using... 1.2 as yet needs
          // handling of menu shortcuts differently than later versions.

          // As in commonConstruct: drop a suffix such as "-ea" and give a dotless version minor 0.
          String version = System.getProperty("java.version").split("-")[0] + ".0.";
          int versionLocationDot = version.indexOf(".");
          String majorVersion = version.substring(0, versionLocationDot);
          version = version.substring(versionLocationDot + 1);
          versionLocationDot = version.indexOf(".");
          String minorVersion = version.substring(0, versionLocationDot);

          if ((Integer.parseInt(majorVersion) <= 1) && (Integer.parseInt(minorVersion) <= 2))
          {
            // Remove the F10 menu navigation shortcut for 1.2
            getJMenuBar().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0));
          }
          else
          {
            // Unregister default key strokes per menu
            InputMap iMap = SwingUtilities.getUIInputMap(mb, JComponent.WHEN_IN_FOCUSED_WINDOW);
            iMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0));
            SwingUtilities.replaceUIInputMap(mb, JComponent.WHEN_IN_FOCUSED_WINDOW, iMap);
            ActionMap aMap = SwingUtilities.getUIActionMap(mb);
            aMap.remove("takeFocus");
            SwingUtilities.replaceUIActionMap(mb, aMap);
          }
  }

  /**
   * Returns the copyright string for this class.
   **/
  private static String getCopyright()
  {
    return "(C)Copyright IBM Corp. 1998, 1999";
  }
}
