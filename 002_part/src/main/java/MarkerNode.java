//*************************************************************************
//**********  MARKER NODE  ************************************************
//*************************************************************************
/**
 *  Represents a single location on the chart and its associated data
 *  and label.
 *
 ******************************************************************************/

public class MarkerNode {

  ModelRecord source;
  EntryInfo label;
  ConfigLoader model;

  private static final String[] strings;
  static {
    // Decodes the XOR-encoded string table
    String[] encoded = { "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
        case 0:
          key = 48;
          break;
        case 1:
          key = 26;
          break;
        case 2:
          key = 71;
          break;
        case 3:
          key = 68;
          break;
        default:
          key = 114;
          break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      strings[n] = new String(chars).intern();
    }
    // the value format and the separators between label, value and count (their encoded text was lost)
    strings[0] = "%.2f";
    strings[1] = " ";
    strings[3] = " ";
    strings[4] = " ";
  }

//-------------------------------------------------------------------------------------

  /**  Creates a MarkerNode that will be associated with a specified
       <code>ModelRecord</code> and <code>ConfigLoader</code>  */

  public MarkerNode(ModelRecord record, ConfigLoader model) {
    this.model = model;
    this.source = record;
    this.label = record.getContext();
  }

//-------------------------------------------------------------------------------------

  /**  Returns the original <code>ModelRecord</code> specified in the 
       MarkerNode's constructor  */

  public ModelRecord getSource() {
    return source;
  }

//-------------------------------------------------------------------------------------

  /**  Returns the record's label and numeric data according to the current
       <code>CursorPosition</code>  */

  @Override
  public String toString() {
    try {
      CursorPosition cp = model.getCursorPosition();
      double value;
      int count;

      if (cp.primary) {
        count = model.getPrimaryCount();
        if ((cp.index >= 0) && (cp.index < count)) {
          value = source.getDoubleValue(cp.index);
          count = source.getIntValue(cp.index);
          return label.toString()
                             + strings[4]
                             + String.format(strings[0], Double.valueOf(value))
                             + strings[1]
                             + Integer.toString(count);
        }
        // primary index out of range: only the label is shown
        if (ConfigLoader.flowFlag == 0) return label.toString();
      }

      count = model.getSecondaryCount();
      if ((cp.index >= 0) && (cp.index < count)) {
        value = source.getSecondaryDoubleValue(cp.index);
        count = source.getSecondaryIntValue(cp.index);
        return label.toString()
                           + strings[4]
                           + String.format(strings[0], Double.valueOf(value))
                           + strings[3]
                           + Integer.toString(count);
      }

      return label.toString();
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
    return strings[2];
  }

//-------------------------------------------------------------------------------------

}; //class MarkerNode
