/*
 * Passes one DataSet straight through as this view's only output. setInput stores the set and
 * marks the view invalid when DataValidator rejects it, and hasOutput, getLabel and getOutput
 * expose it at index 0. The view offers no settings panel, and createPanel logs and throws every
 * time it is called.
 */
import javax.swing.JComponent;

public class AbstractResultView  extends AbstractOptimizer implements Clearable
{
  /**
   * Null until setInput runs, so hasOutput(0) stays false until then.
   */
  protected DataSet input = null;
  private static final String[] strings = {
    decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode("")
  };
  
  // strings are stored XOR-encoded with a five-step key
  private static String decode(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 116;
          break;
        case 1:
          key = 82;
          break;
        case 2:
          key = 51;
          break;
        case 3:
          key = 36;
          break;
        default:
          key = 17;
          break;
      }
      // Each character is XORed with the key picked by its position modulo 5, so running decode
      // twice on a string gives the input back.
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  public AbstractResultView()
  {
    try
    {
      // Any exception while the inherited fields are set is logged and not rethrown, so
      // construction still succeeds.
      title = strings[1];
      description = strings[2];
      category = strings[0];
      enabled = true;
    }
    catch (Exception err)
    {
      ErrorLogger.log(err);
    }
  }
  
  @Override
  public String getName()
  {
    return strings[7];
  }
  
  public void refresh(Object value)
  {
  }
  
  @Override
  public void refresh()
  {
  }
  
  @Override
  public boolean hasSettingsPanel()
  {
    return false;
  }

  @Override
  public JComponent createPanel() throws Exception
  {
    try
    {
      // The throw is caught only so it can be logged, then rethrown to the caller.
      throw new Exception(strings[5]); 
    }
    catch (Exception err)
    {
      ErrorLogger.log(err);
      throw err;
    }
  }
  
  protected void setInput(DataSet dataSet) throws Exception
  {
    int mode = GlobalState.mode;
    try
    {
      // The set is stored before validation, so getOutput(0) returns even a rejected set.
      input = dataSet;
      if (!DataValidator.isValid(dataSet))
      {
        valid = false;
        errorMessage = strings[6];
      }
    }
    catch (Exception err)
    {
      ErrorLogger.log(err);
      valid = false;
      errorMessage = err.getMessage();
    }
    if (AppContext4.toggle)
    {
      mode++;
      GlobalState.mode = mode;
    }
    
    return;
  }
    
  public int getOutputCount()
  {
    return 1;
  }
  
  public boolean hasOutput(int index) throws Exception
  {
    // Only index 0 exists, which matches getOutputCount.
    if (index == 0)
      return input != null;
    else
      return false;
  }
  
  public String getLabel(int index) throws Exception
  {
    if (index == 0)
      return strings[4];  
    else
      return strings[3];
  }

  @Override
  public DataSet getOutput(int index) throws Exception
  {
    if (index == 0)
      return input;
    else
      return null;
  }

}
