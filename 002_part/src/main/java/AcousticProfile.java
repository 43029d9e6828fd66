/**
 * Computes, for each row of a project's primary and secondary tables, a value stored in the column
 * named by label. It sums 1000 times each vertical distance divided by the velocity of the layer
 * crossed, from the row's start elevation down to a datum elevation chosen by elevationMode. It
 * then adds a term from the gap between the datum and reference elevations and optionally
 * recentres the results. calculate drives the sequence: each per-table helper calls bindColumns to
 * find column indexes, then loadRow per row to fill the shared arrays and scalars that
 * depthToCoordinate reads. The constructor and load fill two summary tables with per-layer means
 * and standard deviations taken from the ConfigLoader.
 */
public class AcousticProfile
{
	public String label = "";
	/**
	 * Read by bindColumns: AnisotropicFast or AnisotropicSlow swaps only layer 0's velocity
	 * column, and only if that column exists.
	 */
	public ProjectState anisotropyMode = ProjectState.Normal;

	public Table profileTable = new ArrayDataTable();
	public Table outputTable = new ArrayDataTable();
	/**
	 * Picks how calculate fills the datum column; any mode other than FixedDepth, Surface and
	 * LayerSurface writes fixedElevation to every row.
	 */
	public DatumMode elevationMode = DatumMode.FixedElevation;
	public double fixedElevation = 0.0D;
	public double fixedDepth = 0.0D;
	/**
	 * Used by copyDepthColumn: 0 selects the surface elevation column, n selects the elevation
	 * column of layer n-1.
	 */
	public int layerIndex = 0;
	public boolean layered = false;
	/**
	 * Used only when layered: the datum is bounded above by max(layerDepth, 1) and depthLimit is
	 * then subtracted.
	 */
	public double layerDepth = 2000.0D;
	public double depthLimit = 0.0D;
	/**
	 * Surface mode bounds the datum above by max(surfaceTop, 1) and then subtracts surfaceBottom.
	 */
	public double surfaceTop = 2000.0D;
	public double surfaceBottom = 1000.0D;
	/**
	 * FixedElevation writes depthElevation into the reference column; any other mode uses surface
	 * elevation minus depthOffset, clamped at depthThickness when that exceeds 3.
	 */
	public DepthMode depthMode = DepthMode.FixedElevation;
	public double depthElevation = 0.0D;
	public double depthOffset = 0.0D;
	public double depthThickness = 0.0D;
	/**
	 * Divisor for the reference-minus-datum correction in accumulateResults, e.g. reference 120,
	 * datum 100, factor 1000 gives 1000*20/1000 = 20.
	 */
	public double scaleFactor = 1000.0D;
	public CenteringMode meanMode = CenteringMode.None;
	public String tieTarget = "";
	/**
	 * Running totals from accumulateResults; the tiny non-zero weight keeps sumValue/weightSum
	 * defined, giving 0 when no row is counted.
	 */
	public double sumValue = 0.0D;
	public double weightSum = 1.0e-20D;
	public double meanValue = 0.0D;

	/**
	 * Per-layer column indexes with room for 20 layers; every loop indexes them by the layer
	 * count.
	 */
	protected int[] elevationColumns = new int[20];
	protected int[] velocityColumns = new int[20];

	/**
	 * Optional columns hold -9999 when absent, which loadRow tests with >= 0.
	 */
	protected int depthColumn;
	protected int heightColumn;
	protected int outputColumn;
	protected int elevationValueColumn;
	protected int depthValueColumn;
	/**
	 * Per-row elevations: slot 0 is the surface and slot i is the top of layer i, that is, the
	 * base of layer i-1.
	 */
	protected double[] elevations = new double[20];
	/**
	 * Holds the values read from the velocity columns; each is the divisor for the distance
	 * crossed in its layer.
	 */
	protected double[] thicknesses = new double[20];

	protected double depthPosition;
	protected double heightValue;
	/**
	 * Set from the context's surface velocity in calculate; it is the divisor for the part of the
	 * path above elevations[0] minus heightValue.
	 */
	protected double totalThickness;
	/**
	 * Start of the path for the current row; computeSegmentOffset moves it down past the
	 * weathering layer.
	 */
	protected double currentElevation;
	protected double elevationValue;
	protected double depthValue;
	protected int pendingCount;
	protected int pendingIndex;
	ConfigLoader source;

	private static final String[] strings;

	static {
		// encoded literals, each character XORed with a repeating five-value key
		String[] encoded = new String[] {
			"", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", ""
		};
		// Each character is XORed with a key chosen by its position modulo 5, so characters 0, 5,
		// 10 and so on share a key; the results are interned, and several slots are then replaced
		// by the plain names below.
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
				case 0:
					key = 73;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 19;
					break;
				case 3:
					key = 101;
					break;
				default:
					key = 47;
					break;
				}
				chars[i] = (char)(chars[i] ^ key);
			}
			strings[index] = new String(chars).intern();
		}
		// the column names (each slot a name of its own): the summary tables' columns, the datum and reference
		// elevations written to the project tables, the optional weathering, depth and anisotropic velocity columns
		// read from them, the surface elevation, and the column whose blank cells keep a row out of the mean
		strings[2] = "horizon";
		strings[4] = "meanElevation";
		strings[1] = "stdElevation";
		strings[5] = "layer";
		strings[3] = "meanVelocity";
		strings[6] = "stdVelocity";
		strings[0] = "datum";
		strings[8] = "reference";
		strings[11] = "weathering";
		strings[7] = "depth";
		strings[12] = ConfigLoader.ELEVATION_COLUMN;
		strings[10] = "velocityFast";
		strings[9] = "velocitySlow";
		strings[24] = ConfigLoader.X_COLUMN;
	}

	/**
	 * Combines the mode's Description with the parameters that mode uses. The format strings come
	 * from the table, and any exception is logged and yields strings[21].
	 */
	public String describeElevation() {
		try {
			String baseLabel = this.elevationMode.Description;
			if (this.elevationMode == DatumMode.FixedElevation)
				return baseLabel + strings[18] + Double.toString(this.fixedElevation);
			if (this.elevationMode == DatumMode.FixedDepth)
				return baseLabel + strings[18] + Double.toString(this.fixedDepth);
			if (this.elevationMode == DatumMode.LayerSurface)
			{
				// A layered surface also shows layerDepth and depthLimit, passed as floats.
				if (this.layered)
					return String.format(strings[20], this.elevationMode.Description, this.layerIndex, (float)this.layerDepth, (float)this.depthLimit);
				return String.format(strings[22], this.elevationMode.Description, this.layerIndex);
			}
			if (this.elevationMode == DatumMode.Surface)
				return String.format(strings[19], this.elevationMode.Description, (float)this.surfaceTop, (float)this.surfaceBottom);
			return baseLabel;
		}
		catch (Exception exc) {
			ErrorLogger.log(exc); } 
		return strings[21];
	}

	/**
	 * Formats scaleFactor as a float; a formatting failure is logged and strings[14] is returned.
	 */
	public String describeScale()
	{
		try {
			return String.format(strings[13], (float)this.scaleFactor);
		} catch (Exception exc) {
			ErrorLogger.log(exc); }
		return strings[14];
	}

	public String describeDepth()
	{
		try {
			String resultLabel = this.depthMode.Description;

			if (this.depthMode == DepthMode.FixedElevation)
			{
				return resultLabel + strings[18] + Double.toString(this.depthElevation);
			}

			if (this.depthMode == DepthMode.FixedDepth)
			{
				// Below 5 the thickness is not shown, only the offset followed by the strings[15]
				// suffix.
				if (this.depthThickness < 5.0D)
				{
					return resultLabel + strings[18] + Double.toString(this.depthOffset) + strings[15];
				}

				return resultLabel + strings[18] + Double.toString(this.depthOffset) + strings[17] + Double.toString(this.depthThickness);
			}

			return resultLabel;
		}
		catch (Exception exc)
		{
			ErrorLogger.log(exc);

			return strings[16];
		}
	}

	/**
	 * The summary columns are added before the populate calls because those look up columns by
	 * name. An exception is only logged, so construction can finish with partly filled tables.
	 */
	public AcousticProfile(ConfigLoader source)
	{
		try
		{
			this.source = source;

			this.profileTable.addColumn(strings[2], ColumnType.Text);
			this.profileTable.addColumn(strings[4], ColumnType.Double);
			this.profileTable.addColumn(strings[1], ColumnType.Double);

			this.outputTable.addColumn(strings[5], ColumnType.Text);
			this.outputTable.addColumn(strings[3], ColumnType.Double);
			this.outputTable.addColumn(strings[6], ColumnType.Double);

			populateProfile();

			populateOutput();
		}
		catch (Exception exc)
		{
			ErrorLogger.log(exc);
		}
	}

	public ConfigLoader getSource()
	{
		return this.source;
	}

	// empties the two summary tables
	public void clear()
	{
		this.profileTable.clearRows();
		this.outputTable.clearRows();
	}

	// refills the two summary tables from the project
	public void load()
	{
		populateProfile();
		populateOutput();
	}

	/**
	 * Writes one row per layer with its name. The velocity mean and standard deviation are set
	 * only when the layer's bounds are valid; otherwise those cells stay unset.
	 */
	public void populateOutput()
	{
		int count;
		int labelCol;
		int depthCol;
		int stdCol;
		int row;
		String label;
		Bounds data;
		try
		{
			count = this.source.getLayerCount();
			labelCol = this.outputTable.indexOfColumn(strings[5]);
			depthCol = this.outputTable.indexOfColumn(strings[3]);
			stdCol = this.outputTable.indexOfColumn(strings[6]);

			// Clearing first lets repeated calls rebuild the table instead of appending
			// duplicates.
			this.outputTable.clearRows();

			for (int iter = 0; iter < count; iter++){
				row = this.outputTable.addRow();

				FolderNode st = this.source.getLayer(iter);

				label = st.getName();
				this.outputTable.setText(row, labelCol, label);

				data = st.getEntry(EntryInfo.Velocity).getColumnNames();

				if (data.isValid()) {
					this.outputTable.setDouble(row, depthCol, data.getMean());
					this.outputTable.setDouble(row, stdCol, data.getStdDev());
				}
			}
		}
		catch (Exception exc) {
				ErrorLogger.log(exc);
		}
	}

	public void populateProfile()
	{
		int count;
		int labelCol;
		int elevCol;
		int stdCol;
		int row;
		Bounds data;

		try
		{
			count = this.source.getLayerCount();
			labelCol = this.profileTable.indexOfColumn(strings[2]);
			elevCol = this.profileTable.indexOfColumn(strings[4]);
			stdCol = this.profileTable.indexOfColumn(strings[1]);

			this.profileTable.clearRows();

			// row -1 holds the top surface, the remaining rows one layer each
			for (int iter = -1; iter < count - 1; iter++)
			{
				row = this.profileTable.addRow();

				data = null;

				if (iter == -1)
				{
					this.profileTable.setText(row, labelCol, strings[23]);
					data = this.source.getTopBounds();
				}
				else
				{
					FolderNode st = this.source.getLayer(iter);
					String sL = st.getName();

					this.profileTable.setText(row, labelCol, sL);

					data = st.getEntry(EntryInfo.Elevation).getColumnNames();
				}

				// Here, unlike populateOutput, bounds are written without a validity check.
				this.profileTable.setDouble(row, elevCol, data.getMean());
				this.profileTable.setDouble(row, stdCol, data.getStdDev());
			}
			return;
		}
		catch (Exception exc)
		{
			ErrorLogger.log(exc);
		}
	}

	/**
	 * Must run before loadRow on the same table. outputColumn is the label column, which
	 * clearColumn adds earlier in calculate.
	 */
	protected void bindColumns(Table targetVal)
		throws Exception
	{
		try
		{
			int count = this.source.getLayerCount();

			this.outputColumn = targetVal.indexOfColumn(this.label);
			this.elevationValueColumn = targetVal.indexOfColumn(strings[0]);
			this.depthValueColumn = targetVal.indexOfColumn(strings[8]);

			this.heightColumn = -9999;
			if (targetVal.hasColumn(strings[11]))
				this.heightColumn = targetVal.indexOfColumn(strings[11]);

			this.heightColumn = -9999;
			if (targetVal.hasColumn(strings[11])) {
				this.heightColumn = targetVal.indexOfColumn(strings[11]);
			}

			this.depthColumn = -9999;
			if (targetVal.hasColumn(strings[7])) {
				this.depthColumn = targetVal.indexOfColumn(strings[7]);
			}
			String col;
			// The elevation column for layer 0 is the surface column; for layer i it is layer
			// i-1's elevation column, so each entry gives the top of layer i.
			for (int i = 0; i < count; i++) {
				if (i == 0) {
					col = strings[12];
				}
				else {
					col = this.source.columnName(i - 1, EntryInfo.Elevation);
				}
				String col1 = this.source.columnName(i, EntryInfo.Velocity);
				this.elevationColumns[i] = targetVal.indexOfColumn(col);
				this.velocityColumns[i] = targetVal.indexOfColumn(col1);
			}

			if (this.anisotropyMode == ProjectState.AnisotropicFast) {
				if (targetVal.hasColumn(strings[10])) {
					this.velocityColumns[0] = targetVal.indexOfColumn(strings[10]);
				}
			} else if ((this.anisotropyMode == ProjectState.AnisotropicSlow) && 
				(targetVal.hasColumn(strings[9]))) {
				this.velocityColumns[0] = targetVal.indexOfColumn(strings[9]);
			}
		}
		catch (Exception exc)
		{
			ErrorLogger.log(exc);
			throw exc;
		}
	}

	protected void loadRow(Table sourceVal, int targetVal)
		throws Exception
	{
		try {
			int count = this.source.getLayerCount();
			// Copies the row into the shared arrays; findInterval, depthToCoordinate and
			// computeSegmentOffset read them.
			for (int i = 0; i < count; i++) {
				this.elevations[i] = sourceVal.getDouble(targetVal, this.elevationColumns[i]);
				this.thicknesses[i] = sourceVal.getDouble(targetVal, this.velocityColumns[i]);
			}

			this.elevationValue = sourceVal.getDouble(targetVal, this.elevationValueColumn);
			this.depthValue = sourceVal.getDouble(targetVal, this.depthValueColumn);

			this.heightValue = 0.0D;
			if (this.heightColumn >= 0) {
				this.heightValue = sourceVal.getDouble(targetVal, this.heightColumn);
			}
			// Negative weathering and depth values are treated as 0.
			this.heightValue = Math.max(this.heightValue, 0.0D);

			this.depthPosition = 0.0D;
			if (this.depthColumn >= 0) {
				this.depthPosition = sourceVal.getDouble(targetVal, this.depthColumn);
			}
			this.depthPosition = Math.max(this.depthPosition, 0.0D);

			this.heightValue = 0.0D;
			if (this.heightColumn >= 0) {
				this.heightValue = sourceVal.getDouble(targetVal, this.heightColumn);
			}
			this.heightValue = Math.max(this.heightValue, 0.0D);
			// The path starts below the surface by the depth value, e.g. surface 500 and depth 20
			// give 480.
			this.currentElevation = (this.elevations[0] - this.depthPosition);
		} catch (Exception exc) {
			ErrorLogger.log(exc);
			throw exc;
		}
	}

	/**
	 * Returns the layer whose interval holds the elevation, treating elevations as tops that fall
	 * with index. With tops [500,400,300,200], 350 fails 350>=400 at i=1 and passes 350>=300 at
	 * i=2, giving layer 1. Values at or above elevations[1] give 0, and values at or below the
	 * last top give the last layer.
	 */
	protected int findInterval(double targetVal) throws Exception {
		try {
			int count = this.source.getLayerCount();
			int result = count - 1;
			if (targetVal >= this.elevations[1]) {
				return 0;
			}
			if (targetVal <= this.elevations[result]) {
				return result;
			}
			for (int i = 1; i < count; i++) {
				if (targetVal >= this.elevations[i])
					return i - 1;
			}
			return result;
		}
		catch (Exception exc)
		{
			ErrorLogger.log(exc);

			throw exc;
		}
	}

	/**
	 * Needs loadRow first. With tops [500,400,300], velocities 2000, 2500 and 3000, no weathering,
	 * start 500 and target 250: 1000*100/2000 = 50, then 1000*100/2500 = 40, then 1000*50/3000 =
	 * 16.67, returning -106.67.
	 */
	protected float depthToCoordinate(double targetVal)
		throws Exception
	{
		float result = 0.0F;
		try {
			int count = this.source.getLayerCount();
			int countL = count - 1;

			// A start already inside the last layer uses a single term with the last velocity; the
			// sign is positive when the target lies above the start.
			if (this.currentElevation <= this.elevations[countL]) {
				return (float)(1000.0D * (targetVal - this.currentElevation) / this.thicknesses[countL]);
			}

			double ceL = this.currentElevation;
			double sub = 0.0D;

			boolean flag = this.heightValue >= 1.0D;

			// The part from the start down to surface minus weathering thickness is divided by
			// totalThickness, and the walk resumes at that depth.
			if (flag) {
				sub = this.elevations[0] - this.heightValue;

				if (ceL > sub) {
					result = (float)(1000.0D * (ceL - sub) / this.totalThickness);
					ceL = sub;
				}

			}

			double layerSum = 0.0D;
			// Each layer top below the current point adds the distance to it divided by the
			// velocity of the layer above that top.
			for (int i = 1; 
				(i <= countL); 
				i++) {
				if (ceL > this.elevations[i]) {
					layerSum += 1000.0D * (ceL - this.elevations[i]) / this.thicknesses[(i - 1)];
					ceL = this.elevations[i];
				}
			}

			// The final term always runs from the top of the last layer to the target, and the
			// total is negated.
			return -(float)(result + layerSum + 1000.0D * (this.elevations[countL] - targetVal) / this.thicknesses[countL]);
		} catch (Exception exc) {
			ErrorLogger.log(exc);
			throw exc;
		}
	}

	/**
	 * Changes currentElevation when weathering is at least 1, so a second call on the same row
	 * starts from the moved point. Starts in the weathering layer above surface minus weathering
	 * use totalThickness; lower starts use layer 0's velocity.
	 */
	protected float computeSegmentOffset(double targetVal)
		throws Exception
	{
		float result = 0.0F;
		try {
			boolean flag = this.heightValue >= 1.0D;

			if (flag) {
				double sub = this.elevations[0] - this.heightValue;

				if (this.currentElevation > sub) {
					result = (float)(1000.0D * (this.currentElevation - sub) / this.totalThickness);
				}
				else {
					result = (float)(1000.0D * (this.currentElevation - sub) / this.thicknesses[0]);
				}
				this.currentElevation = sub;
			}

			int src = findInterval(this.currentElevation);
			int dest = findInterval(targetVal);

			// Both ends in one layer need a single term with that layer's velocity.
			if (Math.abs(src - dest) == 0) {
				return (float)(1000.0D * (targetVal - this.currentElevation) / this.thicknesses[dest]) - result;
			}

			float thisResult;

			// A deeper target sums the rest of the start layer, every whole layer between, and the
			// part of the target layer, then negates the sum.
			if (src <= dest) {
				float destResult = (float)(1000.0D * (this.elevations[dest] - targetVal) / this.thicknesses[dest]);
				float srcResult = (float)(1000.0D * (this.currentElevation - this.elevations[(src + 1)]) / this.thicknesses[src]);
				float layerResult = 0.0F;

				for (int i = src + 1; 
					(i < dest); 
					i++) {
					layerResult += (float)(1000.0D * (this.elevations[i] - this.elevations[(i + 1)]) / this.thicknesses[i]);
				}

				return -(layerResult + srcResult + destResult + result);
			}

			// A target above the start gives a positive sum built the same way in the upward
			// direction.
			thisResult = (float)(1000.0D * (this.elevations[src] - this.currentElevation) / this.thicknesses[src]);
			float destResult = (float)(1000.0D * (targetVal - this.elevations[(dest + 1)]) / this.thicknesses[dest]);
			float layerResult = 0.0F;

			for (int i = dest + 1; 
				(i < src); 
				i++) {
				layerResult += (float)(1000.0D * (this.elevations[i] - this.elevations[(i + 1)]) / this.thicknesses[i]);
			}

			return layerResult + thisResult + destResult - result;
		}
		catch (Exception exc)
		{
			ErrorLogger.log(exc);
			throw exc;
		}
	}

	/**
	 * The order matters: the datum must be set before integrateColumn, the reference before
	 * accumulateResults, and meanValue before any recentring.
	 */
	public void calculate()
		throws Exception
	{
		try
		{
			AppContext4 ctx = AppContext4.getInstance();
			this.totalThickness = ctx.getSurfaceVelocity();

			// Rows that no datum mode rewrites keep -999999 as a visible marker.
			this.source.fillColumn(strings[8], -999999.0D);
			this.source.fillColumn(strings[0], -999999.0D);

			// Adds or zeroes the label column in both tables before any step reads it.
			clearColumn(this.source.getSecondaryTable());
			clearColumn(this.source.getPrimaryTable());

			if (this.elevationMode == DatumMode.FixedDepth) {
				subtractFixedDepth(this.source.getSecondaryTable());
				subtractFixedDepth(this.source.getPrimaryTable());
			}
			else if (this.elevationMode == DatumMode.Surface){
				applySurfaceLimit();
			}
			else if (this.elevationMode == DatumMode.LayerSurface) {
				if (!this.layered) {
					copyDepthColumn(this.source.getSecondaryTable());
					copyDepthColumn(this.source.getPrimaryTable());
				}
				else {
					applyMaxLimit();
				}
			}
			else {
				this.source.fillColumn(strings[0], this.fixedElevation);
			}

			// Refreshes the tracker for the datum column after it has changed, and before the
			// integration reads it.
			this.source.getColumnTracker().refresh(this.source.getPrimaryTable(), strings[0]);
			this.source.getColumnTracker().refresh(this.source.getSecondaryTable(), strings[0]);

			// Each row's output becomes the layered sum from its start down to its datum.
			integrateColumn(this.source.getPrimaryTable());
			integrateColumn(this.source.getSecondaryTable());

			this.sumValue = 0.0D;
			this.weightSum = 1.0e-40D;

			if (this.depthMode == DepthMode.FixedElevation) {
				fillDepthElevation(this.source.getSecondaryTable());
				fillDepthElevation(this.source.getPrimaryTable());
			}
			else {
				applyDepthOffsets(this.source.getSecondaryTable());
				applyDepthOffsets(this.source.getPrimaryTable());

				if (this.depthThickness > 3.0D) {
					this.source.clampColumn(strings[8], -99999999.0D, this.depthThickness, Region2.NotUsed);
				}

			}

			this.source.getColumnTracker().refresh(this.source.getPrimaryTable(), strings[8]);
			this.source.getColumnTracker().refresh(this.source.getSecondaryTable(), strings[8]);

			accumulateResults(this.source.getSecondaryTable());
			accumulateResults(this.source.getPrimaryTable());

			// The mean covers only rows counted by accumulateResults.
			this.meanValue = (this.sumValue / this.weightSum);

			if (this.meanMode == CenteringMode.ZeroMean) {
				subtractMean(this.source.getSecondaryTable());
				subtractMean(this.source.getPrimaryTable());
			}

			// Shifts results so their mean matches another column's mean, e.g. own mean 10 and
			// target mean 25 add 15 to every row.
			if ((this.meanMode == CenteringMode.TieToAnother) && 
				(this.source.getPrimaryTable().hasColumn(this.tieTarget)))
			{
				double mean = this.source.getColumnMean(this.tieTarget, -1.0E+20D, 1.0E+20D);
				addOffset(this.source.getPrimaryTable(), (float)(mean - this.meanValue));
				addOffset(this.source.getSecondaryTable(), (float)(mean - this.meanValue));
			}
			this.source.getColumnTracker().refresh(this.source.getSecondaryTable(), this.label);
			this.source.getColumnTracker().refresh(this.source.getPrimaryTable(), this.label);

			return;
		}
		catch (Exception exc)
		{
			ErrorLogger.log(exc);
			throw exc;
		}
	}

	public void fillDepthElevation(Table source)
		throws Exception
	{
		try
		{
			bindColumns(source);

			for (int i = 0; i < source.getRowCount(); i++) {
				source.setDouble(i, this.depthValueColumn, this.depthElevation);
			}
		}
		catch (Exception exc) {
			ErrorLogger.log(exc);

			throw exc;
		}
	}

	/**
	 * The reference becomes the surface elevation minus depthOffset, e.g. 480 - 30 = 450.
	 */
	public void applyDepthOffsets(Table source)
		throws Exception
	{
		try
		{
			bindColumns(source);

			for (int i = 0; i < source.getRowCount(); i++) {
				loadRow(source, i);
				this.depthValue = (source.getDouble(i, this.elevationColumns[0]) - this.depthOffset);
				source.setDouble(i, this.depthValueColumn, this.depthValue);
			}
		}
		catch (Exception exc) {
			ErrorLogger.log(exc);

			throw exc;
		}
	}

	/**
	 * Adds 1000*(reference - datum)/scaleFactor to each output value. Rows whose strings[24] cell
	 * is missing are still corrected but left out of the sum used for the mean.
	 */
	public void accumulateResults(Table source)
		throws Exception
	{
		try
		{
			bindColumns(source);

			float min = 1.0E+06F;
			float max = -1.0E+06F;

			int skipCol = source.indexOfColumn(strings[24]);

			for (int i = 0; i < source.getRowCount(); i++) {
				loadRow(source, i);

				double cov = 1000.0D * (this.depthValue - this.elevationValue) / this.scaleFactor;

				float LH = source.getFloat(i, this.outputColumn) + (float)cov;
				if (!(source.isMissing(i, skipCol) ? true : false)) {
					this.sumValue += LH;
					this.weightSum += 1.0D;
				}

				source.setFloat(i, this.outputColumn, LH);
			}

			// Prints a line built from the strings[25] format string.
			String label = String.format(strings[25], new Object[] { Float.valueOf(min), Float.valueOf(max), Integer.valueOf(0) });
			System.out.println(label);
		}
		catch (Exception exc) {
			ErrorLogger.log(exc);

			throw exc;
		}
	}

	/**
	 * Adds the same offset to every row's output, with bindColumns supplying the column.
	 */
	public void addOffset(Table source, float mean)
		throws Exception
	{
		try
		{
			bindColumns(source);

			for (int i = 0; i < source.getRowCount(); i++) {
				float value = source.getFloat(i, this.outputColumn) + mean;
				source.setFloat(i, this.outputColumn, value);
			}
		}
		catch (Exception exc) {
			ErrorLogger.log(exc);

			throw exc;
		}
	}

	/**
	 * Subtracts the meanValue computed in calculate, so it must run after accumulateResults.
	 */
	public void subtractMean(Table source)
		throws Exception
	{
		try
		{
			bindColumns(source);

			for (int i = 0; i < source.getRowCount(); i++) {
				float value = source.getFloat(i, this.outputColumn) - (float)this.meanValue;
				source.setFloat(i, this.outputColumn, value);
			}
		}
		catch (Exception exc) {
			ErrorLogger.log(exc);

			throw exc;
		}
	}

	/**
	 * Copies the chosen layer elevation into the datum. It then passes -99999999 and
	 * max(layerDepth, 1) to clampColumn and subtracts depthLimit; for example, 2500 with limit
	 * 2000 and depthLimit 0 gives 2000.
	 */
	public void applyMaxLimit()
		throws Exception
	{
		try
		{
			AppContext4 ctx = AppContext4.getInstance();

			double limit;

			copyDepthColumn(this.source.getPrimaryTable());
			copyDepthColumn(this.source.getSecondaryTable());

			limit = Math.max(this.layerDepth, 1.0D);
			this.source.clampColumn(strings[0], -99999999.0D, limit, Region2.NotUsed);

			limit = this.depthLimit;

			this.source.offsetColumn(strings[0], -limit);
		}
		catch (Exception exc) {
			ErrorLogger.log(exc);

			throw exc;
		}
	}

	/**
	 * Like applyMaxLimit, but it starts from the surface elevation, uses surfaceTop as the limit,
	 * and subtracts surfaceBottom.
	 */
	public void applySurfaceLimit()
		throws Exception
	{
		try
		{
			AppContext4 ctx = AppContext4.getInstance();

			copyFirstColumn(this.source.getPrimaryTable());
			copyFirstColumn(this.source.getSecondaryTable());

			double limit = Math.max(this.surfaceTop, 1.0D);

			this.source.clampColumn(strings[0], -99999999.0D, limit, Region2.NotUsed);

			this.source.offsetColumn(strings[0], -this.surfaceBottom);
		}
		catch (Exception exc)
		{
			ErrorLogger.log(exc);

			throw exc;
		}
	}

	/**
	 * Copies each row's surface elevation into the datum column.
	 */
	public void copyFirstColumn(Table source)
		throws Exception
	{
		try
		{
			int targetCol = source.indexOfColumn(strings[0]);
			int boolCol = source.indexOfColumn(strings[12]);

			for (int i = 0; i < source.getRowCount(); i++)
				source.setDouble(i, targetCol, source.getDouble(i, boolCol));
		}
		catch (Exception exc)
		{
			ErrorLogger.log(exc);
			throw exc;
		}
	}

	/**
	 * Datum is the surface when layerIndex is 0; otherwise it is the elevation column of layer
	 * layerIndex-1.
	 */
	public void copyDepthColumn(Table source)
		throws Exception
	{
		try
		{
			int targetCol = source.indexOfColumn(strings[0]);

			int i = source.indexOfColumn(this.layerIndex == 0 ? strings[12] : this.source.columnName(this.layerIndex - 1, EntryInfo.Elevation));

			for (int row = 0; row < source.getRowCount(); row++)
				source.setDouble(row, targetCol, source.getDouble(row, i));
		}
		catch (Exception exc)
		{
			ErrorLogger.log(exc);
			throw exc;
		}
	}

	/**
	 * Uses the datum read by loadRow as the target elevation for depthToCoordinate.
	 */
	public void integrateColumn(Table source)
		throws Exception
	{
		try
		{
			float mean;

			bindColumns(source);

			for (int i = 0; i < source.getRowCount(); i++) {
				loadRow(source, i);
				mean = depthToCoordinate(this.elevationValue);
				source.setFloat(i, this.outputColumn, mean);
			}
		}
		catch (Exception exc)
		{
			ErrorLogger.log(exc);
			throw exc;
		}
	}

	/**
	 * Datum is the surface elevation minus fixedDepth, e.g. 500 - 50 = 450.
	 */
	public void subtractFixedDepth(Table source)
		throws Exception
	{
		try
		{
			int outputCol;
			int sourceCol;

			bindColumns(source);

			outputCol = source.indexOfColumn(strings[0]);

			sourceCol = source.indexOfColumn(strings[12]);

			for (int row = 0; row < source.getRowCount(); row++)
				source.setDouble(row, outputCol, source.getDouble(row, sourceCol) - this.fixedDepth);
		}
		catch (Exception exc) {
			ErrorLogger.log(exc);
			throw exc;
		}
	}

	/**
	 * Uses the index returned by addColumn for the label column and sets every row to 0 before the
	 * integration fills it.
	 */
	protected void clearColumn(Table source)
		throws Exception
	{
		try
		{
			int LH = source.addColumn(this.label, ColumnType.Float);

			for (int i = 0; i < source.getRowCount(); i++)
				source.setFloat(i, LH, 0.0F);
		}
		catch (Exception exc) {
			ErrorLogger.log(exc);
			throw exc;
		}
	}
}
