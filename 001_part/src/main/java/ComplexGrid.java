/**
 * Class for manipulating a complex grid of numbers.
 *
 * This class holds the source complex grid and the result
 * (transform) complex grid. The dimensions of the transform grid
 * are taken from the one-dimensional transforms built for the
 * source dimensions.
 */

public class ComplexGrid {

  /** Dimensions of the fourier transform grid. */
  protected int rows;
  public  int getRows(){ return rows; }
  protected int columns;
  public  int getColumns(){ return columns; }

  /** Numeric type values of the fourier transform grid. */
  protected double[][] real;
  public  double[][] getReal(){ return real; }
  protected double[][] imag;
  public  double[][] getImag(){ return imag; }
  /** Derived values from the real and imag values. */
  protected double[][] magnitude;
  public  double[][] getMagnitude(){ return magnitude; }
  protected double[][] phase;
  public   double[][] getPhase(){ return phase; }

  /** One-dimensional transforms and their work buffers. */
  protected FourierTransform1D  Grid1Rows;
  protected FourierTransform1D  Grid1Columns;
  protected double    []Grid1ResultReal;
  protected double    []Grid1ResultImag;
  protected double    []Grid2ResultReal;
  protected double    []Grid2ResultImag;
 
  /** Dimensions of the source (i.e. input or inverse) grid. */
  protected int sourceRows;
  public  int getSourceRows(){ return sourceRows; }
  protected int sourceColumns;
  public  int getSourceColumns(){ return sourceColumns; }
  /** Numeric type values of the copy of the source grid. */
  protected double[][] sourceReal;
  public  double[][] getSourceReal(){ return sourceReal; }
  protected double[][] sourceImag;
  public  double[][] getSourceImag(){ return sourceImag; }
  protected double maxMagnitude = 0;
  public double getMaxMagnitude(){ return maxMagnitude; }
 
  /** Allocates the source grid, the transforms and the transform grid.
   */
  public void allocate(int p_sourceRows, int p_sourceColumns) {
    try{
    sourceRows = Math.max(1,p_sourceRows);
    sourceColumns = Math.max(1,p_sourceColumns);
    sourceReal = new double[sourceRows][sourceColumns];
    sourceImag = new double[sourceRows][sourceColumns];
 
    Grid1Rows = new FourierTransform1D(sourceRows);
    rows  = Grid1Rows.getSize();
 
    Grid1Columns = new FourierTransform1D(sourceColumns);
    columns = Grid1Columns.getSize();
 
    real = new double[rows][columns];
    imag = new double[rows][columns];
    magnitude = new double[rows][columns];
    phase = new double[rows][columns];

    Grid1ResultReal = new double[rows];
    Grid1ResultImag = new double[rows];
    Grid2ResultReal = new double[columns];
    Grid2ResultImag = new double[columns];
 
    fillSource(0, 0);
    }catch(Exception e){
      ErrorLogger.log(e);
    }
  }

  /** For re-initializing the transform's source grid,
   *  the dimensions are not re-allocated, and the
   *  real and imaginary values are initialized with
   *  the passed values.
   */
  public void fillSource(double real, double imag) throws Exception {
    try{
    for (int row = 0; row < sourceRows; row++) {
      for (int column = 0; column < sourceColumns; column++) {
        sourceReal[row][column] = real;
        sourceImag[row][column] = imag;
      }
    }
    }catch(Exception e){
      ErrorLogger.log(e);
    }
  }
  /** Reset the result grid.
   */
  public void fillResult(double real, double imag) throws Exception {
    try{
    for (int row = 0; row < rows; row++) {
      for (int column = 0; column < columns; column++) {
        this.real[row][column] = real;
        this.imag[row][column] = imag;
      }
    }
    }catch(Exception e){
      ErrorLogger.log(e);
    }
  }
  /** Compute the magnitude's and phase's from the result's real and imaginary values,
   * and record the maximum magnitude.
   */
  public void computeMagnitudePhase() {
    try{
    maxMagnitude = 0.0;
    for (int row = 0; row < rows; row++) {
      for (int column = 0; column < columns; column++) {
        double power = real[row][column] * real[row][column] + imag[row][column] * imag[row][column];
        if (power > 0){
          magnitude[row][column] = java.lang.Math.sqrt( power );
          phase[row][column] = java.lang.Math.atan2(imag[row][column], real[row][column]);
          maxMagnitude = java.lang.Math.max( maxMagnitude, magnitude[row][column]);
        }
        else {
          magnitude[row][column] = 0.0;
          phase[row][column] = 0.0;
        }
      }
    }
    }catch(Exception e){
      ErrorLogger.log(e);
    }
  }

  public void setSourceColumn( int column, float[] intensities) throws Exception {
    try {
      int intensityCount = Math.min(sourceRows, intensities.length);
      for (int row = 0; row < intensityCount; row++) {
        sourceReal[row][column] = intensities[row];
        sourceImag[row][column] = 0.0;
      }
      for (int row = intensityCount; row < sourceRows; row++) {
        sourceReal[row][column] = 0.0;        
        sourceImag[row][column] = 0.0;
      }
    }catch(Exception e){
      ErrorLogger.log(e);
      throw e;
    }
  }
  public void setSourceColumn( int column, double[] intensities) throws Exception {
    try{
    int intensityCount = Math.min(sourceRows,intensities.length);
    for (int row = 0; row < intensityCount; row++) {
      sourceReal[row][column] = intensities[row];
      sourceImag[row][column] = 0.0;
    }
    for (int row = intensityCount; row < sourceRows; row++) {        
      sourceReal[row][column] = 0.0;        
      sourceImag[row][column] = 0.0;
    }
    }catch(Exception e){
      ErrorLogger.log(e);
      throw e;
    }
  }
  public void getSourceColumn( int column, float[] intensities) throws Exception {
  try{
    int intensityCount = Math.min(sourceRows, intensities.length);
    for (int row = 0; row < intensityCount; row++) {
      intensities[row] = (float)sourceReal[row][column];
    }
  }catch(Exception e){
    ErrorLogger.log(e);
    throw e;
  }
  }
  public void getSourceColumn( int column, double[] intensities) throws Exception {
  try{
    int intensityCount = Math.min(sourceRows, intensities.length);
    for (int row = 0; row < intensityCount; row++) {
      intensities[row] = sourceReal[row][column];
    }
  }catch(Exception e){
    ErrorLogger.log(e);
    throw e;
  }
  }
  public void forwardTransform() throws Exception {
   try{
    // copy the source into the transform grid, padding with zeros,
    // then compute the transform on each column, then on each row.
 
    for (int row = 0; row < rows; row++) {
      for (int column = 0; column < columns; column++) {
        if (row < sourceRows && column < sourceColumns) {
          real[row][column] = sourceReal[row][column];
          imag[row][column] = sourceImag[row][column];
        }
        else {
          real[row][column] = 0.0;
          imag[row][column] = 0.0;
        }
      }
    }
 
    // compute the one dimensional transform along each column
    for (int column = 0; column < columns; column++) {
 
      for (int row = 0; row < rows; row++) {
        Grid1ResultReal[row] = real[row][column];
        Grid1ResultImag[row] = imag[row][column];
      }
 
      Grid1Rows.forward( Grid1ResultReal, Grid1ResultImag );
 
      for (int row = 0; row < rows; row++) {
        real[row][column] = Grid1Rows.getReal()[row];
        imag[row][column] = Grid1Rows.getImag()[row];
      }
    }
 
    // then compute the one dimensional transform along each row
    for (int row = 0; row < rows; row++) {
 
      for (int column = 0; column < columns; column++) {
        Grid2ResultReal[column] = real[row][column];
        Grid2ResultImag[column] = imag[row][column];
      }
 
      Grid1Columns.forward( Grid2ResultReal, Grid2ResultImag );
 
      for (int column = 0; column < columns; column++) {
        real[row][column] = Grid1Columns.getReal()[column];
        imag[row][column] = Grid1Columns.getImag()[column];
      }
    }
   }catch(Exception e){ ErrorLogger.log(e); }
  }
 
  public void inverseTransform() throws Exception {
    // first compute the inverse transform on each row,
    // then on each column, then copy the result into the source grid.
    try{
    // compute the one dimensional inverse transform along each row
    for (int row = 0; row < rows; row++) {
      for (int column = 0; column < columns; column++) {
        Grid1Columns.getReal()[column] = real[row][column];
        Grid1Columns.getImag()[column] = imag[row][column];
      }
      Grid1Columns.inverse( Grid2ResultReal, Grid2ResultImag);
      for (int column = 0; column < columns; column++) {
        real[row][column] = Grid2ResultReal[column];
        imag[row][column] = Grid2ResultImag[column];
      }
    }
 
    // then compute the inverse transform along each column
    for (int column = 0; column < columns; column++) {
      for (int row = 0; row < rows; row++) {
        Grid1Rows.getReal()[row] = real[row][column];
        Grid1Rows.getImag()[row] = imag[row][column];
      }
      Grid1Rows.inverse( Grid1ResultReal, Grid1ResultImag );
      for (int row = 0; row < rows; row++) {
        real[row][column] = Grid1ResultReal[row];
        imag[row][column] = Grid1ResultImag[row];
      }
    }
 
    // copy the result back into the source grid
    for (int row = 0; row < sourceRows; row++) {
      for (int column = 0; column < sourceColumns; column++) {
       sourceReal[row][column] = real[row][column];
       sourceImag[row][column] = imag[row][column];
      }
    }
   }catch(Exception e){ ErrorLogger.log(e); }
 
  }
 
} // end class ComplexGrid
