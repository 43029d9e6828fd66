/*
 * Keeps a component model and uses it to correct per-component values in the session's primary and
 * secondary tables and in a data set's records. The constructor checks the name, loads the model
 * from a label file under the session's data folder, asks the console to drop columns for
 * components above the model's count, zeros each component's deviation and residual values, and
 * opens a log writer. enforceCap and enforceMinimum keep each row's limit and level columns rising
 * from one component to the next. fillDataRow, refreshRows and refreshAll evaluate the model into
 * table columns and mirror them through the session console. adjustRoute computes a misfit for
 * each record and appends correction terms to each record's series, carrying values across records
 * that have no component.
 */
import java.lang.ref.WeakReference;

/**
 * Holds a component model and applies its constraints and corrections to the
 * first and last data tables and to data sets.
 */
public class Adjuster {

    protected String name;
    protected Config3 model;
    protected String label;
    /**
     * Default bound; the constructor overrides it with 100, or 300 when the session is large
     * scale.
     */
    protected double limit = 300;

    /**
     * Per-component accumulators for updateAverages, indexed by component number from 1, so index
     * 0 is unused and the model's count must stay below 20.
     */
    protected double[] sums = new double[20];
    protected double[] counts = new double[20];
    /**
     * Held weakly so the adjuster does not keep the session alive; every use dereferences it with
     * get().
     */
    protected WeakReference<AppContext4> sessionRef;

    protected String outputKey;
    protected LogWriter store;
    
    /**
     * The steps run in a fixed order: the name is checked before any state is set, the model
     * exists before rebuildFromLast and clearValues read its count, and the log writer is created
     * last. Any failure is logged and then rethrown, so no half-built adjuster is returned.
     */
    public Adjuster(String aName, AppContext4 theSession) throws Exception {

        try {
            sessionRef = new WeakReference<>(theSession);
            if(!FileUtils.isValidName(aName)) {
                throw new Exception(s[15]);
            }    
            
            try {
                this.name = aName;
                limit = 100;
                // limit is first set to 100 and raised to 300 only for a large-scale session.
                if(sessionRef.get().isLargeScale()) { limit = 300; }
            }
            catch(Exception ex) { throw ex;}
            
            model = new Config3();
            // Plain concatenation, so the folder must end with its own separator: folder "data/"
            // and name "well" give "data/well.picks".
            label = sessionRef.get().getDataFolder() + name + "" + ".picks";
            model.initLabel(label);
            // Removes console columns for components above the model's count, e.g. with 2
            // components those for 3 through 6.
            rebuildFromLast();
            clearValues();
            
            outputKey = name + "" + s[16];
            store = new LogWriter(outputKey);
        }
        catch(Exception ex) { ErrorLogger.log(ex); throw ex;}
    }

    public LogWriter getStore() { return store; }

    /**
     * Cleared by adjustBoth, and set to true only when enforceCap lowers a value in the first
     * limit column.
     */
    public boolean changed = false;
    /**
     * Both results are stored before they are combined, so the second table is always processed;
     * writing enforceCap(a) || enforceCap(b) would skip it once the first returned true.
     */
    public boolean adjustBoth() {
        try {
            changed = false;
            Table _first = AppContext4.getInstance().getPrimaryTable();
            Table _last = AppContext4.getInstance().getSecondaryTable();
            boolean boo1 = enforceCap(_first);
            boolean boo2 = enforceCap(_last);
            return boo1 || boo2;
        }
        catch(Exception ex) {ErrorLogger.log(ex);}
        return false;
    }

    /**
     * Works in two passes over the table. First, limit column 0 is capped at 0.8 times limit
     * column 1, e.g. 100 against 110 becomes 88. Then, for each component k from 2 up to the
     * model's count, limit k is raised to at least limit k-1 plus 1. Pairs whose columns are
     * missing are skipped. Returns false when nothing changed, when the model has no components,
     * or when an exception is logged.
     */
    public boolean enforceCap(Table _T) {

        try {
            double cap = 0.8;
            boolean wasChanged = false;
            String fn1, fn2;
            int col1, col2, r;
            int tens = model.getCount();
            // With no components nothing is touched, not even the first pair.
            if(tens < 1) { return wasChanged; }
            double newVal = 0, val1, val2;
            firstPair: {
                fn1 = ColumnNames.limitName(0);
                fn2 = ColumnNames.limitName(1);
                try {    
                    // Leaving the labelled block skips only the cap; the chain check below still
                    // runs.
                    if(!_T.hasColumn(fn2) ){break firstPair;}
                    if(!_T.hasColumn(fn1) ){break firstPair;}
                }
                catch(Exception ex) { throw ex;}
                col1 = _T.indexOfColumn(fn1);
                col2 = _T.indexOfColumn(fn2);
                for(r = 0; r < _T.getRowCount(); r++) {
                    val1 = _T.getDouble(r, col1);
                    val2 = _T.getDouble(r, col2);
                    if(val1 > cap * val2) {
                        changed = true;
                        wasChanged = true;
                        newVal = cap * val2;
                        _T.setDouble(r, col1, newVal);
                    }
                }
            }

            // Components are visited in ascending order, so a value raised here is the lower bound
            // for the next pair. With 50, 50.5 and 51 across three columns, the second becomes 51
            // and the third then becomes 52.
            for(int k = 2; k <= tens; k++) {
                fn1 = ColumnNames.limitName(k-1);
                fn2 = ColumnNames.limitName(k);

                try {
                    if(!_T.hasColumn(fn2) ){continue;}
                    if(!_T.hasColumn(fn1) ){continue;}
                }
                catch(Exception ex) { throw ex;}

                col1 = _T.indexOfColumn(fn1);
                col2 = _T.indexOfColumn(fn2);
                for(r = 0; r < _T.getRowCount(); r++) {

                    val1 = _T.getDouble(r, col1);
                    val2 = _T.getDouble(r, col2);

                    if(val2 < val1 + 1) {
                        wasChanged = true;
                        newVal = val1 + 1;
                        _T.setDouble(r, col2, newVal);
                    }
                }
            }
            return wasChanged;
        }
        catch(Exception ex) { ErrorLogger.log(ex);}
        return false;
    }

    /**
     * Same pattern as adjustBoth: both tables are processed before the results are combined.
     */
    public boolean enforceMinimumBoth() {
        try {
            Table _first = AppContext4.getInstance().getPrimaryTable();
            Table _last = AppContext4.getInstance().getSecondaryTable();
            boolean boo1 = enforceMinimum(_first);
            boolean boo2 = enforceMinimum(_last);
            return boo1 || boo2;
        }
        catch(Exception ex) {ErrorLogger.log(ex);}
        return false;
    }


    /**
     * Raises level k to at least level k-1 plus 0.1, for k from 2 up to the model's count and in
     * ascending order. Levels 2.0 and 2.05 become 2.0 and 2.1. Rows whose columns are missing are
     * left alone. The local flag is independent of the changed field.
     */
    public boolean enforceMinimum(Table t1) {
        try {
            boolean changed = false;
            int col1, col2, rr;
            String fn1, fn2;

            double newVal = 0, val1, val2;
            int nn = model.getCount();
            double minD = 0.1;
            for(int k = 2; k <= nn; k++) {
                fn1 = ColumnNames.levelName(k-1);
                fn2 = ColumnNames.levelName(k);


                try {    
                    if(!t1.hasColumn(fn2) ){continue;}
                    if(!t1.hasColumn(fn1) ){continue;}
                }
                catch(Exception ex) { throw ex;}


                col1 = t1.indexOfColumn(fn1);
                col2 = t1.indexOfColumn(fn2);
                for(rr = 0; rr < t1.getRowCount(); rr++) {

                    val1 = t1.getDouble(rr, col1);
                    val2 = t1.getDouble(rr, col2);

                    if(val2 < val1+minD) {
                        changed = true;
                        newVal = val1+minD;
                        t1.setDouble(rr, col2, newVal);
                    }
                }
            }

            return changed;

        }
        catch(Exception ex) { ErrorLogger.log(ex);}
        return false;
    }


    /**
     * Does nothing unless the data set has the target-time column. The two calculators run before
     * their output columns are looked up, so those columns exist when the indexes are read.
     * Components are assigned and the set is reindexed before the per-component index arrays are
     * read. Each record with a component adds max(0, target time + secondary value + output value
     * - ratio - offset) to its component's sum. Each component's mean is then written into that
     * component's level column.
     */
    public void updateAverages(DataSet rawSet) {

        try {

            double avgFreeP = 0;

            String col1Name = s[6];
            String colName = s[4];
            if(!rawSet.getSchema().hasColumn(col1Name, colName)) { return;}
            int col1 = rawSet.getSchema().getColumnIndex(col1Name, colName);
            SecondaryCalculator.getInstance().compute(rawSet);
            int tempIndex = rawSet.getSchema().getColumnIndex(s[2], s[0]);
            OutputCalculator.getInstance().compute(rawSet);
            int freePIndex = rawSet.getSchema().getColumnIndex(col1Name, s[5]);

            Record dp;
            DrawState dRec;
            int k;
            int tens = getModel().getCount();
            for(k = 1; k <= tens; k++) {
                // Counts start at 1E-50, so a component with no records averages 0/1E-50 = 0
                // instead of NaN. Three records summing to 30 give about 10.
                sums[k] = 0;
                counts[k] = 1E-50;
            }

            String val1Name = s[1];
            String val2Name = s[3];

            // Writes each record's component number into the component column; values below 1 mean
            // no component.
            getModel().assignComponents(rawSet, s[1]);
            // Reindexed after the component assignment so that the lookups below and the
            // lowerIndex and upperIndex arrays match the current schema.
            rawSet.reindex();

            int val1Index = rawSet.getSchema().getColumnIndex(col1Name, val1Name);
            int val2Index = rawSet.getSchema().getColumnIndex(col1Name, val2Name);

            int ind;
            double rr, totalArP;
            for(int i = 0; i < rawSet.getRecordCount(); i++) {
                dRec = rawSet.getRecord(i);
                dp = dRec.getValues();
                ind = dp.getInt(val1Index);
                // Records without a component add nothing to any sum.
                if(ind < 1) { continue; }

                rr = dp.getDouble(val2Index);

                // this ratio is computed in single precision
                avgFreeP = (float) rr * 1000;
                // The ratio is 1000 times the value divided by the mean of the component's lower
                // and upper columns: 0.5 with bounds 4 and 6 gives 500 / 5 = 100.
                avgFreeP = (float) avgFreeP / (0.5F * ((float) dp.getDouble(rawSet.lowerIndex[ind]) + (float) dp.getDouble(rawSet.upperIndex[ind])));

                totalArP = dp.getDouble(col1) + dp.getDouble(tempIndex) + dp.getDouble(freePIndex) - avgFreeP - dp.getDouble(rawSet.offsetIndex[ind]);

                // Negative totals are clipped to 0, so they still count toward the mean but lower
                // it.
                sums[ind] += Math.max(totalArP, 0);
                counts[ind]++;

            }

            // Each component's mean overwrites its level column in every record, not only in
            // records of that component.
            for(k = 1; k <= tens; k++) {

                double aa = sums[k] / counts[k];
                int countIndex2 = rawSet.levelIndex[k];
                for(int j = 0; j < rawSet.getRecordCount(); j++) {
                    dp = rawSet.getRecord(j).getValues();
                    dp.getDouble(countIndex2);
                    dp.setDouble(countIndex2, aa);
                }
            }

        }
        catch(Exception ex) {ErrorLogger.log(ex);}
    }

    public double getLimit() {
        return limit;
    }


    /**
     * For each component k, adds a double column named by the ratio prefix followed by k, in the
     * output group. Each record gets 1000 times its offset divided by the mean of component k's
     * lower and upper columns, in float arithmetic: offset 2.0 with bounds 90 and 110 gives 2000 /
     * 100 = 20. Every record gets a value for every component, whatever its own component is.
     */
    public void fillRatios(DataSet rawSet) {

        try {
            // Reindexed first so that the per-component lower and upper index arrays reflect the
            // current schema.
            rawSet.reindex();
            int col1 = rawSet.getSchema().getColumnIndex(s[6], s[3]);
            String crName;
            int countIndex;
            Record cp;
            float newVal;
            for(int k = 1; k <= getModel().getCount(); k++) {

                crName = s[12];
                crName += Integer.toString(k);
                countIndex = rawSet.getSchema().addColumn(s[6], crName, ColumnType.Double);

                for(int j = 0; j < rawSet.getRecordCount(); j++) {
                    cp = rawSet.getRecord(j).getValues();

                    newVal = (1000 * cp.getFloat(col1));
                    newVal = newVal / (0.5F * (cp.getFloat(rawSet.lowerIndex[k]) + cp.getFloat(rawSet.upperIndex[k])));
                    cp.setFloat(countIndex, newVal);

                }
            }
        }
        catch(Exception ex) { ErrorLogger.log(ex);}
    }

    /**
     * Runs adjustRoute with the full output value included in each series.
     */
    public void adjustDefault(DataSet rawSet, boolean adjustE, boolean addRatio, boolean addF, boolean addCorr) throws Exception {
        adjustRoute(rawSet, adjustE, addRatio, addF, addCorr, true);
    }

    /**
     * With no components it returns at once, and with one component it hands over to
     * adjustRouteFirst. It then needs component 1 in the model and a component column in the data
     * set. Each record with a component is active. Its modelled value is base + offset + level +
     * two azimuthal terms - free value. target - modelled is stored in the misfit column when its
     * magnitude is under 400. Per the flags, terms are appended to the record's series in a fixed
     * order: output value, free value, -base, -(level + offset), then both azimuthal terms.
     * Records before the first or after the last active record copy that record's values, and gaps
     * between active records are filled linearly.
     */
    public void adjustRoute(DataSet rawSet, boolean adjustE, boolean addRatio, boolean addF, boolean addCorr,
                            boolean showFull) throws Exception {

        double thresh = 400;
        int j, k, lastIndex, valIndex, ind, tens, m, ind0, ind1, ind0Temp, ind1Temp;
        float newVal, newC, dep, rN2, da, alpha0, alp1, up;
        String col3Name;

        try {

            tens = model.getCount();
            if(tens < 1) { return; }
            if(tens == 1) { adjustRouteFirst(rawSet, adjustE, addRatio, addF, addCorr, showFull); return; }

            int firstIndex = -9999;
            // The secondary calculator runs only when free values are requested; otherwise
            // firstIndex stays negative and the free value stays 0.
            if(true) {
                if(addF) {
                    SecondaryCalculator.getInstance().compute(rawSet);
                    col3Name = s[2];
                    firstIndex = rawSet.getSchema().getColumnIndex(col3Name, s[0]);
                }
            }

            int firstIndex2 = -9999;
            if(true) {
                // The output column index is read only when showFull is set, and only read under
                // the same flag.
                if(showFull) {
                    OutputCalculator.getInstance().compute(rawSet);
                    firstIndex2 = rawSet.getSchema().getColumnIndex(s[6], s[5]);
                }

            }

            boolean boo = model.hasComponent(1);
            if(!boo) { return;}
            // Writes fields into the data set before its columns are looked up below.
            FieldWriter.write(rawSet);

            String colName = s[1], temfName = s[7];
            float avA, avB, cV1, avAlph, avAlph2, avE, target;
            if(true) {
                col3Name = s[6];
                if(!rawSet.getSchema().hasColumn(col3Name, colName)) { return; }
                valIndex = rawSet.getSchema().getColumnIndex(col3Name, colName);
                ind0Temp = rawSet.getSchema().getColumnIndex(col3Name, s[3]);
                ind1Temp = rawSet.getSchema().getColumnIndex(col3Name, s[8]);
                ind0 = rawSet.getSchema().getColumnIndex(s[6], s[4]);
                // Adds the float misfit column that this method fills.
                ind1 = rawSet.getSchema().addColumn(s[6], temfName, ColumnType.Float);
            }
            // Reindexed after the new column is added, before the per-component index arrays are
            // read.
            rawSet.reindex();

            Record cp;
            DrawState cRec;
            // Starting at Integer.MAX_VALUE means that with no active record firstPointIndex stays
            // above lastIndex (0), and the check after this loop ends the method.
            int firstPointIndex = Integer.MAX_VALUE;
            lastIndex = 0;

            for(int i2 = 0; i2 < rawSet.getRecordCount(); i2++) {
                cRec = rawSet.getRecord(i2);
                // The flag is reset on every run; the extrapolation and interpolation passes rely
                // on it to find records that have a component.
                cRec.active = false;
                cp = cRec.getValues();
                // Zeroed first, so records without a component, or with a misfit of 400 or more,
                // keep 0.
                cp.setFloat(ind1, 0.0F);
                ind = cp.getInt(valIndex);
                rN2 = cp.getFloat(ind0Temp);
                avB = cp.getFloat(ind1Temp);
                if(ind >= 1) {
                    cRec.active = true;
                    firstPointIndex = Math.min(i2, firstPointIndex);
                    lastIndex = i2;

                    target = cp.getFloat(ind0);
                    da = 0;
                    if(firstIndex >= 0) {
                        da = (cp.getFloat(firstIndex));
                    }

                    avE = cp.getFloat(rawSet.baseIndex[ind]);
                    avA = cp.getFloat(rawSet.levelIndex[ind]);
                    cV1 = cp.getFloat(rawSet.offsetIndex[ind]);
                    avAlph = cp.getFloat(rawSet.phaseIndex[ind]);
                    // Azimuthal term, amplitude times cos(2 × (azimuth - phase)): amplitude 3
                    // gives 3 when the angles match and 0 when they differ by π/4.
                    alpha0 = cp.getFloat(rawSet.amplitudeIndex[ind]) * (float) Math.cos(2 * (avB - avAlph));
                    avAlph2 = cp.getFloat(rawSet.secondPhaseIndex[ind]);
                    alp1 = cp.getFloat(rawSet.secondAmplitudeIndex[ind]) * (float) Math.cos(2 * (avB - avAlph2));

                    newVal = (avE + cV1 + avA + alp1 + alpha0 - da);

                    if(showFull) {
                        newC = cp.getFloat(firstIndex2);
                        cRec.getSeries().add(newC);
                    }

                    if(true) {
                        if(addF) {
                            cRec.freeValue = da;
                            cRec.getSeries().add(da);
                        }
                    }

                    if(true) {
                        if(addRatio) {
                            cRec.baseValue = avE;
                            cRec.getSeries().add(-cRec.baseValue);
                            // Stored for later passes as 1000 × offset / base; offset 1.5 over
                            // base 3000 gives 0.5.
                            cRec.ratio = (1000 * rN2) / cRec.baseValue;
                        }
                    }

                    if(true) {
                        if(adjustE) {
                            cRec.offsetSum = avA + cV1;
                            cRec.getSeries().add(-cRec.offsetSum);
                        }
                    }

                    if(true) {
                        if(addCorr) {
                            cRec.getSeries().add(-alpha0);
                            cRec.getSeries().add(-alp1);
                        }
                    }

                    dep = target - newVal;

                    if(true) {
                        // A misfit of 450 is discarded and leaves the column at 0, while 350 is
                        // stored.
                        if(Math.abs(dep) < thresh) {
                            cp.setFloat(ind1, dep);
                        }
                    }
                }
            }

            // True only when no record had a component.
            if(firstPointIndex > lastIndex) { return; }

            DrawState recFirst = rawSet.getRecord(firstPointIndex);
            // Records before the first active record take its free value and level-plus-offset
            // sum. The base is rebuilt from its ratio: with ratio 0.5 and offset 1.2, 1200 / 0.5 =
            // 2400 is appended negated.
            for(j = 0; j < firstPointIndex; j++) {
                cRec = rawSet.getRecord(j);

                if(true) {
                    if(addF) {
                        cRec.getSeries().add(recFirst.freeValue);
                    }
                }
                if(addRatio) {
                    newC = 1000 * cRec.getValues().getFloat(ind0Temp) / recFirst.ratio;
                    cRec.getSeries().add(-newC);
                }
                if(true) {
                    if(adjustE) {
                        cRec.getSeries().add(-recFirst.offsetSum);
                    }
                }
            }

            DrawState recLast = rawSet.getRecord(lastIndex);
            // Records after the last active record are treated the same way, using the last active
            // record's values.
            for(j = lastIndex + 1; j < rawSet.getRecordCount(); j++) {
                cRec = rawSet.getRecord(j);
                if(true) {
                    if(addF) {
                        cRec.getSeries().add(recLast.freeValue);
                    }
                }
                if(addRatio) {
                    newC = 1000 * cRec.getValues().getFloat(ind0Temp) / recLast.ratio;
                    cRec.getSeries().add(-newC);
                }
                if(true) {
                    if(adjustE) {
                        cRec.getSeries().add(-recLast.offsetSum);
                    }
                }
            }

            // records without a component get values interpolated between the nearest ones that have one
            DrawState recThis, recAbove, recBelow;
            // Each search below stops because the records at firstPointIndex and lastIndex are
            // active and j lies strictly between them.
            for(j = firstPointIndex + 1; j < lastIndex; j++) {
                cRec = rawSet.getRecord(j);
                if(cRec.active) { continue; }
                k = j - 1;
                recThis = rawSet.getRecord(k);
                while(!recThis.active) {
                    k -= 1;
                    recThis = rawSet.getRecord(k);
                }
                recBelow = recThis;
                m = j + 1;
                recThis = rawSet.getRecord(m);
                while(!recThis.active) {
                    m += 1;
                    recThis = rawSet.getRecord(m);
                }
                recAbove = recThis;

                // The weight of the record above is (j-k)/(m-k): with k=3, j=4 and m=7 it is 0.25,
                // so the value is 0.25 × above + 0.75 × below.
                rN2 = (j - k);
                rN2 = rN2 / (m - k);
                up = 1 - rN2;

                da = 0;

                if(addRatio) {
                    newC = rN2 * recAbove.ratio + up * recBelow.ratio;
                    // The ratio is interpolated first and then turned into a base from this
                    // record's own offset.
                    newC = 1000 * cRec.getValues().getFloat(ind0Temp) / newC;
                    cRec.getSeries().add(-newC);
                }
                if(true) {
                    if(addF) {
                        da = rN2 * recAbove.freeValue+ up * recBelow.freeValue;
                        cRec.getSeries().add(da);
                    }
                }

                if(true) {
                    if(adjustE) {
                        dep = rN2 * recAbove.offsetSum+ up * recBelow.offsetSum;
                        cRec.getSeries().add(-dep);
                    }
                }
            }
        }
        catch(Exception ex) { ErrorLogger.log(ex); throw(ex);}
    }

    /**
     * Does the same per-record pass as adjustRoute, with every record taken as component 1.
     * Because every record is active, no extrapolation or interpolation pass is needed.
     */
    protected void adjustRouteFirst(DataSet rawSet, boolean adjustE, boolean addRatio, boolean addF, boolean addCorr,
                                    boolean showFull) throws Exception {
        double thresh = 400;
        int rIndex, ind;
        float newVal, newC, dep, rN2, da, alpha0, alp1;
        String col3Name;
        try {
            int freeSpacePIndex = -9999;
            if(true) {
                if(addF) {
                    SecondaryCalculator.getInstance().compute(rawSet);
                    col3Name = s[2];
                    freeSpacePIndex = rawSet.getSchema().getColumnIndex(col3Name, s[0]);
                }

            }

            int freeCPIndex = -9999;

            if(true) {
                if(showFull) {
                    OutputCalculator.getInstance().compute(rawSet);
                    col3Name = s[6];
                    freeCPIndex = rawSet.getSchema().getColumnIndex(col3Name, s[5]);
                }
            }

            boolean boo;

            boo = model.hasComponent(1);
            if(!boo) { return;}

            FieldWriter.write(rawSet);

            String colName = s[1];
            String col2Name2 = s[7];

            int ind0, ind1, ind0Temp, ind1Temp;
            float avA, avB, cV1, avAlph, avAlph2, avE, target;
            if(true) {
                col3Name = s[6];
                if(!rawSet.getSchema().hasColumn(col3Name, colName)) { return;}
                rawSet.getSchema().getColumnIndex(col3Name, colName);
                ind0Temp = rawSet.getSchema().getColumnIndex(col3Name, s[3]);
                ind1Temp = rawSet.getSchema().getColumnIndex(col3Name, s[8]);
                ind0 = rawSet.getSchema().getColumnIndex(col3Name, s[4]);
                ind1 = rawSet.getSchema().addColumn(col3Name, col2Name2, ColumnType.Float);
            }
            // Reindexed after the misfit column is added and before the component index arrays are
            // read.
            rawSet.reindex();
            Record cp;
            DrawState cRec;
            int firstPointIndex = Integer.MAX_VALUE;
            int lastIndex = 0;

            for(rIndex = 0; rIndex < rawSet.getRecordCount(); rIndex++) {
                cRec = rawSet.getRecord(rIndex);
                cRec.active = false;
                cp = cRec.getValues();
                cp.setFloat(ind1, 0.0F);
                // with a single component every record uses component 1
                ind = 1;
                rN2 = cp.getFloat(ind0Temp);
                avB = cp.getFloat(ind1Temp);
                if(ind >= 1) {
                    cRec.active = true;
                    firstPointIndex = Math.min(rIndex, firstPointIndex);
                    lastIndex = rIndex;

                    target = cp.getFloat(ind0);
                    da = 0;
                    if(freeSpacePIndex >= 0) {
                        da = cp.getFloat(freeSpacePIndex);
                    }

                    avE = cp.getFloat(rawSet.baseIndex[ind]);
                    avA = cp.getFloat(rawSet.levelIndex[ind]);
                    cV1 = cp.getFloat(rawSet.offsetIndex[ind]);
                    avAlph = cp.getFloat(rawSet.phaseIndex[ind]);
                    alpha0 = cp.getFloat(rawSet.amplitudeIndex[ind]) * (float) Math.cos(2 * (avB - avAlph));
                    avAlph2 = cp.getFloat(rawSet.secondPhaseIndex[ind]);
                    alp1 = cp.getFloat(rawSet.secondAmplitudeIndex[ind]) * (float) Math.cos(2 * (avB - avAlph2));

                    newVal = (avE + cV1 + avA + alp1 + alpha0 - da);

                    if(showFull) {
                        newC = cp.getFloat(freeCPIndex);
                        cRec.getSeries().add(newC);
                    }

                    if(true) {
                        if(addF) {
                            cRec.freeValue = da;
                            cRec.getSeries().add(da);
                        }
                    }

                    if(true) {
                        if(addRatio) {
                            cRec.baseValue = avE;
                            cRec.getSeries().add(-cRec.baseValue);
                            cRec.ratio = (1000 * rN2) / cRec.baseValue;
                        }
                    }

                    if(true) {
                        if(adjustE) {
                            cRec.offsetSum = avA + cV1;
                            cRec.getSeries().add(-cRec.offsetSum);
                        }
                    }

                    if(true) {
                        if(addCorr) {
                            cRec.getSeries().add(-alpha0);
                            cRec.getSeries().add(-alp1);
                        }
                    }

                    dep = target - newVal;

                    if(true) {
                        if(Math.abs(dep) < thresh) {
                            cp.setFloat(ind1, dep);
                        }
                    }
                }
            }
            
        }
        catch(Exception ex) { ErrorLogger.log(ex); throw(ex);}
    }

    public String getName() {
        return name;
    }

    /**
     * r is a component number, and nothing happens if the model rejects it at (0, 0). Otherwise
     * four double columns are added: level, limit and two offsets. The model is evaluated at each
     * row's x and y, and its valueA and valueB are copied into the level and limit columns right
     * after the call; the offsets are set to 0. The same columns are then added through the
     * console. Level and limit are exported there, and both offsets are set to 0 there with SQL
     * UPDATE statements using double-quoted identifiers.
     */
    public void fillDataRow(Table sourceTab, int r) {
       try {
           if(!model.evaluate(r, 0, 0)) { return; }
           String w1Name = ColumnNames.firstOffsetName(r);
           String u1Name = ColumnNames.secondOffsetName(r);
           String val1Name = ColumnNames.levelName(r);
           String val2Name = ColumnNames.limitName(r);
           int freePIndex = sourceTab.addColumn(val1Name, ColumnType.Double);
           int tempIndex = sourceTab.addColumn(val2Name, ColumnType.Double);
           int freeCPIndex = sourceTab.addColumn(u1Name, ColumnType.Double);
           int freeTempIndex = sourceTab.addColumn(w1Name, ColumnType.Double);
           int col1 = sourceTab.indexOfColumn("x");
           int col2 = sourceTab.indexOfColumn("y");
           double rr,val2;
           rr = Double.NaN;
           val2 = Double.NaN;
           for(int i = 0; i < sourceTab.getRowCount(); i++) {
               rr = sourceTab.getDouble(i, col1);
               val2 = sourceTab.getDouble(i, col2);
               // valueA and valueB live on the model and are replaced by each call, so they must
               // be read before the next evaluate.
               model.evaluate(r, rr, val2);
               sourceTab.setDouble(i, freePIndex, model.valueA);
               sourceTab.setDouble(i, tempIndex, model.valueB);
               sourceTab.setDouble(i, freeCPIndex, 0.0);
               sourceTab.setDouble(i, freeTempIndex, 0.0);
           }

           Console sn = sessionRef.get().getConsole();

           sn.addColumn(sourceTab.getName(), val1Name,ColumnType.Double);
           sn.addColumn(sourceTab.getName(), val2Name,ColumnType.Double);
           sn.addColumn(sourceTab.getName(), w1Name,ColumnType.Double);
           sn.addColumn(sourceTab.getName(), u1Name,ColumnType.Double);

           sn.exportColumn(sourceTab, val1Name);
           sn.exportColumn(sourceTab, val2Name);
           sn.execute(String.format("UPDATE \"%s\" SET \"%s\" = 0",sourceTab.getName(), w1Name));
           sn.execute(String.format("UPDATE \"%s\" SET \"%s\" = 0",sourceTab.getName(), u1Name));
       }
       catch(Exception ex) { ErrorLogger.log(ex);}
    }

    /**
     * Component numbers run from 1 to the model's count. Each component that needs filling is
     * filled in the secondary table and then the primary table, and the session is refreshed once
     * at the end.
     */
    public void refreshRows() {
        try {
            int tens = model.getCount();
            Table t1 = sessionRef.get().getSecondaryTable();
            Table t2 = sessionRef.get().getPrimaryTable();
            for(int k = 1; k <= tens; k++) {
                String aN = ColumnNames.levelName(k);
                String cVN = ColumnNames.limitName(k);

                // only rows whose columns are missing in either table are filled
                try {
                    if(t1.hasColumn(aN) && t1.hasColumn(cVN) && t2.hasColumn(aN) && t2.hasColumn(cVN)) {continue;}
                }
                catch(Exception ex) { throw ex;}
                fillDataRow(t1, k);
                fillDataRow(t2, k);
            }
            sessionRef.get().refresh();
        }
        catch(Exception ex) { ErrorLogger.log(ex);}
    }

    /**
     * Drops every component column through the console first, then refills every component in both
     * tables. This differs from refreshRows, which fills only components with missing columns.
     */
    public void refreshAll() {
        try {
            rebuildFromFirst();
            int tens = model.getCount();
            Table t1 = sessionRef.get().getSecondaryTable();
            Table t2 = sessionRef.get().getPrimaryTable();
            for(int k = 1; k <= tens; k++) {
                fillDataRow(t1, k);
                fillDataRow(t2, k);
            }
            sessionRef.get().refresh();
        }
        catch(Exception ex) { ErrorLogger.log(ex);}
    }

    /**
     * For each component, sets the session's value and base value for both its residual and
     * deviation names to 0. Table columns are left as they are; clearAndSync handles those.
     */
    public void clearValues() {
        try {
            String theDev,theRes;
            int tens = model.getCount();
            sessionRef.get().getConsole();
            for(int k = 1; k <= tens; k++) {
                theDev = ColumnNames.deviationName(k);
                theRes = ColumnNames.residualName(k);
                sessionRef.get().setValue(theRes, 0);
                sessionRef.get().setValue(theDev, 0);
                sessionRef.get().setBaseValue(theRes, 0);
                sessionRef.get().setBaseValue(theDev, 0);
            }
        }
        catch(Exception ex) { ErrorLogger.log(ex);}
    }

    /**
     * After clearing the session values, fills each component's residual and deviation columns
     * with 0 in both tables, and exports all four so the console matches.
     */
    public void clearAndSync() {
        try {
            clearValues();

            int tens = model.getCount();
            Console sn = sessionRef.get().getConsole();
            Table t1 = sessionRef.get().getPrimaryTable();
            Table t2 = sessionRef.get().getSecondaryTable();
            String theDev,theRes;
            for(int k = 1; k <= tens; k++) {
                theDev = ColumnNames.deviationName(k);
                theRes = ColumnNames.residualName(k);
                t1.fillColumn(t1.indexOfColumn(theRes), 0);
                t1.fillColumn(t1.indexOfColumn(theDev), 0);
                t2.fillColumn(t2.indexOfColumn(theRes), 0);
                t2.fillColumn(t2.indexOfColumn(theDev), 0);
                sn.exportColumn(t2, theDev);
                sn.exportColumn(t2, theRes);
                sn.exportColumn(t1, theDev);
                sn.exportColumn(t1, theRes);
            }

        }
        catch(Exception ex) { ErrorLogger.log(ex);}
    }

    public void rebuildFromFirst() {
        try {
           rebuildFrom(1);
        }
        catch(Exception ex) { ErrorLogger.log(ex);}
    }

    /**
     * With count 2 this removes components 3 through 6 and quality columns 2 through 6.
     */
    public void rebuildFromLast() {
        try {
            int tens = model.getCount();
            rebuildFrom(tens + 1);
        }
        catch(Exception ex) { ErrorLogger.log(ex);}
    }

    /**
     * Components run from kStart up to a fixed 6. For each, seven named columns are removed from
     * both the "primary" and "secondary" console tables. Quality columns start one component
     * lower, and the negative check skips -1 when kStart is 0. The session is refreshed after all
     * removals.
     */
    public void rebuildFrom(int kStart) {
        try {
            model.getCount();
            Console sn = sessionRef.get().getConsole();

            for(int k = kStart; k <= 6; k++) {
                String aN = ColumnNames.levelName(k);
                String cVN = ColumnNames.limitName(k);
                String wN = ColumnNames.firstOffsetName(k);
                String uN = ColumnNames.secondOffsetName(k);
                String sc = ColumnNames.scaleName(k);
                String dev = ColumnNames.deviationName(k);
                String res = ColumnNames.residualName(k);
                
                sn.remove("primary", dev);
                sn.remove("secondary", dev);
                sn.remove("primary", res);
                sn.remove("secondary", res);
                sn.remove("primary", sc);
                sn.remove("secondary", sc);
                sn.remove("primary", uN);
                sn.remove("secondary", uN);
                sn.remove("primary", wN);
                sn.remove("secondary", wN);
                sn.remove("primary", aN);
                sn.remove("secondary", aN);
                sn.remove("primary", cVN);
                sn.remove("secondary", cVN);

            }
            for(int k0 = kStart-1; k0 <= 6; k0++) {
                if(k0 < 0) { continue; }
                String qN = ColumnNames.qualityName(k0);
                sn.remove("primary", qN);
                sn.remove("secondary", qN);
            }
            sessionRef.get().refresh();

        }
        catch(Exception ex) { ErrorLogger.log(ex);}
    }

    public String getLabel() { return label; }

    // keeps the model: writes it to the file of its label, where the constructor and ConfigDialog read it
    public void commit() throws Exception {
        // A failed save is logged and rethrown, so callers know the model was not saved.
        try {
            model.save(label);
        }
        catch(Exception ex) { ErrorLogger.log(ex); throw ex;}
    }

    public Config3 getModel() {
        return model;
    }

    /**
     * A null model is ignored and the current one kept. The new model gets this adjuster's label
     * before it is attached to the log writer. Failures are logged and rethrown.
     */
    public void setModel(Config3 c) throws Exception {
        try {
            if(c == null) { return; }
            model = c;
            registerLabel();

            model.attach(store);
        }
        catch(Exception ex) { ErrorLogger.log(ex); throw ex;}
    }

    /**
     * Points the model at the label path built in the constructor.
     */
    public void registerLabel() throws Exception {
        try {
            model.setLabel(label);
        }
        catch(Exception ex) { ErrorLogger.log(ex); throw ex;}
    }    

    /**
     * Shared string table of column groups, column names and messages, indexed by fixed positions
     * throughout the class.
     */
    private static final String[] s;    

    // string table, decoded by XOR with a repeating five-value key
    static {             
        // Seventeen entries; ut starts at -1 and is pre-incremented, so entries land at 0 through
        // 16 in order.
        String[] uc = new String[17];
        int ut = -1;
        
        uc[++ut] = "";
        uc[++ut] = "";
        uc[++ut] = "";
        uc[++ut] = "";
        uc[++ut] = "";
        uc[++ut] = "";
        uc[++ut] = "";
        uc[++ut] = "";
        uc[++ut] = "";
        uc[++ut] = "";
        uc[++ut] = "";
        uc[++ut] = "";
        uc[++ut] = "";
        uc[++ut] = "";
        uc[++ut] = "";
        uc[++ut] = "";
        uc[++ut] = "";
                
        s = uc;
        // Each character is XORed with a key value chosen by its position modulo 5, and the result
        // is interned.
        for(int j = 0; j < s.length; j++) {
            char[] ss = s[j].toCharArray();
            char nC;
            int x;
            for( x = 0; x < ss.length; x++) {
                switch(x % 5) {
                    case 0: nC=(char) 35; break;
                    case 1: nC=(char) 54; break;
                    case 2: nC=(char) 26; break;
                    case 3: nC=(char) 30; break;
                    default: nC=(char) 52; break;
                }
                ss[x] = (char)(ss[x] ^ nC);
            }
            s[j] = new String(ss).intern();
        }                 
        // header groups and columns, which must differ (their encoded text was lost): the column
        // SecondaryCalculator writes (group, name); the trace's component, offset, target time, misfit and
        // azimuth, the ratio columns' prefix and the column OutputCalculator writes, all in its group
        s[2] = SecondaryCalculator.GROUP;
        s[0] = SecondaryCalculator.NAME;
        s[6] = OutputCalculator.GROUP;
        s[5] = OutputCalculator.NAME;
        s[1] = "component";
        s[3] = "offset";
        s[4] = "time";
        s[7] = "misfit";
        s[8] = "azimuth";
        s[12] = "ratio";
    }
}
