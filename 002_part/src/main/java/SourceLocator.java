/*
 * Searches for the source position that maximizes a distance-weighted score over a scene's
 * records, exposed as an optimizer with one output. setInput checks the scene and picks which
 * column group moves and which stays fixed as the base. It then runs a coarse-to-fine grid search
 * in which each candidate is scored by evaluateScore. evaluateScore writes the candidate into the
 * records, recomputes fields and weights, and sums each usable record's weight value scaled by a
 * falloff on its distance to the candidate. Afterwards the records are reset to the starting point
 * and the result goes to the scene's located and source fields.
 */
import javax.swing.JComponent;

/**
 * Fields hold the column indices chosen by setInput and the search state that evaluateScore reads;
 * falloffRadius and stepSize are overwritten by each setInput that reaches the search.
 */
public class SourceLocator extends AbstractOptimizer implements Clearable {
    /**
     * Last scene given to setInput, stored before validation, so getOutput and hasOutput expose it
     * even when valid is false.
     */
    protected DataSet scene = null;

    /**
     * Indices of the coordinates the search moves (prop) and of the fixed coordinates distances
     * are measured from (base); setInput fills them from one of two layouts.
     */
    protected int xPropIndex;
    protected int yPropIndex;
    protected int xBaseIndex;
    protected int yBaseIndex;

    protected double startX;
    protected double startY;
    protected double bestX;
    protected double bestY;
    protected double bestScore;
    protected double initialScore;

    /**
     * Distance at which a record's weight halves in evaluateScore, since weight = r/(r+d); with r
     * = 10, a record 30 away counts 10/40 = 0.25.
     */
    protected double falloffRadius = 100.;
    /**
     * Grid spacing of the search; setInput resets it and multiplies it by 0.6 after each pass, so
     * it ends smaller than it started.
     */
    protected double stepSize = 1000.;
    protected String weightName = strings[17];
    protected float threshold = 30f;
    protected double minLimit = 0.;
    protected double maxLimit = 3000.;
    /**
     * Read at the start of each setInput and evaluateScore call; a nonzero value cuts loops short
     * after one item, and setInput then ends with strings[15].
     */
    public static int mode;

    /**
     * Registers the settings key, title and category and enables the optimizer; a failure here is
     * logged, not thrown.
     */
    public SourceLocator() {
        try {
            settingKey = strings[19];
            title = strings[18];
            category = strings[20];
            enabled = true;
        }catch(Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public String getName() {
        return strings[21];
    }

    @Override
    public void refresh() {
        // No state to clear between runs.
    }

    @Override
    public boolean hasSettingsPanel() {
        return false;
    }

    public void refresh(Object eventObject) {
        // No event handling required for this optimizer.
    }

    @Override
    public DataSet getOutput(int index) throws Exception {
        try {
            if (index == 0) return scene;
            return null;
        }catch(Exception ex) {
            throw ex;
        }
    }

    public int getOutputCount() {
        return 1;
    }

    /**
     * True only for index 0 once a scene has been set, whether or not it validated.
     */
    public boolean hasOutput(int index) throws Exception {
        try {
            if(index != 0) return false;
            try {
                return scene!=null;
            }catch (Exception ex) {
                throw ex;
            }
        }
        catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Index 0 gets strings[1]; every other index falls back to strings[0].
     */
    public String getLabel(int index) throws Exception{
        try {
            if(index==0) return strings[1];
            return strings[0];
        }catch(Exception ex) {
            throw ex;
        }
    }

    @Override
    public JComponent createPanel() throws Exception {
        try {
            throw new Exception(strings[8]);
        }catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * setInput records its own failures in valid and errorMessage; this catch only turns an
     * escaping exception into false.
     */
    public boolean run(DataSet scene) {
        try{
            setInput(scene);
            return valid;
        }
        catch(Exception ex) {
            return false;
        }
    }

    protected void setInput(DataSet scene) throws Exception{
        int compatibility = mode;
        try {
            // Clearing these first means every early return leaves the scene unlocated and the
            // optimizer invalid.
            valid = false;
            scene.located = false;
            this.scene = scene;

            if (scene.getRecordCount() < 1) {
                valid = false;
                errorMessage = strings[9];
                return;
            }


            if (!FieldWriter.recompute(this.scene)) {
                valid = false;
                errorMessage = strings[14];
                return;
            }

            // Sets the strings[3] parameter to 200 before the field lookups and every later
            // recompute.
            FieldWriter.setParameter(this.scene, strings[3], (float) 200.);

            int vFieldIndex = FieldWriter.findVField(scene);
            int hFieldIndex = FieldWriter.findHField(scene);

            // With an h field, the strings[5] columns move and the strings[4] columns are the
            // fixed base.
            if (hFieldIndex >= 0) {
                xPropIndex = scene.getSchema().getColumnIndex(strings[5], strings[11]);
                yPropIndex = scene.getSchema().getColumnIndex(strings[5], strings[10]);
                xBaseIndex = scene.getSchema().getColumnIndex(strings[4], strings[11]);
                yBaseIndex = scene.getSchema().getColumnIndex(strings[4], strings[10]);
                if (compatibility != 0) {
                    AppContext4.legacyFlag = !AppContext4.legacyFlag;
                }
            }
            // Fall back to the other field layout unless the first one was accepted.
            if (hFieldIndex < 0 || compatibility != 0) {
                // With only a v field the roles swap. A nonzero compatibility always reaches the
                // strings[15] error below, because both conditions then hold.
                if (vFieldIndex >= 0) {
                    xBaseIndex = scene.getSchema().getColumnIndex(strings[5], strings[11]);
                    yBaseIndex = scene.getSchema().getColumnIndex(strings[5], strings[10]);
                    xPropIndex = scene.getSchema().getColumnIndex(strings[4], strings[11]);
                    yPropIndex = scene.getSchema().getColumnIndex(strings[4], strings[10]);
                }
                if (vFieldIndex < 0 || compatibility != 0) {
                    valid = false;
                    errorMessage = strings[15];
                    return;
                }
            }


            // The first record's moving coordinates seed the search and are what every record is
            // reset to at the end.
            startX = scene.getRecord(0).getValues().getDouble(xPropIndex);
            startY = scene.getRecord(0).getValues().getDouble(yPropIndex);
            bestX = startX;
            bestY = startY;
            initialScore = evaluateScore(scene, startX, startY);
            bestScore = initialScore;

            System.out.println(strings[16] + Double.toString(bestScore));

            AppContext4 c = AppContext4.getInstance();
            double searchRange = 5000.;
            // Large scale: 6000/400 gives steps = 15, a 31 x 31 grid of 961 scores per pass.
            // Otherwise 2000/100 gives steps = 20 and 41 x 41 = 1681 scores.
            if (c.isLargeScale()) {
                searchRange = 6000.;
                falloffRadius = 200.;
                stepSize = 400.;
                if (compatibility != 0) {
                    searchRange = 2000.;
                    falloffRadius = 10.;
                    stepSize = 100.;
                }
            } else {
                searchRange = 2000.;
                falloffRadius = 10.;
                stepSize = 100.;
            }

            // Rounds to nearest. steps stays fixed while stepSize shrinks, so the window narrows
            // each pass, e.g. 15 x 400 = 6000, then 15 x 240 = 3600.
            int steps = (int)(0.5 + searchRange / stepSize);
            int iteration = 0;
            // Improvements are held here so the grid stays centred on the previous pass's best
            // point until the whole pass ends.
            double candidateBestX = bestX;
            double candidateBestY = bestY;


            while (iteration < 6) {
                for (int dxIndex = -steps; dxIndex <= steps; dxIndex++) {
                    for (int dyIndex = -steps; dyIndex <= steps; dyIndex++) {
                        double testX = bestX + dxIndex * stepSize;
                        double testY = bestY + dyIndex * stepSize;
                        double score = evaluateScore(scene, testX, testY);

                        // The comparison is strict, so ties keep the earlier point, and a pass
                        // with no improvement leaves the centre where it was.
                        if (score > bestScore) {
                            bestScore = score;
                            candidateBestX = testX;
                            candidateBestY = testY;
                        }
                        if (compatibility != 0) {
                            break;
                        }
                    }
                    if (compatibility != 0) {
                        break;
                    }
                }

                System.out.println(String.format(strings[12], iteration, (float)stepSize, (float)bestScore));

                bestX = candidateBestX;
                bestY = candidateBestY;
                // In the large-scale case the step over six passes goes 400, 240, 144, 86.4,
                // 51.84, 31.104.
                stepSize *= 0.6;
                iteration++;
                if (compatibility != 0) {
                    break;
                }
            }

            double deltaX = bestX - startX;
            double deltaY = bestY - startY;
            double eps = 1.e-6;
            // eps keeps the root above zero: no movement gives a distance of sqrt(1e-6) = 0.001.
            double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY + eps);
            double direction = Math.atan2(deltaY, deltaX);

            System.err.println(String.format(strings[13], (float) distance));

            // evaluateScore left every record at the last tested point; this loop puts them back
            // at the start, and the recompute below refreshes the derived fields.
            for (int ai = 0; ai < scene.getRecordCount(); ai++) {
                DrawState ri = scene.getRecord(ai);
                ri.getValues().setDouble(xPropIndex, startX);
                ri.getValues().setDouble(yPropIndex, startY);
                if (compatibility != 0) {
                    break;
                }
            }

            FieldWriter.recompute(scene);

            // The found point is kept only on the scene's source fields, not in the records.
            scene.located = true;
            scene.sourceDirection = direction;
            scene.sourceDistance = distance;
            scene.sourceX = bestX;
            scene.sourceY = bestY;
            valid = true;
        }catch(Exception ex) {
            ErrorLogger.log(ex);
            valid = false;
            errorMessage = ex.getMessage();
        }
    }

    /**
     * Scores one candidate by moving the records' moving coordinates there, recomputing fields and
     * weights, then summing the value column times falloffRadius/(falloffRadius + distance to the
     * record's base point). It leaves the records at the candidate. Any exception is logged and
     * scored as 0.
     */
    protected double evaluateScore(DataSet scene, double sourceX, double sourceY) {
        int mask = mode;
        try {
            double totalScore = 0.;
            int offsetIndex = -1;
            int landCellIndex = 0;

            try {
                for (int n = 0; n < scene.getRecordCount(); n++) {
                    DrawState r = scene.getRecord(n);
                    r.getValues().setDouble(xPropIndex, sourceX);
                    r.getValues().setDouble(yPropIndex, sourceY);
                    if (mask != 0) {
                        break;
                    }
                }

                FieldWriter.recompute(scene);

                AppContext4.getInstance().getWeightCalculator().compute(scene, weightName, false);
                // The index addColumn returns is the value column read for each record below.
                offsetIndex = scene.getSchema().addColumn(strings[7], strings[3],
                        ColumnType.Double);
                scene.getSchema().getColumnIndex(strings[7], weightName);
                scene.getSchema().getColumnIndex(strings[7], strings[6]);
                landCellIndex = scene.getSchema().getColumnIndex(strings[4], strings[2]);
                int riverIndex = scene.getSchema().getColumnIndex(strings[5], strings[2]);

                if (scene.getSchema().hasColumn(strings[7], strings[2]))
                    scene.getSchema().getColumnIndex(strings[7], strings[2]);

                for (int ri = 0; ri < scene.getRecordCount(); ri++) {
                    DrawState rec = scene.getRecord(ri);
                    // Records that are deleted, hidden or disabled, or that lack any of the three
                    // values, add nothing to the sum.
                    if (rec.deleted || rec.hidden || rec.disabled ||
                            rec.getValues().isMissing(landCellIndex) ||
                            rec.getValues().isMissing(riverIndex) ||
                            rec.getValues().isMissing(offsetIndex)) {
                        if (mask != 0) {
                            break;
                        }
                        continue;
                    }

                    double candidateX = sourceX - rec.getValues().getDouble(xBaseIndex);
                    double candidateY = sourceY - rec.getValues().getDouble(yBaseIndex);
                    double eps = 1e-4;
                    // eps 1e-4 keeps the distance at least 0.01, so a candidate exactly on a base
                    // point gets weight r/(r + 0.01).
                    double distance = Math.sqrt(eps + candidateX * candidateX + candidateY * candidateY);
                    double weight = falloffRadius / (falloffRadius + distance);
                    double value = rec.getValues().getDouble(offsetIndex);
                    totalScore += value * weight;
                    if (mask != 0) {
                        break;
                    }
                }

            } catch (Exception ex) {
                throw ex;
            }
            return totalScore;
        }catch(Exception ex) {
            ErrorLogger.log(ex);
            return 0;
        }
    }

    // Hard-coded String constants, decoded once when the class is loaded.

    private static final String[] strings;

    static {
        // Each entry's characters are XORed in place with a key that repeats every five positions,
        // then the result is interned.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decodedStrings = new String[encoded.length];
        for (int currentIndex = 0; currentIndex < encoded.length; currentIndex++) {
            char[] chars = encoded[currentIndex].toCharArray();
            int length = chars.length;
            int i = 0;
            while (i < length) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 27;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 119;
                        break;
                    case 3:
                        key = 110;
                        break;
                    default:
                        key = 19;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            }
            decodedStrings[currentIndex] = new String(chars).intern();
        }
        // header groups and columns, which must differ (their encoded text was lost): the receivers'
        // and the source's x, y, and the weight column OutputCalculator writes
        decodedStrings[2] = "x";
        decodedStrings[3] = "weight";
        decodedStrings[4] = "receiver";
        decodedStrings[5] = "source";
        decodedStrings[7] = OutputCalculator.GROUP;
        decodedStrings[10] = "y";
        decodedStrings[11] = "x";
        decodedStrings[17] = "weight";
        strings = decodedStrings;
    }

}
