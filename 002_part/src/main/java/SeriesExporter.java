/**
 * Exports the current data set from AppContext4 to a table file of resampled traces, one record
 * per inline and crossline position. execute derives the output sample count from the public
 * minTime, maxTime and step fields, and sets up a TableWriter2 with four header columns. It then
 * walks the inlines, builds a DataSet of records for each inline's crosslines, and writes it. Each
 * record carries the grid position, the two-way time and maxTime. When useAmplitude or invert is
 * set, it also gets samples taken backward from maxTime by linear interpolation of amplitudes, or
 * of velocities turned into 1000 divided by velocity.
 */
public class SeriesExporter extends Task {
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("")
    };
    static {
        // the header fields' group and names must not be blank (and must differ)
        strings[4] = "header"; strings[6] = "x"; strings[2] = "y"; strings[1] = "twt"; strings[3] = "maxTime";
    }
    /**
     * The output time window and spacing come from these three fields, which callers must set
     * before execute. A step of zero makes the sample count derived from them meaningless.
     */
    public double maxTime = 0.0;
    public double minTime = 0.0;
    public double step = 0.0;
    /**
     * Passed to the writer as the output file name.
     */
    public String name = "";
    public boolean invert = false;
    public boolean useAmplitude = false;

    /**
     * The task is enabled, cannot be cancelled, and uses a buffer size of 512.
     */
    public SeriesExporter() {
        enabled = true;
        title = strings[0];
        cancellable = false;
        bufferSize = 512;
    }

    @Override
    protected void prepare() {
    }

    @Override
    public boolean execute(ProgressListener progress) {
        int i = RuntimeFlags2.mode;
        try {
            AppContext4 context = AppContext4.getInstance();
            DataSet2 data = context.getDataSet();

            // The count is rounded to the nearest integer. For example, maxTime 2000, minTime 0
            // and step 4 give (int)(0.5 + 500) = 500 samples.
            int maxIndex = (int) (0.5 + (maxTime - minTime) / step);

            TableWriter2 writer = new TableWriter2();
            writer.fileName = name;
            writer.interval = (float) step;
            writer.levelCount = maxIndex;
            // One buffer serves every record. Each record's samples are computed into it and
            // handed to that record's reading.
            float[] tData = new float[maxIndex];

            writer.schema = new ColumnSchema();
            // Four float and int columns are declared in the "header" group. The trace DataSet
            // below adds matching columns by the same group and names.
            writer.schema.addColumn(strings[4], strings[6], ColumnType.Int, ColumnType.Int, 200, ColumnFlags.None, 1);
            writer.schema.addColumn(strings[4], strings[2], ColumnType.Int, ColumnType.Int, 204, ColumnFlags.None, 1);
            writer.schema.addColumn(strings[4], strings[3], ColumnType.Float, ColumnType.Float, 228, ColumnFlags.None, 1);
            writer.schema.addColumn(strings[4], strings[1], ColumnType.Float, ColumnType.Float, 216, ColumnFlags.None, 1);
            writer.create();

            float[][][] velocities = data.getVelocities();
            float[][][] tracesData = data.getTraceData();
            float[][] tracesTwt = data.getTwt();
            double sampleInterval = data.getSampleInterval();
            double startTime = data.getStartTime();

            for (int tX = 0; tX < data.getInlineCount(); tX += 1) {
                // Progress is the share of inlines started. For example, with 50 inlines, tX = 25
                // reports 50.0.
                progressPercent = (100.0 * tX / data.getInlineCount());

                DataSet trace = new DataSet();
                int ttiIndex = trace.getSchema().addColumn(strings[4], strings[6], ColumnType.Int);
                int xiIndex = trace.getSchema().addColumn(strings[4], strings[2], ColumnType.Int);
                int twtIndex = trace.getSchema().addColumn(strings[4], strings[1], ColumnType.Float);
                int pathIndex = trace.getSchema().addColumn(strings[4], strings[3], ColumnType.Float);

                for (int tY = 0; tY < data.getCrosslineCount(); tY += 1) {
                    DrawState record = trace.newRecord();
                    // Selecting the position updates data.gridX and data.gridY, which are stored
                    // in the record just after.
                    data.select(tX, tY, 0);

                    float twt = tracesTwt[tX][tY];
                    record.getValues().setDouble(ttiIndex, data.gridX);
                    record.getValues().setDouble(xiIndex, data.gridY);
                    record.getValues().setDouble(twtIndex, (double) twt);
                    // Every record gets the same value here: the export's maxTime, not a per-trace
                    // time.
                    record.getValues().setDouble(pathIndex, maxTime);


                    if (useAmplitude) {
                        float[] tOut = tracesData[tX][tY];

                        for (int s = 0; s < maxIndex; s += 1) {
                            // Sample s lies s steps before maxTime, so output samples run backward
                            // in time. With maxTime 2000 and step 4, s = 3 is at 1988.
                            float sTime = (float) maxTime - ((float) s) * (float) step;
                            boolean flag = false;
                            if (sTime >= twt) {
                                tData[s] = 0;
                                flag = true;
                            }
                            // Samples at or after the trace's two-way time, or at or before the
                            // data start time, are set to zero. When both hold, this second check
                            // applies the same value.
                            if (sTime <= data.getStartTime()) {
                                tData[s] = 0;
                                flag = true;
                            }

                            if (!flag) {
                                // Linear interpolation between neighbouring input samples. For
                                // example, sTime 10, startTime 0 and sampleInterval 4 give 2.5, so
                                // the result is half of tOut[2] plus half of tOut[3].
                                float sIndex = (float) ((sTime - startTime) / sampleInterval);
                                int sI = (int) sIndex;
                                sIndex -= sI;
                                tData[s] = (1 - sIndex) * tOut[sI] + sIndex * tOut[sI + 1];
                            }

                            // Only for the trace at the middle inline and crossline, each sample's
                            // index, time and value are printed with the format in strings[5].
                            if (tX == data.getInlineCount() / 2 && tY == data.getCrosslineCount() / 2) {
                                String string = strings[5];

                                String text = String.format(string, s, sTime, tData[s]);
                                System.out.println(text);
                            }
                            if (i != 0) {
                                break;
                            }
                        }


                        DataArray tArray = record.getReading();
                        tArray.setStep((float) step);
                        tArray.setSamples(tData, maxIndex);
                    }


                    // When both flags are set, this block runs after the amplitude block on the
                    // same record and the same buffer.
                    if (invert) {
                        float[] tOut = velocities[tX][tY];
                        // This finds the input sample nearest the two-way time, with a 0.1 bias
                        // before truncation. The index is clamped to the last sample above and to
                        // zero when the velocity is read.
                        int twtIndex2 = (int) (0.1 + (twt - startTime) / sampleInterval);
                        if (twtIndex2 >= data.getSampleCount()) {
                            twtIndex2 = data.getSampleCount() - 1;
                        }
                        // The value below the two-way time is 1000 divided by the velocity at that
                        // sample.
                        float depth = 1000F / tOut[Math.max(twtIndex2, 0)];

                        for (int s = 0; s < maxIndex; s += 1) {
                            float sTime = (float) maxTime - ((float) s) * (float) step;
                            boolean flag = false;
                            if (sTime >= twt) {
                                tData[s] = depth;
                                flag = true;
                            }
                            if (sTime <= data.getStartTime()) {
                                // At or before the start time, the first velocity sample is used.
                                // Because this check comes second, it wins when both conditions
                                // hold.
                                tData[s] = 1000F / tOut[0];
                                flag = true;
                            }

                            if (!flag) {
                                float sIndex = (float) ((sTime - startTime) / sampleInterval);
                                int sI = (int) sIndex;
                                sIndex -= sI;
                                // Velocity is interpolated in the same way as amplitudes, and then
                                // inverted as 1000 divided by the result.
                                float currVel = (1 - sIndex) * tOut[sI] + sIndex * tOut[sI + 1];
                                tData[s] = 1000F / currVel;
                            }

                            if (tX == data.getInlineCount() / 2 && tY == data.getCrosslineCount() / 2) {
                            }
                            if (i != 0) {
                                break;
                            }
                        }

                        DataArray tArray = record.getReading();
                        tArray.setStep((float) step);
                        tArray.setSamples(tData, maxIndex);
                    }
                    if (i != 0) {
                        break;
                    }
                }

                // All crossline records of one inline are written together as a single DataSet.
                writer.write(trace, false);
                if (i != 0) {
                    break;
                }
            }


            return true;
        } catch (Exception ex) {
            // Any exception is logged, and the task reports failure by returning false.
            ErrorLogger.log(ex);
            return false;
        }
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 48;
                    break;
                default:
                    mask = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
