/*
 * Reads and writes a grid of float samples through a RandomAccessFile. A record is an int id,
 * which must equal spec.id, then an int format code, then cols, rows, originX, a cell size for
 * codes 1001 and 1002, and the samples. read picks its layout from the stored code, while write
 * always emits code 1002. The sample count comes from spec.valueCount on read but from
 * samples.length on write, so the two must match for a file to read back. read logs and rethrows
 * errors; write only logs them.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/* Grid file contents after the spec id.  Format code works as follows:
 * 1000: cols, rows, origin, sample values
 * 1001: cols, rows, origin, cell size, sample values
 * 1002: as 1001, sample values as one block of floats
 **/
public class GridFile
{
	public int cols;
	public int rows;
	/**
	 * Supplies the expected id and the number of samples read.
	 */
	final Flags2 spec;
	public float[] samples;
	public float nodata;
	public double originX;
	public double cellSize;
	
	public GridFile(Flags2 source)
	{
		this.spec = source;
		// Defaults that stay in place when a format stores no value for them, so a 1000 record
		// reads back with cellSize 1.
		nodata = -9999;
		cellSize = 1;
	}

	public void read(RandomAccessFile file) throws Exception
	{
		try
		{
			int magic = file.readInt();
			// A wrong id throws before any other field is read, with the file pointer already 4
			// bytes further on.
			if(magic != spec.id)
			{
				throw new Exception(strings[1]);
			}
			
			// Any format code other than 1000, 1001 or 1002 throws with the strings[0] message.
			int version = file.readInt();
			if(version == 1000)
			{
				this.cols = file.readInt();
				this.rows = file.readInt();
				originX = file.readDouble();
	
				// The count is spec.valueCount, not cols*rows.
				samples = new float[spec.valueCount];
				for(int t = 0; t < spec.valueCount; t++)
				{
					samples[t] = file.readFloat();
				}
			}
			else if(version == 1001)
			{
				this.cols = file.readInt();
				this.rows = file.readInt();
				originX = file.readDouble();
				cellSize = file.readDouble();
	
				samples = new float[spec.valueCount];
				for(int t = 0; t < spec.valueCount; t++)
				{
					samples[t] = file.readFloat();
				}
			}
			else if(version == 1002)
			{
				this.cols = file.readInt();
				this.rows = file.readInt();
				originX = file.readDouble();
				cellSize = file.readDouble();

				// Format 1002 reads all samples in one readFully, which throws EOFException on a
				// short file. For valueCount 3 it reads 12 bytes, and the floats sit at offsets 0,
				// 4 and 8.
				ByteBuffer in = BufferPool.acquire(0, 4*spec.valueCount);
				file.readFully(in.array(), 0, 4*spec.valueCount);
				samples = new float[spec.valueCount];
				for(int t = 0; t < spec.valueCount; t++)
				{
					samples[t] = in.getFloat(4*t);
				}
			}
			else throw new Exception(strings[0]);

		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			throw ex;
		}
	}
	
	public void write(RandomAccessFile file)
	{
		try
		{
			file.writeInt(spec.id);
			// The code is fixed, so only the 1002 branch runs, giving a 32-byte header (4 int
			// fields and 2 doubles) followed by 4 bytes per sample.
			int version = 1002;
			file.writeInt(version);
			if(version == 1000)
			{
				file.writeInt(cols);
				file.writeInt(rows);
				file.writeDouble(originX);
				for(int t = 0; t < this.samples.length; t++)
				{
					file.writeFloat(samples[t]);
				}
			}
			if(version == 1001)
			{
				file.writeInt(cols);
				file.writeInt(rows);
				file.writeDouble(originX);
				file.writeDouble(cellSize);
				for(int t = 0; t < this.samples.length; t++)
				{
					file.writeFloat(samples[t]);
				}
			}
			if(version == 1002)
			{
				file.writeInt(cols);
				file.writeInt(rows);
				file.writeDouble(originX);
				file.writeDouble(cellSize);
				// Each float is put at an absolute offset, so the buffer position never moves and
				// the first 4*samples.length bytes of its array are written.
				ByteBuffer b = BufferPool.acquire(0, 4*samples.length);
				for(int t = 0; t < samples.length; t++)
				{
					b.putFloat(t*4, samples[t]);
				}
				file.write(b.array(), 0, 4*samples.length);
			}
		}
		catch(Exception ex)
		{
			// Unlike read, failures here are logged but not rethrown.
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Filled by the static initializer when the class loads, and used as the exception messages in
	 * read.
	 */
	private static final String[] strings;
	//decodes the string table
	static {
		String[] all = new String[2];
		String[] target = all;
		int slot = 0;
		String text = "";
		int step = -1;
		decrypt: while(true)
		{
			int current = step;
			char[] chars = text.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int decoded;
			if(length == 1) decoded = 0; else decoded = 1;
			while(true)
			{
				if(decoded == 0)
				{
					char[] work = buffer;
					int at = pos;
					while(true)
					{
						char ch = work[at];
						int key;
						switch(pos % 5)
						{
							case 0: key = 119; break;
							case 1: key = 74; break;
							case 2: key = 42; break;
							case 3: key = 126; break;
							default: key = 91; break;
						}
						work[at] = (char)(ch ^ key);
						pos++;
						if(end != 0) break;
						work = buffer;
						at = end;
					}
					decoded = 1;
					continue;
				}
				if(end <= pos)
				{
					String value = new String(buffer).intern();
					switch(current)
					{
						case 0:
							target[slot] = value;
							strings = all;
							break decrypt;
						default:
							target[slot] = value; target = all; slot = 1; text = ""; step = 0;
							continue decrypt;
					}
				}
				decoded = 0;
			}
		}
	}
}
