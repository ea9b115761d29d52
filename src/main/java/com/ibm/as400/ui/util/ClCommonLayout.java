package com.ibm.as400.ui.util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds the loaded command definition (the CDML Cmd element) that the layout panel and the help
 * read.
 **/
class ClCommonLayout
{
  /**
   * Static, so one definition is shared by every panel and the help. Loading another command
   * replaces it for all of them.
   */
  private static Element m_command;

  static void setCommand(Element command)
  {
    m_command = command;
  }

  static Element getCommand()
  {
    return m_command;
  }

  /**
   * Returns the command's title, such as "Create Library (CRTLIB)".
   **/
  static String getTitle()
  {
    // Needs a command to be set. An absent attribute reads as an empty string, which gives an
    // empty part in the title.
    return m_command.getAttribute("Prompt") + " (" + m_command.getAttribute("CmdName") + ")";
  }

  /**
   * Returns the command's parameters in the definition's order.
   **/
  static List<Element> getParms()
  {
    return getElements(m_command, "Parm");
  }

  /**
   * Returns the values (special, single and restricted) of a parameter.
   **/
  static List<String> getValues(Element parm)
  {
    List<String> values = new ArrayList<String>();
    for (Element value : getElements(parm, "Value"))
      values.add(value.getAttribute("Val"));
    return values;
  }

  /**
   * getElementsByTagName searches all descendants in document order, not only direct children.
   */
  private static List<Element> getElements(Element parent, String name)
  {
    NodeList nodes = parent.getElementsByTagName(name);
    List<Element> elements = new ArrayList<Element>();
    for (int i = 0; i < nodes.getLength(); i++)
      elements.add((Element) nodes.item(i));
    return elements;
  }

  static void cleanup()
  {
    m_command = null;
  }
}
