/*
 * Stores a two-dimensional float grid as one signed byte per sample plus a scale for each row, and
 * reads and writes that form through a RandomAccessFile. The float constructor finds each row's
 * peak magnitude and scales the row so that the peak maps to 125; dequantize divides by the same
 * scale to recover approximate floats. readFrom and writeTo use the field order given in the
 * format comment, and readFrom rejects data whose type signature or format version does not match
 * the constants. Samples are stored row-major, with sample (row, column) at column + row *
 * columnCount.
 */
import java.io.RandomAccessFile;

public class QuantizedGrid
{
	// type descriptor.
	public final static int TYPE = 24671; // 0x0000605F
	// format descriptor and version.
	public final static int FORMAT = 1000;
	
	public int originX;
	public int originY;
	public int level;
	// dimension sizes.
	public int rowCount = 0;
	public int columnCount = 0;
	public float minValue;
	public float maxValue;

	// per-row scale factors.
	public float[] rowScales;
	// quantized samples.
	public byte[] samples;

	/**
	 * Note that originY comes before originX in the parameter list. If values is shorter than
	 * rowCount * columnCount, the positions with no matching entry are stored as zero and play no
	 * part in the peak.
	 */
	public QuantizedGrid(int originY, int originX, int level, float minValue, float maxValue, int rowCount, int columnCount, float[] values)
	{
		boolean abort = RuntimeFlags.abort;
		try
		{
			this.originY = originY;
			this.originX = originX;
			this.level = level;
			this.minValue = minValue;
			this.maxValue = maxValue;
			
			this.rowCount = rowCount;
			this.columnCount = columnCount;
			this.rowScales = new float[this.rowCount];
			this.samples = new byte[this.rowCount * this.columnCount];
	
			for(int row = 0; row < this.rowCount; ++row)
			{
				int offset = (row * this.columnCount);
	
				// find peak sample.
				float peak = 1e-25f;
				for(int column = 0; column < this.columnCount; ++column)
				{
					if((column + offset) < values.length)
					{
						peak = Math.max(peak, Math.abs(values[column + offset]));
					}
					if(abort) break;
				}
	
				// map peak sample to +/-125.
				float scale = 125.0f / peak;
				for(int column = 0; column < this.columnCount; ++column)
				{
					try
					{
						this.samples[column + offset] = 0;
						if((column + offset) < values.length)
						{
							this.samples[column + offset] = (byte)(scale * values[column + offset]);
						}
					} catch (Exception e) { throw e; }
					if(abort) break;
				}
				// The scale itself is stored, not its inverse; dequantize and the file format both
				// use it in this form.
				this.rowScales[row] = scale;
				if(abort) return;
			}
		} catch (Exception e) { ErrorLogger.log(e); }
	}

	/**
	 * The dimensions start at zero so readFrom allocates arrays from the sizes it reads. Any read
	 * failure is logged and passed on to the caller.
	 */
	public QuantizedGrid(RandomAccessFile in) throws Exception
	{
		rowCount = 0;
		columnCount = 0;
		try { readFrom(in); } catch (Exception e) { ErrorLogger.log(e); throw e; }
	}

	/**
	 * values is filled in place and may differ in length from samples: grid entries beyond its end
	 * are skipped, and entries past the end of the grid are set to zero.
	 */
	public void dequantize(float[] values) throws Exception
	{
		boolean abort = RuntimeFlags.abort;
		try
		{
			for(int row = 0; row < rowCount; ++row)
			{
				// Continuing the example, 125 / 62.5 gives back 2.0 and -31 / 62.5 gives -0.496,
				// so each recovered value is off by less than 1 / scale.
				float scale = 1.0f / rowScales[row];
				for(int column = 0; column < columnCount; ++column)
				{
					try
					{
						int index = column + (row * columnCount);
						if(index < values.length) values[index] = scale * samples[index];
					} catch (Exception e) { throw e; }
					if(abort) break;
				}
				if(abort) break;
			}
	
			for(int i = samples.length; i < values.length; ++i)
			{
				values[i] = 0.0f;
				if(abort) break;
			}
		} catch (Exception e) { ErrorLogger.log(e); throw e; }
	}
	
	/**
	 * 
	 * File format
	 * 
	 * typeSignature (u32)
	 * formatVersion (u32)
	 * originY (s32)
	 * originX (s32)
	 * level (s32)
	 * rowCount (s32)
	 * columnCount (s32)
	 * minValue (f32)
	 * maxValue (f32)
	 * rowScales (f32 * rowCount)
	 * samples (s08 * rowCount * columnCount)
	 */
	public void readFrom(RandomAccessFile in) throws Exception
	{
		boolean abort = RuntimeFlags.abort;
		try
		{
			// RandomAccessFile reads and writes ints and floats big-endian, so a grid written by
			// writeTo reads back here with the same field values.
			int typeSignature = in.readInt();
			try { if(typeSignature != TYPE) throw new Exception(strings[1]); } catch (Exception e) { throw e; }
	
			int formatVersion = in.readInt();
			if(formatVersion == FORMAT)
			{
				this.originY = in.readInt();
				this.originX = in.readInt();
				this.level = in.readInt();
				int readRowCount = in.readInt();
				int readColumnCount = in.readInt();
				try
				{
					this.minValue = in.readFloat();
					this.maxValue = in.readFloat();
					// Existing arrays are reused when the stored dimensions match. A change in row
					// count clears samples, so the next check always reallocates it at the new
					// size.
					if((this.rowScales == null) || (this.rowCount != readRowCount))
					{
						this.samples = null;
						this.rowCount = readRowCount;
						this.rowScales = new float[this.rowCount];
					}
					if((this.samples == null) || (readColumnCount != this.columnCount))
					{
						this.columnCount = readColumnCount;
						this.samples = new byte[this.rowCount * this.columnCount];
					}
					int row = 0;
					while(row < this.rowCount) {
						this.rowScales[row] = in.readFloat();
						row++;
						if(abort) { ErrorLogger.toggled = !ErrorLogger.toggled; break; }
					}
					// readFully fails if the file ends before rowCount * columnCount bytes have
					// been read; that exception is logged and rethrown.
					in.readFully(this.samples, 0, this.samples.length);
				} catch (Exception e) { throw e; }
				if(abort) throw new Exception(strings[0]);
				
			} else { throw new Exception(strings[0]); }
		} catch (Exception e) { ErrorLogger.log(e); throw e; }
	}

	public void writeTo(RandomAccessFile out) throws Exception
	{
		boolean abort = RuntimeFlags.abort;
		try
		{
			int type = QuantizedGrid.TYPE; // type signature.
			int format = QuantizedGrid.FORMAT; // format version.
			
			// The header and body are written in the same order readFrom reads them, so the two
			// methods must change together.
			out.writeInt(type);
			out.writeInt(format);

			if(format == QuantizedGrid.FORMAT)
			{
				out.writeInt(originY);
				out.writeInt(originX);
				out.writeInt(level);
				out.writeInt(rowCount);
				out.writeInt(columnCount);
				out.writeFloat(minValue);
				out.writeFloat(maxValue);
				for(int row = 0; row < rowCount; ++row)
				{
					out.writeFloat(rowScales[row]);
					if(abort) break;
				}
				out.write(this.samples, 0, this.samples.length);
			}
		} catch (Exception e) { ErrorLogger.log(e); throw e; }
	}
	
	// encrypted strings.
	private static final String[] strings;
	static
	{
		strings = new String[] { decode(""), decode("") };
	}

	// each character is xor-ed with a key that repeats every five characters.
	private static String decode(String cipherText)
	{
		char[] chars = cipherText.toCharArray();
		for(int i = 0; i < chars.length; ++i)
		{
			int key;
			switch(i % 5)
			{
				case 0: key = 118; break;
				case 1: key = 9; break;
				case 2: key = 113; break;
				case 3: key = 21; break;
				default: key = 38; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
