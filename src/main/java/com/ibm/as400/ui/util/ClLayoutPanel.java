package com.ibm.as400.ui.util;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.Command;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.ui.framework.java.MessageLog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Loads a command's definition and lays out one row a parameter: a label and a field named by the
 * parameter's keyword. Builds the command string from the fields.
 **/
class ClLayoutPanel extends ClPanel implements KeyListener
{
  private AS400 m_system;
  private String m_startingString;
  private String m_commandName;
  private boolean m_bBatch;
  private boolean m_bShowAdvanced;
  private ClCommandLineDialog m_dialog;
  private List<Row> m_rows = new ArrayList<Row>();

  /** One parameter's row. **/
  private static class Row
  {
    Element m_parm;
    JLabel m_label;
    JComponent m_field;

    Row(Element parm, JLabel label, JComponent field)
    {
      m_parm = parm;
      m_label = label;
      m_field = field;
    }

    /**
     * A row is advanced when its PmtCtl is PMTRQS; such rows can be hidden.
     */
    boolean isAdvanced()
    {
      return m_parm.getAttribute("PmtCtl").equals("PMTRQS");
    }

    /**
     * Required when Min is 1 or more; an absent Min counts as 0.
     */
    boolean isRequired()
    {
      return getNumber(m_parm, "Min") >= 1;
    }
  }

  ClLayoutPanel(AS400 system, String commandString)
  {
    m_system = system;
    m_startingString = commandString;
    setLayout(new GridBagLayout());
  }

  /**
   * Parses the command string and loads the command's definition from the server.
   * @return false when the command string is null or blank.
   **/
  boolean loadDocument() throws ClParseException, ClCommandException
  {
    // A blank string returns before ClValues is touched, so the last parse stays in place.
    if (m_startingString == null || m_startingString.trim().length() == 0)
      return false;

    // Parsing comes first, so a malformed string fails before any server call. The order of the
    // errors after that is no system, then a release below 5.2.0.
    ClValues.parse(m_startingString);
    if (m_system == null)
      throw new ClCommandException(2, "No system");
    if (m_system.getVRM() < AS400.generateVRM(5, 2, 0))
      throw new ClCommandException(3, "The server needs a PTF to retrieve command definitions");

    // Uppercased first. "qsys/crtlib" gives library QSYS and object CRTLIB; with no slash, slash
    // is -1, so the whole name is used in %LIBL%.
    String name = ClValues.getCommandName().toUpperCase();
    int slash = name.indexOf('/');
    String library = (slash < 0) ? "%LIBL%" : name.substring(0, slash);
    String xml;
    try
    {
      xml = new Command(m_system, "/QSYS.LIB/" + library + ".LIB/" + name.substring(slash + 1) + ".CMD").getXML();
    }
    catch (ObjectDoesNotExistException e)
    {
      throw new ClCommandException(4, "No such command: " + name);
    }
    catch (Exception e)
    {
      throw new ClCommandException(2, e.toString());
    }

    Element command;
    try
    {
      // Only the first Cmd element is used. If there is none, item(0) is null.
      command = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(new InputSource(new StringReader(xml))).getElementsByTagName("Cmd").item(0);
    }
    catch (Exception e)
    {
      throw new ClParseException(e.toString());
    }
    if (command == null)
      throw new ClParseException("No command in the definition of " + name);

    // Anything other than ExecBatch YES is treated as interactive only.
    m_bBatch = command.getAttribute("ExecBatch").equals("YES");
    if (!m_bBatch && !m_bPromptInteractive)
      throw new ClCommandException(1, name + " is an interactive command");

    // The definition is stored before the checks below, so it stays loaded even when they throw.
    ClCommonLayout.setCommand(command);
    List<String> keywords = new ArrayList<String>();
    for (Element parm : ClCommonLayout.getParms())
      keywords.add(parm.getAttribute("Kwd"));
    // Keywords from the string are already uppercased by ClValues, and each one must name a
    // parameter.
    for (String keyword : ClValues.getKeywords())
    {
      if (!keywords.contains(keyword))
        throw new ClParseException(keyword + " is not a parameter of " + name);
    }
    // An absent MaxPos reads as 0, so then any positional value is too many.
    if (ClValues.getPositionalCount() > getNumber(command, "MaxPos"))
      throw new ClParseException("Too many positional values for " + name);
    return true;
  }

  /**
   * Lays out one row a parameter of the loaded definition and joins the dialog's menus.
   * @return false when no definition is loaded.
   **/
  boolean layoutPanel(ClCommandLineDialog dialog)
  {
    if (ClCommonLayout.getCommand() == null)
      return false;

    m_dialog = dialog;
    m_commandName = ClValues.getCommandName();
    dialog.setTitle(ClCommonLayout.getTitle());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(3, 7, 3, 7);
    for (Element parm : ClCommonLayout.getParms())
    {
      // Constant parameters get no row, so they never appear in the command string.
      if (parm.hasAttribute("Constant"))
        continue;

      String keyword = parm.getAttribute("Kwd");
      JLabel label = new JLabel(parm.getAttribute("Prompt") + " (" + keyword + "):");
      List<String> values = ClCommonLayout.getValues(parm);
      JComponent field;
      // A combo is used when the parameter is restricted or lists values. It is editable unless
      // restricted, so a restricted parameter without values gets an empty, fixed combo.
      if (parm.getAttribute("Rstd").equals("YES") || !values.isEmpty())
      {
        JComboBox<String> combo = new JComboBox<String>(values.toArray(new String[0]));
        combo.setEditable(!parm.getAttribute("Rstd").equals("YES"));
        // Typing in an editable combo goes to its editor component, so the keys are listened for
        // there as well.
        combo.getEditor().getEditorComponent().addKeyListener(this);
        combo.getEditor().getEditorComponent().addKeyListener(dialog.getAdvancedButtonPanel());
        field = combo;
      }
      else
      {
        int length = getNumber(parm, "Len");
        // Columns follow Len, capped at 40, or 20 when Len is absent: Len 10 gives 10, Len 50
        // gives 40.
        field = new JTextField((length == 0) ? 20 : Math.min(length, 40));
      }
      field.setName(keyword);
      field.addKeyListener(this);
      field.addKeyListener(dialog.getAdvancedButtonPanel());

      // Set only when some parameter is a DATE. The field is static, so otherwise it keeps any
      // earlier value.
      if (parm.getAttribute("Type").equals("DATE"))
        m_dateFormat = getLocalDateFormat();

      // The row index is the grid row: the label goes in column 0 and the field in column 1.
      gbc.gridy = m_rows.size();
      gbc.gridx = 0;
      add(label, gbc);
      gbc.gridx = 1;
      add(field, gbc);
      m_rows.add(new Row(parm, label, field));
    }
    // Runs after every row exists, since fillFields walks m_rows.
    fillFields();

    ClButtonPanel buttonPanel = dialog.getMainButtonPanel();
    // Item 0 of the File and Help menus goes to the main button panel. Item 0 of View goes to the
    // advanced panel, and it is enabled only when there are advanced rows.
    dialog.getFileMenuManager().getMenu().getItem(0).addActionListener(buttonPanel);
    dialog.getHelpMenuManager().getMenu().getItem(0).addActionListener(buttonPanel);
    JMenuItem advanced = dialog.getViewMenuManager().getMenu().getItem(0);
    advanced.addActionListener(dialog.getAdvancedButtonPanel());
    advanced.setEnabled(hasAdvanced());
    // Makes the dialog displayable, so that its preferred size counts the window's borders.
    dialog.pack();
    return true;
  }

  /**
   * Returns *YMD, *MDY or *DMY by the order of year, month and day in the local short date.
   **/
  private static String getLocalDateFormat()
  {
    // Compares the first index of each letter. "M/d/yy" gives M 0, y 4, d 2, so *MDY; "yy/MM/dd"
    // gives *YMD; "dd.MM.yy" gives *DMY.
    String pattern = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT)).toPattern();
    int year = pattern.indexOf('y');
    int month = pattern.indexOf('M');
    if (year < month)
      return "*YMD";
    return (month < pattern.indexOf('d')) ? "*MDY" : "*DMY";
  }

  /**
   * Returns a number attribute of the definition, 0 when it is absent.
   **/
  private static int getNumber(Element element, String name)
  {
    String number = element.getAttribute(name);
    // A value that is not a number throws NumberFormatException.
    return number.isEmpty() ? 0 : Integer.parseInt(number);
  }

  /**
   * Sets each field from the parsed command string, by keyword or position, else its default.
   **/
  private void fillFields()
  {
    for (Row row : m_rows)
    {
      // A keyword value wins over a positional one. With PosNbr absent, the position is 0 and only
      // the keyword counts.
      String value = ClValues.getValue(row.m_parm.getAttribute("Kwd"), getNumber(row.m_parm, "PosNbr"));
      if (value == null)
        value = row.m_parm.getAttribute("Dft");
      // On a non-editable combo, a value not in the list leaves the current selection as it is.
      if (row.m_field instanceof JComboBox)
        ((JComboBox<?>) row.m_field).setSelectedItem(value);
      else
        ((JTextField) row.m_field).setText(value);
    }
  }

  private static String getValue(JComponent field)
  {
    Object value;
    if (field instanceof JComboBox)
    {
      JComboBox<?> combo = (JComboBox<?>) field;
      // An editable combo's typed text is read from the editor, since it may not be the selected
      // item yet.
      value = combo.isEditable() ? combo.getEditor().getItem() : combo.getSelectedItem();
    }
    else
      value = ((JTextField) field).getText();
    // Never null; always trimmed.
    return (value == null) ? "" : value.toString().trim();
  }

  boolean hasAdvanced()
  {
    for (Row row : m_rows)
    {
      if (row.isAdvanced())
        return true;
    }
    return false;
  }

  void showAdvanced(boolean show)
  {
    // Only records the choice; toggleKeywords applies it.
    m_bShowAdvanced = show;
  }

  /**
   * Shows or hides the advanced rows, as showAdvanced set.
   **/
  void toggleKeywords()
  {
    for (Row row : m_rows)
    {
      if (row.isAdvanced())
      {
        row.m_label.setVisible(m_bShowAdvanced);
        row.m_field.setVisible(m_bShowAdvanced);
      }
    }
    // Lays the panel out again after the visibility changes.
    revalidate();
  }

  /**
   * Gives the focus to the first visible field.
   **/
  void assignFocus()
  {
    for (Row row : m_rows)
    {
      if (row.m_field.isVisible())
      {
        row.m_field.requestFocusInWindow();
        return;
      }
    }
  }

  /**
   * Returns the first required field left empty, or null.
   **/
  JComponent getMissingField()
  {
    // Hidden advanced rows are checked as well, in the definition's order.
    for (Row row : m_rows)
    {
      if (row.isRequired() && getValue(row.m_field).isEmpty())
        return row.m_field;
    }
    return null;
  }

  /**
   * Returns the command string: the name, then each parameter that is required or whose value is
   * given and differs from its default, in the definition's order.
   **/
  String getCLString()
  {
    StringBuilder cl = new StringBuilder(m_commandName);
    for (Row row : m_rows)
    {
      String value = getValue(row.m_field);
      // A required row is always written. For example, LIB changed to NEW and TEXT set give
      // "CRTLIB LIB(NEW) TEXT('Bob''s lib')", while rows left at their defaults are omitted.
      if (row.isRequired() || (!value.isEmpty() && !value.equals(row.m_parm.getAttribute("Dft"))))
      {
        // Only CHAR values with a space that are not already quoted get quotes, with inner quotes
        // doubled: Bob's lib becomes 'Bob''s lib'.
        if (row.m_parm.getAttribute("Type").equals("CHAR") && value.indexOf(' ') >= 0
            && !(value.startsWith("'") && value.endsWith("'")))
          value = "'" + value.replace("'", "''") + "'";
        cl.append(' ').append(row.m_parm.getAttribute("Kwd")).append('(').append(value).append(')');
      }
    }
    return cl.toString();
  }

  boolean isBatchCommand()
  {
    return m_bBatch;
  }

  /**
   * Parses the command string again and refills the fields from it.
   **/
  void setCommandLine(String commandString)
  {
    // On a parse error the fields keep their values; the error is only logged.
    try
    {
      ClValues.parse(commandString);
      fillFields();
    }
    catch (ClParseException e)
    {
      MessageLog.logError("ClLayoutPanel: ", e);
    }
  }

  /**
   * F5 puts back the values of the starting command string.
   **/
  public void keyPressed(KeyEvent e)
  {
    // Goes through the dialog, which passes the starting string back to setCommandLine.
    if (e.getKeyCode() == KeyEvent.VK_F5)
      m_dialog.setCommandLine(m_startingString);
  }

  public void keyReleased(KeyEvent e)
  {
  }

  public void keyTyped(KeyEvent e)
  {
  }
}
