/**
 * Collects the records of data sets into a table (one row per record, one column per header column of the data
 * sets, added as they come: "group:name", or the name alone for the table's own group) and counts them;
 * getSummary() gives per numeric column its count of values, minimum, maximum and mean.
 */
public class RecordCounter {

    protected final Table model;

    public RecordCounter(Table model) {
        this.model = model;
    }

    // the number of records collected so far
    public long count() {
        return model.getRowCount();
    }

    // appends the records of the data set to the table
    public void add(DataSet data) throws Exception {
        Schema schema = data.getSchema();
        int[] columns = new int[schema.getColumnCount()];
        ColumnType[] types = new ColumnType[columns.length];
        for (int c = 0; c < columns.length; c++) {
            ColumnInfo info = schema.getColumn(c);
            types[c] = info.type == ColumnType.Text ? ColumnType.Text
                    : (info.type == ColumnType.Int || info.type == ColumnType.Short) ? ColumnType.Int : ColumnType.Double;
            // a field of the table's own group keeps its name, any other one is named "group:name" (as Loader reads them)
            String name = info.group.equals(model.getName()) ? info.name : info.group + ":" + info.name;
            columns[c] = model.hasColumn(name) ? model.indexOfColumn(name) : model.addColumn(name, types[c]);
        }
        for (int r = 0; r < data.getRecordCount(); r++) {
            Record values = data.getRecord(r).getValues();
            int row = model.addRow();
            for (int c = 0; c < columns.length; c++) {
                if (types[c] == ColumnType.Text) model.setText(row, columns[c], values.getString(c));
                else if (types[c] == ColumnType.Int) model.setInt(row, columns[c], (int) Math.round(values.getDouble(c)));
                else model.setDouble(row, columns[c], values.getDouble(c));
            }
        }
    }

    // per numeric column of the table: its name, the number of values, their minimum, maximum and mean
    public Table getSummary() throws Exception {
        Table summary = new ArrayDataTable();
        summary.setName(model.getName());
        int name = summary.addColumn("column", ColumnType.Text);
        int count = summary.addColumn("count", ColumnType.Int);
        int min = summary.addColumn("min", ColumnType.Double);
        int max = summary.addColumn("max", ColumnType.Double);
        int mean = summary.addColumn("mean", ColumnType.Double);
        for (int c = 0; c < model.getColumnCount(); c++) {
            if (model.getColumnType(c) == ColumnType.Text) continue;
            Bounds bounds = new Bounds();
            int n = 0;
            double sum = 0;
            for (int r = 0; r < model.getRowCount(); r++) {
                if (model.isMissing(r, c)) continue;
                double value = model.getDouble(r, c);
                bounds.include(value);
                sum += value;
                n++;
            }
            int row = summary.addRow();
            summary.setText(row, name, model.getColumnName(c));
            summary.setInt(row, count, n);
            if (n > 0) {
                summary.setDouble(row, min, bounds.getMin());
                summary.setDouble(row, max, bounds.getMax());
                summary.setDouble(row, mean, sum / n);
            }
        }
        return summary;
    }
}
