package com.ibm.as400.ui.framework.java;

/**
 * Stand-in for the UI framework, which can't be had here.
 **/
public class UIFramework
{
  /**
   * The host application registers no global listeners with this stand-in, so there are none to
   * add to or remove from the window.
   **/
  public static void notifyGlobalRegisteredListeners(Object window, boolean add)
  {
  }
}
