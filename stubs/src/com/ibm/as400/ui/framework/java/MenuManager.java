package com.ibm.as400.ui.framework.java;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Stand-in for the UI framework's menu manager. Builds a menu from a resource bundle: its text is
 * the value of menuName, its items the keys listed under menuName + ".ITEMS", each with that key's
 * text and the key as its action command.
 **/
public class MenuManager
{
  private JMenu m_menu;

  public MenuManager(String resourceName, String menuName, Object[] dataBeans)
    throws DisplayManagerException
  {
    try
    {
      ResourceBundle bundle = ResourceBundle.getBundle(resourceName);
      m_menu = new JMenu(bundle.getString(menuName));
      for (String key : bundle.getString(menuName + ".ITEMS").trim().split("\\s+"))
      {
        JMenuItem item = new JMenuItem(bundle.getString(key));
        item.setActionCommand(key);
        m_menu.add(item);
      }
    }
    catch (MissingResourceException e)
    {
      throw new DisplayManagerException(e.getMessage());
    }
  }

  public JMenu getMenu()
  {
    return m_menu;
  }
}
