/**
 * Pairs an entry with two tables taken from its ConfigLoader and gives indexed read and write
 * access to one column in each, whose name the parent derives from the row index and the entry.
 * When a table has that column, getters read it from the table; when it lacks it, getters fall
 * back to the primaryValues or secondaryValues arrays. The constructor sizes those arrays to the
 * tables' row counts and fills them with a copy of the column when both tables hold it. An
 * optional id column per table supplies row ids, and the row index is used when that column is
 * missing. Setters write to the table column when present and also to the array when it is
 * allocated, then set the modified flag that callers read and clear through isModified and
 * setModified.
 */
public class ModelRecord {
	/**
	 * Entry this record stands for; toString and getLabel both return its text.
	 */
	EntryInfo context;

	RecordCache cache = new RecordCache();

	FolderNode holder;

	/**
	 * Sized to a table's row count by either constructor and left at zeros unless the
	 * four-argument constructor copies the key column in; getDoubleValue reads it when
	 * primaryColumn is -1.
	 */
	double[] primaryValues;

	double[] secondaryValues;

	Boolean flag = false;

	/**
	 * Stays -1 unless the four-argument constructor sets it; it is passed with context to
	 * parent.columnName to choose the key column.
	 */
	int rowIndex = -1;

	Table table;

	Table secondaryTable;

	String key;

	/**
	 * These indexes stay -1 when a table lacks the column, which sends value getters to the arrays
	 * and id getters to the row index.
	 */
	int primaryColumn = -1;

	int secondaryColumn = -1;

	int primaryAuxColumn = -1;

	int secondaryAuxColumn = -1;

	Boolean modified = false;

	ConfigLoader parent;

	MarkerNode accessor;

	private static final String[] strings;

	static {
		strings = new String[] { decode(""), decode("") };
		// the id columns of the lines and points tables (their encoded text was lost)
		strings[0] = "id";
		strings[1] = "id";
	}

	// Stored strings are XOR-masked and unmasked once when the class loads.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			// The mask cycles through five values by position, so index 7 gives 7 % 5 = 2 and mask
			// 120; applying the same XOR twice restores the input.
			switch (index % 5) {
				case 0:
					mask = 63;
					break;
				case 1:
					mask = 62;
					break;
				case 2:
					mask = 120;
					break;
				case 3:
					mask = 61;
					break;
				default:
					mask = 100;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Builds a record without a row index or table fields: key stays null and all four column
	 * indexes stay -1, so value getters read only the arrays. The arrays are sized from the
	 * application's two tables when both exist and stay null otherwise. Any exception is logged,
	 * not thrown.
	 */
	public ModelRecord(EntryInfo context, ConfigLoader parent, FolderNode holder) {
		try {
			this.context = context;
			this.holder = holder;
			this.parent = parent;
			AppContext4 appContext = AppContext4.getInstance();
			Table table = appContext.getPrimaryTable();
			Table secondaryTable = appContext.getSecondaryTable();
			try {
				if ((secondaryTable != null && table != null)) {
					this.primaryValues = new double[table.getRowCount()];
					this.secondaryValues = new double[secondaryTable.getRowCount()];
				}
			} catch (Exception error) {
				throw error;
			}

			this.accessor = new MarkerNode(this, this.parent);
		} catch (Exception error) {
			ErrorLogger.log(error);
		}

	}

	/**
	 * Resolves the key column in both tables, then the id columns, then caches copies of the key
	 * column. Any exception is logged rather than thrown, so the steps after it keep their
	 * defaults and accessor stays null.
	 */
	public ModelRecord(EntryInfo context, ConfigLoader parent, FolderNode holder, int rowIndex) {
		int mode = ConfigLoader.flowFlag;
		try {
			this.rowIndex = rowIndex;
			this.context = context;
			this.holder = holder;
			this.parent = parent;
			// the primary values are read from the field named secondaryTable: it holds the project's primary table
			this.table = parent.getSecondaryTable();
			this.secondaryTable = parent.getPrimaryTable();
			// The parent builds the column name from the row index and the entry; it becomes this
			// record's key.
			this.key = parent.columnName(this.rowIndex, this.context);
			if (this.secondaryTable.hasColumn(this.key)) {
				this.primaryColumn = this.secondaryTable.indexOfColumn(this.key);
			}

			try {
				if (this.table.hasColumn(this.key)) {
					this.secondaryColumn = this.table.indexOfColumn(this.key);
				}
			} catch (Exception error) {
				throw error;
			}

			try {
				if (this.secondaryTable.hasColumn(ModelRecord.strings[1])) {
					this.primaryAuxColumn = this.secondaryTable.indexOfColumn(ModelRecord.strings[1]);
				}
			} catch (Exception error) {
				throw error;
			}

			try {
				if (this.table.hasColumn(ModelRecord.strings[0])) {
					this.secondaryAuxColumn = this.table.indexOfColumn(ModelRecord.strings[0]);
				}
			} catch (Exception error) {
				throw error;
			}

			try {
				if ((this.secondaryTable != null && this.table != null)) {
					int primaryCount = this.secondaryTable.getRowCount();
					this.primaryValues = new double[primaryCount];
					int secondaryCount = this.table.getRowCount();
					this.secondaryValues = new double[secondaryCount];
					String columnKey = parent.columnName(this.rowIndex, this.context);
					// Copies are made only when both tables hold the key column; otherwise the
					// freshly sized arrays keep their zeros.
					if ((this.secondaryTable.hasColumn(columnKey) && this.table.hasColumn(columnKey))) {
						int primaryKeyColumn = this.secondaryTable.indexOfColumn(columnKey);
						int secondaryKeyColumn = this.table.indexOfColumn(columnKey);
						int row = 0;
						while (true) {
							if (row >= primaryCount) {
								break;
							}

							double value = this.secondaryTable.getDouble(row, primaryKeyColumn);
							this.primaryValues[row] = value;
							++row;
							if (mode != 0) {
								break;
							}
						}

						row = 0;
						do {
							if (row >= secondaryCount) {
								break;
							}

							double value = this.table.getDouble(row, secondaryKeyColumn);
							this.secondaryValues[row] = value;
							++row;
						}
						while (mode == 0);
					}
				}
			} catch (Exception error) {
				throw error;
			}

			this.accessor = new MarkerNode(this, this.parent);
		} catch (Exception error) {
			ErrorLogger.log(error);
		}

		return;
	}

	public MarkerNode getAccessor() {
		return this.accessor;
	}

	public String getKey() {
		return this.key;
	}

	/**
	 * Widens a Bounds with the values of both columns, read through the getters so table values or
	 * array values apply as configured. The row counts come from the parent, not from the arrays,
	 * so when a column is missing they must not exceed the array lengths.
	 */
	public Bounds getColumnNames() throws Exception {
		int mode = ConfigLoader.flowFlag;
		Bounds bounds = new Bounds();
		int primaryCount = this.parent.getPrimaryCount();
		int secondaryCount = this.parent.getSecondaryCount();
		for (int index = 0; index < primaryCount; ++index) {
			bounds.include(this.getDoubleValue(index));
			if (mode != 0) {
				break;
			}
		}

		for (int index = 0; index < secondaryCount; ++index) {
			bounds.include(this.getSecondaryDoubleValue(index));
			if (mode != 0) {
				break;
			}
		}

		return bounds;
	}

	/**
	 * Row id from the primary id column; without that column the row index serves as the id, so
	 * row 3 yields 3.
	 */
	public int getIntValue(int index) throws Exception {
		if (this.primaryAuxColumn < 0 && ConfigLoader.flowFlag == 0) {
			return index;
		}

		return this.secondaryTable.getInt(index, this.primaryAuxColumn);
	}

	/**
	 * Reads from secondaryTable when it has the key column, else from the cached array.
	 */
	public double getDoubleValue(int index) throws Exception {
		if (this.primaryColumn < 0) {
			double value = this.primaryValues[index];
			if (ConfigLoader.flowFlag == 0) {
				return value;
			}
		}

		return this.secondaryTable.getDouble(index, this.primaryColumn);
	}

	public int getSecondaryIntValue(int index) throws Exception {
		if (this.secondaryAuxColumn < 0 && ConfigLoader.flowFlag == 0) {
			return index;
		}

		return this.table.getInt(index, this.secondaryAuxColumn);
	}

	public double getSecondaryDoubleValue(int index) throws Exception {
		if (this.secondaryColumn < 0) {
			double value = this.secondaryValues[index];
			if (ConfigLoader.flowFlag == 0) {
				return value;
			}
		}

		return this.table.getDouble(index, this.secondaryColumn);
	}

	/**
	 * Writes to the table column when present and mirrors the value into the array when allocated,
	 * so reads agree on either path; modified is set even when neither target exists. An index
	 * past the array length throws after the table write has already happened, and modified is
	 * then left unchanged.
	 */
	public void setDoubleValue(int index, double value) throws Exception {
		try {
			if (this.primaryColumn >= 0) {
				this.secondaryTable.setDouble(index, this.primaryColumn, value);
			}
		} catch (Exception error) {
			throw error;
		}

		try {
			if (this.primaryValues != null) {
				this.primaryValues[index] = value;
			}

			this.modified = true;
		} catch (Exception error) {
			throw error;
		}

	}

	public void setSecondaryDoubleValue(int index, double value) throws Exception {
		try {
			if (this.secondaryColumn >= 0) {
				this.table.setDouble(index, this.secondaryColumn, value);
			}
		} catch (Exception error) {
			throw error;
		}

		try {
			if (this.secondaryValues != null) {
				this.secondaryValues[index] = value;
			}

			this.modified = true;
		} catch (Exception error) {
			throw error;
		}

	}

	public Boolean isModified() {
		return this.modified;
	}

	public void setModified(Boolean modified) {
		this.modified = modified;
	}

	public FolderNode getHolder() {
		return this.holder;
	}

	@Override
	public String toString() {
		return this.context.toString();
	}

	public Boolean getFlag() {
		return this.flag;
	}

	public void setFlag(Boolean flag) {
		this.flag = flag;
	}

	/**
	 * Returns the array itself, so changes made through it do not set modified.
	 */
	public double[] getValues() {
		return this.primaryValues;
	}

	public double[] getSecondaryValues() {
		return this.secondaryValues;
	}

	public RecordCache getCache() {
		return this.cache;
	}

	public void setCache(RecordCache cache) {
		this.cache = cache;
	}

	public EntryInfo getContext() {
		return this.context;
	}

	// the entry's label: the name of its kind (EntryInfo)
	public String getLabel() {
		return this.context.toString();
	}
}
