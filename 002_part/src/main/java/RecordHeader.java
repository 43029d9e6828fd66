/*
 * Holds one grid cell's record header and its 16-bit samples and moves them to and from a
 * ByteBuffer in a fixed layout from a start offset. The layout has ints for row, column and level
 * at 0, 4 and 8, the sample count at 12, floats at 16, 20 and 24, and two-byte samples from byte
 * 40. set fills the fields from a DataArray. read and write use absolute get and put, so the
 * buffer's position stays unchanged and its byte order applies. Every method logs and swallows its
 * exceptions.
 */
import java.nio.ByteBuffer;

public class RecordHeader
{
	/**
	 * -9999 marks a header that has not yet been set or read.
	 */
	public int gridRow = -9999;
	public int gridCol = -9999;
	public int gridLevel = -9999;	
	
	public int sampleCount = 0;	// count of samples
	public float cellWidth = 4f;
	public float minimum = 0f;
	
	public float sum = 0f;
	
	public short[] samples = null;
	
	public static final int SAMPLES_OFFSET = 40;
	public static final int ROW_OFFSET = 0;
	public static final int COL_OFFSET = 4;
	public static final int LEVEL_OFFSET = 8;
	public static final int COUNT_OFFSET = 12;	
	public static final int WIDTH_OFFSET = 16;
	public static final int MIN_OFFSET = 20;	
	public static final int SUM_OFFSET = 24;
	

	
	/**
	 * A negative count throws inside the try; the exception is logged and samples stays null.
	 */
	public RecordHeader(int sampleCount)
	{
		try
		{		
			this.samples = new short[sampleCount];
		}
		 catch (Exception ex)
         { 
             ErrorLogger.log(ex);

         }
		
	}
	
	public void set(int row, int col, int level, 
					DataArray dataArray)
	{
		try
		{	
			this.gridRow = row;
			this.gridCol = col;
			this.gridLevel = level;
			
			this.cellWidth = dataArray.getStep();
			this.minimum = dataArray.getStart();
			
			// sampleCount comes from the data array, not from samples.length, and write later
			// emits sampleCount values from samples.
			this.sampleCount = dataArray.getLength();
									
			// Zeroing first means any slot fillSamples does not fill reads as 0; fillSamples'
			// return value becomes sum.
			for (int i = 0; i < this.samples.length; i++)
			{
				this.samples[i] = 0;
			}
			
			
			
			this.sum = dataArray.fillSamples(this.samples);
					
		}
		 catch (Exception ex)
         { 
             ErrorLogger.log(ex);

         }
		
	}
	
	public void read(ByteBuffer byteBuffer, int startOffset)
	{
		try
		{
			int temp = 0;		
			
			
			this.gridRow = byteBuffer.getInt(startOffset + ROW_OFFSET);
			this.gridCol = byteBuffer.getInt(startOffset + COL_OFFSET);
			this.gridLevel = byteBuffer.getInt(startOffset + LEVEL_OFFSET);
						
			this.sampleCount = byteBuffer.getInt(startOffset + COUNT_OFFSET);
			
			this.cellWidth = byteBuffer.getFloat(startOffset + WIDTH_OFFSET);
			this.minimum = byteBuffer.getFloat(startOffset + MIN_OFFSET);
			this.sum = byteBuffer.getFloat(startOffset + SUM_OFFSET);			
			
			// A count of zero or less leaves samples null rather than empty. Example: a count of 3
			// at startOffset 100 reads shorts at 140, 142 and 144.
			if (this.sampleCount > 0)
			{
			
				this.samples = new short[this.sampleCount];
				
				temp = startOffset + SAMPLES_OFFSET;			
							
				for (int i = 0; i < this.samples.length; i++)
				{
					this.samples[i] = byteBuffer.getShort(temp);
									
					temp += 2;			
				} 
			}
			
			else
			{
				this.samples = null;
			}
				
		}
		 catch (Exception ex)
         { 
             ErrorLogger.log(ex);

         }
		
	}
	
	public void write(ByteBuffer byteBuffer, int startOffset)
	{
		try
		{			
			byteBuffer.putInt(startOffset + ROW_OFFSET, this.gridRow);
			byteBuffer.putInt(startOffset + COL_OFFSET, this.gridCol);
			byteBuffer.putInt(startOffset + LEVEL_OFFSET, this.gridLevel);
			
			byteBuffer.putInt(startOffset + COUNT_OFFSET, this.sampleCount);
			
			byteBuffer.putFloat(startOffset + WIDTH_OFFSET, this.cellWidth);
			byteBuffer.putFloat(startOffset + MIN_OFFSET, this.minimum);
			byteBuffer.putFloat(startOffset + SUM_OFFSET, this.sum);
			
			// A record needs startOffset + 40 + 2 * sampleCount bytes, and bytes 28 to 39 are
			// never written.
			if (this.sampleCount > 0) 
			{
				int startIndex = startOffset + SAMPLES_OFFSET;
			
				for (int i = 0; i < this.sampleCount; i++)
				{
					byteBuffer.putShort(startIndex, this.samples[i]);
				
					startIndex += 2;
				}
			}
			
		}
		 catch (Exception ex)
         { 
             ErrorLogger.log(ex);

         }
	}
}
