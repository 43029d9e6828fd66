import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * Fills DataFrames from trace files and cuts them into parts.
 *
 * A trace file is plain text, its fields split by commas or tabs. The first line names the
 * header columns ("group:name", or "name" for the blank group). Every further line is one trace:
 * one value per header column, then the time of the first sample, the sample step and the samples.
 * A column's type (Int, Double or Text) is taken from its value on the first trace.
 */
public class Loader {

	// reads the frame's source file into the frame; a frame without source, or already holding
	// traces, is left as it is
	public static void load(DataSet frame) throws Exception {
		try {
			if (frame.source == null || frame.getRecordCount() > 0) {
				return;
			}
			BufferedReader reader = new BufferedReader(new FileReader(frame.source));
			try {
				String line = reader.readLine();
				if (line == null) {
					return;
				}
				String[] headings = line.trim().split("\\s*[,\t]\\s*");
				int[] columns = null;
				int lineNumber = 1;
				while ((line = reader.readLine()) != null) {
					lineNumber++;
					if (line.trim().length() < 1) {
						continue;
					}
					String[] fields = line.trim().split("\\s*[,\t]\\s*");
					if (fields.length < headings.length + 2) {
						throw new Exception("line " + lineNumber + " of " + frame.source + ": "
								+ fields.length + " fields, at least " + (headings.length + 2) + " expected");
					}
					if (columns == null) {
						columns = new int[headings.length];
						for (int c = 0; c < headings.length; c++) {
							int colon = headings[c].indexOf(':');
							String group = colon < 0 ? "" : headings[c].substring(0, colon);
							String name = headings[c].substring(colon + 1);
							columns[c] = frame.getSchema().addColumn(group, name, typeOf(fields[c]));
						}
					}
					DrawState state = frame.newRecord();
					for (int c = 0; c < headings.length; c++) {
						state.getValues().setString(columns[c], fields[c]);
					}
					float[] samples = new float[fields.length - headings.length - 2];
					for (int s = 0; s < samples.length; s++) {
						samples[s] = Float.parseFloat(fields[headings.length + 2 + s]);
					}
					state.getReading().setSamples(samples, samples.length);
					state.getReading().setStart(Float.parseFloat(fields[headings.length]));
					state.getReading().setStep(Float.parseFloat(fields[headings.length + 1]));
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	// the first row of every match: a run of rows from a row with a header value "from" through
	// the next row (the same one or later) with a header value "to"
	public static ArrayList<Integer> findMatches(DataSet frame, String from, String to) throws Exception {
		try {
			ArrayList<Integer> matches = new ArrayList<Integer>();
			int row = 0;
			while (row < frame.getRecordCount()) {
				if (!hasValue(frame, row, from)) {
					row++;
					continue;
				}
				int end = findRow(frame, row, to);
				if (end < 0) {
					break;
				}
				matches.add(row);
				row = end + 1;
			}
			return matches;
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	// a new frame with the rows of the match that starts at row "match" (through the last row
	// when no row with "to" follows)
	public static DataSet extractMatch(DataSet frame, String from, String to, int match) throws Exception {
		try {
			if (match < 0 || match >= frame.getRecordCount() || !hasValue(frame, match, from)) {
				throw new Exception("no match of " + from + " starts at row " + match);
			}
			int end = findRow(frame, match, to);
			if (end < 0) {
				end = frame.getRecordCount() - 1;
			}
			return slice(frame, match, end - match + 1);
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	// a new frame with copies of up to count rows from row start on, with the same columns
	public static DataSet slice(DataSet frame, int start, int count) throws Exception {
		try {
			DataSet part = new DataSet();
			frame.getSchema().copyTo(part.getSchema());
			int columns = frame.getSchema().getColumnCount();
			int end = Math.min(frame.getRecordCount(), start + count);
			for (int row = Math.max(0, start); row < end; row++) {
				DrawState source = frame.getRecord(row);
				DrawState copy = part.newRecord();
				for (int c = 0; c < columns; c++) {
					copy.getValues().setString(c, source.getValues().getString(c));
				}
				float[] samples = new float[source.getReading().getLength()];
				source.getReading().copyTo(samples);
				copy.getReading().setSamples(samples, samples.length);
				copy.getReading().setStart(source.getReading().getStart());
				copy.getReading().setStep(source.getReading().getStep());
			}
			part.setModified(false);
			return part;
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	// Int, Double or Text, whichever reads the text
	private static ColumnType typeOf(String text) {
		try {
			Integer.parseInt(text);
			return ColumnType.Int;
		} catch (NumberFormatException notInt) {
			try {
				Double.parseDouble(text);
				return ColumnType.Double;
			} catch (NumberFormatException notDouble) {
				return ColumnType.Text;
			}
		}
	}

	// true when one of the row's header values is the text
	private static boolean hasValue(DataSet frame, int row, String text) throws Exception {
		Record values = frame.getRecord(row).getValues();
		for (int c = 0; c < frame.getSchema().getColumnCount(); c++) {
			if (values.getString(c).trim().equals(text.trim())) {
				return true;
			}
		}
		return false;
	}

	// the first row from row start on with the header value text, or -1
	private static int findRow(DataSet frame, int start, String text) throws Exception {
		for (int row = start; row < frame.getRecordCount(); row++) {
			if (hasValue(frame, row, text)) {
				return row;
			}
		}
		return -1;
	}
}
