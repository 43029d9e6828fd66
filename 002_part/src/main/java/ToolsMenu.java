import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ToolsMenu implements ActionListener
{
    protected JMenuItem firstItem;
    protected JMenuItem testExceptionItem;
    protected JMenuItem thirdItem;
    protected JMenuItem floatTestItem;
    protected JMenuItem newWindowItem;
    protected JMenuItem runAvItem;
    protected JMenuItem processItem;
    protected JMenuItem runRuItem;
    protected JMenuItem queryItem;
    protected JMenuItem runGgItem;
    protected JMenuItem customItem=null;
    // the catalog's tables (ChartPanel2) and the trace table beside the processing sequence (SplitViewPanel2)
    protected JMenuItem tablesItem;
    protected JMenuItem tracesItem;
    // the data import and export tasks and dialogs
    protected JMenuItem importTracesItem, exportTableItem, importColumnItem, binningItem, gridValuesItem;
    protected JMenuItem exportSubjectsItem, exportFolderItem, newColumnItem, calibrationItem;
    // the project's export fields (EntryEditorDialog) and the start of the chosen task (InputDialog)
    protected JMenuItem exportFieldsItem, startTaskItem;
    // the jobs of the work folder (TaskTableWindow), the CPU benchmark task and the task clearing the trace flags
    protected JMenuItem jobsItem, benchmarkItem, clearFlagsItem;
    // maps and fits: kriging test, terrain map at a scale, kriged fit panel, nearest-point values, quadratic fit self test
    protected JMenuItem krigingItem, mapScaleItem, fitItem, nearestPrimaryItem, nearestSecondaryItem, polyFitItem;
    // SEG-Y: the file-loading wizard, the file viewer and the export of the active volume
    protected JMenuItem loadSegyItem, segyViewerItem, exportVolumeItem;
    // the traces in pages by the distance of their two points (BatchPanel)
    protected JMenuItem tracePagesItem;
    // the image export of the trace table's gathers (ImageExportPanel)
    protected JMenuItem exportImagesItem;
    // the JavaSeis dataset viewer (JavaSeisViewerWidget) and the active volume saved as a grid file (GridFileWriter)
    protected JMenuItem javaSeisItem, saveGridItem;
    // on the data the views show: its bin table (RowWriter), its traces counted in overlapping ranges of
    // a header (BucketTableModel) and a range filter on a header (FilterPanel)
    protected JMenuItem binTableItem, headerRangesItem, headerFilterItem;
    // the tile layout the data keeps in its header values (SettingsLoader, listed by TraceTableModel)
    protected JMenuItem layoutItem;
    protected JMenu fileMenu=new JMenu(stringTable[29]);
    protected JMenu helpMenu=new JMenu(stringTable[20]);
    public static boolean stopRequested;
    private static final String[] stringTable;
    static
    {
        String[] encoded={
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        stringTable=new String[encoded.length];
        for(int n=0;n<encoded.length;n++) stringTable[n]=decode(encoded[n]);
        // the file mode, the names of the files the split reads and writes, the number format and the query's two
        // columns must not be blank
        stringTable[16]="rw"; stringTable[0]=".sgy"; stringTable[18]="%g %g";
        stringTable[17]="518_"; stringTable[14]="518mix_"; stringTable[15]="520_";
        stringTable[10]=AppContext4.INLINE; stringTable[8]=AppContext4.CROSSLINE;
    }

    // Decodes an obfuscated string table entry
    private static String decode(String s)
    {
        char[] cs=s.toCharArray();
        for(int n=0;n<cs.length;n++)
        {
            int key;
            switch(n%5)
            {
                case 0: key=116; break;
                case 1: key=33; break;
                case 2: key=36; break;
                case 3: key=5; break;
                default: key=24; break;
            }
            cs[n]=(char)(cs[n]^key);
        }
        return new String(cs).intern();
    }

    public ToolsMenu(JMenuBar m)
    {
        try
        {
            m.add(fileMenu);
            queryItem=addMenuItem(fileMenu, stringTable[26]);
            firstItem=addMenuItem(fileMenu, stringTable[21]);
            runRuItem=addMenuItem(fileMenu, stringTable[22]);
            testExceptionItem=addMenuItem(fileMenu, stringTable[28]);
            newWindowItem=addMenuItem(fileMenu, stringTable[25]);
            runAvItem=addMenuItem(fileMenu, stringTable[24]);
            processItem=addMenuItem(fileMenu, stringTable[30]);
            floatTestItem=addMenuItem(fileMenu, stringTable[23]);
            customItem=addMenuItem(fileMenu, stringTable[31]);
            runGgItem=addMenuItem(fileMenu, stringTable[27]);
            tablesItem=addMenuItem(fileMenu, "Tables");
            tracesItem=addMenuItem(fileMenu, "Trace table");
            fileMenu.addSeparator();
            importTracesItem=addMenuItem(fileMenu, "Import traces (CSV)");
            importColumnItem=addMenuItem(fileMenu, "Import column (SQL)");
            gridValuesItem=addMenuItem(fileMenu, "Load grid values");
            newColumnItem=addMenuItem(fileMenu, "New column...");
            binningItem=addMenuItem(fileMenu, "Count ids into tables");
            calibrationItem=addMenuItem(fileMenu, "Cap column...");
            exportTableItem=addMenuItem(fileMenu, "Export traces (CSV)");
            exportSubjectsItem=addMenuItem(fileMenu, "Export subjects...");
            exportFolderItem=addMenuItem(fileMenu, "Export tables to folder...");
            exportFieldsItem=addMenuItem(fileMenu, "Export project fields...");
            startTaskItem=addMenuItem(fileMenu, "Start task...");
            jobsItem=addMenuItem(fileMenu, "Jobs");
            benchmarkItem=addMenuItem(fileMenu, "CPU benchmark");
            clearFlagsItem=addMenuItem(fileMenu, "Clear trace flags");
            fileMenu.addSeparator();
            krigingItem=addMenuItem(fileMenu, "Kriging test");
            mapScaleItem=addMenuItem(fileMenu, "Terrain map at scale");
            fitItem=addMenuItem(fileMenu, "Kriged fit");
            nearestPrimaryItem=addMenuItem(fileMenu, "Nearest values into primary...");
            nearestSecondaryItem=addMenuItem(fileMenu, "Nearest values into secondary...");
            polyFitItem=addMenuItem(fileMenu, "Quadratic fit self test");
            fileMenu.addSeparator();
            loadSegyItem=addMenuItem(fileMenu, "Load SEG-Y files...");
            segyViewerItem=addMenuItem(fileMenu, "SEG-Y viewer");
            exportVolumeItem=addMenuItem(fileMenu, "Export volume (SEG-Y)");
            tracePagesItem=addMenuItem(fileMenu, "Trace pages");
            exportImagesItem=addMenuItem(fileMenu, "Export trace images...");
            javaSeisItem=addMenuItem(fileMenu, "JavaSeis viewer");
            saveGridItem=addMenuItem(fileMenu, "Save volume as grid file");
            binTableItem=addMenuItem(fileMenu, "Bin table of the data");
            headerRangesItem=addMenuItem(fileMenu, "Traces by header range");
            headerFilterItem=addMenuItem(fileMenu, "Header filter");
            layoutItem=addMenuItem(fileMenu, "Layout of the data");
        }catch(Exception ex){ErrorLogger.log(ex);}
    }

    protected JMenuItem addMenuItem(JMenu menu, String item)
    {
        try
        {
            JMenuItem mi=new JMenuItem(item);
            menu.add(mi); mi.addActionListener(this);
            return mi;
        }catch(Exception ex){ ErrorLogger.log(ex); }
        return null;
    }

    // opens the kriged fit panel; when it is enabled or applied, the fit is computed into the data the views show
    protected void openFitPanel(AppContext4 ctx)
    {
        FitPanel fit=new FitPanel();
        // the controller holds its listeners weakly: the panel keeps this one
        PairVisitor onFit = (source, value) -> { fit.plotData(ctx.inputData, "fit"); ctx.refresh(); };
        fit.putClientProperty(PairVisitor.class, onFit);
        fit.getController().addListener(onFit);
        ctx.show(fit, "Kriged fit", 600);
    }

    // the file-loading wizard over the settings it fills: the files, their trace-header format (defined on a file's
    // bytes), the key fields, the filter settings and a trial load
    protected WizardDialog createLoadWizard(AppContext3 files)
    {
        java.util.ArrayList<WizardStep> steps=new java.util.ArrayList<WizardStep>();
        steps.add(new WizardStep(new FileChecker(files), "Files", "The SEG-Y files to load"));
        steps.add(new WizardStep(new SplitViewPanel(new DataBlock(), files.format), "Format", "The trace-header fields, defined on a file's bytes"));
        steps.add(new WizardStep(new ConfigPanel(AppContext4.TRACES, files), "Fields", "The key fields"));
        steps.add(new WizardStep(new SettingsPanel(files), "Filters", "The filter settings"));
        steps.add(new WizardStep(new FileLoadPanel(files), "Load", "A trial load of the trace headers"));
        return new WizardDialog(steps, "Load SEG-Y files", 900, 700);
    }

    // shows the wizard; the files it accepts, with their format (saved beside the data), become the files the batch
    // source module (FileBatchSource) reads, and their traces the trace table (SegyTraceLoader)
    protected void loadSegyFiles(WizardDialog wizard)
    {
        try
        {
            wizard.showDialog();
            if (!wizard.accepted) return;
            AppContext3 files=((FileChecker) wizard.steps.get(0).component).owner;
            String schemaPath=AppContext4.getInstance().getDataFolder()+"batch.schema";
            files.format.save(schemaPath);
            FileBatchSource source=new FileBatchSource();
            source.storeLastPath(schemaPath);
            for (String path : files.filePaths) source.addFileName(path);
            // the files' traces become the trace table: their header fields and where their samples are
            AppContext4.getInstance().submit(new SegyTraceLoader(files.format, files.filePaths));
        }catch(Exception ex){ ErrorLogger.log(ex); }
    }

    // the trace pages: the traces of the page chosen become the data the views show
    protected void openTracePages(AppContext4 ctx)
    {
        BatchPanel pages=new BatchPanel(true, false);
        // the controller holds its listeners weakly: the panel keeps this one
        PairVisitor onPage = (source, value) -> ctx.display(pages.getDetailView(), true, false);
        pages.putClientProperty(PairVisitor.class, onPage);
        pages.getController().addListener(onPage);
        ctx.show(pages, "Trace pages", 600);
    }

    // exports the active volume's amplitude traces, from its start to its last sample, to a SEG-Y file in the data folder
    protected void exportVolume(AppContext4 ctx)
    {
        DataSet2 volume=ctx.getDataSet();
        if (volume==null) return;
        SeriesExporter task=new SeriesExporter();
        task.minTime=volume.getStartTime();
        task.step=volume.getSampleInterval();
        task.maxTime=volume.getStartTime()+(volume.getSampleCount()-1)*volume.getSampleInterval();
        task.useAmplitude=true;
        task.name=ctx.getDataFolder()+"volume.sgy";
        ctx.submit(task);
    }

    // runs the CPU benchmark: its settings are written first (BenchmarkTask.writeSettings)
    protected void runBenchmark()
    {
        BenchmarkTask task=new BenchmarkTask();
        BenchmarkTask.writeSettings(task);
        AppContext4.getInstance().submit(task);
    }

    // one row per bin (pair of inline and crossline values, copied from the traces into the "bin" header
    // group) of the data the views show, each trace given its bin's id (RowWriter)
    protected void showBinTable(AppContext4 ctx) throws Exception
    {
        if (ctx.inputData==null) return;
        Schema schema=ctx.inputData.getSchema();
        for (String key : new String[] { AppContext4.INLINE, AppContext4.CROSSLINE })
        {
            // the loaded traces keep their bin keys in the trace group: RowWriter reads them in the bin group
            int from=schema.getColumnIndex(AppContext4.TRACES, key), to=schema.addColumn("bin", key, ColumnType.Int);
            for (int i=0;from>=0 && i<ctx.inputData.getRecordCount();i++) ctx.inputData.getRecord(i).getValues().setInt(to, ctx.inputData.getRecord(i).getValues().getInt(from));
        }
        Table bins=new ArrayDataTable();
        bins.setName("bins");
        new RowWriter(bins, false).writeBatch(ctx.inputData);
        ctx.showResult(bins, "Bin table");
    }

    // how many traces of the data the views show fall in each range of the header the setting
    // rangeColumn names (default offset); the ranges overlap (BucketTableModel)
    protected void showHeaderRanges(AppContext4 ctx) throws Exception
    {
        if (ctx.inputData==null) return;
        BucketTableModel ranges=new BucketTableModel(new BucketOwner() {});
        int column=ctx.inputData.getSchema().getColumnIndex(AppContext4.TRACES, Prefs.get("rangeColumn", "offset"));
        if (column<0) return;
        for (int i=0;i<ctx.inputData.getRecordCount();i++) ranges.extendRows(ctx.inputData.getRecord(i).getValues().getDouble(column), i);
        ctx.show(new javax.swing.JScrollPane(new javax.swing.JTable(ranges)), "Traces by header range", 400);
    }

    // a range filter on the header the setting filterColumn names (default offset); each change hides
    // the traces of the data the views show outside the range (FilterPanel; its settings kept while it is open)
    protected void openHeaderFilter(AppContext4 ctx)
    {
        ReportWriter settings=new ReportWriter();
        settings.setString("group", AppContext4.TRACES);
        settings.setString("column", Prefs.get("filterColumn", "offset"));
        PairVisitor onChange=(source, value) -> { ((FilterPanel) source).applyFilter(ctx.inputData); ctx.refresh(); };
        ctx.show(new FilterPanel("Header filter", 0, settings, onChange, "value", "group", "column", "", "fixed", "min", "max", "on"), "Header filter", 400);
    }

    // the tile layout of the data the views show, read from its header values (SettingsLoader; -9999:
    // absent) and listed in rows of five numbers (TraceTableModel): size (x, y, z, pages, scale), offset (x, y, z,
    // margin x, margin y), and per level of the layered model its size (x, y), offset (x, y) and the data's layer count
    protected void showLayout(AppContext4 ctx) throws Exception
    {
        if (ctx.inputData==null) return;
        SettingsLoader layout=new SettingsLoader();
        layout.load(ctx.inputData);
        TraceTableModel rows=new TraceTableModel();
        rows.rows.add(layoutRow("size", layout.rowCount, layout.colCount, layout.tileCount, layout.pageCount, layout.scale));
        rows.rows.add(layoutRow("offset", layout.offsetX, layout.offsetY, layout.extent, layout.marginX, layout.marginY));
        for (int i=1;i<=ctx.getLayerCount();i++) rows.rows.add(layoutRow(ColumnNames.levelName(i), layout.rowSizes[i], layout.colSizes[i], layout.rowOffsets[i], layout.colOffsets[i], layout.layerCount));
        ctx.show(new javax.swing.JScrollPane(new javax.swing.JTable(rows)), "Layout of the data", 400);
    }

    // a named row of five numbers
    protected static Flags layoutRow(String name, int... values)
    {
        Flags row=new Flags();
        row.name=name;
        row.firstSetting=values[0]; row.secondSetting=values[1]; row.thirdSetting=values[2]; row.fourthSetting=values[3]; row.fifthSetting=values[4];
        return row;
    }

    protected void throwTestException() throws Exception
    {
        try
        {
            throw new Exception(stringTable[7]);
        }catch(Exception ex){ErrorLogger.log(ex);}
    }

    public void runAv()
    {
        try
        {
            new AvWindow();
        }catch(Exception ex){ErrorLogger.log(ex);}
    }

    protected void splitByRecordType(File file)
    {
        boolean stop=stopRequested;
        try
        {
            DataBlock db=new DataBlock();
            db.open(file.getAbsolutePath());
            if (!db.isValid()) return;
            System.out.println(file.getAbsolutePath());
            FileHeader h=db.getHeader();
            int recSize=h.recordSize;
            int recCount=db.getCount();
            // offset of the record type field within each record
            final int recTypeOffset=12+2+8+184;
            String path518=file.getParent()+File.separator+stringTable[17];
            String path518mix=file.getParent()+File.separator+stringTable[14];
            String path520=file.getParent()+File.separator+stringTable[15];
            String fileName518=path518+""+file.getName();
            String fileName518mix=path518mix+""+file.getName();
            String fileName520=path520+""+file.getName();
            ByteBuffer hdrBuf=BufferPool.acquire(0, 360*10);
            RandomAccessFile input=new RandomAccessFile(file.getAbsolutePath(), "r");
            long cnt=(input.length()-3600L)/recSize;
            int blockSize=5000;
            RandomAccessFile o1=new RandomAccessFile(fileName518, stringTable[16]);
            RandomAccessFile o518mix=new RandomAccessFile(fileName518mix, stringTable[16]);
            RandomAccessFile o2=new RandomAccessFile(fileName520, stringTable[16]);
            input.read(hdrBuf.array(), 0, 3600);
            o1.write(hdrBuf.array(), 0, 3600);
            o518mix.write(hdrBuf.array(), 0, 3600);
            o2.write(hdrBuf.array(), 0, 3600);
            ByteBuffer activeRecordBuffer=BufferPool.acquire(0, blockSize*recSize);
            activeRecordBuffer.order(h.byteOrder);
            for(int t=0;t<recCount;t=t+blockSize)
            {
                int lastRecordNumber=t+blockSize-1;
                if (lastRecordNumber>=recCount) lastRecordNumber=recCount-1;
                int currentBlockCount=lastRecordNumber-t+1;
                int blockBufSize=currentBlockCount*recSize;
                input.seek(3600L+(long)t*recSize);
                input.read(activeRecordBuffer.array(), 0, blockBufSize);
                for(int d=0;d<currentBlockCount;d++)
                {
                    int pos=d*recSize;
                    try
                    {
                        short recType=activeRecordBuffer.getShort(pos+recTypeOffset);
                        if (recType==518) o1.write(activeRecordBuffer.array(), pos, recSize);
                    }catch(Exception ex){throw ex;}
                    if (stop) break;
                }
                for(int c=0;c<currentBlockCount;c++)
                {
                    int pos=c*recSize;
                    try
                    {
                        short recType=activeRecordBuffer.getShort(pos+recTypeOffset);
                        if (recType==520) o2.write(activeRecordBuffer.array(), pos, recSize);
                    }catch(Exception ex){throw ex;}
                    if (stop) break;
                }
                for(int c=0;c<currentBlockCount;c++)
                {
                    int pos=c*recSize;
                    try
                    {
                        short recType=activeRecordBuffer.getShort(pos+recTypeOffset);
                        if (recType==519) o518mix.write(activeRecordBuffer.array(), pos, recSize);
                    }catch(Exception ex){throw ex;}
                    if (stop) break;
                }
                if (stop) break;
            }
            input.close(); o1.close(); o518mix.close(); o2.close();
        }catch(Exception e){ErrorLogger.log(e);}
    }

    protected void processDirectory(String dirName)
    {
        boolean stop=stopRequested;
        try
        {
            File dir=new File(dirName);
            if (!dir.isDirectory()) return;
            File[] list=dir.listFiles();
            for(File f : list)
            {
                try
                {
                    if (f.getAbsolutePath().endsWith(stringTable[0])) splitByRecordType(f);
                }catch(Exception ex1){throw ex1;}
                if (stop) break;
            }
        }
        catch(Exception ex){ErrorLogger.log(ex);}
    }

    protected void processDefaultDirectory()
    {
        try {processDirectory(AppContext4.getInstance().getDataFolder());} catch (Exception ex) {ErrorLogger.log(ex);}
    }

    // Encodes the value as an IBM hexadecimal float and prints the decoded round trip
    protected void writeFloatBytes(float value, byte[] buf)
    {
        try
        {
            boolean negative=false;
            if (value<0f) { negative=true; value=-value; }
            int exp=(int)(1.0+Math.log(value)/Math.log(2.0)/4.0+64f);
            double mantissa=value/Math.pow(16.0,(exp-64));
            int markaejaMaasta=(int)(Math.pow(256.0, 3.0)*mantissa);
            int b1=markaejaMaasta&255;
            int b2=(markaejaMaasta/256)&255;
            int b3=(markaejaMaasta/256/256)&255;
            int expByte=exp;
            if (negative) expByte+=128;
            buf[3] = (byte)(toSignedByte(b1));
            buf[2] = (byte)(toSignedByte(b2));
            buf[1] = (byte)(toSignedByte(b3));
            buf[0] = (byte)(toSignedByte(expByte));
            float[] testtavnum=new float[buf.length/4];
            Codec.toFloats(buf, testtavnum);
            float testi=testtavnum[0];
            double result=mantissa*Math.pow(16.0,(exp-64));
            System.out.println(String.format(stringTable[18], value, testi));
        }catch(Exception ex){ErrorLogger.log(ex);}
    }

    protected int toSignedByte(int c) {try{if (c<128) return (byte)c;} catch(Exception ex){ErrorLogger.log(ex);return 0;}return -(byte)(256-c);}

    protected void runFloatTests()
    {
        try
        {
            float[] f=new float[1];
            float[] f2=new float[1];
            byte[] iobuf=new byte[f.length*4];
            writeFloatBytes(0.00001f, iobuf);
            writeFloatBytes(0.0001f, iobuf);
            writeFloatBytes(0.001f, iobuf);
            writeFloatBytes(0.01f, iobuf);
            writeFloatBytes(0.1f, iobuf);
            writeFloatBytes(1f, iobuf);
            writeFloatBytes(10f, iobuf);
            writeFloatBytes(100f, iobuf);
            writeFloatBytes(1000f, iobuf);
            writeFloatBytes(10000f, iobuf);
            writeFloatBytes(100000f, iobuf);
            writeFloatBytes(10000000f, iobuf);
            writeFloatBytes(-0.00001f, iobuf);
            writeFloatBytes(-0.0001f, iobuf);
            writeFloatBytes(-0.001f, iobuf);
            writeFloatBytes(-0.01f, iobuf);
            writeFloatBytes(-0.1f, iobuf);
            writeFloatBytes(-1f, iobuf);
            writeFloatBytes(-10f, iobuf);
            writeFloatBytes(-100f, iobuf);
            writeFloatBytes(-1000f, iobuf);
            writeFloatBytes(-10000f, iobuf);
            writeFloatBytes(-100000f, iobuf);
            writeFloatBytes(-10000000f, iobuf);
        }catch(Exception ex){ErrorLogger.log(ex);}
    }

    protected void updateRecords(String filename, String chain)
    {
        boolean stop=stopRequested;
        try
        {
            AppContext4 ctx=AppContext4.getInstance();
            if (!ctx.isConnected()) return;
            String path=ctx.getDataFolder();
            Console con=ctx.getConsole();
            for(int c=10;c<990;c++)
            {
                Table rows=con.query(chain, "SELECT * FROM \""+filename+"\" WHERE \""+chain+"\" = "+Integer.toString(c), ColumnNames.DEFAULT);
                if (rows.getRowCount()>0)
                    rows.writeFile(path+""+stringTable[3]+chain+""+Integer.toString(c)+stringTable[2]);
                if (stop) break;
            }
        }catch(Exception ex){ErrorLogger.log(ex);}
    }

    protected void onCustomAction()
    {
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        try
        {
            AppContext4 ctx=AppContext4.getInstance();
            if (ae.getSource()==runGgItem) GgHandler.run();
            else if (ae.getSource()==customItem) onCustomAction();
            else if (ae.getSource()==queryItem)
            {
                if (!ctx.isConnected()) return;
                String f=JOptionPane.showInputDialog(null, stringTable[11], stringTable[13], JOptionPane.PLAIN_MESSAGE);
                if (f==null) return;
                if (f.length()<1) return;
                updateRecords(f, stringTable[10]);
                updateRecords(f, stringTable[8]);
            }
            else if (ae.getSource()==firstItem)
            {
                ctx.alternateMode=!ctx.alternateMode;
                if (ctx.alternateMode) try { firstItem.setText(stringTable[12]); }
                catch(Exception ex){throw ex;}
                else try { firstItem.setText(stringTable[9]); }
                catch(Exception ex){throw ex;}
            }
            else if (ae.getSource()==runRuItem) RidgeTracker.runDemo();
            else if (ae.getSource()==floatTestItem) runFloatTests();
            else if (ae.getSource()==runAvItem) runAv();
            else if (ae.getSource()==processItem) processDefaultDirectory();
            else if (ae.getSource()==testExceptionItem) throwTestException();
            else if (ae.getSource()==newWindowItem) new SettingsDialog();
            else if (ae.getSource()==exportFieldsItem) new EntryEditorDialog().showEditor();
            else if (ae.getSource()==startTaskItem) new InputDialog(ctx.getMainFrame());
            else if (ae.getSource()==tablesItem) ctx.openWidget(ChartPanel2.class.getName(), "Tables", "", false);
            else if (ae.getSource()==exportImagesItem) ctx.openWidget(ImageExportPanel.class.getName(), "Export trace images", "", false);
            else if (ae.getSource()==tracesItem) ctx.show(new SplitViewPanel2(TraceTableSource.getInstance()), "Trace table", 600);
            else if (ae.getSource()==importTracesItem) ctx.submit(new TraceFileLoader());
            else if (ae.getSource()==importColumnItem) ctx.submit(new DataImporter());
            else if (ae.getSource()==gridValuesItem) GridDataLoader.loadAll();
            else if (ae.getSource()==newColumnItem) new NewNameDialog().showDialog();
            else if (ae.getSource()==binningItem) ctx.submit(new BinningTool());
            else if (ae.getSource()==calibrationItem) new CalibrationDialog();
            else if (ae.getSource()==exportTableItem) ctx.submit(new TableExportTask());
            else if (ae.getSource()==exportSubjectsItem) new ExportDialog();
            else if (ae.getSource()==exportFolderItem) new ExportDialog.FolderDialog().open();
            else if (ae.getSource()==jobsItem) ctx.openWidget(TaskTableWindow.class.getName(), "Jobs", "", false);
            else if (ae.getSource()==benchmarkItem) runBenchmark();
            else if (ae.getSource()==clearFlagsItem) ctx.submit(new FillTask());
            else if (ae.getSource()==krigingItem) ctx.openWidget(KrigingTestWidget.class.getName(), "Kriging test", "", false);
            else if (ae.getSource()==mapScaleItem) ctx.openWidget(MapScaleDialog.class.getName(), "Terrain map", "", false);
            else if (ae.getSource()==fitItem) openFitPanel(ctx);
            else if (ae.getSource()==nearestPrimaryItem) new SettingsDialog2("primary").showDialog();
            else if (ae.getSource()==nearestSecondaryItem) new SettingsDialog2("secondary").showDialog();
            else if (ae.getSource()==polyFitItem) PolyFitAccumulator.selfTest();
            else if (ae.getSource()==loadSegyItem) loadSegyFiles(createLoadWizard(new AppContext3()));
            else if (ae.getSource()==segyViewerItem) ctx.show(new SplitViewPanel(new DataBlock(), new ColumnSchema()), "SEG-Y viewer", 800);
            else if (ae.getSource()==exportVolumeItem) exportVolume(ctx);
            else if (ae.getSource()==tracePagesItem) openTracePages(ctx);
            else if (ae.getSource()==javaSeisItem) ctx.openWidget(JavaSeisViewerWidget.class.getName(), "JavaSeis viewer", "", false);
            else if (ae.getSource()==binTableItem) showBinTable(ctx);
            else if (ae.getSource()==headerRangesItem) showHeaderRanges(ctx);
            else if (ae.getSource()==headerFilterItem) openHeaderFilter(ctx);
            else if (ae.getSource()==layoutItem) showLayout(ctx);
            else if (ae.getSource()==saveGridItem && ctx.getDataSet()!=null) GridFileWriter.writeGrid(ctx.getDataSet(), ctx.getDataFolder()+"volume.grid");
        }
        catch(Exception ex){ ErrorLogger.log(ex); } 
    }
}
