package com.ibm.as400.ui.util;

/**
 * The command string or the command's definition can't be parsed.
 **/
class ClParseException extends Exception
{
  /**
   * Thrown for bad syntax, unknown keywords, too many positional values or an unreadable
   * definition.
   */
  ClParseException(String message)
  {
    super(message);
  }
}
