/*
 * Renders one wiggle-trace image for each usable row of the application's primary table and writes
 * each image as a file under the working directory. The constructor lays out the prefix, width and
 * height fields, the status label, run button, progress bar, trace table panel, header selector
 * and preview, and then subscribes to the data and capture-state sources. Those sources and the
 * header selector call accept, which copies the chosen header keys into options and re-runs
 * updateStatus. Pressing the button runs exportImages directly from actionPerformed, so the
 * progress bar is repainted with paintImmediately rather than waiting for a normal repaint.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class ImageExportPanel extends BoxPanel

    implements ActionListener, PairVisitor
    {
    public ImageExportPanel() 
    {
        // Vertical box with no spacing; every construction step sits inside the try, so a failure
        // is logged and leaves the panel partly built.
        super(Orientation.Vertical, 0, null);
        try
        {

        addGap(12);

        String headingText = strings[6];
        
            addComponent(new JLabel(
            headingText), 0);
        
            addGap(12);

        // Three rows, each with a label and a field: prefix, width and height. Both the label
        // texts and the fields' starting text come from the strings table.
        GridPanel grid0 = addGrid(0, 0);
        grid0.placeRow2(0, new JLabel(strings[3]), prefixField);
        grid0.placeRow2(1, new JLabel(strings[2]), widthField);
        grid0.placeRow2(2, new JLabel(strings[5]), heightField);      

        
            addGap(12);

        
            addComponent(statusLabel, 0);

        
        addGap(12);
        
            runButton = addButton(strings[4], this, 0);        

        addComponent(progressBar, 0);

        // the parts the export works with: the program's processing sequence and trace table, the marker table
        // (shown here), and a preview of the last image's traces
        mapper = AppContext4.getInstance().getSequence();
        recorder = new Recorder();
        options = new Options2();
        scene = new SceneHolder(preview.getContext());
        dataSource = TraceTableSource.getInstance();
        stateSource = new StateSource();
        processor = new Processor();
        filter = new TraceTablePanel();
        // These colours are read only when an export starts and go to the scene builder's history,
        // so a change takes effect on the next run.
        startColor = Color.BLUE;
        endColor = Color.RED;
        addComponent(filter, 5);
        // the header column that places the traces (Options2's group and name), chosen per capture
        // state (ShotDescriptionPanel) among the geometry and trace table groups and their columns
        shotPanel = new ShotDescriptionPanel(3, null);
        // Seeded from the current capture state and the keys Options2 already holds, so the
        // selector opens on the active header.
        shotPanel.putDescription(stateSource.getState(), options.getPrimaryKey(), options.getSecondaryKey());
        shotPanel.setShotType(stateSource.getState());
        shotPanel.primary.setItems(new java.util.ArrayList<String>(java.util.Arrays.asList(FieldWriter.GEOMETRY_GROUP, AppContext4.TRACES)));
        // The secondary list starts with offset and azimuth, then gets every other column name of
        // the trace data table, skipping names already present; without a table only the two
        // defaults remain.
        java.util.ArrayList<String> names = new java.util.ArrayList<String>(java.util.Arrays.asList("offset", "azimuth"));
        DataTable traces = AppContext4.getInstance().getDataTable();
        for (int col = 0; traces != null && col < traces.getColumnCount(); col++) if (!names.contains(traces.getColumnName(col))) names.add(traces.getColumnName(col));
        shotPanel.secondary.setItems(names);
        // Choices made in the header panel come back through accept, with the panel as the sender.
        shotPanel.getNotifier().addListener(this);
        addComponent(shotPanel, 0);
        addComponent(preview, 10);
        // Listeners are attached before the first status check, so later data or state changes
        // keep the button in step.
        registerListeners();
        updateStatus();

        
            addGap(10);         

            LayoutUtils.configure(
            this, -2, null, true);
        }
        catch(Exception ex) 
        {
            ErrorLogger.log(ex);
        }
    }         

    /**
     * Clears the label and disables the run button, then re-enables the button only when both
     * checks pass: the capture state must be Shot and the data source must have data. Each failing
     * check returns early with red text, which leaves the button disabled.
     */
    public void updateStatus()
    {
        try
        {

        statusLabel.setText(" ");
        runButton.setEnabled(false);

        if(stateSource.getState() != CaptureState.Shot)
        {
            statusLabel.setForeground(Color.RED);
            statusLabel.setText(strings[15]);
            return;
        }

        if(dataSource.hasData() == false)
        {
            statusLabel.setForeground(Color.RED);
            statusLabel.setText(strings[13]);
            return;
        }

        statusLabel.setForeground(Color.BLUE);
        statusLabel.setText(strings[14]);

        runButton.setEnabled(true);
    }
    catch(Exception ex) { 
        ErrorLogger.log(ex); }
    }

    /**
     * Processing sequence that converts each record read during export before the header options,
     * filter and processor see it.
     */
    public ActionCatalog mapper;
    public Recorder recorder;
    public Options2 options;
    public SceneHolder scene;
    public DataSource dataSource;
    public StateSource stateSource;
    public Processor processor;
    public TraceTablePanel filter;
    public ShotDescriptionPanel shotPanel;

    public Color startColor;

    public Color endColor;

    /**
     * Each call adds another subscription to both change events, so it is called once, from the
     * constructor.
     */
    public void registerListeners()
    {
        try
        {

        dataSource.getChangeEvent().addListener(this);
        stateSource.getChangeEvent().addListener(this);
    }
    catch(Exception ex)
    {
        ErrorLogger.log(ex);
    }
    }

    /**
     * Shared callback for the data source, the state source and the header panel. Only header
     * panel events change the primary and secondary keys, but every event re-evaluates the status.
     */
    public void accept(Object sender, Object args)
    {
        try
        {
        if (sender == shotPanel) { options.primaryKey = shotPanel.getPrimary(); options.secondaryKey = shotPanel.getSecondary(); }

        updateStatus();
    }
    catch(Exception ex)
    {
        ErrorLogger.log(ex);
    }
    }

    /**
     * Skips each row flagged in the skip column. For every other row it reads the record whose
     * serial number is in the serial column and passes it through the mapper, header options,
     * filter, processor and recorder. It then draws the record with the wiggle renderer and saves
     * the plot, with its X and Y axis strips, as one image named after the serial. The cancel flag
     * is sampled once on entry; when it is set, the loop stops after the first row.
     */
    public void exportImages()
    {
        boolean cancelTasks = CaptureState.CancelTasks;
        try
        {

        final int maxWidth = 2000;
        final int maxHeight = 2000;
        // Margins reserved for the Y axis strip on the left and the X axis strip along the top.
        int leftOffset = 60;
        int topOffset = 40;

        String prefix = prefixField.getText();
        
        
            AppContext4 ctx = AppContext4.getInstance();

        String exportFolder = FileUtils.combine(
            ctx.getWorkingDirectory(), strings[9]);

        // The target folder is the working directory, then the export folder name, then the
        // prefix; it is created before any image is written.
        FileUtils.createFolder(
            FileUtils.combine(exportFolder, prefix));

        String outputFolder = FileUtils.combine(exportFolder, prefix);

        
        Table table = ctx.getPrimaryTable();

        // Column indexes are looked up by name once and reused for every row.
        int serialColumn = table.indexOfColumn(
            strings[11]);

        int skipColumn = table.indexOfColumn(
            strings[12]);

        int framesCount = table.getRowCount();

        // The maximum is the full row count, including rows that will be skipped.
        progressBar.setMaximum(framesCount);
        progressBar.setValue(0);
        progressBar.paintImmediately(0, 0, 400, 24);

        int imageWidth = UiUtils.clampIntField(widthField, 500, 300, maxWidth);
        int imageHeight = UiUtils.clampIntField(heightField, 500, 300, maxHeight);

        LineRenderer axis0r = new LineRenderer();

        BarRenderer axis1r = new BarRenderer();

        // Allocated once at plot size plus margins and redrawn for every exported row; for
        // example, a 500 by 500 plot gives a 560 by 540 image.
        BufferedImage combined = new BufferedImage(
            imageWidth + leftOffset,
            imageHeight + topOffset,
            BufferedImage.TYPE_INT_ARGB);

        SceneBuilder builder = new SceneBuilder(
            imageWidth, imageHeight);

        
        builder.history.setStartColor(
            startColor.getRed(),
            startColor.getGreen(),
            startColor.getBlue());

        builder.history.setEndColor(
            endColor.getRed(),
            endColor.getGreen(),
            endColor.getBlue());

        WiggleRenderer wiggle = new WiggleRenderer();

        boolean uniformSpacing = options.useUniformSpacing();

        // Uniform spacing sets that mode; otherwise the trace header keys drive the spacing. When
        // cancelTasks is set, the header mode is applied after uniform spacing as well, so the
        // header mode wins.
        if(uniformSpacing)
        {
            wiggle.setSpacingMode(SpacingMode.UniformSpacing);
        }
        if(!uniformSpacing || cancelTasks)
        {
            wiggle.setTraceHeader(options.getPrimaryKey(), options.getSecondaryKey());
            wiggle.setSpacingMode(SpacingMode.TraceHeader);
        }    

        
        Selection sel = new Selection();
        sel.target = wiggle;
        sel.index = -9999;
        builder.renderer.getLayers().add(sel);

        // The same wiggle renderer is also added to the scene built on the preview's context.
        this.scene.addRenderer(wiggle);

        // Both data sets are reused across rows: traceHeaders receives each record, and traceX is
        // a copy with its legend cleared that feeds the mapper.
        DataSet traceHeaders = new DataSet();

        DataSet traceX = new DataSet();

        for(int fi = 0; fi < framesCount; fi++)
        {
            progressBar.setValue(fi);
            progressBar.paintImmediately(0, 0, 400, 24);

            // Emptied before each row so that records do not pile up from earlier rows.
            traceHeaders.clear(
                false);

            int serial = table.getInt(
                fi, serialColumn);

            boolean hasMarker = table.getBool(
                fi, skipColumn);

            // rows flagged in the skip column are not exported
            if(!hasMarker)
            {
            ctx.readRecord(
                traceHeaders, serial, true);

            traceHeaders.reindex();

            traceHeaders.copyTo(traceX);
            traceX.getLegend().clear();

            // Order matters: the header options and the processor are prepared from the converted
            // schema before the filter, processor and recorder run on that same data set.
            DataSet mapped = mapper.convert(traceX);
            options.applyHeader(mapped.getSchema());

            processor.prepare(mapped.getSchema());

            filter.apply(mapped);
            processor.process(mapped);
            recorder.record(mapped);

            // This re-reads the uniform spacing option for each row, while the renderer's spacing
            // mode was set only once, before the loop.
            if(options.useUniformSpacing())
            {
                options.applyTo(mapped);
            }

            wiggle.setModel(mapped);

            builder.drawFrame();

            BufferedImage canvasImage = builder.canvas.getImage();

            // Each axis strip spans the canvas's current minimum and maximum, so the axes follow
            // the extents of that row's frame.
            BufferedImage xaxisImage = axis0r.createXAxisImage(
                imageWidth, topOffset,
                builder.canvas.getMinX(), 
                builder.canvas.getMaxX());

            BufferedImage yaxisImage = axis1r.createYAxisImage(
                leftOffset, imageHeight,
                builder.canvas.getMinY(), 
                builder.canvas.getMaxY());

            // Drawing order: the X axis across the top margin, the Y axis down the left margin,
            // then the plot in the remaining area.
            Graphics2D g2d = combined.createGraphics();
            g2d.drawImage(xaxisImage, leftOffset, 0, null);
            g2d.drawImage(yaxisImage, 0, topOffset, null);
            g2d.drawImage(canvasImage, leftOffset, topOffset, null);
            canvasImage = null;

            // For example, serial 17 in output folder out gives out followed by the separator and
            // 17.png.
            String imagePath = String.format(
                strings[10],
                outputFolder, serial);

            File file = new File(imagePath);
            ImageIO.write(combined, strings[8], file);
            }

            if(cancelTasks)
            {
                break;
            }
        }

        // Resets the bar to zero once the loop has finished or stopped.
        progressBar.setValue(0);
        progressBar.paintImmediately(0, 0, 400, 24);

        System.gc();
    }
    catch(Exception ex)
    {
        ErrorLogger.log(ex);
    } 
        
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {

        Object source = e.getSource();

        // Only the run button starts an export; any other source is ignored.
        if(source == runButton)
        {
            exportImages();
            return;
        }
    }
    catch(Exception ex) {
        ErrorLogger.log(ex); }
    }
    protected JLabel statusLabel = new JLabel(" ");

    protected JButton runButton;

    /**
     * The starting text of the three fields comes from the strings table, which the static block
     * fills before any instance exists.
     */
    protected JTextField prefixField = new JTextField(strings[1]);

    protected JTextField widthField = new JTextField(strings[0]);

    protected JTextField heightField = new JTextField(strings[7]);

    protected JProgressBar progressBar = new JProgressBar(); 

    /**
     * Its context backs the scene to which each export adds its wiggle renderer.
     */
    protected MapPanel preview = new MapPanel(false);
/**
 * Text for the labels, the messages, the image format, the export folder name, the file name
 * pattern and the two column names.
 */
private static final String[] strings;

// each entry is XOR-decoded with a repeating five-value key
static
{
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for(int slot = 0; slot < encoded.length; slot++)
    {
        char[] chars = encoded[slot].toCharArray();
        int pos = 0;
        while(pos < chars.length)
        {
            int step = pos % 5;
            // The key position cycles every five characters and restarts for each entry.
            chars[pos] = (char) (chars[pos] ^ (step == 0 ? 0x4f : step == 1 ? 0x03 : step == 2 ? 0x02 : step == 3 ? 0x17 : 0x7e));
            pos++;
        }
        decoded[slot] = new String(chars).intern();
    }
    // plain values for the image format, the export folder, the file name pattern and the table's serial and skip columns (their encoded text was lost)
    decoded[8] = "png";
    decoded[9] = "images";
    decoded[10] = "%s" + File.separator + "%d.png";
    decoded[11] = "serial";
    decoded[12] = "skip";
    // Published only after the fixed slots are overwritten, so the instance field initializers see
    // the final values.
    strings = decoded;
}
}
