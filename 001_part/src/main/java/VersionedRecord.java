/*
 * Holds one named entry tied to an Archive and moves it to and from a RandomAccessFile. A record
 * is built either from given values or by reading the version 1000 layout: name, description,
 * capacity, size. writeTo emits those same fields in that same order, so the reader and the writer
 * must change together. Any other version is logged and rethrown as an exception carrying a
 * message decoded at class load.
 */
import java.io.RandomAccessFile;

/**
 * Record with a name, a description, a size and a capacity, read from
 * and written to a random access file in format version 1000.
 */

public class VersionedRecord{
  final Archive owner;
  public String name;
  public String description;
  public int size;
  public int capacity;
  public int index;
  private final static String versionError;
  static{
    versionError = decode("");
  }

  /** XORs each character with a five-step repeating key. */
  private static String decode(String encoded){
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 114; break;
        case 1: key = 60; break;
        case 2: key = 66; break;
        case 3: key = 33; break;
        default: key = 60; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public static int nextId;

  /**
   * The default values are overwritten at once by the arguments; only index keeps its placeholder
   * of -9999.
   */
  public VersionedRecord(Archive archive, String id, String comment, int capacity, int size) {

    owner = archive;
    name = "";
    description = "";
    this.size = 0;
    this.capacity = 1000;
    index = -9999;
    name = id;
    description = comment;
    this.capacity = capacity;
    this.size = size;
  }
  
  public VersionedRecord(Archive archive, RandomAccessFile input, int version) throws Exception {
	  owner = archive;
	  name = "";
	  description = "";
	  size = 0;
	  capacity = 1000;
	  index = -9999;
	  try{
	    switch(version){
	    case 1000:
	      // readUTF expects a two-byte length followed by modified UTF-8, and readInt reads four
	      // big-endian bytes, matching what writeUTF and writeInt produce.
	      name = input.readUTF();
	      description = input.readUTF();
	      capacity = input.readInt();
	      size = input.readInt();
	      break;
	    default:
	      throw new Exception(versionError);
	    }
	  } catch( Exception e ){ ErrorLogger.log(e); throw e; }
	}
	public void writeTo(RandomAccessFile output, int version) throws Exception {
	  try{
	    switch(version){
	    case 1000:
	      // Fields must be written in exactly the order the reading constructor consumes them, or
	      // later fields will be misread.
	      output.writeUTF(name);
	      output.writeUTF(description);
	      output.writeInt(capacity);
	      output.writeInt(size);
	      break;
	    default:
	      throw new Exception(versionError);
	    }
	  } catch( Exception e ){ ErrorLogger.log(e); throw e; }
		
	}
}
