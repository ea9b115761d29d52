package com.ibm.as400.access;

/**
 * Stand-in for the IBM i server connection, which can't be had here. The release is read from the
 * system property as400.release (default V7R5M0).
 **/
public class AS400
{
  private String m_systemName;

  public AS400(String systemName)
  {
    m_systemName = systemName;
  }

  /**
   * Returns the stand-in server's version, release and modification, as generateVRM gives them.
   **/
  public int getVRM()
  {
    // Unlike the real one, declares no server exceptions.
    String release = System.getProperty("as400.release", "V7R5M0").toUpperCase();
    int r = release.indexOf('R');
    int m = release.indexOf('M');
    return generateVRM(Integer.parseInt(release.substring(1, r)),
        Integer.parseInt(release.substring(r + 1, m)), Integer.parseInt(release.substring(m + 1)));
  }

  public static int generateVRM(int version, int release, int modification)
  {
    return (version << 16) | (release << 8) | modification;
  }
}
