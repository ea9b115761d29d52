/*
 * Runs the Edit menu's three items on the text component that held permanent focus when the menu
 * opened. menuSelected records that field and enables Cut only for an editable field with a
 * selection, Copy for any selection, and Paste for an editable field while the clipboard holds
 * text. actionPerformed then acts on the recorded field, so it depends on menuSelected having run
 * first.
 */
package com.ibm.as400.ui.util;

import com.ibm.as400.ui.framework.java.MenuManager;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.text.JTextComponent;

/**
 * Enables Cut, Copy and Paste of the Edit menu for the focused field when the menu opens, and runs
 * them on that field.
 **/
class ClEditMenuListener implements MenuListener, ActionListener
{
  private JMenu m_menu;
  private JTextComponent m_field;

  ClEditMenuListener(MenuManager editMenu)
  {
    m_menu = editMenu.getMenu();
    for (int i = 0; i < m_menu.getItemCount(); i++)
      m_menu.getItem(i).addActionListener(this);
  }

  public void menuSelected(MenuEvent e)
  {
    Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
    m_field = (focus instanceof JTextComponent) ? (JTextComponent) focus : null;
    boolean editable = m_field != null && m_field.isEditable();
    boolean selection = m_field != null && m_field.getSelectionStart() != m_field.getSelectionEnd();
    // Items are addressed by index, so the menu must list cut, copy and paste in that order.
    m_menu.getItem(0).setEnabled(editable && selection);
    m_menu.getItem(1).setEnabled(selection);
    m_menu.getItem(2).setEnabled(editable
        && Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.stringFlavor));
  }

  public void menuDeselected(MenuEvent e)
  {
  }

  public void menuCanceled(MenuEvent e)
  {
  }

  public void actionPerformed(ActionEvent e)
  {
    String command = e.getActionCommand();
    if (command.equals("MAIN_EDIT_CUT"))
      m_field.cut();
    else if (command.equals("MAIN_EDIT_COPY"))
      m_field.copy();
    else
      m_field.paste();
  }
}
