/*
 * Acts as a data source that copies rows from the shared AppContext4 data into one reusable
 * DataSet buffer, one batch per readNext call, following a mode stored in Prefs under
 * "sequenceMode". prepare must run first: it caches the context, the table and the row total,
 * reads the mode and sets that mode's cursor (seqPtr, shotPtr, or the bin ranges through checkSta
 * or checkSrc). readNext then advances the cursor, fills outputX, updates the progress counters
 * and can normalize the batch. createPanel builds a Swing settings panel whose combo box and check
 * box write the mode and the random flag back to Prefs through refresh. User-facing texts come
 * from the static strings array, which is filled when the class loads.
 */
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Implements ItemListener so the mode combo box created in createPanel can call back into refresh
 * whenever its selection changes.
 */
public class SequenceTask extends AbstractOptimizer implements ItemListener {

    /**
     * Set only by setInput and handed back by getOutput(0); hasOutput(0) is true once it is
     * non-null.
     */
    protected DataSet input = null;

    protected Mode2 mode = Mode2.Sequential;
    /**
     * processed sums the record counts of every batch readNext has delivered since prepare reset
     * it to zero; it is the numerator for getProgress and the progress text.
     */
    protected long processed = 0, samples[] = new long[1000];

    /**
     * One buffer reused for every batch: readNext clears it before filling it and getBuffer
     * returns this same object, so a caller sees a batch only until the next readNext call.
     */
    protected DataSet outputX = new DataSet();
    protected boolean active = false;

    /**
     * Minima start at Integer.MAX_VALUE and maxima at Integer.MIN_VALUE so the first scanned value
     * replaces both; staPtr is the station cursor for non-gridded Bin mode, running from
     * minInstance up to maxInstance inclusive.
     */
    protected int minInstance = Integer.MAX_VALUE, maxInstance = Integer.MIN_VALUE, staPtr;
    protected int minReceiver = Integer.MAX_VALUE, maxReceiver = Integer.MIN_VALUE;
    /**
     * recPtr walks the inline range inside one crossline value held in linePtr; when recPtr passes
     * maxReceiver it wraps and linePtr moves on, so gridded bins are visited crossline by
     * crossline.
     */
    protected int minLine = Integer.MAX_VALUE, maxLine = Integer.MIN_VALUE, recPtr, linePtr;

    protected AppContext4 context;
    protected DataTable table;

    protected long total = 0L;
    /**
     * Stays -1 until prepare sets it to 0 in Shot mode; it indexes rows of the context's shots
     * table.
     */
    protected int shotPtr = -1;
    protected long seqPtr;
    protected boolean normalize = false;
    /**
     * Used only when normalize is true, as the target range passed to DataSet.normalize; setRange
     * replaces all three values.
     */
    protected double minX = 0, maxX = 100000;

    protected BoxPanel panel = null;
    protected JComboBox<String> mCombo;

    protected JLabel status;
    protected JCheckBox cbRandom;

    /**
     * When true, checkSta and checkSrc look at the first row only, and readNext fills the buffer
     * once but then returns false, skipping the progress update and normalization.
     */
    public static boolean singleStep = false;
    public static boolean db = false;

    public SequenceTask() {
        try {
            // Reads from the strings table that the static initializer has filled; any exception
            // is logged and swallowed, so the object is still constructed with whatever fields
            // were set.
            title = strings[5];
            category = strings[4];
            toolTip = strings[3];
            isSource = true;
            providesOutput = true;
            showsProgress = true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public String getDescription() {
        return strings[17];
    }

    /**
     * Only stores the values; they take effect on the next readNext, which normalizes each batch
     * once normalize is true.
     */
    public void setRange(boolean normalize, double min, double max) {
        this.normalize = normalize;
        maxX = max;
        minX = min;
    }

    /**
     * Stores the enum constant's name, which is the same form prepare reads back with
     * Mode2.valueOf.
     */
    public void saveMode(Mode2 newMode) {

        try {
            Prefs.put("sequenceMode", newMode.name());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Scans the "station" column for its smallest and largest value and points staPtr at the
     * smallest; for example stations 12, 7 and 30 give min 7, max 30 and staPtr 7, so readNext
     * later reads the 24 bins 7 through 30.
     */
    protected boolean checkSta() {
        
        boolean su = singleStep;
        
        try {
            // Reset on every call so a second prepare does not keep bounds from an earlier table.
            minInstance = Integer.MAX_VALUE;
            maxInstance = Integer.MIN_VALUE;

            DataTable table = context.getDataTable();
            int s = table.getColumnIndex("station");
            for (long i = 0; i < table.getRowCount(); i++) {

                int v = table.getInt(i, s);

                maxInstance = Math.max(maxInstance, v);
                minInstance = Math.min(minInstance, v);
                
                // In single-step mode only the first row sets the bounds, so min and max both
                // equal that row's station.
                if(su) break;
            }

            try {
                staPtr = minInstance;
                // With an empty table the loop never runs and min stays above max, so this returns
                // false and prepare reports nothing to read.
                return (minInstance <= maxInstance);
            } catch (Exception e) {
                throw e;
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    /**
     * Same scan as checkSta but over the "inline" and "crossline" columns for gridded data; both
     * ranges are taken from the same rows, so whenever the inline range is non-empty the crossline
     * range is too.
     */
    protected boolean checkSrc() {
        
        boolean su = singleStep;
        
        try {
            minReceiver = Integer.MAX_VALUE;
            maxReceiver = Integer.MIN_VALUE;
            minLine = Integer.MAX_VALUE;
            maxLine = Integer.MIN_VALUE;

            DataTable table = context.getDataTable();
            int r = table.getColumnIndex("inline");
            int l = table.getColumnIndex("crossline");
            for (long i = 0; i < table.getRowCount(); i++) {

                int v = table.getInt(i, r);
                int w = table.getInt(i, l);

                maxReceiver = Math.max(maxReceiver, v);
                minReceiver = Math.min(minReceiver, v);
                maxLine = Math.max(maxLine, w);
                minLine = Math.min(minLine, w);
                
                if(su) break;
            }

            try {
                // Cursors start at the lower corner of the grid; only the inline range is tested,
                // which is enough given that both ranges come from the same rows.
                recPtr = minReceiver;
                linePtr = minLine;
                return (minReceiver <= maxReceiver);
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    @Override
    public boolean prepare() {

        try {
            context = AppContext4.getInstance();
            // Without data, prepare returns false before reading the mode or touching any cursor.
            if (!context.hasData()) {
                return false;
            }
            table = context.getDataTable();
            total = table.getRowCount();
            processed = 0;

            // A missing preference falls back to Sequential; a stored name that is not a Mode2
            // constant makes valueOf throw, which the catch below also maps to Sequential.
            String m = Prefs.get("sequenceMode", Mode2.Sequential.name());
            try {
                mode = Mode2.valueOf(m);
            } catch (Exception e) {
                mode = Mode2.Sequential;
                e.printStackTrace();
            }

            try {
                // Bin mode picks its bounds by layout: gridded data uses the inline and crossline
                // ranges, other data uses the station range.
                if (mode == Mode2.Bin) {
                    if (context.isGridded()) {
                        return checkSrc();
                    }
                    return checkSta();
                }
                if (mode == Mode2.Shot) {
                    try {
                        shotPtr = 0;
                        // Returns true only when the shots table has at least one row.
                        return (shotPtr < context.getShots().getRowCount());
                    } catch (Exception e) {
                        throw e;
                    }
                }
                if (mode == Mode2.Sequential) {
                    try {
                        seqPtr = 0;
                        // Returns true only when the data table has at least one row.
                        return (seqPtr < total);
                    } catch (Exception e) {
                        throw e;
                    }
                }
            } catch (Exception e) {
                throw e;
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Reached on any caught exception and also in Receiver mode, which matches none of the
        // branches above.
        return false;
    }

    @Override
    public boolean readNext() {
        
        boolean su = singleStep;
        
        try {
            // The random flag is read again on every call, so a change made in the settings panel
            // applies from the next batch.
            boolean nf = Prefs.get("sequenceRandom", false);

            try {
                // Random reading is switched on only around this call's read; each normal return
                // path switches it off again.
                context.setRandom(nf);
                // Empties the buffer left from the previous batch before the new read appends to
                // it.
                outputX.clear(false);

                try {
                    if (mode == Mode2.Shot) {
                        try {
                            if (shotPtr >= context.getShots().getRowCount()) {
                                context.setRandom(false);
                                return false;
                            }
                            try {
                                // The shot row at shotPtr gives the record number through its
                                // "record" column; readRecord then loads that whole record, so
                                // each call delivers one shot.
                                int c = context.getShots().indexOfColumn("record");
                                int rcd = context.getShots().getInt(shotPtr, c);
                                try {
                                    context.readRecord(outputX, rcd, true);
                                    shotPtr++;
                                    
                                    if (su) {
                                        context.setRandom(false);
                                        return false;
                                    }
                                    
                                } catch (Exception e) {
                                    throw e;
                                }
                            } catch (Exception e) {
                                throw e;
                            }
                        } catch (Exception e) {
                            throw e;
                        }
                    } else if (mode == Mode2.Sequential) {
                        try {
                            if (seqPtr >= total) {
                                context.setRandom(false);
                                return false;
                            }
                            // Sequential mode reads fixed windows of 1000 rows; for example with
                            // 2500 rows the calls start at 0, 1000 and 2000, and the fourth call
                            // sees seqPtr 3000 at or above total and returns false.
                            context.readRange(outputX, seqPtr, 1000, true);
                            seqPtr += 1000;
                            
                            if (su) {
                                context.setRandom(false);
                                return false;
                            }
                            
                        } catch (Exception e) {
                            throw e;
                        }
                    } else if (mode == Mode2.Bin) {
                        try {
                            boolean gridded = context.isGridded();
                            if (gridded) {
                                try {
                                    // Wrap check runs before the read; for example inline 1 to 3
                                    // and crossline 10 to 11 give bins (1,10), (2,10), (3,10),
                                    // (1,11), (2,11), (3,11), then recPtr 4 wraps to 1, linePtr
                                    // becomes 12 and the call returns false.
                                    if (recPtr > maxReceiver) {
                                        recPtr = minReceiver;
                                        linePtr++;
                                    }
                                    if (linePtr > maxLine) {
                                        context.setRandom(false);
                                        return false;
                                    }
                                    context.readGridBin(outputX, recPtr, linePtr, 0, true);
                                    recPtr++;
                                } catch (Exception e) {
                                    throw e;
                                }
                            }
                            if (!gridded) {
                                try {
                                    // Non-gridded bins end once the station cursor passes the
                                    // largest station found by checkSta.
                                    if (staPtr > maxInstance) {
                                        context.setRandom(false);
                                        return false;
                                    }
                                    context.readBin(outputX, staPtr, 0, true);
                                    staPtr++;
                                } catch (Exception e) {
                                    throw e;
                                }
                            }
                            // Each bin batch is sorted using the same two string-table keys that
                            // the normalize step uses.
                            outputX.sortBy(0, strings[10], strings[8]);

                            if (su) {
                                context.setRandom(false);
                                return false;
                            }
                        } catch (Exception e) {
                            throw e;
                        }
                    } else {
                        // Receiver mode has no read branch here, so a run in that mode ends on its
                        // first call.
                        context.setRandom(false);
                        return false;
                    }
                } catch (Exception e) {
                    throw e;
                }
            } catch (Exception e) {
                throw e;
            }
            context.setRandom(false);

            // Progress counts the records actually in the buffer, not the 1000 requested, so a
            // short last window still adds its real size.
            processed += outputX.getRecordCount();
            progressText = String.format(strings[6], processed, total);

            if (normalize) {
                outputX.normalize(strings[10], strings[8], minX, maxX);
            }

            return true;

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    public long getTotal() {
        return total;
    }

    public long getProcessed() {
        return processed;
    }

    @Override
    public double getProgress() {
        // Percent of rows delivered, for example 750 of 3000 gives 25.0; a zero total returns 0
        // instead of dividing by zero.
        return (total > 0) ? (100.0 * processed / total) : 0;
    }

    @Override
    public DataSet getBuffer() {
        return outputX;
    }

    @Override
    public void refresh() {

        try {
            // Nothing to sync until createPanel has built the controls.
            if (panel == null) {
                return;
            }

            String m = (String) mCombo.getSelectedItem();
            try {
                // Writes the current selections straight to Prefs, so the next prepare and
                // readNext pick them up without any other save step.
                Prefs.put("sequenceMode", m);
                Prefs.put("sequenceRandom", cbRandom.isSelected());

                mode = Mode2.valueOf(m);
                // Clears the previous warning text; Receiver and Bin then each set their own red
                // message from the string table.
                status.setText(" ");
                if (mode == Mode2.Receiver) {
                    status.setText(strings[13]);
                    status.setForeground(Color.red);
                }
            } catch (Exception e) {
                throw e;
            }

            try {
                if (mode == Mode2.Bin) {
                    status.setText(strings[14]);
                    status.setForeground(Color.red);
                }
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public boolean hasSettingsPanel() {
        return true;
    }

    @Override
    public JComponent createPanel() throws Exception {
        try {
            // The panel is built only once and cached; later calls return the same component with
            // its current selections.
            if (panel == null) {
                panel = BoxPanel.create(3, null);
                BoxPanel bpY = panel.addBox(3, strings[11], 0);
                mCombo = new JComboBox();

                mCombo.addItem(Mode2.Sequential.name());
                mCombo.addItem(Mode2.Shot.name());
                mCombo.addItem(Mode2.Receiver.name());
                mCombo.addItem(Mode2.Bin.name());

                bpY.addComponent(mCombo, 0);

                String m = Prefs.get("sequenceMode", Mode2.Sequential.name());
                try {
                    // The index matches the right item only if Mode2 declares its constants in the
                    // same order the four items were added above; an unknown stored name selects
                    // index 0, Sequential.
                    mCombo.setSelectedIndex(Mode2.valueOf(m).ordinal());
                } catch (Exception e) {
                    mCombo.setSelectedIndex(0);
                }
                // Registered after the initial selection so that setting it does not fire refresh
                // before the status label and check box exist, since refresh reads both.
                mCombo.addItemListener(this);

                status = new JLabel("");
                bpY.addComponent(status, 10);

                cbRandom = new JCheckBox(strings[12]);
                boolean nf = Prefs.get("sequenceRandom", false);
                cbRandom.setSelected(nf);
                panel.addComponent(cbRandom, 0);

                panel.addGap(10);
                // Explicit first refresh, made once every control exists, to show the status text
                // for the restored mode.
                refresh();
            }
            return panel;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public void itemStateChanged(ItemEvent itemEvent) {

        try {
            // Swing sends one event for the deselected item and one for the selected one, so
            // refresh can run twice per change; it only re-reads the current selection, so the
            // result is the same.
            refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Stores the reference only; on an exception the task is marked invalid and keeps the message.
     */
    protected void setInput(DataSet buffer) throws Exception {

        try {
            this.input = buffer;
        } catch (Exception e) {
            ErrorLogger.log(e);
            valid = false;
            errorMessage = e.getMessage();
        }
    }

    public int getOutputCount() {
        return 1;
    }

    /**
     * Only output 0 exists, and it counts as available once an input buffer has been set.
     */
    public boolean hasOutput(int index) throws Exception {
        try {
            if (index != 0) {
                return false;
            }
            try {
                return (input != null);
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Index 0 gets its own name from the string table; every other index gets a second shared
     * name.
     */
    public String getOutputName(int index) throws Exception {
        try {
            if (index == 0) {
                return strings[16];
            }
        } catch (Exception e) {
            throw e;
        }
        return strings[15];
    }

    @Override
    public DataSet getOutput(int index) throws Exception {
        try {
            if (index == 0) {
                return input;
            }
            return null;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Filled once by the static initializer below and read by index throughout the class, so the
     * indexes used above must stay within its 19 slots.
     */
    private static final String[] strings;
    
    // decodes the obfuscated string table
    static {
        // Nineteen slots, filled strictly in order from index 0 to 18, one per pass of the
        // labelled loop.
        String[] stringResult = new String[19];
        String[] stringArray = stringResult;
        int tempInt2 = 0;
        String temp = "";
        int tempInt = -1;
        // Each pass transforms temp one character at a time, then the switch on cryptNumber stores
        // the result at tempInt2 and sets up the next slot: the first pass starts at tempInt -1
        // and lands in the default branch, writing slot 0; case k writes slot k plus 1; case 17
        // writes slot 18, publishes the array and leaves the loop.
        decode:
        while(true){
            int cryptNumber = tempInt;
            char[] chars = temp.toCharArray();
            int n2 = chars.length;
            int i = 0;
            // The flag alternates so that each inner turn transforms exactly one character and the
            // length check runs between characters.
            boolean decoded = n2 != 1;
            while(true){
                if(!decoded){
                    char c = chars[i];
                    char c2;
                    // The XOR key is chosen by the character's position modulo 5, so the same five
                    // keys repeat along the string.
                    switch(i % 5){
                        case 0:
                            c2 = 4;
                            break;
                        case 1:
                            c2 = '*';
                            break;
                        case 2:
                            c2 = '[';
                            break;
                        case 3:
                            c2 = 1;
                            break;
                        default:
                            c2 = '?';
                            break;
                    }
                    chars[i] = (char)(c ^ c2);
                    i++;
                    decoded = true;
                    continue;
                }
                if(n2 <= i){
                    String tempString = new String(chars).intern();
                    switch(cryptNumber){
                        case 0:
                            stringArray[tempInt2] = tempString;
                            stringArray = stringResult;
                            tempInt2 = 2;
                            temp = "";
                            tempInt = 1;
                            continue decode;
                        case 1:
                            stringArray[tempInt2] = tempString;
                            stringArray = stringResult;
                            tempInt2 = 3;
                            temp = "";
                            tempInt = 2;
                            continue decode;
                        case 2:
                            stringArray[tempInt2] = tempString;
                            stringArray = stringResult;
                            tempInt2 = 4;
                            temp = "";
                            tempInt = 3;
                            continue decode;
                        case 3:
                            stringArray[tempInt2] = tempString;
                            stringArray = stringResult;
                            tempInt2 = 5;
                            temp = "";
                            tempInt = 4;
                            continue decode;
                        case 4:
                            stringArray[tempInt2] = tempString;
                            stringArray = stringResult;
                            tempInt2 = 6;
                            temp = "";
                            tempInt = 5;
                            continue decode;
                        case 5:
                            stringArray[tempInt2] = tempString;
                            stringArray = stringResult;
                            tempInt2 = 7;
                            temp = "";
                            tempInt = 6;
                            continue decode;
                        case 6:
                            stringArray[tempInt2] = tempString;
                            stringArray = stringResult;
                            tempInt2 = 8;
                            temp = "";
                            tempInt = 7;
                            continue decode;
                        case 7:
                            stringArray[tempInt2] = tempString;
                            stringArray = stringResult;
                            tempInt2 = 9;
                            temp = "";
                            tempInt = 8;
                            continue decode;
                        case 8:
                            stringArray[tempInt2] = tempString;
                            stringArray = stringResult;
                            tempInt2 = 10;
                            temp = "";
                            tempInt = 9;
                            continue decode;
                        case 9:
                            stringArray[tempInt2] = tempString;
                            stringArray = stringResult;
                            tempInt2 = 11;
                            temp = "";
                            tempInt = 10;
                            continue decode;
                        case 10:
                            stringArray[tempInt2] = tempString;
                            stringArray = stringResult;
                            tempInt2 = 12;
                            temp = "";
                            tempInt = 11;
                            continue decode;
                        case 11:
                            stringArray[tempInt2] = tempString;
                            stringArray = stringResult;
                            tempInt2 = 13;
                            temp = "";
                            tempInt = 12;
                            continue decode;
                        case 12:
                            stringArray[tempInt2] = tempString;
                            stringArray = stringResult;
                            tempInt2 = 14;
                            temp = "";
                            tempInt = 13;
                            continue decode;
                        case 13:
                            stringArray[tempInt2] = tempString;
                            stringArray = stringResult;
                            tempInt2 = 15;
                            temp = "";
                            tempInt = 14;
                            continue decode;
                        case 14:
                            stringArray[tempInt2] = tempString;
                            stringArray = stringResult;
                            tempInt2 = 16;
                            temp = "";
                            tempInt = 15;
                            continue decode;
                        case 15:
                            stringArray[tempInt2] = tempString;
                            stringArray = stringResult;
                            tempInt2 = 17;
                            temp = "";
                            tempInt = 16;
                            continue decode;
                        case 16:
                            stringArray[tempInt2] = tempString;
                            stringArray = stringResult;
                            tempInt2 = 18;
                            temp = "";
                            tempInt = 17;
                            continue decode;
                        case 17:
                            stringArray[tempInt2] = tempString;
                            strings = stringResult;
                            break decode;
                        default:
                            stringArray[tempInt2] = tempString;
                            stringArray = stringResult;
                            tempInt2 = 1;
                            temp = "";
                            tempInt = 0;
                            continue decode;
                    }
                }
                decoded = false;
            }
        }
    }
}
