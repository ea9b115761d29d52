package com.ibm.as400.ui.util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Base of the dialog's panels. The statics are set by the dialog for the panels it builds.
 **/
class ClPanel extends JPanel
{
  /**
   * Static, so these values are shared by every panel and dialog in the JVM.
   */
  static Image m_icon;
  /** The open help window, or null. **/
  static JFrame m_help;
  static boolean m_bAllowPrograms;
  static boolean m_bPromptInteractive;
  /**
   * Starts as the look and feel's label font.
   */
  static Font m_scaledFont = UIManager.getFont("Label.font");
  /** *MDY, *DMY, *YMD or null. **/
  static String m_dateFormat;

  /**
   * Loaded once when the class initializes; if the bundle is missing, the class fails to
   * initialize.
   */
  static final ResourceBundle m_mri = ResourceBundle.getBundle("com.ibm.as400.ui.util.ClMRI");

  /**
   * Returns the preferred size, cut to the screen size less 40 pixels each way.
   **/
  static Dimension getDialogSize(Dimension preferred)
  {
    // On a 1024 by 768 screen, 500 by 500 stays as it is; on a screen 480 high, the height becomes
    // 440.
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    return new Dimension(Math.min(preferred.width, screen.width - 40),
        Math.min(preferred.height, screen.height - 40));
  }
}
