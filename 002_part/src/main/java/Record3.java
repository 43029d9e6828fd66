/**
 * Fields for title, author, path, version and a RecordData payload, plus a static count.
 */
public class Record3{
	public String title;
	public String author;
	public String path;
	public int version;
	public RecordData data;

	public Record3(){
	}

	public static int count;
}
