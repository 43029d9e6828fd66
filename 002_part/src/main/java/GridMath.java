/**
 * Turns a table of point times into a grid surface. loadTable reads longitude, latitude and time
 * through the application's console, keeps complete rows, and returns x, y, a mean-centred t and
 * the raw time. fillGrid scales each t by -2000/vel, blends the samples onto every grid node with
 * weights that fall with distance, then subtracts the grid mean. buildGrid creates a grid from the
 * application context and fills it. The static cancelled flag is read once at the start of
 * fillGrid and loadTable.
 */
public class GridMath {

	private static final String[] strings;
	static {
		// Each character is XORed with a key chosen by its position modulo 5, and the results are
		// interned; strings[1] becomes the name of the table built by loadTable.
		String[] encoded = { "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int pos = 0;
			if (chars.length > 0) do {
				int key;
				switch (pos % 5) {
					case 0:
						key = 5;
						break;
					case 1:
						key = 5;
						break;
					case 2:
						key = 26;
						break;
					case 3:
						key = 104;
						break;
					default:
						key = 49;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			} while (pos < chars.length);
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}

	public static Console getSession() {
		return AppContext4.getInstance().getConsole();
	}

	// inverse-distance weighted interpolation of the scaled times onto the
	// grid, with the mean removed afterwards
	public static void fillGrid(Grid g, String tableName, String lonColName,
			String latColName, String timeColName, double vel) {
		// Copied once: if cancelled is true at entry, each loop below stops after its first pass,
		// and later changes to the flag are not seen.
		boolean halted = cancelled;
		try {
			// When loadTable returns null, getRowCount throws and the catch block logs it before
			// any grid value is written.
			Table table = loadTable(tableName, lonColName, latColName,
					timeColName);

			int h = table.getRowCount();
			if (h < 1)
				return;
			double[] xList = new double[h];
			double[] yList = new double[h];
			double[] tList = new double[h];

			int xk = table.indexOfColumn("x");
			int yk = table.indexOfColumn("y");
			int tk = table.indexOfColumn("t");
			for (int i = 0; i < h; ++i) {
				xList[i] = table.getDouble(i, xk);
				yList[i] = table.getDouble(i, yk);
				// Example: a centred time of 0.5 with vel = 1000 gives -2000 * 0.5 / 1000 = -1.0.
				tList[i] = -2000.0 * table.getDouble(i, tk) / vel;
				if (halted)
					break;
			}

			float[][] z = g.getValues();
			int x0 = g.firstRow();
			int y0 = g.firstColumn();
			double sum = 0;
			for (int i = g.firstRow(); i <= g.lastRow(); ++i) {
				for (int j = g.firstColumn(); j <= g.lastColumn(); ++j) {
					double x = g.getX(i, j);
					double y = g.getY(i, j);
					double invDist = 1e-60;
					double itSum = 0;
					for (int k = 0; k < h; ++k) {
						double dx = xList[k] - x;
						double dy = yList[k] - y;
						double sq = dx * dx + dy * dy;
						// The weight is (1000 / (1000 + d²))²: 1 at the sample itself, 0.25 at d²
						// = 1000 and about 0.0083 at d² = 10000, so distant points count little
						// but are never cut off.
						double amp = 1000.0 / (1000.0 + sq);
						amp = amp * amp;
						itSum += amp * tList[k];
						invDist += amp;
						if (halted)
							break;
					}
					sum += itSum / invDist;
					z[i - x0][j - y0] = (float) (itSum / invDist);
					if (halted)
						break;
				}
				if (halted)
					break;
			}
			// Example: node values 1, 2, 3 and 6 give a mean of 3, so a full grid becomes -2, -1,
			// 0 and 3.
			sum = sum / (g.getRowCount() * g.getColumnCount());
			for (int i = g.firstRow(); i <= g.lastRow(); ++i) {
				for (int j = g.firstColumn(); j <= g.lastColumn(); ++j) {
					z[i - x0][j - y0] = z[i - x0][j - y0]
							- (float) sum;
					if (halted)
						break;
				}
				if (halted)
					break;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public static Grid buildGrid(String tableName, String lonColName,
			String latColName, String timeColName, double vel) {
		// fillGrid logs its own failures, so a grid comes back even after a failed fill; null is
		// returned only when creating the grid throws.
		try {
			Grid g = AppContext4.getInstance()
					.createGrid();
			fillGrid(g, tableName, lonColName, latColName, timeColName, vel);
			return g;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	public static Table loadTable(String tableName, String lonColName,
			String latColName, String timeColName) {
		boolean halted = cancelled;
		try {
			if (!getSession().hasTable(tableName))
				return null;
			String formatted = String.format("SELECT \"%1$s\", \"%2$s\", \"%3$s\" FROM \"%4$s\"", lonColName, latColName,
					timeColName, tableName);
			Table table = getSession().query(tableName, formatted,
					ColumnNames.FETCH_OPTION);
			ArrayDataTable dt = new ArrayDataTable();
			dt.setName(strings[1]);
			int xi = dt.addColumn("x", ColumnType.Double);
			int yi = dt.addColumn("y", ColumnType.Double);
			int ti = dt.addColumn("t", ColumnType.Double);

			// This fourth column, named after the source time column, keeps the uncentred time,
			// while t is shifted to zero mean below.
			int ri = dt.addColumn(timeColName, ColumnType.Double);

			int xk = table.indexOfColumn(lonColName);
			int yk = table.indexOfColumn(latColName);
			int tk = table.indexOfColumn(timeColName);
			double sum = 0;
			for (int i = 0; i < table.getRowCount(); ++i) {
				// rows missing any of the three values are skipped
				if (!table.isMissing(i, xk) && !table.isMissing(i, yk) && !table.isMissing(i, tk)) {
					int l = dt.addRow();
					double t = table.getDouble(i, tk);
					sum += t;
					dt.setDouble(l, xi, table.getDouble(i, xk));
					dt.setDouble(l, yi, table.getDouble(i, yk));
					dt.setDouble(l, ti, t);
					dt.setDouble(l, ri, t);
				}
				if (halted)
					break;
			}

			// The 1e-10 keeps the division finite when no row was complete. Example: times 2, 4
			// and 6 give a mean of 4, so t becomes -2, 0 and 2.
			sum = sum / (1e-10 + dt.getRowCount());
			for (int i = 0; i < dt.getRowCount(); ++i) {
				dt.setDouble(i, ti, dt.getDouble(i, ti) - sum);
				if (halted)
					break;
			}
			return dt;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	public static boolean cancelled = false;
}
