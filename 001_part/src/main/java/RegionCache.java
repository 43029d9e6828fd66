/*
 * Reads, writes and renders one grid cell's store of quantized traces kept in a binary file. The
 * reading constructor parses a fixed header and, on request, the QuantizedGrid records that follow
 * it. append writes a header when the file is absent, then adds the in-memory entries at the end
 * of the file and clears them. save rewrites only the header, or deletes the file when no entries
 * are counted. drawEntries turns each held entry into a DataSet record. The TileDirectory supplies
 * file names and the current sample length, and several methods read its static flag once at their
 * start.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class RegionCache
{
	public double originX;
	public double originY;
	public int gridX;
	public int gridY;
	public int entryCount;
	// samples per trace (the quantized entries hold them padded to whole blocks)
	public int sampleLength;
	/**
	 * Entries held in memory; append writes them out and then empties the list, so after an append
	 * entryCount can exceed entries.size().
	 */
	public ArrayList<QuantizedGrid> entries;
	/**
	 * False while a file is being read; set true only after the header, and any requested entries,
	 * were read without error.
	 */
	public boolean loaded;
	final TileDirectory store;
	
	private static final String[] TEXT = {
		"rw", decode(""), "trace", "depth", "originX",
		"originY", decode(""), decode(""), decode("")
	};
	
	
	// Each character is XOR-ed with a five-step repeating mask.
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			
			switch (i % 5)
			{
				case 0: mask = 38; break;
				case 1: mask = 52; break;
				case 2: mask = 49; break;
				case 3: mask = 78; break;
				default: mask = 85; break;
			}
			
			chars[i] = (char) (chars[i] ^ mask);
		}
		
		return new String(chars).intern();
	}
	
	
	/**
	 * Builds an empty cache with no file behind it, already marked loaded.
	 */
	public RegionCache(TileDirectory store)
	{
		this.store = store;
		this.entryCount = 0;
		this.entries = new ArrayList<QuantizedGrid>();
		this.loaded = true;
	}
	
	
	public RegionCache(TileDirectory store, String regionFile, boolean unstable)
	{
		boolean abort = TileDirectory.flag;
		
		this.store = store;
		this.entryCount = 0;
		this.entries = new ArrayList<QuantizedGrid>();
		this.loaded = true;
		
		try
		{
			// Cleared here so that every early return below leaves it false; only a complete read
			// reaches the point that sets it true again.
			this.loaded = false;
			RandomAccessFile handle = new RandomAccessFile(regionFile,
				"r");
			
			int magic = handle.readInt();			

			// The file must start with the int 838383, followed by version 1000; any other value
			// closes the file and leaves the cache unloaded.
			if (magic != 838383)
			{
				handle.close();
				return;
			}

			int version = handle.readInt();
			
			if (version == 1000)
			{
				// Header layout after the two ints: entry count, origin X and Y as doubles, then
				// grid X, grid Y and sample length. That is 4+4+4+8+8+4+4+4 = 40 bytes, written
				// big-endian by RandomAccessFile.
				this.entryCount = handle.readInt();
				this.originX = handle.readDouble();
				this.originY = handle.readDouble();
				this.gridX = handle.readInt();
				this.gridY = handle.readInt();
				this.sampleLength = handle.readInt();
				
				// When the static flag is set, only the header is kept and loaded stays false.
				if (abort)
				{
					handle.close();
					return;
				}
				
				// Entries are only read when the flag is set.
				if (unstable)
				{
					System.out.println(String.format(TEXT[6],
						this.gridX, this.gridY, this.entryCount));
					
					for (int i = 0; i < this.entryCount; i++)
					{
						// No more entries are added once the file pointer reaches the end, so a
						// file holding fewer records than entryCount yields a shorter list; each
						// missing index is then printed with the expected count.
						if (handle.getFilePointer() < handle.length())
						{
							entries.add(new QuantizedGrid(handle));
							
							if (!abort) { continue; }
						}
						
						System.out.println(String.format(TEXT[7],
							i, this.entryCount));
						
						if (abort) { break; }
					}
				}
			}
			else
			{
				handle.close();
				return;
			}
			
			handle.close();
			this.loaded = true;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			this.loaded = false;
		}
	}
	
	
	
	/**
	 * Marks the DataSet inactive, adds three Int columns under the trace group and writes one
	 * record per held entry. Each entry's origin Y, origin X and level go into the columns, and
	 * its dequantized samples, start and step go into the reading.
	 */
	public void drawEntries(DataSet drawFrame)
	{
		boolean abort = TileDirectory.flag;
		
		try
		{
			drawFrame.setActive(false);
			
			int clsField = drawFrame.getSchema().addColumn(
				TEXT[2], TEXT[5], ColumnType.Int);
			
			int latField = drawFrame.getSchema().addColumn(
				TEXT[2], TEXT[4], ColumnType.Int);
	
			int lngField = drawFrame.getSchema().addColumn(
				TEXT[2], TEXT[3], ColumnType.Int);
	
			// Scratch buffer reused across entries and reallocated only when an entry's sample
			// count differs from the current buffer length.
			float data[] = new float[10];
	
			
			for (QuantizedGrid grid : this.entries)
			{
				DrawState config = drawFrame.newRecord();
				
				config.getValues().setInt(clsField,
					grid.originY);
				
				config.getValues().setInt(latField,
					grid.originX);
				
				config.getValues().setInt(lngField,
					grid.level);
				
				if (grid.samples.length != data.length)
				{
					data = new float[grid.samples.length];
				}
				
				grid.dequantize(data);
				
				// Passing fewer than the buffer's length drops the padding: for a 256-value entry
				// with sampleLength 250, 250 samples are set.
				config.getReading().setSamples(data, Math.min(data.length, this.sampleLength));
				
				// The entry's minValue becomes the reading's start and its maxValue the step.
				config.getReading().setStart(grid.minValue);
				config.getReading().setStep(grid.maxValue);
				
				if (abort) {	break; }
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	
	
	/**
	 * Writes only the 40-byte header at the tile's file name, over the start of any existing file;
	 * with no counted entries it deletes the file instead.
	 */
	public void save()
	{
		try
		{
			int magic = 838383;
			int version = 1000;
			String fileName = store.formatTileName(this.gridX, this.gridY);
			
			if (this.entryCount < 1)
			{
				try
				{
					if (FileUtils.exists(fileName))
					{
						FileUtils.delete(fileName);
					}
					
					return;
				}
				catch (Exception ex)
				{
					throw ex;
				}
			}
			
			RandomAccessFile handle = new RandomAccessFile(fileName,
				TEXT[0]);
			
			handle.writeInt(magic);
			handle.writeInt(version);
			handle.writeInt(entryCount);
			handle.writeDouble(originX);
			handle.writeDouble(originY);
			handle.writeInt(gridX);
			handle.writeInt(gridY);
			handle.writeInt(sampleLength);
			handle.close();
			
			System.out.println(String.format(TEXT[1], this.gridX,
				this.gridY, this.entryCount, this.entries.size()));
		}
		
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	
	public void append()
	{
		boolean abort = TileDirectory.flag;
		
		try
		{
			if (this.entries.size() < 1) { return; }
			
			// The store's current sample length is copied first, so the header of a new file
			// records it.
			this.sampleLength = store.sampleLength;
			
			int magic = 838383;
			int version = 1000;
			String fileName = store.formatTileName(this.gridX, this.gridY);
			
			// A new file gets a header first, carrying the count held before this append.
			if (!FileUtils.exists(fileName))
			{
				RandomAccessFile header = new RandomAccessFile(fileName,
					TEXT[0]);
				
				header.writeInt(magic);
				header.writeInt(version);
				header.writeInt(entryCount);
				header.writeDouble(originX);
				header.writeDouble(originY);
				header.writeInt(gridX);
				header.writeInt(gridY);
				header.writeInt(sampleLength);
				header.close();
			}
			
			File handleFile = new File(fileName);
			
			RandomAccessFile handle = new RandomAccessFile(fileName,
				TEXT[0]);
			
			// Seeking to the current file length places the writes after the header and any
			// earlier records.
			handle.seek(handleFile.length());
			
			for (QuantizedGrid grid : this.entries)
			{
				grid.writeTo(handle);
				
				if (abort) { break; }
			}

			handle.close();
			// The count grows by the list size; for example, 3 counted plus 4 held gives 7 before
			// the list is cleared.
			this.entryCount += this.entries.size();
			
			System.out.println(String.format(TEXT[8], this.gridX,
				this.gridY, this.entryCount, this.entries.size()));
			
			this.entries.clear();
		}
		
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
}
