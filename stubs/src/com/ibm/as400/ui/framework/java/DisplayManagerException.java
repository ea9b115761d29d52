package com.ibm.as400.ui.framework.java;

/**
 * Stand-in for the UI framework's exception: a resource could not be loaded.
 **/
public class DisplayManagerException extends Exception
{
  public DisplayManagerException(String message)
  {
    super(message);
  }
}
