/*
 * Imports the given SEG-Y files into the trace table in batches. Each valid file is opened with
 * the column format and read 1000 traces at a time. Each batch's rows get the file path and the
 * trace's index within that file, and then the batch is written out and cleared. beforeTraceImport
 * runs first. afterTraceImport and the reload event come only after the writer is closed; a run
 * that wrote no batch returns false with an error message instead.
 */
import java.util.List;

/** Loads SEG-Y files (the loading wizard's) into the trace table: per trace its header fields read with the format, its file and its index there (AppContext4 reads its samples from there). */
public class SegyTraceLoader extends Task {

    protected final ColumnSchema format;
    protected final List<String> paths;

    public SegyTraceLoader(ColumnSchema format, List<String> paths) {
        this.format = format;
        this.paths = paths;
        this.enabled = true;
        this.title = "Load SEG-Y files";
        this.cancellable = false;
        this.bufferSize = 512;
    }

    @Override
    public boolean execute(ProgressListener listener) {
        try {
            AppContext4 context = AppContext4.getInstance();
            ArrayDataTable rows = new ArrayDataTable();
            rows.setName(AppContext4.TRACES);
            RecordCounter counter = new RecordCounter(rows);
            DataSet traces = new DataSet();
            TableWriter writer = null;
            context.beforeTraceImport();
            for (int f = 0; f < paths.size(); f++) {
                DataBlock block = new DataBlock();
                block.open(paths.get(f));
                // Files that do not open as valid blocks are skipped without an error, but they
                // still count toward progress.
                if (!block.isValid()) continue;
                block.setSchema(format);
                // 1000 traces at a time: their header fields, then the file and the trace's index in it
                for (int first = 0; first < block.getCount(); first += 1000) {
                    block.fill(traces, first, 1000, true, false);
                    // rows is cleared after every batch, so start marks where this batch's rows
                    // begin and row - start is the trace's place in the batch: in the batch at
                    // first = 2000, its sixth row gets index 2005.
                    int start = rows.getRowCount();
                    counter.add(traces);
                    int file = rows.addColumn(AppContext4.FILE, ColumnType.Text);
                    int index = rows.addColumn(AppContext4.FILE_TRACE, ColumnType.Int);
                    for (int row = start; row < rows.getRowCount(); row++) {
                        rows.setText(row, file, paths.get(f));
                        rows.setInt(row, index, first + row - start);
                    }
                    // The writer is made on the first batch only, so it stays null when no file
                    // gave a trace, and that is what selects the error return below.
                    if (writer == null) writer = new TableWriter(FileUtils.combine(context.getDataFolder(), "tables"), AppContext4.TRACES, rows, 8);
                    writer.write(rows);
                    rows.clearRows();
                }
                // Progress is counted per file: with 4 paths, finishing the second sets 50 %.
                listener.setProgress(100.0 * (f + 1) / paths.size());
            }
            if (writer == null) {
                errorMessage = "No SEG-Y traces to load";
                return false;
            }
            writer.close(null);
            context.afterTraceImport();
            EventBus.publish(EventType2.TraceTableReloaded, null, null);
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
            errorMessage = e.getMessage();
            failed = true;
        }
        return false;
    }
}
