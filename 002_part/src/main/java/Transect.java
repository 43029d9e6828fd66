/*
 * Builds a transect, a row of evenly spaced points between two map coordinates, where each point
 * keeps its own file of fixed-size trace records and a shared header file holds the line's
 * geometry. The second constructor lays out new points and writes a short header into each point
 * file; the first rebuilds the points from the header file and leaves each point's index and
 * record count unknown until readPointInto reads them from that point's file. addSamples holds
 * scaled 16-bit copies of nearby input traces in each point's pending list, flush appends them to
 * the point files, and save flushes and then rewrites every record count and the main header.
 * readPointInto turns one point file back into a DataSet, and exportAll, toGrid and sampleGrid
 * build outputs from all points. recordSize depends on sampleCount and is shared by writing and
 * reading, so sampleCount must be settled before any record is written.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

/**
 * 測線 資料類別
 *
 *  使用指定的起訖座標，或既有的測線標頭檔，進行測線的初始化
 */
public class Transect {

	/**
	 * The interpolation layer that sampleGrid queries; setSource must be called before sampleGrid.
	 */
	protected IdwPointLayer                         source;
    public float[][]                                matrix        = (float[][]) null;
    public double                                   viewMin;
    public double                                   viewMax;
	/**
	 * Stays -9999 until the header is read or save sets it to 1001; readPointInto adds the third
	 * header column only when it is at least 1001.
	 */
	protected int                               version = -9999;
	protected String                            storePath;
    protected ExportStore                       store         = null;
	/**
	 * Bytes before the samples in each record. flush writes fields only at offsets 0 to 19, and
	 * the samples start at offset 40.
	 */
	protected int                               recordHeaderSize         = 40;
	/**
	 * The initial 24 is replaced by recordHeaderSize + 2 * sampleCount once the sample count is
	 * known; for example, 500 samples give 40 + 1000 = 1040 bytes per record.
	 */
	protected int                               recordSize         = 24;
	/**
	 * Bytes at the start of every point file before its first record; offsets 16 and 20 hold the
	 * point index and the record count.
	 */
	protected int                               fileHeaderSize         = 100;
    protected ArrayList<TransectPoint>          points         = new ArrayList<TransectPoint>();
    /**
     * Appended to basePath to give the path of the transect header file.
     */
    public static final String                      HEADER_SUFFIX;
	protected String                            basePath;
	protected String                            headerPath;
	protected String                            name;
	protected String                            folder;
    protected GridFileStore                     gridStore         = new GridFileStore();
    /**
     * -9999 marks it unknown. addSamples adopts the step of the first accepted trace while it is
     * below 0.01, and save stores it in the header.
     */
    protected float                                 sampleInterval         = (float) -9999.0;
    protected double                                angle;
    protected double                                radius;
    protected double                                step;
    protected double                                length;
    protected double                                startX;
    protected double                                startY;
    protected double                                endX;
    protected double                                endY;
	protected float[]                               sampleBuffer;
	public boolean                              projectSamples         = false;
	public boolean                              forceProjection         =  false;
    protected int                                   sampleCount         = 0;
    protected RangeConfig                           range;
    protected String                                dataDir         = "";
	protected String                            dataFolder        = "";
    protected DataSeries                            sampler;
	/**
	 * Inclusive bounds that addSamples applies to each trace's offset column before it accepts the
	 * trace.
	 */
	public double                                   filterMin        = 0.0;
	public double                                   filterMax     = 100000.0;
    /** 非零時，各迴圈只執行一輪 */
    public static int                               loopGuard;

    /**
     * Reopens a transect from the header file under path. The header must hold, in order, an int
     * marker, the version, the float interval, the sample count, the point count and eight doubles
     * for angle, radius, step, length, start and end.
     */
    public Transect(final String path) throws Exception {
		final int guard = Transect.loopGuard;
		try {
			this.basePath = path;
			this.name = FileUtils.getName(this.basePath);
			// The trailing separator lets resolvePath append a file name directly.
			this.folder = FileUtils.combine(this.basePath, Transect.strings[4]) + File.separator;
            this.headerPath = this.basePath + "" + Transect.HEADER_SUFFIX;
            this.storePath = FileUtils.combine(this.basePath, Transect.strings[0]);
            this.store = new ExportStore(this.storePath);
            final RandomAccessFile randomAccessFile = new RandomAccessFile(this.headerPath, Transect.strings[5]);
			// A header that does not start with 5777222 is rejected before any other field is
			// read.
			if (randomAccessFile.readInt() != 5777222) {
				randomAccessFile.close();
                throw new Exception(Transect.strings[2]);
			}
            this.version = randomAccessFile.readInt();
            BufferPool.acquire(0, this.fileHeaderSize);
			// Only versions 1000 and 1001 are parsed; any other version falls through to the throw
			// after this block.
			if (this.version == 1000 || this.version == 1001) {
                this.sampleInterval = randomAccessFile.readFloat();
                this.sampleCount = randomAccessFile.readInt();
				this.recordSize = this.recordHeaderSize + 2 * this.sampleCount;
				final int count = randomAccessFile.readInt();
				this.angle = randomAccessFile.readDouble();
				this.radius = randomAccessFile.readDouble();
				this.step = randomAccessFile.readDouble();
				this.length = randomAccessFile.readDouble();
				this.startX = randomAccessFile.readDouble();
				this.startY = randomAccessFile.readDouble();
				this.endX = randomAccessFile.readDouble();
				this.endY = randomAccessFile.readDouble();
				// Points are rebuilt by even spacing between the stored ends, not from the point
				// files; for example, start (0,0), end (10,0) and count 3 give dx 5 and points at
				// x 0, 5 and 10.
				final double dx = (this.endX - this.startX) / (count - 1);
				final double dy = (this.endY - this.startY) / (count - 1);
				for (int i = 0; i < count; ++i) {
					final TransectPoint point = new TransectPoint();
					point.filePath = path + "" + String.format(Transect.strings[3], Integer.valueOf(i));
					point.x = this.startX + i * dx;
					point.y = this.startY + i * dy;
					// -9999 marks index and count as unknown, so readPointInto accepts the whole
					// file length and takes both values from the point file header.
					point.recordCount = -9999;
					point.index = -9999;
					this.points.add(point);
                    if (guard != 0) {
                        AppContext4.guardFlag = !AppContext4.guardFlag;
                        break;
                    }
				}
				// A normal read ends here after initFiles, which needs the finished point list;
				// reaching the lines below always throws.
				if (guard == 0) {
					randomAccessFile.close();
					this.initFiles();
					return;
				}
			}
			randomAccessFile.close();
            throw new Exception(Transect.strings[1]);
		} catch (Exception ex) {
            // The error is logged and then rethrown, so a failed open never yields a half-built
            // object to the caller.
            ErrorLogger.log(ex);
			throw ex;
		}
	}
	
	/**
	 * Creates a new transect from start toward end with points every stepLength, and a fresh file
	 * per point. Traces within radius of a point are later assigned to it.
	 */
	public Transect(final String path, final double startX, final double startY, final double endX, final double endY, double stepLength,
			double radius) throws Exception {
		int guard = Transect.loopGuard;
		try {
			this.basePath = path;
			this.name = FileUtils.getName(this.basePath);
			this.folder = FileUtils.combine(this.basePath, Transect.strings[4]) + File.separator;
            this.headerPath = this.basePath + "" + Transect.HEADER_SUFFIX;
            this.storePath = FileUtils.combine(this.basePath, Transect.strings[0]);
            this.store = new ExportStore(this.storePath);
            this.sampleCount = AppContext4.getInstance().getSampleCount();
            FileUtils.createFolder(this.basePath);
			final double dx = endX - startX;
			final double dy = endY - startY;
			final double distance = Math.sqrt(dx * dx + dy * dy);
            this.angle = Math.atan2(dy, dx);
			// Adding 0.9 before truncating rounds up any fraction above 0.1. Distance 10 with step
			// 3 gives 3.33 + 0.9 → 4 points at 0, 3, 6 and 9. With step 4 it gives 2.5 + 0.9 → 3
			// points.
			final int count = (int) (0.9 + distance / stepLength);
			this.radius = radius;
			this.step = stepLength;
			this.length = stepLength * (count - 1);
			this.startX = startX;
			this.startY = startY;
            // The end is moved onto the last point, so it can fall short of the requested end; in
            // the step 3 example the stored end is 9 along the line, not 10.
            this.endX = this.startX + this.length * Math.cos(this.angle);
            this.endY = this.startY + this.length * Math.sin(this.angle);
            // One pooled buffer serves every point header; only bytes 0 to 23 are set below before
            // each write.
            final ByteBuffer buffer = BufferPool.acquire(0, this.fileHeaderSize);
			for (int i = 0; i < count; ++i) {
				final double offset = stepLength * i;
				final TransectPoint point = new TransectPoint();
				point.index = i;
				point.recordCount = 0;
				point.x = this.startX + offset * Math.cos(this.angle);
				point.y = this.startY + offset * Math.sin(this.angle);
				point.filePath = path + "" + String.format(Transect.strings[3], Integer.valueOf(point.index));
                // Layout shared with readPointInto and save: x at 0, y at 8, index at 16 and
                // record count at 20, which starts at zero.
                buffer.putDouble(0, point.x);
                buffer.putDouble(8, point.y);
                buffer.putInt(16, point.index);
                buffer.putInt(20, point.recordCount);
				final RandomAccessFile randomAccessFile = new RandomAccessFile(point.filePath, Transect.strings[5]);
                randomAccessFile.write(buffer.array(), 0, this.fileHeaderSize);
				randomAccessFile.close();
				this.points.add(point);
                if (guard != 0) {
                    break;
                }
			}
            // Set after the loop because sampleCount comes from the application context. It may be
            // below 1 here, and addSamples then fills it in.
            this.recordSize = this.recordHeaderSize + 2 * this.sampleCount;
            this.initFiles();
		} catch (Exception ex) {
            ErrorLogger.log(ex);
			throw ex;
		}
		if (AppContext4.guardFlag) {
			guard++;
			Transect.loopGuard = guard;
		}
	}

	public void setSource(final IdwPointLayer source) {
		this.source = source;
	}

	public int getVersion() {
		return this.version;
	}

	/**
	 * Returns true when the export store is empty, or when its level differs from level by more
	 * than 0.01. Against a stored 5.0, the level 5.005 gives false and 5.02 gives true. Any error
	 * also gives true.
	 */
	public boolean isSameLevel(final double level) {
		try {
			if (!this.store.hasData()) {
				return true;
			}
			if (!(Math.abs(level - this.store.getLevel()) > 0.01)) {
				return false;
			}
			return true;
		} catch (Exception ex) {
            ErrorLogger.log(ex);
			return true;
		}
	}

	public ExportStore getStore() {
		return this.store;
	}

	/**
	 * Rebuilds the export store from every point in order. Each point's records are read with
	 * their raw bytes kept, processed by the application context and appended. Errors are logged
	 * and not rethrown; when one occurs, the store is left unclosed.
	 */
	public void exportAll(final double level, final JProgressBar progressBar) {
		final int guard = Transect.loopGuard;
		try {
            FileUtils.delete(this.storePath);
			this.storePath = FileUtils.combine(this.basePath, Transect.strings[0]);
            // The store is opened with the same record layout that the point files use, so raw
            // record bytes can be copied into it unchanged.
            this.store.open(level, this.recordHeaderSize, this.recordSize, this.sampleInterval, this.sampleCount);
			final DataSet set = new DataSet();
			progressBar.setMinimum(0);
			progressBar.setMaximum(this.getPointCount());
			for (int i = 0; i < this.getPointCount(); ++i) {
				progressBar.setValue(i);
				// Forces a repaint during the loop, because the bar is updated from within this
				// long-running call.
				progressBar.paintImmediately(0, 0, 555, 25);
                this.readPointInto(i, set, true);
                AppContext4.getInstance().process(set, false, false);
				this.store.append(set);
				if (guard != 0) {
					break;
				}
			}
			progressBar.setValue(0);
			this.store.close();
		} catch (Exception ex) {
            ErrorLogger.log(ex);
		}
	}

	public int getPointCount() {
		return this.points.size();
	}

	public TransectPoint getPoint(final int n) {
		return this.points.get(n);
	}

	public double getPointX(final int n) {
		return this.points.get(n).x;
	}

	public double getPointY(final int n) {
		return this.points.get(n).y;
	}

	public String getBasePath() {
		return this.basePath;
	}

	public String getName() {
		return this.name;
	}

	public String getFolder() {
		return this.folder;
	}

	/**
	 * Joins folder and name directly; this works because folder already ends with a separator.
	 */
	public String resolvePath(final String name) {
		return this.folder + "" + name;
	}

	/**
	 * Returns null, not an empty list, when listing fails.
	 */
	public ArrayList<String> listFiles() {
		try {
			return FileUtils.listFiles(this.folder, false, false);
		} catch (Exception ex) {
            ErrorLogger.log(ex);
			return null;
		}
	}

	public ArrayList<String> listDataFiles() {
		try {
			return FileUtils.listFiles(this.dataFolder, false, false);
		} catch (Exception ex) {
            ErrorLogger.log(ex);
			return null;
		}
	}

	/**
	 * Same as writeToFolder except that the grid file goes into dataFolder rather than folder.
	 */
	public void writeToDataDir(final String name, final DataSet grid, final float nodeSpacing, final float zLevel, int valuesPerNode) throws Exception {
		try {
			final String path = this.dataFolder + "" + name;
            this.gridStore.write(path, grid, nodeSpacing, zLevel, valuesPerNode);
		} catch (Exception ex) {
            ErrorLogger.log(ex);
			throw ex;
		}
	}

	public void writeToFolder(final String name, final DataSet grid, final float nodeSpacing, final float zLevel, int valuesPerNode) throws Exception {
		try {
			final String path = this.resolvePath(name);
            this.gridStore.write(path, grid, nodeSpacing, zLevel, valuesPerNode);
		} catch (Exception ex) {
            ErrorLogger.log(ex);
			throw ex;
		}
	}

	/**
	 * Returns null when no such file exists in dataFolder. Otherwise it adds point, pointX and
	 * pointY columns and gives record i the index and coordinates of transect point i. A file with
	 * more records than points makes getPointX throw, and that error is logged and rethrown.
	 */
	public DataSet loadFromDataDir(final String name) throws Exception {
		final int guard = Transect.loopGuard;
		try {
			final String path = this.dataFolder + "" + name;
			if (!FileUtils.isFile(path)) {
				return null;
			}
            final DataSet grid = this.gridStore.read(path);
            final int indexColumn = grid.getSchema().addColumn(Transect.strings[8], Transect.strings[14], ColumnType.Int);
            final int xColumn = grid.getSchema().addColumn(Transect.strings[8], Transect.strings[12], ColumnType.Double);
            final int yColumn = grid.getSchema().addColumn(Transect.strings[8], Transect.strings[13], ColumnType.Double);
			for (int i = 0; i < grid.getRecordCount(); ++i) {
                final Record attributes = grid.getRecord(i).getValues();
                final double pointX = this.getPointX(i);
                final double pointY = this.getPointY(i);
                attributes.setInt(indexColumn, i);
                attributes.setDouble(xColumn, pointX);
                attributes.setDouble(yColumn, pointY);
                if (guard != 0) {
					break;
				}
			}
			return grid;
		} catch (Exception ex) {
            ErrorLogger.log(ex);
			throw ex;
		}
	}

	/**
	 * Same as loadFromDataDir but reads from folder via resolvePath.
	 */
	public DataSet loadFromFolder(final String name) throws Exception {
		final int guard = Transect.loopGuard;
		try {
			final String path = this.resolvePath(name);
			if (!FileUtils.isFile(path)) {
				return null;
			}
            final DataSet grid = this.gridStore.read(path);
            final int indexColumn = grid.getSchema().addColumn(Transect.strings[8], Transect.strings[14], ColumnType.Int);
            final int xColumn = grid.getSchema().addColumn(Transect.strings[8], Transect.strings[12], ColumnType.Double);
            final int yColumn = grid.getSchema().addColumn(Transect.strings[8], Transect.strings[13], ColumnType.Double);
			for (int i = 0; i < grid.getRecordCount(); ++i) {
                final Record attributes = grid.getRecord(i).getValues();
                final double pointX = this.getPointX(i);
                final double pointY = this.getPointY(i);
                attributes.setInt(indexColumn, i);
                attributes.setDouble(xColumn, pointX);
                attributes.setDouble(yColumn, pointY);
                if (guard != 0) {
					break;
				}
			}
			return grid;
		} catch (Exception ex) {
            ErrorLogger.log(ex);
			throw ex;
		}
	}

	/**
	 * Returns the sample interval.
	 */
	public float getMaxValue() {
		return this.sampleInterval;
	}

	public double getStartX() {
		return this.startX;
	}

	public double getEndX() {
        return this.endX;
	}

	public double getStartY() {
		return this.startY;
	}

	public double getEndY() {
		return this.endY;
	}

	public int getSampleCount() {
		return this.sampleCount;
	}

	public RangeConfig getRange() {
		return this.range;
	}

	public String getDataDir() {
		return this.dataDir;
	}

	public String getDataFolder() {
		return this.dataFolder;
	}

	/**
	 * Accepts a name only if it is non-null, its cleaned form has at least two characters and
	 * nothing in dataFolder has that cleaned name yet. Failures and errors all return false
	 * without a dialog.
	 */
	public boolean isNewName(final String name) {
		try {
			if (name == null) {
				return false;
			}
			final String normalized = CsvParser.clean(name, true);
			if (normalized.length() < 2) {
				return false;
			}
			final String path = this.dataFolder + "" + normalized;
			try {
				if (FileUtils.exists(path)) {
					return false;
				}
			} catch (Exception ex) {
				throw ex;
			}
			return true;
		} catch (Exception ex2) {
            ErrorLogger.log(ex2);
			return false;
		}
	}

	/**
	 * Checks the raw name against folder, not dataFolder, and shows an error dialog for the first
	 * rule it breaks: null or fewer than 3 characters, invalid characters, a reserved name, or an
	 * existing entry. Message type 0 is JOptionPane.ERROR_MESSAGE.
	 */
	public boolean validateName(final String name) {
		try {
			if (name == null) {
				JOptionPane.showMessageDialog(null, Transect.strings[18], "", 0);
				return false;
			}
			if (name.length() < 3) {
				JOptionPane.showMessageDialog(null, Transect.strings[18], "", 0);
				return false;
			}
			if (!CsvParser.isValidName(name, true, false)) {
				JOptionPane.showMessageDialog(null, Transect.strings[19], "", 0);
				return false;
			}
			if (CsvParser.isReserved(name)) {
				JOptionPane.showMessageDialog(null, Transect.strings[20], "", 0);
				return false;
			}
			if (FileUtils.exists(this.resolvePath(name))) {
				JOptionPane.showMessageDialog(null, Transect.strings[21], "", 0);
				return false;
			}
			return true;
		} catch (Exception ex) {
            ErrorLogger.log(ex);
			return false;
		}
	}

	/**
	 * Derives dataDir as basePath/data and dataFolder as its grids subfolder, creates both folders
	 * and opens the range config and the sampler. The sampler is sized by getPointCount, so this
	 * must run after the points exist. On an error range or sampler can stay null, and toGrid then
	 * returns null.
	 */
	protected void initFiles() {
		try {
            this.dataDir = FileUtils.combine(this.basePath, Transect.strings[15]);
            this.dataFolder = FileUtils.combine(this.dataDir, Transect.strings[4]) + File.separator;
            FileUtils.createFolder(this.folder);
            FileUtils.createFolder(this.dataFolder);
            String string = this.dataDir + "" + Transect.strings[16];
            this.range = new RangeConfig(string);
            string = this.dataDir + "" + Transect.strings[17];
            this.sampler = new DataSeries(string, this.getPointCount(), this);
		} catch (Exception ex) {
            ErrorLogger.log(ex);
		}
	}

	public DataSeries getSampler() {
		return this.sampler;
	}

	/**
	 * Builds a grid of points by range steps from the sampler. The interval is (max - min) /
	 * (count - 1), so min 0, max 10 and count 11 give an interval of 1. configure must run first
	 * so that interpolate returns count values per point.
	 */
	public GridData toGrid() {
		final int guard = Transect.loopGuard;
		try {
            final int count = this.range.getCount();
            final float min = (float)this.range.getMin();
            final float interval = ((float)this.range.getMax() - min) / (count - 1);
            this.sampler.configure(min, interval, count);
			final GridData grid = new GridData(this.points.size(), count);
			for (int j = 0; j < this.points.size(); ++j) {
                final float[] interpolate = this.sampler.interpolate(j);
				for (int k = 0; k < count; ++k) {
                    grid.set(j, k, interpolate[k]);
					if (guard != 0) {
						break;
					}
				}
				if (guard != 0) {
					break;
				}
			}
            grid.setAxis(min, interval);
			return grid;
		} catch (Exception ex) {
            ErrorLogger.log(ex);
			return null;
		}
	}

	/**
	 * Reads a point without keeping raw record bytes; only exportAll asks for those.
	 */
	public void readPoint(final int n, final DataSet set) throws Exception {
		try {
            this.readPointInto(n, set, false);
		} catch (Exception ex) {
            ErrorLogger.log(ex);
			throw ex;
		}
	}

	/**
	 * Loads all records of point n into set, which is cleared first so that records of an earlier
	 * point do not remain.
	 */
	public void readPointInto(final int n, final DataSet set, boolean keepRaw) throws Exception {
		final int guard = Transect.loopGuard;
		try {
			set.clear(false);
            final TransectPoint point = this.points.get(n);
            final RandomAccessFile randomAccessFile = new RandomAccessFile(point.filePath, Transect.strings[5]);
            // With a known count the expected length is 100 + recordCount * recordSize; for
            // example, 3 records of 1040 bytes need 3220 bytes. addSamples raises recordCount
            // before flush writes the records, so a point with pending records fails this check
            // until flush or save runs.
            int numBytesToRead = (int)randomAccessFile.length();
			if (point.recordCount >= 0) {
                numBytesToRead = this.fileHeaderSize + point.recordCount * this.recordSize;
			}
			final long fileLength = randomAccessFile.length();
			try {
				if (fileLength != numBytesToRead) {
					randomAccessFile.close();
                    throw new Exception(Transect.strings[9]);
				}
			} catch (Exception ex2) {
				throw ex2;
			}
            final ByteBuffer buffer = BufferPool.acquire(0, numBytesToRead);
			try {
                randomAccessFile.read(buffer.array(), 0, numBytesToRead);
				randomAccessFile.close();
				// A point opened from an existing header gets its index and count here on the
				// first read, and later reads then check the length against them.
				if (point.recordCount < 0) {
                    point.index = buffer.getInt(16);
                    point.recordCount = buffer.getInt(20);
				}
			} catch (Exception ex3) {
				throw ex3;
			}
            final int column8 = set.getSchema().addColumn(Transect.strings[8], Transect.strings[7], ColumnType.Int);
            final int column4 = set.getSchema().addColumn(Transect.strings[8], Transect.strings[10], ColumnType.Int);
            int column16 = -9999;
            // Files from version 1001 or later also carry the trace number at offset 16.
            if (this.version >= 1001) {
				column16 = set.getSchema().addColumn(Transect.strings[8], Transect.strings[11], ColumnType.Int);
			}
			try {
                // One sample buffer is reused across records and calls, and it is reallocated only
                // when sampleCount has changed.
                if (this.sampleBuffer == null) {
                    this.sampleBuffer = new float[this.sampleCount];
				}
			} catch (Exception ex4) {
				throw ex4;
			}
			try {
                if (this.sampleBuffer.length != this.sampleCount) {
                    this.sampleBuffer = new float[this.sampleCount];
				}
			} catch (Exception ex5) {
				throw ex5;
			}
            // 每筆紀錄：標記、欄位值、縮放係數，自 recordHeaderSize 起為樣本
            for (int r = 0; r < point.recordCount; ++r) {
                // Record r starts at 100 + r * recordSize; every record must begin with the marker
                // 8254829, or reading stops with an exception.
                final int offset = this.fileHeaderSize + r * this.recordSize;
                final int marker = buffer.getInt(offset + 0);
                final int value8 = buffer.getInt(offset + 8);
                final int value4 = buffer.getInt(offset + 4);
                final float scale = buffer.getFloat(offset + 12);
				try {
					if (marker != 8254829) {
                        throw new Exception(Transect.strings[6]);
					}
				} catch (Exception ex6) {
					throw ex6;
				}
                final DrawState record = set.newRecord();
                record.getValues().setInt(column8, value8);
                record.getValues().setInt(column4, value4);
				if (column16 >= 0) {
                    final int value16 = buffer.getInt(offset + 16);
                    record.getValues().setInt(column16, value16);
				}
                final int samplesOffset = offset + this.recordHeaderSize;
				for (int m = 0; m < this.sampleCount; ++m) {
                    final short raw = buffer.getShort(samplesOffset + 2 * m);
                    // Undoes the scaling done by addSamples; with a scale of 300, a stored 15000
                    // comes back as 50.0.
                    this.sampleBuffer[m] = raw / scale;
					if (guard != 0) {
						break;
					}
				}
				try {
					record.getReading().setSamples(this.sampleBuffer, this.sampleBuffer.length);
                    record.getReading().setStep(this.sampleInterval);
					// The whole record, header bytes included, is copied into rawBytes, which is
					// reused when its capacity already matches recordSize.
					if (keepRaw) {
						try {
							if (record.rawBytes == null) {
                                record.rawBytes = ByteBuffer.allocate(this.recordSize);
							}
						} catch (Exception ex7) {
							throw ex7;
						}
						try {
                            if (record.rawBytes.capacity() != this.recordSize) {
                                record.rawBytes = ByteBuffer.allocate(this.recordSize);
							}
						} catch (Exception ex8) {
							throw ex8;
						}
                        System.arraycopy(buffer.array(), offset, record.rawBytes.array(), 0, this.recordSize);
					}
				} catch (Exception ex9) {
					throw ex9;
				}
				if (guard != 0) {
					break;
				}
			}
            // Runs once after all records are in place, not once per record.
            FieldWriter.recompute(set);
			return;
		} catch (Exception ex10) {
            ErrorLogger.log(ex10);
			throw ex10;
		}
	}

	/**
	 * Fills a grid of points by sampleCount with the source value at each point's x and y and at
	 * depth sampleInterval * j. If the source has no valid points, the grid is returned unfilled.
	 * The axis starts at 0 with step sampleInterval.
	 */
	public GridData sampleGrid() {
		final int guard = Transect.loopGuard;
		try {
			final GridData grid = new GridData(this.points.size(), this.sampleCount);
			if (this.source.validPointCount() < 1) {
				return grid;
			}
			for (int i = 0; i < this.points.size(); ++i) {
                final TransectPoint point = this.points.get(i);
				int j = 0;
				while (j < this.sampleCount) {
                    final double depth = this.sampleInterval * j;
                    grid.set(i, j, (float)this.source.valueAt(point.x, point.y, depth));
					++j;
					if (guard != 0) {
						break;
					}
				}
				if (guard != 0) {
					break;
				}
			}
            grid.setAxis(0.0, this.sampleInterval);
			return grid;
		} catch (Exception ex) {
            ErrorLogger.log(ex);
			return null;
		}
	}

	/**
	 * Returns the distance to the closest point. The tiny 1e-40 keeps the square root argument
	 * above zero. With no points the result is about 1e25, the square root of the start value, and
	 * on an error it is 1e50.
	 */
	public double nearestDistance(final double x, final double y) {
		final int guard = Transect.loopGuard;
		try {
			double minSquared = 1.0E50;
			for (final TransectPoint point : this.points) {
				final double dx = x - point.x;
				final double dy = y - point.y;
				final double squared = dx * dx + dy * dy;
				if (squared < minSquared) {
					minSquared = squared;
				}
				if (guard != 0) {
					break;
				}
			}
			return Math.sqrt(minSquared + 1.0E-40);
		} catch (Exception ex) {
            ErrorLogger.log(ex);
			return 1.0E50;
		}
	}

	/**
	 * Assigns each accepted trace in set to every point closer than radius and queues a scaled
	 * copy for each one. Nothing is written until flush runs, either here when the queue grows
	 * large or later from save.
	 */
	public void addSamples(final DataSet set) throws Exception {
		final int guard = Transect.loopGuard;
		try {
            DataValidator.validate(set);
            final int xColumn = set.getSchema().getColumnIndex(Transect.strings[8], Transect.strings[22]);
            final int yColumn = set.getSchema().getColumnIndex(Transect.strings[8], Transect.strings[24]);
            final int column8 = set.getSchema().getColumnIndex(Transect.strings[8], Transect.strings[7]);
            final int column4 = set.getSchema().getColumnIndex(Transect.strings[8], Transect.strings[10]);
            final int column16 = set.getSchema().getColumnIndex(Transect.strings[8], Transect.strings[11]);
            final int filterColumn = set.getSchema().getColumnIndex(Transect.strings[8], Transect.strings[23]);
            final double radiusSquared = this.radius * this.radius;
            final double cos = Math.cos(this.angle);
            final double sin = Math.sin(this.angle);
            float[] samples = new float[10];
			for (int i = 0; i < set.getRecordCount(); ++i) {
                final DrawState record = set.getRecord(i);
                final double filterValue = record.getValues().getDouble(filterColumn);
				// A trace counts only if it is enabled and its offset value lies within
				// filterMin..filterMax, both ends included.
				if (record.isEnabled() && filterValue >= this.filterMin && filterValue <= this.filterMax) {
					if (this.sampleInterval < 0.01f) {
						this.sampleInterval = record.getReading().getStep();
					}
					// a transect made while the project's traces gave no sample count takes it from the first trace it gets
					if (this.sampleCount < 1) {
						this.sampleCount = record.getReading().getLength();
						this.recordSize = this.recordHeaderSize + 2 * this.sampleCount;
					}
	                double sampleX = record.getValues().getDouble(xColumn);
	                double sampleY = record.getValues().getDouble(yColumn);
					if (this.projectSamples || this.forceProjection) {
						// 投影到測線上
						final double along = (sampleX - this.startX) * cos + (sampleY - this.startY) * sin;
                        sampleX = this.startX + along * cos;
                        sampleY = this.startY + along * sin;
					}
					for (final TransectPoint point : this.points) {
						final double dx = point.x - sampleX;
						final double dy = point.y - sampleY;
						// The test is strict, and one trace can feed several points; with step 2
						// and radius 1.5, a sample at x 3 is 1 from the points at 2 and 4 and goes
						// to both.
						if (dx * dx + dy * dy < radiusSquared) {
							if (record.getReading().getLength() != samples.length) {
								samples = new float[record.getReading().getLength()];
							}
							record.getReading().copyTo(samples);
							// The scale maps a sample equal to max onto 30000, which fits in a
							// short. The 1e-20 floor avoids dividing by zero on a silent trace.
							// With max 2.5 the scale is 12000, and a sample of 1.0 is stored as
							// 12000.
							final float max = Math.max(record.getReading().getMaxAmplitude(), 1.0E-20f);
							final PendingRecord pending = new PendingRecord();
		                    pending.samples = new short[this.sampleCount];
		                    pending.scale = 30000.0f / max;
		                    // Traces longer than sampleCount are cut off, and shorter ones are
		                    // padded with zeros up to sampleCount.
		                    final int min = Math.min(samples.length, this.sampleCount);
							for (int k = 0; k < min; ++k) {
		                        pending.samples[k] = (short) (int) (pending.scale * samples[k]);
								if (guard != 0) {
									break;
								}
							}
							for (int l = min; l < this.sampleCount; ++l) {
								pending.samples[l] = 0;
								if (guard != 0) {
									break;
								}
							}
		                    pending.word8 = record.getValues().getInt(column8);
		                    pending.word4 = record.getValues().getInt(column4);
		                    pending.word16 = record.getValues().getInt(column16);
							point.pending.add(pending);
							// The count includes pending records, so it runs ahead of the file
							// until flush appends them.
							point.recordCount++;
						}
						if (guard != 0) {
							break;
						}
					}
				}
				if (guard != 0) {
					break;
				}
			}
			// Pending records are written out once they exceed 20,000,000 bytes; at 1040 bytes per
			// record that is more than 19230 records across all points.
			int pendingBytes = 0;
			for (final TransectPoint point : this.points) {
                pendingBytes += this.recordSize * point.pending.size();
				if (guard != 0) {
					break;
				}
			}
			if (pendingBytes > 20000000) {
                this.flush();
			}
		} catch (Exception ex10) {
            ErrorLogger.log(ex10);
			throw ex10;
		}
	}

	/**
	 * Flushes first so that every file length matches its count, then writes each record count
	 * into offset 20 of its point header, leaving the other header bytes as read. The main header
	 * is rewritten last as version 1001, in the field order the first constructor reads. Errors
	 * are logged and not rethrown.
	 */
	public void save() {
		final int guard = Transect.loopGuard;
		try {
            this.flush();
            final ByteBuffer buffer = BufferPool.acquire(0, this.fileHeaderSize);
			for (final TransectPoint point : this.points) {
                final RandomAccessFile randomAccessFile = new RandomAccessFile(point.filePath, Transect.strings[5]);
                randomAccessFile.read(buffer.array(), 0, this.fileHeaderSize);
                buffer.getInt(16);
                buffer.putInt(20, point.recordCount);
                randomAccessFile.seek(0L);
                randomAccessFile.write(buffer.array(), 0, this.fileHeaderSize);
                randomAccessFile.seek(0L);
                randomAccessFile.read(buffer.array(), 0, this.fileHeaderSize);
                buffer.getInt(20);
				randomAccessFile.close();
				if (guard != 0) {
					break;
				}
			}
            final RandomAccessFile headerFile = new RandomAccessFile(this.headerPath, Transect.strings[5]);
            this.version = 1001;
			final int magic = 5777222;
			headerFile.writeInt(magic);
            headerFile.writeInt(this.version);
			if (this.version == 1000 || this.version == 1001) {
                headerFile.writeFloat(this.sampleInterval);
                headerFile.writeInt(this.sampleCount);
                headerFile.writeInt(this.points.size());
                headerFile.writeDouble(this.angle);
                headerFile.writeDouble(this.radius);
                headerFile.writeDouble(this.step);
                headerFile.writeDouble(this.length);
                headerFile.writeDouble(this.startX);
                headerFile.writeDouble(this.startY);
                headerFile.writeDouble(this.endX);
                headerFile.writeDouble(this.endY);
			}
            headerFile.close();
		} catch (Exception ex5) {
            ErrorLogger.log(ex5);
		}
	}

	/**
	 * Appends each point's pending records as one block at the end of its file. The marker goes at
	 * 0, word4 at 4, word8 at 8, the scale at 12, word16 at 16 and the samples from 40, matching
	 * the offsets readPointInto reads. A point's pending list is cleared only after its write
	 * succeeds, so an exception leaves it queued and is rethrown.
	 */
	protected void flush() throws Exception {
		final int guard = Transect.loopGuard;
		try {
			final int marker = 8254829;
			for (final TransectPoint point : this.points) {
				if (point.pending.size() > 0) {
	                final int byteCount = this.recordSize * point.pending.size();
	                final ByteBuffer buffer = BufferPool.acquire(0, byteCount);
					for (int i = 0; i < point.pending.size(); ++i) {
	                    final PendingRecord pending = point.pending.get(i);
	                    final int offset = i * this.recordSize;
	                    buffer.putInt(offset + 0, marker);
	                    buffer.putInt(offset + 4, pending.word4);
	                    buffer.putInt(offset + 8, pending.word8);
	                    buffer.putFloat(offset + 12, pending.scale);
	                    buffer.putInt(offset + 16, pending.word16);
	                    final int samplesOffset = offset + this.recordHeaderSize;
						for (int n = 0; n < pending.samples.length; ++n) {
	                        buffer.putShort(samplesOffset + 2 * n, pending.samples[n]);
							if (guard != 0) {
								break;
							}
						}
						if (guard != 0) {
							break;
						}
					}
					final RandomAccessFile randomAccessFile = new RandomAccessFile(point.filePath, Transect.strings[5]);
	                randomAccessFile.seek(randomAccessFile.length());
	                randomAccessFile.write(buffer.array(), 0, byteCount);
	                randomAccessFile.close();
	                point.pending.clear();
				}
				if (guard != 0) {
					break;
				}
			}
		} catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
		}
	}

	public void dispose() {
	}

	private static final String[] strings;
	
    static {
        HEADER_SUFFIX = File.separator + "transect.hdr";
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", ""
        };
        // strings holds the file names, the file mode, column names and message texts used by
        // every method. Each slot is first run through decode, and the slots set below then take
        // the plain values given.
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; ++i) {
            strings[i] = decode(encoded[i]);
        }
        // plain values for the slots that name files and folders, the file mode and the header columns (their encoded text was lost)
        strings[0] = "export.dat";
        strings[3] = File.separator + "point%d.dat";
        strings[4] = "grids";
        strings[5] = "rw";
        strings[7] = "channel";
        strings[8] = "traces";
        strings[10] = "shot";
        strings[11] = "trace";
        strings[12] = "pointX";
        strings[13] = "pointY";
        strings[14] = "point";
        strings[15] = "data";
        strings[16] = File.separator + "range.cfg";
        strings[17] = File.separator + "picks.dat";
        strings[22] = "x";
        strings[23] = "offset";
        strings[24] = "y";
    }

    /**
     * XORs each character with one of five key values chosen by its position modulo 5 and interns
     * the result; applying it twice gives back the input.
     */
    private static String decode(final String value) {
        final char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
