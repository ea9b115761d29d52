import com.ibm.as400.access.AS400;
import com.ibm.as400.ui.util.CommandPrompter;

import java.awt.Frame;
import java.util.Arrays;

/**
 * Prompts the command given as arguments, then prints the result and the command string.
 * A first argument -help shows the command's help instead.
 **/
public class PromptExample
{
  public static void main(String[] args)
  {
    // Only a first argument of exactly -help selects help; it is then dropped, and the remaining
    // arguments are joined with single spaces into the command.
    boolean help = args.length > 0 && args[0].equals("-help");
    String command = String.join(" ", help ? Arrays.copyOfRange(args, 1, args.length) : args);

    AS400 system = new AS400("localhost");
    CommandPrompter prompter = new CommandPrompter((Frame) null, system, command);
    int result = help ? prompter.showHelp() : prompter.showDialog();

    // Indexed by the result, so the order has to follow the result codes' values, from 0 up.
    String[] names = { "OK", "CANCEL", "ERROR", "PTF_REQUIRED" };
    System.out.println(names[result] + ": " + prompter.getCommandString());
    // The help window stays open until it is closed; the prompt has ended.
    if (!help)
      System.exit(0);
  }
}
