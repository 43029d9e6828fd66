/*
 * Records exceptions by appending each one's message as a line to a named file, opening and
 * closing the file on every call; failures while writing are ignored.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

public class FileErrorLogger
  implements ErrorListener
{
  String logFile;

  public FileErrorLogger(String a0)
  {
    this.logFile = a0;
  }

  public void logException(Exception a0)
  {
    try
    {
      PrintWriter localPrintWriter = new PrintWriter(new BufferedWriter(new FileWriter(this.logFile, true)));
      localPrintWriter.println(a0.getMessage());
      localPrintWriter.close();
    }
    catch (Exception localException)
    {
    }
  }
}
