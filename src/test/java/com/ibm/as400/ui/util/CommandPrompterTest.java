/*
 * Tests CommandPrompter end to end against a local AS400. Because showDialog is modal and blocks,
 * prompt calls it on the test thread while a helper thread waits for the ClCommandLineDialog
 * window and runs the test's steps, mostly inside onEdt so that Swing is touched on the event
 * thread. If a step fails, the failure is stored, the dialog is hidden so showDialog returns, and
 * the failure is rethrown after join. Fields are found by their keyword name and buttons by their
 * label. Tests that change java.version, the default Locale or as400.release restore them in
 * finally.
 */
package com.ibm.as400.ui.util;

import static com.ibm.as400.ui.util.CommandPrompter.*;
import static org.junit.Assert.*;

import com.ibm.as400.access.AS400;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The jobs of the prompter, each through CommandPrompter against the stand-in server. A helper
 * thread finds the modal dialog and works it on the event thread.
 **/
public class CommandPrompterTest
{
  private static final AS400 SYSTEM = new AS400("localhost");
  /**
   * Set only by the helper thread and read after join; null means the steps finished without
   * error.
   */
  private volatile Throwable m_failure;

  interface Steps
  {
    void run(ClCommandLineDialog dialog) throws Throwable;
  }

  interface Edt
  {
    void run() throws Throwable;
  }

  /** Runs showDialog(title) here while the steps work the dialog; they must close it. **/
  private int prompt(CommandPrompter prompter, String title, Steps steps) throws Throwable
  {
    m_failure = null;
    Thread helper = new Thread(() ->
    {
      ClCommandLineDialog dialog = null;
      try
      {
        dialog = (ClCommandLineDialog) waitFor(w -> w instanceof ClCommandLineDialog);
        steps.run(dialog);
      }
      catch (Throwable e)
      {
        m_failure = e;
        if (dialog != null)
          dialog.setVisible(false);
      }
    });
    helper.start();
    // A null title picks the showDialog call with no title argument. Either call returns only
    // after the steps hide the dialog.
    int result = (title == null) ? prompter.showDialog() : prompter.showDialog(title);
    helper.join();
    if (m_failure != null)
      throw m_failure;
    return result;
  }

  private static void onEdt(Edt code) throws Throwable
  {
    Throwable[] failure = new Throwable[1];
    // Catching inside the runnable and rethrowing here surfaces the original assertion error
    // instead of the InvocationTargetException that invokeAndWait would throw.
    SwingUtilities.invokeAndWait(() ->
    {
      try
      {
        code.run();
      }
      catch (Throwable e)
      {
        failure[0] = e;
      }
    });
    if (failure[0] != null)
      throw failure[0];
  }

  private static Window waitFor(Predicate<Window> match) throws InterruptedException
  {
    // Polls for up to 200 rounds of 50 ms, about ten seconds, and matches only windows that are
    // showing.
    for (int i = 0; i < 200; i++)
    {
      for (Window window : Window.getWindows())
      {
        if (window.isShowing() && match.test(window))
          return window;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no such window");
  }

  /** Finds a component by its name (a field's keyword) or its text (a button's label). **/
  private static <T extends Component> T find(Container parent, Class<T> type, String name)
  {
    // Searches depth-first and returns the first match; a null name matches any component of the
    // type.
    for (Component child : parent.getComponents())
    {
      if (type.isInstance(child) && (name == null || name.equals(child.getName())
          || (child instanceof AbstractButton && name.equals(((AbstractButton) child).getText()))))
        return type.cast(child);
      if (child instanceof Container)
      {
        T found = find((Container) child, type, name);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  private static JTextField field(ClCommandLineDialog dialog, String keyword)
  {
    return find(dialog, JTextField.class, keyword);
  }

  private static void click(ClCommandLineDialog dialog, String button)
  {
    find(dialog, AbstractButton.class, button).doClick();
  }

  private static void press(Component field, int key)
  {
    // The event goes straight to the field with no modifiers, so the field's key listeners see it
    // without the field needing keyboard focus.
    field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key,
        KeyEvent.CHAR_UNDEFINED));
  }

  @Test
  public void promptReturnsEditedCommand() throws Throwable
  {
    CommandPrompter prompter = new CommandPrompter((Frame) null, SYSTEM, "CRTLIB LIB(OLD)");
    // An early-access runtime's version has no dot.
    String version = System.getProperty("java.version");
    System.setProperty("java.version", "21-ea");
    int result;
    try
    {
      result = prompt(prompter, "Test - ", d -> onEdt(() ->
      {
        assertEquals("Test - Create Library (CRTLIB)", d.getTitle());
        assertEquals("OLD", field(d, "LIB").getText());
        assertEquals("*PROD", find(d, JComboBox.class, "TYPE").getSelectedItem());
        field(d, "LIB").setText("NEW");
        field(d, "TEXT").setText("Bob's lib");
        click(d, "OK");
      }));
    }
    finally
    {
      System.setProperty("java.version", version);
    }
    assertEquals(OK, result);
    // The typed apostrophe comes back doubled inside quotes. TYPE, left at the *PROD it showed, is
    // not written out.
    assertEquals("CRTLIB LIB(NEW) TEXT('Bob''s lib')", prompter.getCommandString());
    assertTrue(prompter.isBatch());
    assertEquals(DATE_NONE, prompter.getDateFormat());
  }

  @Test
  public void positionalAndQuotedValuesFillFields() throws Throwable
  {
    // NEWLIB and *TEST carry no keyword, yet the expected string writes them as LIB and TYPE, in
    // the parameter order of the definition.
    CommandPrompter prompter = new CommandPrompter(new JDialog(), SYSTEM, "CRTLIB NEWLIB *TEST TEXT('a b')");
    assertEquals(OK, prompt(prompter, null, d -> onEdt(() ->
    {
      assertEquals("NEWLIB", field(d, "LIB").getText());
      click(d, "OK");
    })));
    assertEquals("CRTLIB LIB(NEWLIB) TYPE(*TEST) TEXT('a b')", prompter.getCommandString());
  }

  @Test
  public void requiredCheckAndCancels() throws Throwable
  {
    CommandPrompter prompter = new CommandPrompter((Frame) null, SYSTEM, "CRTLIB LIB(OLD)");
    assertEquals(CANCEL, prompt(prompter, null, d ->
    {
      onEdt(() -> field(d, "LIB").setText(""));
      // This uses invokeLater rather than onEdt because OK opens a modal message box, which would
      // keep invokeAndWait from returning and stop the helper from closing the box.
      SwingUtilities.invokeLater(() -> click(d, "OK"));
      // The message box is the window owned by the dialog. Disposing it hands control back to the
      // dialog, which must still be showing.
      Window message = waitFor(w -> w.getOwner() == d);
      onEdt(() ->
      {
        assertTrue(find(message, JOptionPane.class, null).getMessage().toString().contains("LIB"));
        message.dispose();
      });
      onEdt(() ->
      {
        assertTrue(d.isVisible());
        click(d, "Cancel");
      });
    }));
    // A canceled prompt leaves the command string as it was.
    assertEquals("CRTLIB LIB(OLD)", prompter.getCommandString());
    // The File menu's first item and a window-closing event each end the prompt as a cancel as
    // well.
    assertEquals(CANCEL, prompt(prompter, null, d -> onEdt(() ->
        d.getFileMenuManager().getMenu().getItem(0).doClick())));
    assertEquals(CANCEL, prompt(prompter, null, d -> onEdt(() ->
        d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)))));
  }

  @Test
  public void advancedRowsHiddenUntilAsked() throws Throwable
  {
    CommandPrompter prompter = new CommandPrompter((Frame) null, SYSTEM, "CRTLIB LIB(X)");
    assertEquals(OK, prompt(prompter, null, d -> onEdt(() ->
    {
      // ASP starts hidden. F10 on a field, the View menu's first item and the Advanced button each
      // toggle the advanced rows.
      assertFalse(field(d, "ASP").isVisible());
      press(field(d, "LIB"), KeyEvent.VK_F10);
      assertTrue(field(d, "ASP").isVisible());
      d.getViewMenuManager().getMenu().getItem(0).doClick();
      assertFalse(field(d, "ASP").isVisible());
      click(d, "Advanced");
      field(d, "ASP").setText("2");
      click(d, "OK");
    })));
    assertEquals("CRTLIB LIB(X) ASP(2)", prompter.getCommandString());

    // The same prompter is reused with another command. For WRKACTJOB the Advanced button is
    // hidden and its View menu item disabled.
    prompter.setCommandString("WRKACTJOB");
    assertEquals(OK, prompt(prompter, null, d -> onEdt(() ->
    {
      assertFalse(find(d, AbstractButton.class, "Advanced").isVisible());
      assertFalse(d.getViewMenuManager().getMenu().getItem(0).isEnabled());
      click(d, "OK");
    })));
    assertFalse(prompter.isBatch());
  }

  @Test
  public void dateFormatFollowsLocale() throws Throwable
  {
    Locale locale = Locale.getDefault();
    Locale.setDefault(Locale.US);
    try
    {
      // With the US locale, the prompter reports the month-day-year date format after the prompt.
      CommandPrompter prompter = new CommandPrompter(new Frame(), SYSTEM, "CHGJOB");
      assertEquals(OK, prompt(prompter, null, d -> onEdt(() -> click(d, "OK"))));
      assertEquals(DATE_MONTH_DAY_YEAR, prompter.getDateFormat());
    }
    finally
    {
      Locale.setDefault(locale);
    }
  }

  @Test
  public void editMenuCopiesAndPastes() throws Throwable
  {
    CommandPrompter prompter = new CommandPrompter((Frame) null, SYSTEM, "CRTLIB LIB(OLD)");
    prompt(prompter, null, d ->
    {
      JMenu edit = d.getEditMenuManager().getMenu();
      // focus waits until the field owns focus, because the Edit menu acts on the permanent focus
      // owner.
      focus(field(d, "LIB"));
      onEdt(() ->
      {
        field(d, "LIB").selectAll();
        // Selecting the menu fires menuSelected, which sets the items' enabled states. The menu is
        // deselected again before the item is clicked.
        edit.setSelected(true);
        assertTrue(edit.getItem(1).isEnabled());
        edit.setSelected(false);
        edit.getItem(1).doClick();
      });
      focus(field(d, "TEXT"));
      onEdt(() ->
      {
        // With TEXT empty there is no selection, so Copy is off. Paste is on because the clipboard
        // holds text, and pasting gives the OLD copied above.
        field(d, "TEXT").setText("");
        edit.setSelected(true);
        assertFalse(edit.getItem(1).isEnabled());
        assertTrue(edit.getItem(2).isEnabled());
        edit.setSelected(false);
        edit.getItem(2).doClick();
        assertEquals("OLD", field(d, "TEXT").getText());
        click(d, "Cancel");
      });
    });
  }

  private static void focus(Component field) throws Throwable
  {
    onEdt(() -> field.requestFocusInWindow());
    // Focus moves asynchronously, so this polls for up to 100 rounds of 50 ms.
    for (int i = 0; i < 100 && !field.isFocusOwner(); i++)
      Thread.sleep(50);
    assertTrue(field.isFocusOwner());
  }

  @Test
  public void f5RestoresStartingValues() throws Throwable
  {
    CommandPrompter prompter = new CommandPrompter((Frame) null, SYSTEM, "CRTLIB LIB(OLD) TYPE(*TEST)");
    prompt(prompter, null, d -> onEdt(() ->
    {
      field(d, "LIB").setText("NEW");
      find(d, JComboBox.class, "TYPE").setSelectedItem("*PROD");
      // F5 puts both the typed field and the combo box back to the values from the starting
      // command string.
      press(field(d, "LIB"), KeyEvent.VK_F5);
      assertEquals("OLD", field(d, "LIB").getText());
      assertEquals("*TEST", find(d, JComboBox.class, "TYPE").getSelectedItem());
      click(d, "Cancel");
    }));
  }

  @Test
  public void vetoKeepsValueAndChangeFires() throws Throwable
  {
    CommandPrompter prompter = new CommandPrompter();
    List<PropertyChangeEvent> changes = new ArrayList<PropertyChangeEvent>();
    prompter.addPropertyChangeListener(changes::add);
    VetoableChangeListener veto = e ->
    {
      throw new PropertyVetoException("no", e);
    };
    // A vetoed change throws before taking effect and sends no change event. Once the veto
    // listener is removed, the same change sticks and sends exactly one event.
    prompter.addVetoableChangeListener(veto);
    try
    {
      prompter.setPromptInteractiveCommands(false);
      fail("vetoed");
    }
    catch (PropertyVetoException e)
    {
      assertTrue(prompter.getPromptInteractiveCommands());
    }
    prompter.removeVetoableChangeListener(veto);
    prompter.setPromptInteractiveCommands(false);
    assertFalse(prompter.getPromptInteractiveCommands());
    assertEquals(1, changes.size());
    assertEquals(Boolean.FALSE, changes.get(0).getNewValue());
  }

  /** A dialog shown by mistake would block; the timeout ends the test. **/
  @Test(timeout = 30000)
  public void errorResults() throws Throwable
  {
    // None of these reach a dialog. An unknown command, an unclosed parenthesis, an unclosed
    // quote, an unknown keyword and the last CRTLIB string all give ERROR.
    assertEquals(ERROR, new CommandPrompter((Frame) null, SYSTEM, "NOSUCHCMD").showDialog());
    for (String command : new String[] { "CRTLIB LIB(X", "CRTLIB TEXT('X)", "CRTLIB FOO(1)", "CRTLIB A B C" })
      assertEquals(command, ERROR, new CommandPrompter((Frame) null, SYSTEM, command).showDialog());
    // A blank command string gives CANCEL from both showDialog and showHelp.
    assertEquals(CANCEL, new CommandPrompter((Frame) null, SYSTEM, " ").showDialog());
    assertEquals(CANCEL, new CommandPrompter((Frame) null, SYSTEM, " ").showHelp());

    CommandPrompter prompter = new CommandPrompter((Frame) null, SYSTEM, "WRKACTJOB");
    // With interactive prompting off, WRKACTJOB gives ERROR and isBatch stays false.
    prompter.setPromptInteractiveCommands(false);
    assertEquals(ERROR, prompter.showDialog());
    assertFalse(prompter.isBatch());

    prompter = new CommandPrompter((Frame) null, SYSTEM, "CRTLIB");
    // A server release of V5R1M0 makes both calls return PTF_REQUIRED. The property is cleared
    // afterwards so other tests see the default release.
    System.setProperty("as400.release", "V5R1M0");
    try
    {
      assertEquals(PTF_REQUIRED, prompter.showDialog());
      assertEquals(PTF_REQUIRED, prompter.showHelp());
    }
    finally
    {
      System.clearProperty("as400.release");
    }
    // With no system set, the prompter returns ERROR.
    prompter.setSystem(null);
    assertEquals(ERROR, prompter.showDialog());
    assertEquals(ERROR, new CommandPrompter((Frame) null, SYSTEM, "NOSUCHCMD").showHelp());
  }

  @Test
  public void helpShowsDefinition() throws Throwable
  {
    // showHelp returns OK while its help frame stays open, so the test finds the frame through the
    // shared ClPanel.m_help.
    assertEquals(OK, new CommandPrompter((Frame) null, SYSTEM, "CRTLIB LIB(X)").showHelp());
    Window help = waitFor(w -> w == ClPanel.m_help);
    onEdt(() ->
    {
      assertEquals("Create Library (CRTLIB)", ((Frame) help).getTitle());
      JEditorPane text = find((Container) help, JEditorPane.class, null);
      String shown = text.getDocument().getText(0, text.getDocument().getLength());
      // The page text must contain each parameter's keyword, a "keyword - prompt" heading, the
      // type and length, and the values joined by spaces.
      for (String part : new String[] { "LIB", "TYPE - Library type", "AUT", "TEXT", "ASP", "CHAR 5", "*PROD *TEST" })
        assertTrue(part, shown.contains(part));
      help.dispose();
    });

    CommandPrompter prompter = new CommandPrompter((Frame) null, SYSTEM, "CRTLIB LIB(X)");
    prompt(prompter, null, d -> onEdt(() ->
    {
      click(d, "Help");
      Window first = ClPanel.m_help;
      // Pressing the Help button and then the Help menu's first item must bring up the same frame
      // rather than a new one.
      d.getHelpMenuManager().getMenu().getItem(0).doClick();
      assertSame(first, ClPanel.m_help);
      assertTrue(first.isShowing());
      first.dispose();
      click(d, "Cancel");
    }));
  }
}
