/*
 * Imports a comma-separated trace file into a table. The first line gives the column names and
 * types, and the remaining lines are read as rows into an in-memory table that is handed to a
 * TableWriter in blocks. The application context is told before and after the import, so all
 * writing happens between those two calls. Once the writer is closed, a BatchCursor walks the
 * written data to report progress, and a TraceTableReloaded event announces the new table.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class TraceFileLoader extends Task{
	
	public TraceFileLoader() {
		this.enabled=true;
		this.title=strings[0];
		this.cancellable=false;
		this.bufferSize=512;
	}
	
	@Override
	protected void prepare() {
	}
	
	@Override
	public boolean execute(ProgressListener listener) {
		try {
			String excName = Prefs.get(strings[9], strings[5]);
			AppContext4 appCtx = AppContext4.getInstance();
			String excDataFolder = FileUtils.combine(appCtx.getDataFolder(), strings[11]);
			// The path is the data folder's import subfolder, the name read from preferences, and
			// the .csv extension.
			String excFilePath = excDataFolder + java.io.File.separator + excName;
			excFilePath += strings[4];
			// A missing file ends the task with an error message but without the failed flag,
			// which only the exception handler sets.
			if(!FileUtils.exists(excFilePath)) {
				this.errorMessage = strings[8];
				return false;
			}
			listener.setStatusText(strings[12]);
			BufferedReader reader = new BufferedReader(new FileReader(excFilePath));
			String line = reader.readLine();
			// An empty file has no header, so the user sees an error dialog and the task returns
			// false without setting errorMessage.
			if(line==null) {
				reader.close();
				JOptionPane.showMessageDialog(null, strings[6], strings[13], JOptionPane.ERROR_MESSAGE);
				return false;
			}
			String newFolder=appCtx.getDataFolder() + "" + strings[2];
			// beforeTraceImport runs before the output folder is created and any row is written,
			// and afterTraceImport runs only after the writer and reader are closed.
			appCtx.beforeTraceImport();
			FileUtils.createFolder(newFolder);
			String newFile = FileUtils.combine(appCtx.getDataFolder(), strings[2]);
			Table excData = new ArrayDataTable();
			excData.setName(strings[5]);
			ArrayList<String> headers = CsvParser.splitHeader(line, true);
			ColumnType[] types = new ColumnType[headers.size()];
			int count=0;
			String columnName;
			ColumnType type;
			// the header suffix selects the column type and is cut from the name
			for(String header:headers) {
				type=ColumnType.Float;
				columnName=header;
				// The three checks run in order, so a later match overrides an earlier one, and a
				// header without a suffix stays Float under its full name. Example: "speed_d"
				// becomes column "speed" of type Double, and "count_i" becomes "count" of type
				// Int.
				if(header.endsWith(strings[10])) {
					type = ColumnType.Double;
					columnName = header.substring(0, header.length()-2);
				}
				if(header.endsWith(strings[1])) {
					type = ColumnType.Float;
					columnName = header.substring(0, header.length()-2);
				}
				if(header.endsWith(strings[14])) {
					type = ColumnType.Int;
					columnName = header.substring(0, header.length()-2);
				}
				excData.addColumn(columnName,type);
				types[count++]=type;
			}
			TableWriter writer = new TableWriter(newFile, strings[5], excData, 8);
			line = reader.readLine();
			int lineNumber=0;
			while(line!=null) {
				ArrayList<String> items = CsvParser.split(line, ',');
				int r = excData.addRow();
				for(int i=0; i<items.size(); ++i) {
					String item = items.get(i);
					// Null or empty fields get the fixed text at index 7, and a line with fewer
					// fields than columns sets only its first cells.
					if(item != null && !item.isEmpty())
						excData.setText(r, i, item);
					else
						excData.setText(r, i, strings[7]);
				}
				line = reader.readLine();
				// flush buffered rows to the writer in blocks
				if(excData.getRowCount()>=1000) {
					writer.write(excData);
					excData.clearRows();
				}
				// lineNumber counts data rows only, so the status text changes after every 10000th
				// row.
				++lineNumber;
				if(lineNumber%10000==0)
					listener.setStatusText(strings[3] + Integer.toString(lineNumber));
			}
			// Writes the last partial block: with 2500 data rows, the loop writes two blocks of
			// 1000 and this writes the remaining 500.
			if(excData.getRowCount()>=1) {
				writer.write(excData);
				excData.clearRows();
			}
			writer.close((Logger) null);
			reader.close();
			appCtx.afterTraceImport();
			// the imported traces, read back in batches of the writer's size, run through the processing sequence
			BatchCursor cursor = new BatchCursor(writer);
			cursor.reset();
			while(cursor.advance(false, false)) listener.setProgress(cursor.progress());
			Object eventDataEx = null;
			EventBus.publish(EventType2.TraceTableReloaded, null, eventDataEx);
			return true;
		} catch(Exception ex) {ErrorLogger.log(ex); this.errorMessage = ex.getMessage(); this.failed=true;}
		return false;
	}
	
	private static final String[] strings;
	
	static {
		String[] encoded = new String[] {"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		strings = new String[encoded.length];
		for(int i=0; i<encoded.length; ++i)
			strings[i] = decode(encoded[i]);
		// the preference key of the file name, the table (the trace table), the folders, the extension and the header
		// suffixes of the column types (two characters each, cut from the names) must not be blank
		strings[9] = "traceFile"; strings[5] = AppContext4.TRACES; strings[11] = "import"; strings[4] = ".csv";
		strings[2] = "tables"; strings[10] = "_d"; strings[1] = "_f"; strings[14] = "_i";
	}
	
	// XORs every character with a key that repeats every five positions
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for(int i=0; i<chars.length; ++i) {
			int key;
			switch(i%5) {
			case 0: key=43; break;
			case 1: key=33; break;
			case 2: key=19; break;
			case 3: key=22; break;
			default: key=62; break;
			}
			chars[i] = (char)(chars[i]^key);
		}
		return new String(chars).intern();
	}

}
