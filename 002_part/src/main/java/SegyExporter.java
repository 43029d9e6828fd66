/*
 * Builds two SEG-Y files from the data table. The stack file holds, for each inline and crossline
 * bin, the sum of every record resampled into that bin. The layer file holds traces interpolated
 * from the first registry layer at each bin's map position. execute first reads the table in
 * chunks of 10000 rows, runs each chunk through the pipeline catalog and adds the resampled traces
 * into StackAccumulator cells in a cache, tracking the bin extents as it goes. It then writes the
 * same text header and binary header to both files and one trace per bin over the full rectangle
 * of those extents, using zeros and a fold of 0 where no record fell.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/*
     SEG-Y export: writes the binned traces and the traces sampled from the first layer
     as two SEG-Y files
*/

public class SegyExporter extends Task {
	
	// parameters
	public int format = 1;
    public float minValue = 4;
    public float offset = 0;
    public float maxValue = 1000;
    public double minFrequency = 33;
    public double maxFrequency = 1200;
    public double maxDistance = 7000;
    public int retryCount = 5;
	public String secret; 
    public String keyName; 
    public String label; 
    public ReportWriter header = new ReportWriter();
    public String comment;
    
	// pipeline
	public ActionCatalog pipeline;

	/**
	 * Strings are read by index throughout the class; this table is filled only in the static
	 * block below.
	 */
	private static final String[] strings;

	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", ""
		};
		strings = new String[encoded.length];
		// Every entry is decoded first, so the assignments that follow replace the decoded value
		// at those indices.
		for (int n = 0; n < encoded.length; n++)
			strings[n] = decode(encoded[n]);
		// the file mode, the output names, the text header's encoding and the bin columns must not be blank
		strings[2] = "rw"; strings[16] = "stack_"; strings[20] = "layer_"; strings[11] = ".sgy"; strings[12] = "Cp037";
		// The group and the inline and crossline column names come from AppContext4 constants;
		// execute uses them to find the bin columns in each processed chunk.
		strings[6] = AppContext4.TRACES; strings[3] = AppContext4.INLINE; strings[18] = AppContext4.CROSSLINE;
	}

	// strings are stored XOR-masked with a rolling five-value mask
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int n = 0;
		while (n < chars.length) {
			int mask;
			// The mask depends on the position modulo 5, so positions 0, 5 and 10 share one mask.
			// Because XOR is its own inverse, running the routine twice restores the input. The
			// result is interned.
			switch (n % 5) {
				case 0:
					mask = 20;
					break;
				case 1:
					mask = 43;
					break;
				case 2:
					mask = 102;
					break;
				case 3:
					mask = 47;
					break;
				default:
					mask = 62;
					break;
			}
			chars[n] = (char) (chars[n] ^ mask);
			n++;
		}
		return new String(chars).intern();
	}

	/**
	 * The pipeline runs SignalClampTool and then TraceWriterStage. Errors are logged and not
	 * rethrown.
	 */
	public SegyExporter() 
	{
		try
		{
			enabled = true;
			title = strings[0];
			cancellable = false;
			bufferSize = 1024;
			this.pipeline = new ActionCatalog(Mode.Interactive);
			this.pipeline.add(new SignalClampTool());
			this.pipeline.add(new TraceWriterStage());
		}
		catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void decodeSecret()
	{
		try
		{
			// The path joins the data folder, the table entry at index 21 and the current keyName,
			// so keyName must be assigned before this call.
			secret = FileUtils.combine(FileUtils.combine(AppContext4.getInstance().getDataFolder(), strings[21]), keyName); 
	    }
	    catch(Exception ex) {
	    	ErrorLogger.log(ex);
	    }
	}
	
    @Override
    public boolean execute(ProgressListener progress) 
    {
    	try
    	{
	    	AppContext4 env = AppContext4.getInstance();

	    	DataTable table = env.getDataTable();
	    	table.getRowCount();
	    	
	        ColorMapRegistry r = AppContext4.getInstance().getRegistry(); 
	        // The first layer in the registry's list supplies the layer traces. Before
	        // interpolateAt is called, configure gives it the same start, 4 ms interval and 600
	        // samples as the stack traces.
	        IdwPointLayer layer = r.getLayer(r.list().get(0));

	    	GridCursor cursor = env.getGridCursor();
	    	Grid grid = env.getGrid(); // base grid
	    	
	    	// find the binning extents
	    	int grid_i_min = Integer.MAX_VALUE;	
	    	int grid_j_min = Integer.MAX_VALUE;	
	    	int grid_i_max = Integer.MIN_VALUE;	
	    	int grid_j_max = Integer.MIN_VALUE;	
	    	
	    	// The cell sizes scale bin offsets into the output coordinates written at trace
	    	// offsets 104 and 108.
	    	double stepX = grid.getCellWidth(); 
	    	double stepY = grid.getCellHeight(); 

	    	{
	    		long rows_processed = 0;
	    		int rows_to_fetch_at_once = 10000;

		        final int samplesPerTrace = 600;
		        final double sampleInterval = 4.0;

		        layer.configure(0f, (float)sampleInterval, samplesPerTrace);
		        
		        // This single buffer is reused: it receives each resampled record while stacking,
		        // and later holds each output trace before encoding.
		        final float[] gridded = new float[samplesPerTrace];
		        
                CellCache cache = new CellCache();
	    		DataSet data = new DataSet();
	    		Resampler resampler = new Resampler();

	    		// build the grid
	    		while(!cancelled && rows_processed < table.getRowCount()) 
	            {
	    			// Progress is the share of rows already consumed, computed before the next
	    			// chunk is read.
	    			progress.setProgress(100.0 * rows_processed/table.getRowCount());
	                
	            	data.clear(false);
	            	System.gc();
	            	System.gc();

	                // execute import:
	    			env.readRange(data, rows_processed, rows_to_fetch_at_once, true);

	                DataSet processed = pipeline.convert(data); // apply pipeline
	                
					// The bin columns are looked up again in every chunk, because the schema comes
					// from the pipeline's output.
					int grid_i_col = processed.getSchema().getColumnIndex(strings[6], strings[3]);
					int grid_j_col = processed.getSchema().getColumnIndex(strings[6], strings[18]);

					int i = 0;
					while(i < processed.getRecordCount()) 
		    		{
						DrawState rec = processed.getRecord(i);
						// get grid index from record
						int grid_i = rec.getValues().getInt(grid_i_col);
						int grid_j = rec.getValues().getInt(grid_j_col);

						// Every record widens the extents, so the output rectangle covers every
						// bin seen.
						grid_i_max = Math.max(grid_i_max, grid_i);
						grid_i_min = Math.min(grid_i_min, grid_i);
						grid_j_max = Math.max(grid_j_max, grid_j);
						grid_j_min = Math.min(grid_j_min, grid_j);
						
						try
						{
							// create a cell if it does not exist
							if(!cache.contains(grid_i, grid_j))
								cache.put(new StackAccumulator(this, samplesPerTrace), grid_i, grid_j);
						}
						catch(Exception ex) { throw ex; }
												
						StackAccumulator cell = (StackAccumulator)cache.get(grid_i, grid_j);
						resampler.setRecord(rec);
						int j = 0;
						// Each record is resampled onto 600 samples starting at 0 and spaced 4 ms
						// apart, then added sample by sample into its cell. The sum is never
						// divided by count; count is written separately as the fold.
						resampler.resample(gridded, 0f, (float)sampleInterval);
						while(j < samplesPerTrace) 
			    		{
							cell.values[j] += gridded[j];
							j++;
			    		}
						
						cell.count++;
						i++;
		    		}						
					// The counter advances by a full chunk even when the last read returns fewer
					// rows, which ends the loop once the counter passes the row count.
					rows_processed += rows_to_fetch_at_once;
	            }
	    		// A cancelled run returns before either output file is opened.
	    		if(cancelled) return false;
	    		
	    		String file_name_2 = env.getDatabaseName();

	    		// Each path is the data folder, a per-file prefix, the database name and the
	    		// extension. setLength(0) truncates any existing file so no old bytes remain past
	    		// the new end.
	    		String path1 = env.getDataFolder() + strings[16] + file_name_2 + strings[11];
	    		RandomAccessFile file = new RandomAccessFile(path1, strings[2]);
	    		file.setLength(0);

	    		String path2 = env.getDataFolder() + strings[20] + file_name_2 + strings[11];
	    		RandomAccessFile file2 = new RandomAccessFile(path2, strings[2]);
	    		file2.setLength(0);

	    		ByteOrder endian = ByteOrder.BIG_ENDIAN;
	    		// The 3200-byte text header is 40 lines of 80 bytes, prefilled with spaces. An
	    		// entry copied below must fit in 80 bytes, or it runs into the next line.
	    		byte[] text_header = new byte[3200];
	    		int pos = 0;
	    		while(pos < text_header.length) { text_header[pos] = 32; pos++; }

	    		for(int k = 0; k < strings[15].getBytes().length; k++)
					text_header[0*80+k] = strings[15].getBytes()[k];
				for(int k = 0; k < strings[10].getBytes().length; k++)
					text_header[1*80+k] = strings[10].getBytes()[k];
				for(int k = 0; k < strings[8].getBytes().length; k++)
					text_header[2*80+k] = strings[8].getBytes()[k];

	    		for(int k = 0; k < strings[14].getBytes().length; k++)
					text_header[3*80+k] = strings[14].getBytes()[k];
	    		for(int k = 0; k < strings[19].getBytes().length; k++)
					text_header[4*80+k] = strings[19].getBytes()[k];
	    		for(int k = 0; k < strings[4].getBytes().length; k++)
					text_header[5*80+k] = strings[4].getBytes()[k];
	    		for(int k = 0; k < strings[5].getBytes().length; k++)
					text_header[6*80+k] = strings[5].getBytes()[k];
	    		for(int k = 0; k < strings[7].getBytes().length; k++)
					text_header[7*80+k] = strings[7].getBytes()[k];
	    		for(int k = 0; k < strings[1].getBytes().length; k++)
					text_header[8*80+k] = strings[1].getBytes()[k];
	    		for(int k = 0; k < strings[9].getBytes().length; k++)
					text_header[9*80+k] = strings[9].getBytes()[k];
	    		for(int k = 0; k < strings[13].getBytes().length; k++)
					text_header[10*80+k] = strings[13].getBytes()[k];
	    		for(int k = 0; k < strings[17].getBytes().length; k++)
					text_header[11*80+k] = strings[17].getBytes()[k];
	    		
				// The bytes are turned back into a String with the default charset and re-encoded
				// as Cp037, an EBCDIC code page. It maps each character to a single byte, so the
				// header stays 3200 bytes.
				final byte[] text_encoded = (new String(text_header)).getBytes(strings[12]);    			
	    		file.write(text_encoded, 0, text_encoded.length);
				file2.write(text_encoded, 0, text_encoded.length);

	    		{
					// The binary header is big-endian like the rest of the file. Only the fields
					// listed here are set; every other byte stays zero.
					ByteBuffer b = ByteBuffer.allocate(400);
					b.order(endian);

					b.putInt(SegyBinaryHeader.JobID.ByteOffset, 1000);
					b.putInt(SegyBinaryHeader.LineNumber.ByteOffset, 1000);
					b.putInt(SegyBinaryHeader.ReelNumber.ByteOffset, 1000);
					b.putShort(SegyBinaryHeader.EnsembleTraceCount.ByteOffset, (short)(0));
					b.putShort(SegyBinaryHeader.TracesPerEnsembleExpected.ByteOffset, (short)(0));
					b.putShort(SegyBinaryHeader.EnsembleTraceCountAuxiliary.ByteOffset, (short)(0));
					// With a 4 ms interval this gives (short)(0.5 + 4000) = 4000 microseconds.
					b.putShort(SegyBinaryHeader.SampleIntervalMicro.ByteOffset, (short)(0.5 + 1000*sampleInterval)); // millisecond -> microseconds
					b.putShort(SegyBinaryHeader.SampleIntervalMicroOriginal.ByteOffset, (short)(0.5 + 1000*sampleInterval)); // millisecond -> microseconds
					b.putShort(SegyBinaryHeader.SamplesPerTrace.ByteOffset, (short)samplesPerTrace);
					b.putShort(SegyBinaryHeader.SamplesPerTraceOriginal.ByteOffset, (short)samplesPerTrace);
					b.putShort(SegyBinaryHeader.FormatCode.ByteOffset, (short)1); // 1 = IBM floating point, 2 = int 4, 3 int 2, 5 real 4, 8 int 1
					b.putShort(SegyBinaryHeader.Units.ByteOffset, (short)1); //  1 = Length (meters or feet)

					file.write(b.array(), 0, 400);
					file2.write(b.array(), 0, 400);
	    		}
				
                // The buffer is reused for every trace. Absolute puts rewrite the same offsets on
                // each iteration, so no field keeps a stale value and the buffer position never
                // moves.
                ByteBuffer trace_header = ByteBuffer.allocate(240); 
                trace_header.order(endian); 
				
	    		// per trace header
	            byte[] trace_byte_data = new byte[Float.BYTES*samplesPerTrace];
	            
        		// write traces
            	int i = grid_i_min;
        		// Each file gets one trace per bin, in inline-major order, so it holds 3600 + 2640
        		// × N bytes for N bins: a 240-byte header plus 600 × 4 sample bytes per trace.
        		while(i <= grid_i_max) 
        		{
        			int j = grid_j_min;
        			while(j <= grid_j_max)  
                    {
                        // sample the layer at the cell position
                        cursor.moveTo(i, j);
                        // The layer is interpolated at the cursor's mapX and mapY after the cursor
                        // is moved to the bin.
                        float[] samples = layer.interpolateAt(cursor.mapX, cursor.mapY);	
                        // Output coordinates are bin offsets times cell size, rounded half up. For
                        // example, bin 13 with a minimum of 10 and a 25-unit cell gives (int)(0.5
                        // + 75) = 75.
                        int output_i = (int)(0.5 + (i - grid_i_min) * stepX);
                        int output_j = (int)(0.5 + (j - grid_j_min) * stepY);

        				int fold = 0;
	                    
                        int x = 0;
                        // The buffer is zeroed so that a bin with no cell writes an all-zero trace
                        // with a fold of 0.
                        while(x < gridded.length) { gridded[x] = 0; x++; }
	                    
	                    // gridded traces
	                    if(cache.contains(i, j)) 
	                    {
	                    	StackAccumulator cell2 = (StackAccumulator)cache.get(i, j);
	                    	
	                    	fold = cell2.count;
	                    	int jjj = 0;
	                    	
	                    	while(jjj < samplesPerTrace) 
	                    	{
	                    		gridded[jjj] = cell2.values[jjj];
	                    		
	                    		jjj++;
	                    	}
	                    }

                        // trace header
                        int trace_id = 1;
        				trace_header.putShort(28, (short)trace_id);
        				// The fold is the number of records summed into this bin.
        				trace_header.putInt(100, fold); // fold

        				trace_header.putInt(104, output_i); 
        				trace_header.putInt(108, output_j);

        				// the bin goes to the inline and crossline fields (bytes 189 and 193), clear of the samples' count and interval
        				trace_header.putInt(188, i); 
        				trace_header.putInt(192, j);        				
        				// Offsets are zero-based, so 114 and 116 are the standard's bytes 115 and
        				// 117: the sample count and the sample interval in microseconds.
        				trace_header.putShort(114, (short)samplesPerTrace);
        				trace_header.putShort(116, (short)(0.5 + 1000*sampleInterval));

        				// Every trace also carries the full bin extents, at offsets 120 to 132.
        				trace_header.putInt(120, grid_i_min); 
        				trace_header.putInt(124, grid_j_min);        				
        				
        				trace_header.putInt(128, grid_i_max); 
        				trace_header.putInt(132, grid_j_max);        				

        				// Grid steps are stored in hundredths and rounded; a step of 12.5 becomes
        				// 1250.
        				trace_header.putInt(136, (int)(0.5 + 100 * cursor.getStepI())); // grid interval i
        				trace_header.putInt(140, (int)(0.5 + 100 * cursor.getStepJ())); // grid interval j
        					            				
        				file.write(trace_header.array(), 0, trace_header.array().length);
                        file2.write(trace_header.array(), 0, trace_header.array().length);

                        // Both traces go through the same encoder into one byte array, and each
                        // file receives the whole 2400-byte array after its trace header.
                        Codec.encode(trace_byte_data, gridded, samplesPerTrace);
    					file.write(trace_byte_data);
    					
                        Codec.encode(trace_byte_data, samples, samplesPerTrace);
    					file2.write(trace_byte_data);
    					j++;
                    }
        			i++;
        		}
        		file.close();
	            file2.close();
	    	}        	
	        return true;
    	}
    	catch(Exception ex) {
    		// Any failure is logged and reported as false, so the caller never sees the exception.
    		ErrorLogger.log(ex);
    		return false;
    	}
    }
}
