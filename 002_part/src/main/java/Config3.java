import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The component (picks) model document: picked traces, each assigned to a component 1..n and holding two values
 * (A, B) at its x, y position; kept as text, one pick a line: trace, component, x, y, A, B.
 */
public class Config3 {

    // opaque loop switch read by Sequence; stays false
    public static boolean traceEnabled = false;

    // results of evaluate
    public double valueA;
    public double valueB;

    // why the document is not consistent (isConsistent)
    public String errorMessage = "";

    protected String label = "";
    protected LogWriter store;
    protected ArrayList<double[]> picks = new ArrayList<double[]>();
    protected ArrayList<PairVisitor> listeners = new ArrayList<PairVisitor>();

    // the document's label (the file it is kept in); the document saved under it is read
    public void initLabel(String label) throws Exception {
        this.label = label;
        this.load(label);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    // the store the model's user writes its output to
    public void attach(LogWriter store) {
        this.store = store;
    }

    public void addChangeListener(PairVisitor listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    protected void fireChanged() {
        for (PairVisitor listener : new ArrayList<PairVisitor>(this.listeners)) {
            listener.accept(this, null);
        }
    }

    // ---- files

    // reads the picks of the file; no file gives an empty document
    public void load(String path) throws Exception {
        File file = new File(path);
        this.importFile(file.isFile() ? new String(Files.readAllBytes(file.toPath())) : "");
    }

    public void save(String path) throws Exception {
        FileWriter writer = new FileWriter(path);
        try {
            for (double[] pick : this.picks) {
                writer.write((int) pick[0] + " " + (int) pick[1] + " " + pick[2] + " " + pick[3] + " " + pick[4]
                        + " " + pick[5] + System.lineSeparator());
            }
        } finally {
            writer.close();
        }
    }

    // replaces the picks by those of the text: one a line, six numbers separated by blanks or commas
    public void importFile(String text) throws Exception {
        ArrayList<double[]> read = new ArrayList<double[]>();
        for (String line : text.split("\\r?\\n")) {
            line = line.trim();
            if (line.length() < 1) {
                continue;
            }
            String[] parts = line.split("[\\s,;]+");
            if (parts.length < 6) {
                throw new Exception("a pick needs six values: " + line);
            }
            double[] pick = new double[6];
            for (int i = 0; i < 6; i++) {
                pick[i] = Double.parseDouble(parts[i]);
            }
            read.add(pick);
        }
        this.picks = read;
        this.fireChanged();
    }

    // ---- model

    // the number of picked traces
    public int getTraceCount() {
        return this.picks.size();
    }

    // the number of components: the highest component picked
    public int getCount() {
        int count = 0;
        for (double[] pick : this.picks) {
            count = Math.max(count, (int) pick[1]);
        }
        return count;
    }

    public boolean hasComponent(int component) {
        for (double[] pick : this.picks) {
            if ((int) pick[1] == component) {
                return true;
            }
        }
        return false;
    }

    // the component's A and B at (x, y), weighted by inverse squared distance over its picks, into valueA and
    // valueB; false when the component has no picks
    public boolean evaluate(int component, double x, double y) {
        double sumA = 0.0;
        double sumB = 0.0;
        double weights = 0.0;
        for (double[] pick : this.picks) {
            if ((int) pick[1] != component) {
                continue;
            }
            double d2 = (pick[2] - x) * (pick[2] - x) + (pick[3] - y) * (pick[3] - y);
            if (d2 == 0.0) {
                this.valueA = pick[4];
                this.valueB = pick[5];
                return true;
            }
            sumA += pick[4] / d2;
            sumB += pick[5] / d2;
            weights += 1.0 / d2;
        }
        if (weights == 0.0) {
            return false;
        }
        this.valueA = sumA / weights;
        this.valueB = sumB / weights;
        return true;
    }

    // writes each trace's component (0 when the trace is not picked) into the Int column of that name, in the
    // header group the Adjuster works in (OutputCalculator's)
    public void assignComponents(DataSet data, String field) throws Exception {
        int column = data.getSchema().addColumn(OutputCalculator.GROUP, field, ColumnType.Int);
        for (int row = 0; row < data.getRecordCount(); row++) {
            data.getRecord(row).getValues().setInt(column, 0);
        }
        for (double[] pick : this.picks) {
            int trace = (int) pick[0];
            if (trace >= 0 && trace < data.getRecordCount()) {
                data.getRecord(trace).getValues().setInt(column, (int) pick[1]);
            }
        }
    }

    // ---- validation: column 0 holds the traces, column k component k

    public int getColumnCount() {
        if (this.picks.isEmpty()) {
            return 0;
        }
        return this.getCount() + 1;
    }

    // a component column is valid when the component is picked and each of its picks has A <= B
    public boolean isColumnValid(int column) {
        if (!this.hasComponent(column)) {
            return false;
        }
        for (double[] pick : this.picks) {
            if ((int) pick[1] == column && !(pick[4] <= pick[5])) {
                return false;
            }
        }
        return true;
    }

    // consistent when no trace is picked twice; errorMessage says which is
    public boolean isConsistent() {
        for (int i = 0; i < this.picks.size(); i++) {
            for (int j = i + 1; j < this.picks.size(); j++) {
                if ((int) this.picks.get(i)[0] == (int) this.picks.get(j)[0]) {
                    this.errorMessage = "trace " + (int) this.picks.get(i)[0] + " is picked twice";
                    return false;
                }
            }
        }
        this.errorMessage = "";
        return true;
    }
}
