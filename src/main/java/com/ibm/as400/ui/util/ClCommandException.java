package com.ibm.as400.ui.util;

/**
 * The command can't be prompted. Types: 1 the command is interactive only and interactive
 * commands are not prompted; 2 the definition can't be retrieved; 3 the server needs a PTF;
 * 4 the server has no such command.
 **/
class ClCommandException extends Exception
{
  /**
   * One of the four types in the class comment; type 2 also covers any other retrieval failure.
   */
  private int m_type;

  ClCommandException(int type, String message)
  {
    super(message);
    m_type = type;
  }

  int getType()
  {
    return m_type;
  }
}
