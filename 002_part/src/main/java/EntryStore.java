/*
 * Accumulates triples of code, case id and value as Entry objects in a public list, in the order
 * addEntry is called.
 */
import java.util.ArrayList;

//*************************************************************************
//**********  ENTRY STORE  ************************************************
//*************************************************************************
/**
 *  Collects entries made of a code, a case id and a value.
 *
 ******************************************************************************/

public class EntryStore {

  /**
   * Appends a new Entry, keeping duplicates; if anything throws, the error is logged and no entry
   * is added.
   */
  public void addEntry(String code, String caseId, String value) {
    try {
      Entry entry = new Entry();
      entry.code = code;
      entry.value = value;
      entry.caseId = caseId;
      this.entries.add(entry);
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  /**
   * Created in the constructor, so addEntry can append from its first call; callers read this list
   * directly.
   */
  public ArrayList<Entry> entries;

//-------------------------------------------------------------------------------------

  public EntryStore() { entries = new ArrayList<Entry>(); }

//-------------------------------------------------------------------------------------

}; //class EntryStore
