package com.ibm.as400.access;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for a command object on the IBM i server. Its definition (CDML) is read from
 * NAME.xml in the folder named by the system property as400.commands (default stubs/commands).
 **/
public class Command
{
  private AS400 m_system;
  private String m_path;

  /**
   * @param path The path as on IBM i, such as /QSYS.LIB/%LIBL%.LIB/CRTLIB.CMD.
   **/
  public Command(AS400 system, String path)
  {
    m_system = system;
    m_path = path;
  }

  /**
   * Returns the command's definition as CDML.
   **/
  public String getXML() throws IOException, ObjectDoesNotExistException
  {
    String name = m_path.substring(m_path.lastIndexOf('/') + 1);
    if (name.toUpperCase().endsWith(".CMD"))
      name = name.substring(0, name.length() - 4);
    Path file = Paths.get(System.getProperty("as400.commands", "stubs/commands"), name + ".xml");
    if (!Files.exists(file))
      throw new ObjectDoesNotExistException(m_path);
    return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
  }
}
