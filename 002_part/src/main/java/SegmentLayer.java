/*
 * Holds the Transect segments loaded from the entries of one directory and serves them to a
 * plotting layer. reload rebuilds the list from the directory listing. Lookups go by joined path,
 * by case-insensitive base path or by nearest distance. The name helpers probe the filesystem for
 * unused numbered names and check user-entered names with error dialogs. apply draws each segment
 * as a black line in view coordinates. The dirty flag is raised by loading and key lookups,
 * cleared after a draw, and reported by isAvailable.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class SegmentLayer implements NodeLinker {
	protected String directory;
	protected ArrayList<Transect> segments;
	protected boolean dirty;

	
	public SegmentLayer(String path) {
		segments = new ArrayList<Transect>();
		dirty = true;
		try {
			directory = path;
			reload();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	
	public int getSegmentCount() {
		return segments.size();
	}

	
	public Transect getSegment(int index) {
		Transect result = null;
		try {
			// An out-of-range index is logged and gives null rather than throwing.
			result = segments.get(index);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return result;
	}

	
	public ArrayList<String> getNames() {
		ArrayList<String> result = null;
		try {
			result = new ArrayList<String>();
			for (Transect s : segments) {
				result.add(s.getName());
				if (LoopControl.mode != 0) break;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return result;
	}

	
	public ArrayList<String> getKeys() {
		ArrayList<String> result = null;
		try {
			result = new ArrayList<String>();
			for (Transect s : segments) {
				result.add(s.getBasePath());
				if (LoopControl.mode != 0) break;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return result;
	}
	
	
	public int nextFreeCoarseIndex() {
		// Probes prefix+10000, prefix+20000 and so on under the directory until one does not
		// exist; with the first two taken it returns 30000. Directory and name are joined with no
		// separator inserted, and a failure returns 10000.
		int result = 10000;
		try {
			String n = Integer.toString(result);
			n = strings[0] + n;
			String p = directory + "" + n;
			while (FileUtils.exists(p)) {
				result += 10000;
				n = Integer.toString(result);
				n = strings[0] + n;
				p = directory + "" + n;
				if (LoopControl.mode != 0) break;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			return 10000;
		}
		return result;
	}

	
	public String nextFreeName() {
		String result = null;
		try {
			// Uses the same probing in steps of 1 from 1000, but returns the name (prefix plus
			// number) rather than the number or the full path. It returns null on failure.
			int n = 1000;
			String s = Integer.toString(n);
			s = strings[0] + s;
			String p = directory + "" + s;
			while (FileUtils.exists(p)) {
				n += 1;
				s = Integer.toString(n);
				s = strings[0] + s;
				p = directory + "" + s;
				if (LoopControl.mode != 0) break;
			}
			result = s;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return result;
	}

	
	public boolean validateName(String s) {
		try {
			// The checks run in order and stop at the first failure, each showing its own message.
			// Null and names under three characters share one message; then come CsvParser
			// validity, reserved words and, last, an existing file at the same joined path.
			if (s == null) {
				JOptionPane.showMessageDialog(null, strings[4], "", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (s.length() < 3) {
				JOptionPane.showMessageDialog(null, strings[4], "", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (!CsvParser.isValidName(s, true, false)) {
				JOptionPane.showMessageDialog(null, strings[2], "", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (CsvParser.isReserved(s)) {
				JOptionPane.showMessageDialog(null, strings[3], "", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			String p = directory + "" + s;
			if (FileUtils.exists(p)) {
				JOptionPane.showMessageDialog(null, strings[1], "", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
		return true;
	}
	
	
	public String getDirectory() {
		return directory;
	}
	
	
	public Transect findNearest(double x, double y) {
		Transect result = null; 
		try {
			// The strict comparison keeps the first segment on equal distances, and an empty list
			// gives null.
			double d = 1e50;
			for (Transect t : segments) {
				double e = t.nearestDistance(x, y);
				if (e < d) {
					d = e;
					result = t;
				}
				if (LoopControl.mode != 0) break;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return result;
	}
	
	
	public Transect findByName(String key) {
		Transect result = null;
		try {
			// A name is looked up as directory+name, compared case-insensitively against each
			// segment's base path.
			String p = directory + "" + key;
			result = findByKey(p);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return result;
	}
	
	
	public Transect findByKey(String key) {
		Transect result = null;
		try {
			// Raises dirty on every lookup, whether or not a segment matches.
			dirty = true;
			for (Transect s : segments) {
				if (s.getBasePath().equalsIgnoreCase(key)) {
					result = s;
					break;
				}
				if (LoopControl.mode != 0) break;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return result;
	}
	
	
	@Override
	public boolean isAvailable(int layer) {
		return dirty;
	}
	

	public void reload() {
		try {
			dirty = true;
			// The list is cleared before listing, so a failed listing leaves it empty. An entry
			// whose Transect constructor throws is skipped without logging.
			segments.clear();
			for (String p : FileUtils.listFiles(directory, true, true)) {
				try {
					Transect s = new Transect(p);
					segments.add(s);
				} catch (Exception e) {
					// entries that fail to load are skipped
				}
				if (LoopControl.mode != 0) break;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	
	@Override
	public int countAt(int layer) {
		return 0;
	}

	
	@Override
	public void apply(Painter handler, int layer) {
		try {
			// Draws only for a zero line width; any other value returns without drawing or
			// clearing dirty.
			if (handler.lineWidth != 0) {
				return;
			}
			PlotView view = handler.view;
			Graphics2D g = handler.graphics;
			double xSc = view.getScaleX();
			double xSh = view.getOffsetX();
			double ySc = view.getScaleY();
			double yS = view.getOffsetY();
			for (Transect s : segments) {
				g.setColor(Color.BLACK);
				g.setStroke(Strokes.TRACE);
				// The screen position is offset plus world coordinate times scale, truncated to
				// int. For example, offset 100, scale 2 and x 10.6 give 121.2, which is drawn at
				// 121.
				int x1 = (int)(xSh + s.getStartX() * xSc);
				int y1 = (int)(yS + s.getStartY() * ySc);
				int x2 = (int)(xSh + s.getEndX() * xSc);
				int y2 = (int)(yS + s.getEndY() * ySc);
				g.drawLine(x1, y1, x2, y2);
				if (LoopControl.mode != 0) break;
			}
			// dirty is cleared only when the drawing loop ends without an exception.
			dirty = false;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	
	@Override
	public void connect(Bounds a, Bounds b, int layer) {
	}

	
	@Override
	public void attach(Bounds obj, int layer) {
	}
	

	// Strings
	
	private static final String[] strings;
	
	// decodes the string table once when the class loads
	static {
		// Fills five slots in a chain. The first round writes slot 0, each later round writes the
		// next one, and writing slot 4 publishes the table to strings.
		String[] table = new String[5];
		String[] target = table;
		int slot = 0;
		String encoded = "";
		int next = -1;
		decode: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int state;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int index = pos;
					while (true) {
						char ch = work[index];
						int key;
						switch (pos % 5) {
							case 0:
								key = 112;
								break;
							case 1:
								key = 127;
								break;
							case 2:
								key = 60;
								break;
							case 3:
								key = 112;
								break;
							default:
								key = 4;
								break;
						}
						work[index] = (char) (ch ^ key);
						pos++;
						if (end != 0) {
							break;
						}
						work = buffer;
						index = end;
					}
					state = 1;
					continue;
				}
				if (end <= pos) {
					String decoded = new String(buffer).intern();
					switch (current) {
						case 0:
							target[slot] = decoded;
							target = table;
							slot = 2;
							encoded = "";
							next = 1;
							continue decode;
						case 1:
							target[slot] = decoded;
							target = table;
							slot = 3;
							encoded = "";
							next = 2;
							continue decode;
						case 2:
							target[slot] = decoded;
							target = table;
							slot = 4;
							encoded = "";
							next = 3;
							continue decode;
						case 3:
							target[slot] = decoded;
							strings = table;
							break decode;
						default:
							target[slot] = decoded;
							target = table;
							slot = 1;
							encoded = "";
							next = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
	}
}
