import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ExternalSorter extends Task {

   public int mode = 2;
   public String keyName = null;
   public String valueName = null;

   protected String workDir = "";
   protected String outputPath = "";
   protected String indexPath = "";
   protected String tempDir = "";
   protected int fieldWidth = 0;

   protected int recordSize = 0; // Record size in bytes

   // Build buffers
   protected int bufferBytes; // array size in bytes
   protected ArrayList<RecordHeader> chunkBuffers = new ArrayList<RecordHeader>(); // For sorting, and to hold file
                                                                                   // records
   protected ByteBuffer readBuffer; // For reading file records
   protected long totalRecords; // Total number of records

   protected long totalWork; // Total records to merge in this pass
   protected long processed = 0; // Total records merged so far

   // Merge buffers
   protected int writeBytes; // Bytes
   protected int writeBatch; // Records
   protected OutputBuffer output = new OutputBuffer(this);
   protected int runBufferBytes;
   protected int runBatch;
   protected ArrayList<Run> runs = new ArrayList<Run>(); // Pool of runs used as merge inputs

   // Segments to be merged
   protected ArrayList<Segment> segments = new ArrayList<Segment>();

   public static int guardCounter = 0;

   // Encoded strings, decoded once when the class is loaded
   private static final String[] STRINGS;

   static {
      String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
      STRINGS = new String[encoded.length];
      for (int i = 0; i < encoded.length; i++) {
         STRINGS[i] = decode(encoded[i]);
      }
      // file mode, names of the work files and the field group of the trace table (their encoded text was lost)
      STRINGS[1] = "rw";
      STRINGS[4] = "/merge";
      STRINGS[5] = "temp";
      STRINGS[8] = "/sorted.dat";
      STRINGS[10] = "/index.dat";
      STRINGS[11] = "sort_";
      STRINGS[15] = "segment";
      STRINGS[16] = "traces";
   }

   // The first character is always decoded, the rest while any remain
   private static String decode(String s) {
      char[] chars = s.toCharArray();
      int i = 0;
      if (chars.length > 0) do {
         chars[i] = (char) (chars[i] ^ keyFor(i));
         i++;
      } while (i < chars.length);
      return new String(chars).intern();
   }

   private static int keyFor(int index) {
      switch (index % 5) {
         case 0:
            return 23;
         case 1:
            return 121;
         case 2:
            return 72;
         case 3:
            return 123;
         default:
            return 92;
      }
   }

   public ExternalSorter(String field, String targetColumn) {
      try {
         keyName = field;
         if (targetColumn == null && guardCounter == 0) {
            this.mode = 1;
            valueName = null;
         } else {
            this.mode = 2;
            valueName = targetColumn;
         }
         enabled = true;
         title = STRINGS[0];
         cancellable = false;
         bufferSize = 1024;
      } catch (Exception ex) {
         ErrorLogger.log(ex);
      }
   } // constructor()

   public void measureWidth(ProgressListener prog) throws Exception {
      int guard = guardCounter;
      try {
         ArrayList<ColumnInfo2> columnInfo = AppContext4.getInstance().getColumns();
         fieldWidth = 0;
         for (ColumnInfo2 ci : columnInfo) {
            fieldWidth = Math.max(ci.format.getWidth(), fieldWidth);
            if (guard != 0)
               break;
         } // for

      } catch (Exception ex) {
         ErrorLogger.log(ex);
         throw ex;
      }
   }

   public void splitIntoSegments(ProgressListener prog) throws Exception {
      int guard = guardCounter;
      try {
         AppContext4 ac = AppContext4.getInstance();
         DataTable origData = ac.getDataTable();
         totalRecords = origData.getRowCount();

         DataSet d = new DataSet();
         prog.setStatusText(STRINGS[18]);

         int offset = 0;
         int blockSize = 1000;

         int index = 0;
         int segmentNum = 1;
         int recordCount = 0;

         while (cancelled == false) {
            if (offset >= origData.getRowCount())
               break; // no more records
            prog.setProgress((100.0 * offset) / origData.getRowCount());

            // ********* get a block of records from original data source
            d.clear(false);
            System.gc();
            System.gc();

            ac.readRange(d, offset, blockSize, true);
            int keyCol = d.getSchema().getColumnIndex(STRINGS[16], keyName);
            int valueCol = -9999;
            if (mode == 2)
               valueCol = d.getSchema().getColumnIndex(STRINGS[16], valueName);

            // for each record in the block
            int n = d.getRecordCount();
            for (int i = 0; i < n; i++) {
               DrawState r = d.getRecord(i);
               int index2 = i + offset; // relative to ORIGINAL dataset
               int fieldValue = r.getValues().getInt(keyCol);
               int targetValue = 0;
               if (valueCol >= 0)
                  targetValue = r.getValues().getInt(valueCol);

               chunkBuffers.get(index++).set(fieldValue, targetValue, index2, r.getReading());

               // when buffer is filled
               if (index >= chunkBuffers.size()) {
                  recordCount += index;
                  Segment s = new Segment(this, STRINGS[15], segmentNum++, index);
                  segments.add(s);
                  index = 0;
               }
               if (guard != 0)
                  break;

            } // for (keep searching within this set)
            offset += blockSize;
            if (guard != 0)
               break;

         } // while (more ORIGINAL data is available)

         // In case there are leftovers
         if (index > 0) {
            recordCount += index;
            Segment s = new Segment(this, STRINGS[15], segmentNum++, index);
            segments.add(s);
            index = 0;
         }

         System.out.println(STRINGS[17] + recordCount);

      } catch (Exception ex) {
         ErrorLogger.log(ex);
         throw ex;
      }
   } // splitIntoSegments()

   public void mergeRuns(ArrayList<Run> sources, ProgressListener prog) throws Exception {
      int guard = guardCounter;
      try {
         int sourceRecords = 0;
         int outputRecords = 0;
         for (Run r : sources) {
            r.file = new RandomAccessFile(r.path, STRINGS[1]);
            r.recordCount = (int) (r.file.length() / recordSize);
            r.file.close();

            r.filePosition = 0;
            r.refill();
            sourceRecords += r.recordCount;
            if (guard != 0)
               break;
         } // for

         output.count = 0;
         output.file = new RandomAccessFile(output.path, STRINGS[1]);
         output.file.setLength(0);

         // Remove any source files that are empty
         for (int i = sources.size() - 1; i >= 0; i--) {
            Run r = sources.get(i);
            if (r.loaded < 1)
               sources.remove(i);

            if (guard != 0)
               break;
         } // for

         while (sources.size() > 0) {

            // Find the record with which is LOWEST, in the run file whose contents
            // have not yet all been written to the final output file
            int lowestSource = -9999;
            int lowestField = Integer.MAX_VALUE;
            int lowestValue = Integer.MAX_VALUE;
            for (int i = sources.size() - 1; i >= 0; i--) {

               Run r = sources.get(i);
               if ((r.loaded > 0) && // only look at LIVE segments
                     (r.position < r.loaded)) { // run file has data

                  // First two ints of a record: keyField and targetField
                  int off = (r.position * recordSize);
                  int keyField = r.buffer.getInt(off+0);
                  int targetField = r.buffer.getInt(off+4);

                  if (keyField < lowestField) {
                     lowestField = keyField;
                     lowestValue = targetField;
                     lowestSource = i;
                  } else if (keyField == lowestField) {
                     if (targetField < lowestValue) {
                        lowestValue = targetField;
                        lowestSource = i;
                     } // if
                  } // else if
               } // if
               if (guard != 0)
                  break;
            } // for

            if (lowestSource < 0) {
               throw new Exception(STRINGS[14]);
            }

            // Copy entire record at the lowest run file
            Run r = sources.get(lowestSource);
            int fromIndex = (r.position * recordSize);
            int toIndex = (output.count * recordSize);

            byte[] srcBytes = r.buffer.array();
            byte[] dstBytes = output.buffer.array();
            for (int n = 0; n < recordSize; n++) {
               dstBytes[n + toIndex] = srcBytes[n + fromIndex];
               if (guard != 0)
                  break;
            } // for
            output.count++;

            // When the output buffer is full...
            if (output.count >= writeBatch) {
               if (cancelled == true)
                  return;

               // Flush the full output buffer
               outputRecords += output.count;
               output.file.write(output.buffer.array(), 0, writeBytes);
               processed += output.count;
               prog.setProgress((100.0 * processed) / totalWork);
               output.count = 0;
            } // if

            // Onto next record in segment file
            r.position++;

            // Refill exhausted runs, remove those that are EMPTY
            for (int i = sources.size() - 1; i >= 0; i--) {
               Run r2 = sources.get(i);
               if (r2.position >= r2.loaded) {
                  r2.refill();
               } // if
               if (r2.loaded < 1)
                  sources.remove(i);
               if (guard != 0)
                  break;
            } // for
            if (guard != 0)
               break;

         } // while (more to do)

         // All runs have been fully consumed, now see if there is
         // a partial output batch to send...
         if (output.count > 0) {
            outputRecords += output.count;
            output.file.write(output.buffer.array(), 0, output.count * recordSize);
            processed += output.count;
            prog.setProgress((100.0 * processed) / totalWork);
            output.count = 0;
         }


         output.file.close();
         if (outputRecords != sourceRecords)
            throw new Exception(STRINGS[13]);

      } catch (Exception ex) {
         ErrorLogger.log(ex);
         throw ex;
      }
      if (AppContext4.guardFlag) {
         guard++;
         guardCounter = guard;
      }
   } // mergeRuns()

   protected Run getRun(int index) throws Exception {
      int guard = guardCounter;
      try {
         // Create any runs not yet allocated
         while (index >= runs.size()) {
            Run r = new Run(this);
            r.buffer = ByteBuffer.allocate(runBufferBytes);
            runs.add(r);
            if (guard != 0)
               break;
         } // while

         // Return the requested run
         return runs.get(index);

      } catch (Exception ex) {
         ErrorLogger.log(ex);
         throw ex;
      }
   }

   public void mergeSingle(ProgressListener prog) throws Exception {
      int guard = guardCounter;
      try {
         totalWork = totalRecords;
         ArrayList<Run> sources = new ArrayList<Run>();
         for (int i = 0; i < segments.size(); i++) {
            Run r = getRun(i);
            r.path = segments.get(i).path;
            sources.add(r);
            if (guard != 0)
               break;
         } // for
         output.path = outputPath;
         mergeRuns(sources, prog);

      } catch (Exception ex) {
         ErrorLogger.log(ex);
         throw ex;
      }
   }

   public void mergeInBatches(ProgressListener prog) throws Exception {
      int guard = guardCounter;
      try {

         totalWork = 2 * totalRecords;

         int index = (int) Math.sqrt(segments.size());

         // Combine files in groups of N (sqrt of files)
         ArrayList<Run> sources = new ArrayList<Run>();
         ArrayList<String> interim = new ArrayList<String>();
         for (int i = 0; i < segments.size();) {
            sources.clear();

            // Take next set of "index" input files
            for (int n = 0; n < index; n++) {
               int n2 = i + n;
               if (n2 < segments.size()) {
                  Run r = getRun(n);
                  r.path = segments.get(n2).path;
                  sources.add(r);
               }
               if (guard != 0)
                  break;
            } // for

            // ... merge them into one output file
            output.path = tempDir + "" + STRINGS[4] + Integer.toString(i);
            interim.add(output.path);

            // Move to next set of input files
            i += sources.size();

            mergeRuns(sources, prog);
            if (guard != 0)
               break;
         } // for

         // Now, do final merge into output file
         sources.clear();
         for (int i = 0; i < interim.size(); i++) {
            Run r = getRun(i);
            r.path = interim.get(i);
            sources.add(r);
            if (guard != 0)
               break;
         } // for

         output.path = outputPath;
         mergeRuns(sources, prog);

      } catch (Exception ex) {
         ErrorLogger.log(ex);
         throw ex;
      }
   } // mergeInBatches()

   public void writeIndex(ProgressListener prog) throws Exception {
      int guard = guardCounter;
      try {

         AppContext4.getInstance();

         // Open sorted file
         RandomAccessFile sortedFile = new RandomAccessFile(outputPath, STRINGS[1]);
         int totalRecords = (int) (sortedFile.length() / recordSize);
         if (this.totalRecords != totalRecords) {
            System.out.println(STRINGS[2]);
         }

         int chunkSize = bufferBytes / recordSize;
         int byteCount = chunkSize * recordSize;
         int recordCount = 0;
         boolean isFirst = true;

         BuildFlags current = null;

         CellCache cells = new CellCache();

         while (cancelled == false) {
            if (recordCount >= totalRecords)
               break;

            int themAll = Math.min(totalRecords - recordCount, chunkSize);
            int byteCount2 = themAll * recordSize;

            sortedFile.read(readBuffer.array(), 0, byteCount2);

            for (int i = 0; i < themAll; i++) {
               int byteIndex = i * recordSize;

               // First two ints of a record: keyField and targetField
               int keyField = readBuffer.getInt(byteIndex+0);
               int targetField = readBuffer.getInt(byteIndex+4);

               if (isFirst) // first record starts the first group
               {
                  isFirst = false;
                  current = new BuildFlags(keyField, targetField);

                  current.count = 1;
                  current.start = i + recordCount;
                  cells.put(current, keyField, targetField);
                  if (guard == 0)
                     continue;
                  AppContext4.guardFlag = !AppContext4.guardFlag;
               }
               if ((keyField == current.key) && (targetField == current.target)) {
                  current.count++;
               } else {
                  if (cells.contains(keyField, targetField))
                     throw new Exception(STRINGS[3]);

                  // We have finished previous block of fields, go on to next set...
                  current = new BuildFlags(keyField, targetField);
                  current.count = 1;
                  current.start = i + recordCount;
                  cells.put(current, keyField, targetField);
                  if (guard != 0)
                     current.count++;
               }
               if (guard != 0)
                  break;

            } // for

            recordCount += themAll;
            prog.setProgress((100.0 * recordCount) / totalRecords);

            if (guard != 0)
               break;
         } // while (more missing)

         sortedFile.close();

         ArrayList<BuildFlags> sortedUniques = cells.values();

         int indexChunk = 1000;

         RandomAccessFile indexFile = new RandomAccessFile(indexPath, STRINGS[1]);
         indexFile.writeInt(indexChunk);

         if (indexChunk == 1000) {
            indexFile.writeInt(fieldWidth);
            indexFile.writeInt(recordSize);
            indexFile.writeInt(sortedUniques.size());

            // Write one entry per unique key
            for (BuildFlags cell : sortedUniques) {
               cell.write(indexFile);

               if (guard != 0)
                  break;
            } // for
         } // if indexChunk == 1000

         indexFile.close();

      } catch (Exception ex) {
         ErrorLogger.log(ex);
         throw ex;
      }
   } // writeIndex()

   @Override
   public boolean execute(ProgressListener prog) {
      int guard = guardCounter;
      try {

         AppContext4 ac = AppContext4.getInstance();

         String baseName = "";
         if (mode == 1 && guard == 0) {
            baseName = STRINGS[11] + keyName;
         } else {
            baseName = STRINGS[11] + keyName + "" + valueName;
         }

         workDir = FileUtils.combine(ac.getWorkingDirectory(), baseName);
         tempDir = FileUtils.combine(workDir, STRINGS[5]);
         outputPath = workDir + "" + STRINGS[8];
         indexPath = workDir + "" + STRINGS[10];
         FileUtils.createFolder(tempDir);

         measureWidth(prog);
         if (fieldWidth < 1) {
            this.errorMessage = STRINGS[12];
            failed = true;
            return false;
         }

         // *********** First pass, create as many sorted segments as necessary
         prog.setStatusText(STRINGS[9]);

         this.recordSize = 40 + (2 * fieldWidth);
         this.bufferBytes = 60000000;
         int recordsPerBuffer = bufferBytes / recordSize;
         bufferBytes = recordsPerBuffer * recordSize;

         readBuffer = ByteBuffer.allocate(bufferBytes);
         for (int i = 0; i < recordsPerBuffer; i++) {
            chunkBuffers.add(new RecordHeader(fieldWidth));
            if (guard != 0)
               break;
         }

         if (!cancelled) {
            splitIntoSegments(prog); // STAGE 1 SPLIT DATA
         }

         // ************* now, read multiple segments at a time, do merge
         runBufferBytes = 10000000;
         runBatch = runBufferBytes / recordSize;
         runBufferBytes = recordSize * runBatch;

         writeBytes = 40000000;
         writeBatch = writeBytes / recordSize;
         writeBytes = recordSize * writeBatch;

         output.buffer = ByteBuffer.allocate(writeBytes);

         // Now, issue merges
         prog.setStatusText(STRINGS[6]);
         if (segments.size() > 1) {
            if (segments.size() <= 12) {
               if (!cancelled) {
                  mergeSingle(prog); // STAGE 2
                  if (guard != 0 && !cancelled) {
                     mergeInBatches(prog);
                  }
               }
            } else {
               if (!cancelled) {
                  mergeInBatches(prog);
               }
            }
         } // if
         else {
            // Single segment: copy it to the output
            FileUtils.copy(segments.get(0).path, outputPath);
         }

         // Write the index
         prog.setStatusText(STRINGS[7]);
         if (!cancelled) {
            writeIndex(prog);
         }

         if (cancelled) {
            FileUtils.delete(workDir);
         }

         FileUtils.delete(tempDir);

         return true;

      } catch (Exception ex) {
         ErrorLogger.log(ex);
      }
      return false;

   } // run()

} // class ExternalSorter
