/*
 * Checks that parsing keeps nested parentheses and quoted text, doubled quotes included, inside
 * one keyword value, and that an unnamed value is found by its position.
 */
package com.ibm.as400.ui.util;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The command string's parsing rules.
 **/
public class ClValuesTest
{
  @Test
  public void nestedParenthesesAndQuotesStayInOneValue() throws Exception
  {
    ClValues.parse("qsys/chgjob job(123/(A B)) text('x (y'' z') *SAME");
    assertEquals("qsys/chgjob", ClValues.getCommandName());
    assertEquals("123/(A B)", ClValues.getValue("JOB", 0));
    assertEquals("'x (y'' z'", ClValues.getValue("TEXT", 0));
    assertEquals(1, ClValues.getPositionalCount());
    assertEquals("*SAME", ClValues.getValue("DATE", 1));
  }
}
