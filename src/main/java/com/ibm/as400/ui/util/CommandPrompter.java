package com.ibm.as400.ui.util;

import com.ibm.as400.access.AS400;
import com.ibm.as400.ui.framework.java.UIFramework;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

/**
 * Defines the user interface for allowing for prompting of Control Language commands.  For more
 * information on Control Language commands, see the "Control Language" section of the <i>iSeries
 * 400 Information Center</i>.
 **/
public class CommandPrompter
{
  private Window m_parent;

  private String m_commandString;
  /**
   * m_startingString seeds each dialog. m_commandString changes only after a prompt ends with OK.
   */
  private String m_startingString;
  private AS400 m_system;
  private int m_dateFormat;

  private boolean m_usePromptPrograms;
  private boolean m_promptInteractiveCommands;
  private boolean m_wasBatchCommand;

  private transient PropertyChangeSupport m_changes;
  private transient VetoableChangeSupport m_vetos;

  /**
   * Indicates that the user selected "OK" from the dialog box.
   **/
  public static final int OK = 0;

  /**
   * Indicates that the user selected "Cancel" from the dialog box.
   **/
  public static final int CANCEL = 1;

  /**
   * Indicates that the application or the dialog failed in some way.
   * Check isBatch() to see whether the command could not be prompted interactively.
   * @see #isBatch()
   **/
  public static final int ERROR = 2;

  /**
   * Indicates that a PTF is required on the server before the command can be prompted.
   **/
  public static final int PTF_REQUIRED = 3;

  /**
   * No date format.
   **/
  public static final int DATE_NONE = 0;

  /**
   * Date format is day/month/year.
   **/
  public static final int DATE_DAY_MONTH_YEAR = 1;

  /**
   * Date format is Julian.
   **/
  public static final int DATE_JULIAN = 2;

  /**
   * Date format is month/day/year.
   **/
  public static final int DATE_MONTH_DAY_YEAR = 3;

  /**
   * Date format is year/month/day.
   **/
  public static final int DATE_YEAR_MONTH_DAY = 4;

  /**
   * Constructs a CommandPrompter with default values.
   **/
  public CommandPrompter()
  {
    this(null, null, null, true, true);
  }

  /**
   * Constructs a CommandPrompter with the specified parent and the AS400 and command string
   * pre-filled into the command prompt.
   *
   * @param parent The parent of the dialog box.
   * @param as400 The AS400 to be used.
   * @param commandString  If non-null, then this is displayed in the command string field.
   **/
  public CommandPrompter(Frame parent, AS400 as400, String commandString)
  {
    this(parent, as400, commandString, true, true);
  }

  /**
   * Constructs a CommandPrompter with the specified parent and the AS400 and command string
   * pre-filled into the command prompt.
   *
   * @param parent The parent of the dialog box.
   * @param as400 The AS400 to be used.
   * @param commandString  If non-null, then this is displayed in the command string field.
   * @param usePromptPrograms Use the prompt overide programs on the iSeries server.  This value by
   *  default is true.
   * @param promptInteractive  Prompt for commands that are 'interactive command only'.
   *  The default is true.
   **/
  public CommandPrompter(Frame parent, AS400 as400, String commandString,
      boolean usePromptPrograms, boolean promptInteractive)
  {
    m_parent                    = parent;
    m_commandString             = commandString;
    m_startingString            = commandString;
    m_system                    = as400;
    m_dateFormat                = DATE_NONE;
    m_usePromptPrograms         = usePromptPrograms;
    m_promptInteractiveCommands = promptInteractive;
    // Starts true. Only a successful prompt or a type 1 ClCommandException changes it.
    m_wasBatchCommand           = true;

    m_vetos = new VetoableChangeSupport(this);
    m_changes = new PropertyChangeSupport(this);
  }



  /**
   * Constructs a CommandPrompter with the specified parent and the AS400 and command string
   * pre-filled into the command prompt.
   *
   * @param parent The parent of the dialog box.
   * @param as400 The AS400 to be used.
   * @param commandString  If non-null, then this is displayed in the command string field.
   **/
  public CommandPrompter(Window parent, AS400 as400, String commandString)
  {
    this(parent, as400, commandString, true, true);
  }

  /**
   * Constructs a CommandPrompter with the specified parent and the AS400 and command string
   * pre-filled into the command prompt.
   *
   * @param parent The parent of the dialog box.
   * @param as400 The AS400 to be used.
   * @param commandString  If non-null, then this is displayed in the command string field.
   * @param usePromptPrograms Use the prompt overide programs on the iSeries server.  This value by
   * default is true.
   * @param promptInteractive  Prompt for commands that are 'interactive command only'.
   * The default is true.
   **/
  public CommandPrompter(Window parent, AS400 as400, String commandString,
      boolean usePromptPrograms, boolean promptInteractive)
  {
    m_parent                    = parent;
    m_commandString             = commandString;
    m_startingString            = commandString;
    m_system                    = as400;
    m_dateFormat                = DATE_NONE;
    m_usePromptPrograms         = usePromptPrograms;
    m_promptInteractiveCommands = promptInteractive;
    m_wasBatchCommand           = true;

    m_vetos = new VetoableChangeSupport(this);
    m_changes = new PropertyChangeSupport(this);
  }




  /**
   * Adds a PropertyChangeListener to the listener list.  The listener is registered for all
   * properties.
   *
   * @param listener The PropertyChangeListener.
   **/
  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    // A null listener is rejected here rather than handed to the support object.
    if (listener == null)
      throw new NullPointerException("listener");

    m_changes.addPropertyChangeListener(listener);
  }

  /**
   * Adds a VetoableChangeListener in order to be notified when we try to change values of the
   * properties to make sure we want to allow the change.
   *
   * @param listener The VetoableChangeListener.
   **/
  public void addVetoableChangeListener(VetoableChangeListener listener)
  {
    if (listener == null)
      throw new NullPointerException("listener");

    m_vetos.addVetoableChangeListener(listener);
  }

  /**
   * Returns the command string set using
   * setCommandString(), or the one entered by the user in the last successful prompt.
   * @see #setCommandString
   * @return The command string.
   **/
  public String getCommandString()
  {
    return m_commandString;
  }

  /**
   * Returns the date format of the last command prompted through showDialog,
   * as one of the DATE_ constants.
   * @return The dateFormat parameter.
   * @see #showDialog
   **/
  public int getDateFormat()
  {
    return m_dateFormat;
  }

  /**
   * Returns the parent Window of this CommandPrompter.
   * This parent is set when this CommandPrompter was created or with setParent().
   **/
  public Window getParent()
  {
    return m_parent;
  }

  /**
   * Indicates whether or not to prompt commands that are defined as
   * "interactive only commands" to be prompted.
   * @return The indication of whether or not to prompt "interactive only commands".
   * @see #setPromptInteractiveCommands
   **/
  public boolean getPromptInteractiveCommands()
  {
    return m_promptInteractiveCommands;
  }

  /**
   * Returns the AS400 system used in this prompter.
   * @return The system to be used in this prompter.
   **/
  public AS400 getSystem()
  {
    return m_system;
  }

  /**
   * Indicates whether to use prompt override programs on the iSeries server to get a prompt image.
   * @return The indication of whether or not to use prompt override programs.
   **/
  public boolean getUsePromptPrograms()
  {
    return m_usePromptPrograms;
  }

  /**
   * Indicates whether the last command displayed through this prompter was prompted in batch mode.
   * The default is true.
   * @return true if this command as prompted in batch mode; false otherwise.
   *
   * @see #showDialog
   **/
  public boolean isBatch()
  {
    return m_wasBatchCommand;
  }

  /**
   * Removes a PropertyChangeListener from the listener list.
   *
   * @param listener The PropertyChangeListener.
   * @exception NullPointerException If the listener is null.
   **/
  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    if (listener == null)
      throw new NullPointerException("listener");

    m_changes.removePropertyChangeListener(listener);
  }

  /**
   * Removes a VetoableChangeListener in order to not be notified when we try to change values of
   * the properties to make sure we want to allow the change.
   *
   * @param listener The VetoableChangeListener.
   * @exception NullPointerException If the listener is null.
   **/
  public void removeVetoableChangeListener(VetoableChangeListener listener)
  {
    if (listener == null)
      throw new NullPointerException("listener");

    m_vetos.removeVetoableChangeListener(listener);
  }


  /**
   * Sets the command string.  This command string is used to initialize the command dialog box
   * when showDialog() is called.  Note that if no default is desired, you should still use this
   * method to ensure that the previous command string is not also used.
   *
   * @see #showDialog
   * @param value The command string.
   **/
  public void setCommandString(String value)
  {
    m_startingString = value;
    m_commandString  = value;
  }

  /**
   * Sets the parent of the Command Prompt.
   *
   * @param parent The parent window of the dialog box.
   **/
  public void setParent (Window parent)
  {
    m_parent = parent;
  }

  /**
        * Sets whether to prompt "interactive only commands".
        *
        * @see #getPromptInteractiveCommands
        * @param promptInteractive Indication of whether or not to prompt "interactive only commands".
        **/
  public void setPromptInteractiveCommands (boolean promptInteractive)
  throws PropertyVetoException
  {
    // The veto runs before the field changes, so a PropertyVetoException leaves the old value in
    // place. The change event fires only after the assignment.
    m_vetos.fireVetoableChange("promptInteractiveCommands",
          new Boolean(m_promptInteractiveCommands),
          new Boolean(promptInteractive));

    Boolean oldValue = new Boolean(m_promptInteractiveCommands);
    m_promptInteractiveCommands = promptInteractive;

    m_changes.firePropertyChange("promptInteractiveCommands", oldValue,
          new Boolean(m_promptInteractiveCommands));
  }
  /**
   * Sets the AS/400 to be used by this prompter.
   * @param system The system to be used by this prompter.
   **/
  public void setSystem(AS400 system)
  {
    m_system = system;
  }

  /**
        * Sets whether to use prompt override programs on the iSeries server to get a prompt image.
        * @param usePromptPrograms Indication of whether or not to use prompt override programs.
        **/
  public void setUsePromptPrograms(boolean usePromptPrograms)
  throws PropertyVetoException
  {
    // Same order as above: veto, assign, then notify.
    m_vetos.fireVetoableChange("usePromptPrograms",
          new Boolean(m_usePromptPrograms),
          new Boolean(usePromptPrograms));

    Boolean oldValue = new Boolean(m_usePromptPrograms);
    m_usePromptPrograms = usePromptPrograms;

    m_changes.firePropertyChange("usePromptPrograms", oldValue,
          new Boolean(m_usePromptPrograms));
  }

  // Prefix prepended to the dialog title
  private String linomaTitle = "";

  public int showDialog(String linomaTitle)
  {
    this.linomaTitle = linomaTitle;
    return showDialog();
  }

  /**
   * A Dialog parent uses the Dialog constructor. Any other parent, including null, goes through
   * the Frame constructor, as null when it is not a Frame.
   */
  public int showDialog()
  {
    ClCommandLineDialog dialog = null;

    // Create the proper type of dialog based on the parent

    if (m_parent instanceof Dialog)
    {
      dialog = new ClCommandLineDialog((Dialog)m_parent, m_system, m_startingString,
          m_usePromptPrograms, m_promptInteractiveCommands);
    }
    else
    {
      dialog = new ClCommandLineDialog((m_parent instanceof Frame) ? (Frame)m_parent : null,
          m_system, m_startingString, m_usePromptPrograms, m_promptInteractiveCommands);
    }

    try
    {
            // Put the listeners in right before we prompt
      UIFramework.notifyGlobalRegisteredListeners (dialog, true);


      if (dialog.prompt(linomaTitle))
      {
        UIFramework.notifyGlobalRegisteredListeners (dialog, false);

        // Results are copied only on OK. A cancel keeps the previous command string, batch flag
        // and date format.
        m_wasBatchCommand = dialog.isBatchCommand();
        m_dateFormat      = dialog.getDateFormat();
        m_commandString   = dialog.getCommandLine();
        dialog            = null;
        // Clears the static date format so the next dialog does not inherit it.
        ClPanel.m_dateFormat = null;

        System.gc();
        return OK;
      }
            UIFramework.notifyGlobalRegisteredListeners (dialog, false);
    }
    catch (ClParseException e2)
    {
      ClPanel.m_dateFormat = null;

      System.gc();
      e2.printStackTrace();

      return ERROR;
    }
    catch (ClCommandException e)
    {
      ClPanel.m_dateFormat = null;

      System.gc();


      // Type 1 means the command cannot be prompted interactively, so isBatch() then reports
      // false. Type 3 maps to PTF_REQUIRED. Type 4 returns ERROR without a trace, and any other
      // type is printed before returning ERROR.
      if (e.getType() == 1)
      {
        m_wasBatchCommand = false;
        return ERROR;
      }
      else if (e.getType() == 3)
        return PTF_REQUIRED;
      else if (e.getType() == 4)
      {
        return ERROR;
      }
      else
      {
        e.printStackTrace();
        return ERROR;
      }

    }

    // Reached when the prompt returns false, either because the user cancelled or because loading
    // or layout failed.
    dialog = null;
    ClPanel.m_dateFormat = null;
    System.gc();
    return CANCEL;
  }



  /**
   * Opens help for the first word of the starting string. Prompt override programs are off for
   * this dialog.
   */
  public int showHelp()
  {
    // Use the first word in the command as the command

    String command = m_startingString;

    int space = (m_startingString == null) ? -1 : m_startingString.indexOf(" ");
    if (space != -1)
    {
      command = m_startingString.substring(0, space);
    }

    ClCommandLineDialog dialog = null;

    // Create the proper type of dialog based on the parent

    if (m_parent instanceof Dialog)
    {
      dialog = new ClCommandLineDialog((Dialog)m_parent, m_system, command, false, true);
    }
    else
    {
      dialog = new ClCommandLineDialog((m_parent instanceof Frame) ? (Frame)m_parent : null,
          m_system, command, false, true);
    }

    try
    {

      // A null or blank command string loads nothing and gives CANCEL, as in showDialog.
      boolean shown = dialog.showHelp();

      dialog            = null;
      ClPanel.m_dateFormat = null;

      System.gc();
      return shown ? OK : CANCEL;

    }

    catch (ClParseException e2)
    {
      ClPanel.m_dateFormat = null;
      System.gc();

      e2.printStackTrace();
      return ERROR;
    }
    catch (ClCommandException e)
    {
      ClPanel.m_dateFormat = null;

      System.gc();

      // Exception types map to results the same way as in showDialog.
      if (e.getType() == 1)
      {
        m_wasBatchCommand = false;
        return ERROR;
      }
      else if (e.getType() == 3)
      {
        return PTF_REQUIRED;
      }
      else if (e.getType() == 4)
      {
        return ERROR;
      }
      else
      {
        e.printStackTrace();
        return ERROR;
      }
    }

  }


  /**
   * Returns a string representation of the CommandPrompter, containing
   * the class name and the command string.
   **/
  @Override
  public String toString()
  {
    // For example, the string takes the form "com.ibm.as400.ui.util.CommandPrompter[DSPLIB]".
    return getClass().getName() + "[" + m_commandString + "]";
  }

  /**
   * Returns the copyright string for this class.
   **/
  private static String getCopyright()
  {
    return "(C)Copyright IBM Corp. 1998, 1999";
  }
}
