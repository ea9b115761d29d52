package com.ibm.as400.ui.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Value processing: the parts of the command string last parsed, kept in statics.
 **/
class ClValues
{
  /**
   * Static: each parse replaces the last one for every reader.
   */
  private static String m_commandName;
  private static Map<String, String> m_keywordValues = new LinkedHashMap<String, String>();
  private static List<String> m_positionalValues = new ArrayList<String>();

  /**
   * Parses a command string into its name (the first word, may be LIB/NAME), its keyword values
   * KWD(value) and its positional values. Parentheses nest; quotes are '...' with '' inside.
   **/
  static void parse(String commandString) throws ClParseException
  {
    // Cleared first, so a failed parse leaves nothing from the previous string.
    cleanup();
    List<String> words = new ArrayList<String>();
    StringBuilder word = new StringBuilder();
    int depth = 0;
    boolean quoted = false;
    // The added space ends the last word.
    for (char c : (commandString.trim() + " ").toCharArray())
    {
      // Quotes are kept in the word. A doubled quote toggles twice, so 'y'' z' stays one quoted
      // value.
      if (c == '\'')
        quoted = !quoted;
      else if (!quoted && c == '(')
        depth++;
      else if (!quoted && c == ')')
        depth--;
      else if (!quoted && depth == 0 && Character.isWhitespace(c))
      {
        if (word.length() > 0)
          words.add(word.toString());
        word.setLength(0);
        continue;
      }
      word.append(c);
    }
    if (quoted)
      throw new ClParseException("Unclosed quote: " + commandString);
    if (depth != 0)
      throw new ClParseException("Unclosed parenthesis: " + commandString);

    // A blank string has no first word and throws here.
    m_commandName = words.get(0);
    for (String part : words.subList(1, words.size()))
    {
      int open = part.indexOf('(');
      // The keyword form needs a leading letter, a '(' after it and a closing ')'. The key is
      // uppercased and the value trimmed; a repeated keyword keeps the last value.
      if (open > 0 && part.endsWith(")") && Character.isLetter(part.charAt(0)))
        m_keywordValues.put(part.substring(0, open).toUpperCase(),
            part.substring(open + 1, part.length() - 1).trim());
      else
        m_positionalValues.add(part);
    }
  }

  static String getCommandName()
  {
    return m_commandName;
  }

  static Set<String> getKeywords()
  {
    return m_keywordValues.keySet();
  }

  static int getPositionalCount()
  {
    return m_positionalValues.size();
  }

  /**
   * Returns the value given for the keyword, else the positional value at position (from 1),
   * else null.
   **/
  static String getValue(String keyword, int position)
  {
    // Positions start at 1; position 0 or one beyond the count gives null.
    String value = m_keywordValues.get(keyword);
    if (value == null && position > 0 && position <= m_positionalValues.size())
      value = m_positionalValues.get(position - 1);
    return value;
  }

  static void cleanup()
  {
    m_commandName = null;
    m_keywordValues.clear();
    m_positionalValues.clear();
  }
}
