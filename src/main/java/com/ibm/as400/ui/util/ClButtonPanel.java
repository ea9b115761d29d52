/*
 * Builds the dialog's button row, either an Advanced toggle alone or OK, Cancel and Help, and
 * dispatches their clicks together with joined menu commands in actionPerformed. Each button's
 * action command is its message key, so dispatch does not depend on the translated label. OK asks
 * the layout panel for an empty required field before it hides the dialog and clears the canceled
 * flag.
 */
package com.ibm.as400.ui.util;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

import org.w3c.dom.Element;

/**
 * The dialog's buttons: either the Advanced toggle button, or OK, Cancel and Help. Also handles
 * the menu items that the layout panel joins to it.
 **/
class ClButtonPanel extends ClPanel implements KeyListener, ActionListener
{
  private ClCommandLineDialog m_dialog;
  private ClLayoutPanel m_layoutPanel;
  /**
   * Only the advanced variant creates this. keyPressed checks it for null, while hideAdvanced and
   * the Advanced commands use it directly.
   */
  private JToggleButton m_advancedButton;
  /**
   * Starts true, so hiding the dialog through Cancel, or through any command that falls to the
   * final branch, reports a cancel; only an accepted OK clears it.
   */
  private boolean m_bCanceled = true;

  ClButtonPanel(ClCommandLineDialog dialog, ClLayoutPanel layoutPanel, boolean advanced)
  {
    m_dialog = dialog;
    m_layoutPanel = layoutPanel;
    if (advanced)
    {
      m_advancedButton = new JToggleButton();
      addButton(m_advancedButton, "BUTTON_ADVANCED");
    }
    else
    {
      JButton ok = new JButton();
      addButton(ok, "BUTTON_OK");
      addButton(new JButton(), "BUTTON_CANCEL");
      addButton(new JButton(), "BUTTON_HELP");
      // As the default button, OK also answers Enter in the dialog and goes through the same
      // required-field check.
      dialog.getRootPane().setDefaultButton(ok);
    }
  }

  private void addButton(AbstractButton button, String key)
  {
    button.setText(m_mri.getString(key));
    button.setActionCommand(key);
    button.addActionListener(this);
    add(button);
  }

  void setLayoutPanel(ClLayoutPanel layoutPanel)
  {
    m_layoutPanel = layoutPanel;
  }

  void hideAdvanced()
  {
    m_advancedButton.setVisible(false);
  }

  /**
   * True until OK is pressed.
   **/
  boolean isCanceled()
  {
    return m_bCanceled;
  }

  public void actionPerformed(ActionEvent e)
  {
    String command = e.getActionCommand();
    // The menu item goes through doClick so the toggle's selected state flips and the
    // BUTTON_ADVANCED branch below does the work, which keeps the button and the rows in step.
    if (command.equals("MAIN_VIEW_ADVANCED"))
      m_advancedButton.doClick();
    else if (command.equals("BUTTON_ADVANCED"))
    {
      m_layoutPanel.showAdvanced(m_advancedButton.isSelected());
      m_layoutPanel.toggleKeywords();
      m_dialog.resizeDialog();
    }
    else if (command.equals("BUTTON_HELP") || command.equals("MAIN_HELP_COMMAND"))
      handleHelp();
    else if (command.equals("BUTTON_OK"))
    {
      // A non-null result is an empty required field whose name is its keyword, for example LIB.
      // The message shows that name, focus returns to the field and the dialog stays open.
      JComponent missing = m_layoutPanel.getMissingField();
      if (missing != null)
      {
        JOptionPane.showMessageDialog(m_dialog,
            MessageFormat.format(m_mri.getString("MSG_REQUIRED"), missing.getName()));
        missing.requestFocusInWindow();
        return;
      }
      m_bCanceled = false;
      m_dialog.setVisible(false);
    }
    else
      m_dialog.setVisible(false);
  }

  /**
   * Opens the help window for the loaded command, or brings the open one to the front.
   **/
  void handleHelp()
  {
    // The window is built once. Closing it disposes the frame but leaves m_help set, so later
    // calls show the same frame, which still holds the command loaded when it was built.
    if (m_help == null)
    {
      String title = ClCommonLayout.getTitle();
      StringBuilder html = new StringBuilder("<html><body><h2>" + title + "</h2>");
      for (Element parm : ClCommonLayout.getParms())
      {
        html.append("<h3>").append(parm.getAttribute("Kwd")).append(" - ")
            .append(parm.getAttribute("Prompt")).append("</h3><p>")
            .append(m_mri.getString("HELP_TYPE")).append(' ').append(parm.getAttribute("Type"))
            .append(' ').append(parm.getAttribute("Len")).append("<br>")
            .append(m_mri.getString("HELP_DEFAULT")).append(' ').append(parm.getAttribute("Dft"))
            .append("<br>").append(m_mri.getString("HELP_VALUES"));
        for (String value : ClCommonLayout.getValues(parm))
          html.append(' ').append(value);
        html.append("</p>");
      }
      JEditorPane text = new JEditorPane("text/html", html.append("</body></html>").toString());
      text.setEditable(false);
      text.setCaretPosition(0);
      m_help = new JFrame(title);
      m_help.setIconImage(m_icon);
      m_help.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      m_help.getContentPane().add(new JScrollPane(text));
      m_help.setSize(getDialogSize(new Dimension(500, 500)));
    }
    m_help.setVisible(true);
    m_help.toFront();
  }

  /**
   * F10 clicks the Advanced button.
   **/
  public void keyPressed(KeyEvent e)
  {
    // The visibility test makes F10 do nothing once hideAdvanced has run, and consuming the event
    // keeps other key handlers from acting on it.
    if (e.getKeyCode() == KeyEvent.VK_F10 && m_advancedButton != null && m_advancedButton.isVisible())
    {
      m_advancedButton.doClick();
      e.consume();
    }
  }

  public void keyReleased(KeyEvent e)
  {
  }

  public void keyTyped(KeyEvent e)
  {
  }
}
