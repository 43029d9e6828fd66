/** One entry of an EntryStore: a code, the case it belongs to and its value. */
public class Entry {
    public String code;
    public String caseId;
    public String value;
}
