/*
 * Reads a file of fixed-size records in blocks of up to recordsPerBlock records into one reusable
 * heap buffer. The constructor opens the file read-only, counts whole records from its length,
 * sizes the buffer and rewinds. Callers loop on readNextBlock until it returns false, taking
 * getLastCount records from the start of getBuffer. Each guarded method logs a failure and
 * rethrows it.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class ChunkedFileReader {
	
	protected String path ="";
	protected long length;
	protected RandomAccessFile file;
	protected int recordSize = 1;
	protected int chunkCount;
	
	
	protected int recordsPerBlock = 50000;
	protected int bufferSize;
	protected ByteBuffer buffer;
	public int position = 0;
		
	
	public ByteBuffer getBuffer(){
		return buffer;
	}
	
	public int getLastCount(){
		return lastCount;
	}
	
	public int lastCount = 0;
	
	public boolean readNextBlock ()throws Exception{
		try {
		if (position>= chunkCount)
			return false;
		// With 120000 records, the third call starts at position 100000, so lastCount is
		// min(50000, 20000), which is 20000.
		int remaining = chunkCount - position;
		lastCount = recordsPerBlock;
		lastCount = Math.min(lastCount, remaining);
		int bytes = lastCount*recordSize;
		
		file.readFully(buffer.array(), 0, bytes);
		
		position  += (lastCount);
		return true;	
		
		}catch (Exception ex){
			ErrorLogger.log(ex);
			throw ex;
		}
	}
	
	
	public ChunkedFileReader(String path,int recordSize) throws Exception{
		
		try {
		this.path = path;
		
		file = new RandomAccessFile(path, "r");
		
		length = file.length();
		
		this.recordSize = recordSize;
		
		// Integer division drops any trailing partial record: 1000 bytes of 12-byte records gives
		// 83.
		chunkCount = (int)(length/recordSize);
		
		bufferSize = recordSize *  recordsPerBlock;
		buffer = ByteBuffer.allocate(bufferSize);
		rewind();
		}catch (Exception ex){
			ErrorLogger.log(ex);
			throw ex;
		}
	}
	
	public void rewind() throws Exception{
		try {
		 file.seek(0);	
		 position = 0;
		}catch (Exception ex){
			ErrorLogger.log(ex);
			throw ex;
		}
	}
	
	public void close() throws Exception{
		try {
		file.close();
		}catch (Exception ex){
			ErrorLogger.log(ex);
			throw ex;
		}
	}
	
	
	

}
