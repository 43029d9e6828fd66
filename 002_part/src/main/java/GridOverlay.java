/*
 * Computes grid lines that span the range of grid cells covered by points from two tables, and
 * draws them in red. rebuild resets the bounds, and scanTable queries each table and converts
 * every x/y pair into a grid cell through the shared GridCursor to widen the minimum and maximum.
 * rebuild then places lines at multiples of the step across each range and projects their
 * endpoints back through the cursor. apply maps those projected points through the view's scale
 * and offset, so rebuild must have run first; the constructor runs it once.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class GridOverlay implements NodeLinker {

	/**
	 * Kept at least 1 by the constructor so the stepping loops always advance.
	 */
	protected int stepX = 1;
	protected int stepY = 1;
	/**
	 * Cell bounds, reset to the opposite integer extremes in rebuild so the first scanned point
	 * sets both ends.
	 */
	protected int minP, maxP, minQ, maxQ;
	/**
	 * Each entry holds a fixed P in id and spans Q from rank to size.
	 */
	protected ArrayList<Report> horizontalLines = new ArrayList<Report>();
	/**
	 * Each entry holds a fixed Q in size and spans P from id to rank.
	 */
	protected ArrayList<Summary> verticalLines = new ArrayList<Summary>();

	public GridOverlay(int spacingX, int spacingY) {
		try {
			this.stepX = Math.max(1, spacingX);
			this.stepY = Math.max(1, spacingY);
			this.rebuild();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void rebuild() {
		boolean mb = DataTabbedPane.debugMode;
		try {
			verticalLines.clear();
			horizontalLines.clear();
			this.maxP = Integer.MIN_VALUE;
			this.minP = Integer.MAX_VALUE;
			this.maxQ = Integer.MIN_VALUE;
			this.minQ = Integer.MAX_VALUE;
			scanTable(strings[4]);
			scanTable(strings[3]);
			// no positions: no lines (the alignment below would run past the largest int)
			if (minP > maxP || minQ > maxQ) return;

			// Align the first line to a multiple of the step.
			int k = minQ / stepY * stepY;
			// Integer division truncates toward zero, so the multiple can lie below the minimum;
			// the loop steps up to the first multiple that is at least the minimum. Example: minQ
			// 7 with step 5 gives 5, then 10.
			while (k < this.minQ) {
				k += stepY;
				if (mb) {
					break;
				}
			}
			// When no multiple falls inside the range, a single line is placed at the midpoint:
			// minQ 6, maxQ 9, step 5 gives 10, so the line goes at 7. With minQ equal to maxQ the
			// loop below draws nothing.
			if (k > maxQ) {
				k = (maxQ + this.minQ) / 2;
			}
			// The strict bound means no line is placed on the maximum itself.
			for (; k < this.maxQ; k += stepY) {
				Summary vl = new Summary();
				vl.size = k;
				vl.rank = maxP;
				vl.id = minP;
				verticalLines.add(vl);
				if (mb) {
					break;
				}
			}
			k = minP / stepX * stepX;
			while (k < this.minP) {
				k += stepX;
				if (mb) {
					break;
				}
			}
			if (k > maxP) {
				k = (maxP + minP) / 2;
			}
			for (; k < this.maxP; k += stepX) {
				Report hl = new Report();
				hl.size = maxQ;
				hl.rank = this.minQ;
				hl.id = k;
				horizontalLines.add(hl);
				if (mb) {
					break;
				}
			}
			// Endpoints are projected into plot coordinates once here, so apply only has to scale
			// them.
			GridCursor pip = AppContext4.getInstance().getGridCursor();
			for (Summary vl : this.verticalLines) {
				vl.minX = pip.projectX(vl.id, vl.size);
				vl.minY = pip.projectY(vl.id, vl.size);

				vl.maxX = pip.projectX(vl.rank, vl.size);
				vl.maxY = pip.projectY(vl.rank, vl.size);
				if (mb) {
					break;
				}
			}
			for (Report hl : this.horizontalLines) {
				hl.minX = pip.projectX(hl.id, hl.rank);
				hl.minY = pip.projectY(hl.id, hl.rank);

				hl.maxX = pip.projectX(hl.id, hl.size);
				hl.maxY = pip.projectY(hl.id, hl.size);
				if (mb) {
					break;
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Reads every row's x and y values, passes them to the shared cursor, and widens the bounds
	 * with its gridX and gridY. A failure is logged, and the bounds keep whatever rows were
	 * already scanned.
	 */
	protected void scanTable(String ln) {
		boolean mb = DataTabbedPane.debugMode;
		try {
			GridCursor pip = AppContext4.getInstance().getGridCursor();
			String qry = "SELECT * FROM \"" + ln + "\"";
			Table tab = getDataSource().query(ln, qry, ColumnNames.DEFAULT);
			int colP = tab.indexOfColumn(strings[1]);
			int colQ = tab.indexOfColumn(strings[0]);
			for (int i = 0; i < tab.getRowCount(); ++i) {
				double p = tab.getDouble(i, colP);
				double q = tab.getDouble(i, colQ);
				pip.setPosition(p, q);
				this.maxP = Math.max(maxP, pip.gridX);
				this.minP = Math.min(minP, pip.gridX);
				this.maxQ = Math.max(maxQ, pip.gridY);
				this.minQ = Math.min(minQ, pip.gridY);
				if (mb) {
					break;
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected Console getDataSource() {
		try {
			return AppContext4.getInstance().getConsole();
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	@Override
	public boolean isAvailable(int type) {
		return false;
	}

	@Override
	public int countAt(int index) {
		return 1;
	}

	@Override
	public void apply(Painter pip, int colW) {
		boolean mb = DataTabbedPane.debugMode;
		try {
			if (pip.lineWidth != 1) {
				return;
			}
			PlotView view = pip.view;
			Graphics2D g = pip.graphics;
			double sx = view.getScaleX();
			double ox = view.getOffsetX();
			double sy = view.getScaleY();
			double oy = view.getOffsetY();
			g.setColor(Color.red);
			g.setStroke(Strokes.DEFAULT);
			for (Summary vl : this.verticalLines) {
				int x1 = (int) (ox + sx * vl.minX);
				int y1 = (int) (oy + sy * vl.minY);
				int x2 = (int) (ox + sx * vl.maxX);
				int y2 = (int) (oy + sy * vl.maxY);
				g.drawLine(x1, y1, x2, y2);
				if (mb) {
					break;
				}
			}
			for (Report hl : this.horizontalLines) {
				int x1 = (int) (ox + sx * hl.minX);
				int y1 = (int) (oy + sy * hl.minY);
				int x2 = (int) (ox + sx * hl.maxX);
				int y2 = (int) (oy + sy * hl.maxY);
				g.drawLine(x1, y1, x2, y2);
				if (mb) {
					break;
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void attach(Bounds box, int nodeInte) {
	}

	@Override
	public void connect(Bounds ptb2, Bounds ptb1, int elemInt) {
	}


	/**
	 * Five entries; after decoding, the static block overwrites four of them with the two table
	 * names and the x and y column names.
	 */
	private static final String[] strings;

	// Decodes the obfuscated string table.
	static {
		// Uses the same per-character XOR with a five-key cycle as the dialog's table, moving
		// through states 0 to 3 before publishing the array.
		String[] decoded = new String[5];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int nextState = -1;
		outer:
		while (true) {
			int state = nextState;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			if (length == 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int index = pos;
					while (true) {
						char ch = work[index];
						int key;
						switch (pos % 5) {
							case 0:
								key = 73;
								break;
							case 1:
								key = 61;
								break;
							case 2:
								key = 82;
								break;
							case 3:
								key = 13;
								break;
							default:
								key = 102;
								break;
						}
						work[index] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						index = limit;
					}
					phase = 1;
					continue;
				}
				if (limit <= pos) {
					String value = new String(buffer).intern();
					switch (state) {
						case 0:
							target[slot] = value;
							target = decoded;
							slot = 2;
							encoded = "";
							nextState = 1;
							continue outer;
						case 1:
							target[slot] = value;
							target = decoded;
							slot = 3;
							encoded = "";
							nextState = 2;
							continue outer;
						case 2:
							target[slot] = value;
							target = decoded;
							slot = 4;
							encoded = "";
							nextState = 3;
							continue outer;
						case 3:
							target[slot] = value;
							strings = decoded;
							// the two point tables and their x/y columns must not be blank
							strings[4] = AppContext4.PRIMARY; strings[3] = AppContext4.SECONDARY; strings[1] = "x"; strings[0] = "y";
							break outer;
						default:
							target[slot] = value;
							target = decoded;
							slot = 1;
							encoded = "";
							nextState = 0;
							continue outer;
					}
				}
				phase = 0;
			}
		}
	}
}
