/*
 * Splits ticks into pages by tick value, each page covering one pageSize-wide range, and records
 * which ticks fall into each page. buildPages drives three scans of the data table and sets phase
 * before each one. processTick acts on the inherited tick fields according to that phase: phase 0
 * finds the largest value, phase 1 counts ticks per page, and phase 2 stores tick indexes. Both
 * series are first projected onto one direction, so dual-pass pages can split ticks by which
 * projection is larger. All of this state lives in fields, so buildPages must run before pages is
 * read.
 */
import java.util.ArrayList;

public class SampleCollector extends BaseIndicator {

    /**
     * Width of a page in tick-value units; buildPages raises it to at least 10.
     */
    protected double pageSize = 100;

    // If true, every page range gets a second page (oneSide = -1) for the ticks
    // where the second projected series lies below the first one. Otherwise
    // one page holds all the ticks of its range.
    public boolean dualPass = false;

    public ArrayList<Page> pages = new ArrayList<>();

    /**
     * Holds 0, 1 or 2 and selects what processTick does with each tick.
     */
    protected int phase = 0;

    /**
     * These are the projections of the primary and secondary tables, read by processTick at the
     * inherited firstIndex and secondIndex.
     */
    protected double[] firstSeries;
    protected double[] secondSeries;
    protected double position;

    final BatchPanel context;

    private static final String[] columnNames;

    protected SampleCollector(BatchPanel context) {
        this.context = context;
    }

    // Decodes the obfuscated column names one character at a time.
    static {
        String[] strings = new String[2];
        String[] target = strings;
        int index = 0;
        String word = "";
        int i = -1;
        decode:
        while (true) {
            int state = i;
            char[] chars = word.toCharArray();
            int length = chars.length;
            int j = 0;
            int limit = length;
            char[] charArray = chars;
            boolean ready = length != 1;
            while (true) {
                if (!ready) {
                    char[] cArray = charArray;
                    int i1 = j;
                    while (true) {
                        char c = cArray[i1];
                        int i2;
                        switch (j % 5) {
                            case 0:
                                i2 = 47;
                                break;
                            case 1:
                                i2 = 50;
                                break;
                            case 2:
                                i2 = 10;
                                break;
                            case 3:
                                i2 = 22;
                                break;
                            default:
                                i2 = 16;
                                break;
                        }
                        cArray[i1] = (char) (c ^ i2);
                        j++;
                        if (limit != 0) {
                            break;
                        }
                        cArray = charArray;
                        i1 = limit;
                    }
                    ready = true;
                    continue;
                }
                if (limit <= j) {
                    String intern = new String(charArray).intern();
                    switch (state) {
                        case 0:
                            target[index] = intern;
                            columnNames = strings;
                            break decode;
                        default:
                            target[index] = intern;
                            target = strings;
                            index = 1;
                            word = "";
                            i = 0;
                            continue decode;
                    }
                }
                ready = false;
            }
        }
    }

    /**
     * Projects each (x, y) row onto the unit direction at angle, as r = x·cos(angle) +
     * y·sin(angle). Example: angle 0 returns the x column, and angle π/2 returns y up to rounding.
     * Any exception is logged and null is returned.
     */
    protected double[] combine(double angle, Table series) {
        boolean guard = ControlState.conditionLocker;
        try {
            int rows = series.getRowCount();
            double[] r = new double[rows];
            int x = series.indexOfColumn("x");
            int y = series.indexOfColumn("y");
            for (int i = 0; i < rows; i++) {
                double dx = series.getDouble(i, x);
                double dy = series.getDouble(i, y);
                r[i] = dx * Math.cos(angle) + dy * Math.sin(angle);

                if (guard) {
                    break;
                }
            }

            return r;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public void buildPages(ProgressListener2 progress, double size) {
        boolean guard = ControlState.conditionLocker;
        try {
            pages.clear();
            // Example: size 5 becomes pageSize 10.
            pageSize = Math.max(10, size);
            AppContext4 mw = AppContext4.getInstance();
            DataTable src = mw.getDataTable();
            double angle = ChartUtils.getAngle();

            // Project both series onto the direction given by the angle.

            firstSeries = combine(angle, mw.getPrimaryTable());
            secondSeries = combine(angle, mw.getSecondaryTable());

            // Phase 0 - work out the number of pages to build.

            phase = 0;
            position = 0;
            scan(src, progress);
            phase++;

            // position now holds the largest timestamp seen
            position += pageSize;

            // Example: with a largest value of 250 and pageSize 100, 350/100 gives 3 pages. A
            // largest value of 300 gives 4, so a value on a boundary still has its page.
            int pageCount = (int)(position / pageSize);

            // Build the pages.

            for (int i = 0; i < pageCount; i++) {
                // With dualPass the list alternates: index 2i is the range's normal page and 2i+1
                // is its oneSide -1 page. processTick relies on this layout.
                Page p = new Page(context);
                p.firstJ = i * pageSize;
                p.lastJ = p.firstJ + pageSize;
                pages.add(p);

                if (dualPass) {
                    p = new Page(context);
                    p.oneSide = -1;
                    p.firstJ = i * pageSize;
                    p.lastJ = p.firstJ + pageSize;
                    pages.add(p);
                }

                if (guard) {
                    break;
                }
            }

            // Phase 1 - count the number of samples per page.

            phase = 1;
            scan(src, progress);

            // Phase 2 - pass again to fill pages in with samples.

            for (Page p : pages) {
                // room for the page's ticks: a page with none has no rows
                p.samples = new long[p.size];

                // From here on, size serves as the write cursor for phase 2.
                p.size = 0;

                if (guard) {
                    break;
                }
            }

            phase = 2;
            scan(src, progress);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void processTick() throws Exception {
        try {
            if (phase == 0) {
                position = Math.max(position, value);
                return;
            }

            // Example: value 250 with pageSize 100 gives page 2. With dualPass that becomes 4, or
            // 5 when the second projection is below the first. A negative value, or one past the
            // last page, makes pages.get throw; the error is logged and the tick is skipped.
            int page = (int)(value / pageSize);
            Page p = pages.get(page);

            if (dualPass) {
                page *= 2;

                double v = secondSeries[secondIndex] - firstSeries[firstIndex];

                if (v < 0) {
                    page++;
                }

                p = pages.get(page);
            }

            if (phase == 1) {
                p.size++;
            } else if (p.size < p.samples.length) {
                p.samples[p.size] = tickIndex;
                p.size++;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Left empty: every result is written per tick in processTick.
     */
    @Override
    public void finish() throws Exception {

    }
}
