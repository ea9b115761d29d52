package com.ibm.as400.ui.framework.java;

/**
 * Stand-in for the UI framework's message log: errors go to System.err.
 **/
public class MessageLog
{
  public static void logError(String text, Throwable e)
  {
    System.err.println(text);
    e.printStackTrace();
  }
}
