/*
 * Computes kernel-regression profiles along the straight segment between two map points and paints
 * them as stacked colored bands in a plot whose horizontal axis is distance along the segment.
 * computeSurface pools rows from the primary and secondary tables of AppContext4. It weights each
 * row by its distance to every sample point and fills colorValues (band colors) and lineValues
 * (band edges) per series, along with their ranges and the y limits. It hands over to
 * computeWithBaseline when both tables carry a qualifying absorbance column. apply, connect and
 * attach read those arrays and do nothing until a compute call has finished and set ready.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class KernelRegressionPlot 
     implements NodeLinker
{
	public static int OUTPUT_SERIES_ID  = 1000;
	/**
	 * Passing TRACE_SERIES_ID as map makes apply draw only the segment itself in data coordinates,
	 * and makes connect and attach add nothing.
	 */
	public static int TRACE_SERIES_ID   = 1001;
	
	// trace color
	public Color     lineColor      = Color.BLACK;	
	/**
	 * Cleared at the start of each compute and set only after it finishes without error or early
	 * return; apply, connect and attach return at once while it is false.
	 */
	public boolean   ready      	= false;
	public int       invalidIndex  	= -999;
	
    /**
     * The segment ends as passed to the last compute call.
     */
    public double startX,startY;
    public double endX,endY;
    /**
     * After a compute, the per-sample increment of x and y; for (0,0) to (3,4) with 500 samples,
     * stepX = 3/499 and stepY = 4/499, so sample 499 lands exactly on the end point.
     */
    public double stepX,stepY;
    /**
     * Euclidean length of the segment, 5 in that example; apply and connect use it as the
     * horizontal extent.
     */
    public double length;
    /**
     * The divisor sampleCount-1 appears in the steps and in apply, so this must stay at least 2;
     * the arrays are sized from it, so change it only before constructing or computing.
     */
    public int	 sampleCount    = 500;        // samples along the profile
    public float[][] colorValues;             // surface values
    public float[][] lineValues;              // profile values
    public float[] maxColorValues = new float[10]; // surface max value per series
    public float[] maxLineValues  = new float[10]; // profile max value per series
    public float[] minColorValues = new float[10]; // surface min value per series
    public float[] minLineValues  = new float[10]; // profile min value per series
    public float   upperLimit;                 // y max
    public float   lowerLimit;                 // y min
    /**
     * Number of series rows drawn after row 0; computeWithBaseline raises it by one for the
     * baseline band.
     */
    public int     seriesCount    = 0;
    
    // encoded string constants, decoded at class load
    private static final String[] strings;
    
    static
    {
    	// Each entry is run through decode and then overwritten below.
    	String[] encoded = { "", "", "", "", "" };
    	strings = new String[encoded.length];
    	for (int i=0;i<encoded.length;++i)
    		strings[i] = decode(encoded[i]);
    	// the columns of the project's tables (their encoded text was lost): the surface elevation (also the column a
    	// row must have a value in to count), x, y, and the absorbance column of the baseline-corrected variant
    	strings[0] = ConfigLoader.ELEVATION_COLUMN;
    	strings[1] = ConfigLoader.X_COLUMN;
    	strings[2] = ConfigLoader.ELEVATION_COLUMN;
    	strings[3] = ConfigLoader.Y_COLUMN;
    	strings[4] = "absorbance";
    }
    
    /**
     * XORs every char with a mask picked by its position modulo 5, so the pattern repeats every
     * five chars, and interns the result.
     */
    private static String decode(String text)
    {
    	char[] chars = text.toCharArray();
    	for (int i=0;i<chars.length;++i)
    	{
    		int mask;
    		switch (i % 5)
    		{
    			case 0:  mask = 58;  break;
    			case 1:  mask = 75;  break;
    			case 2:  mask = 110; break;
    			case 3:  mask = 57;  break;
    			default: mask = 12;  break;
    		}
    		chars[i] = (char)(chars[i] ^ mask);
    	}
    	return new String(chars).intern();
    }
    
    
    public KernelRegressionPlot()
    {
    	try
    	{
    		// Ten rows so the arrays exist before the first compute; computeSurface replaces them
    		// with arrays sized from the layer count.
    		colorValues = new float[10][sampleCount];
    		lineValues  = new float[10][sampleCount];  	
    	}
    	catch (Exception exc) { ErrorLogger.log(exc); }
    }
    
    /**
     * Return the index of the secondary value column if at least one sample 
     * has a secondary value >1, otherwise -9999.
     * 
     * @return column index of secondary values or -9999
     * 
     */
    
    protected int findValidColumn(Table table)
    {
    	try
    	{
    		if (!table.hasColumn(KernelRegressionPlot.strings[4])) 
    			return (-9999);
    	
    		// Looks up the absorbance column and the elevation column; only rows that have an
    		// elevation value take part in the maximum.
    		int yindex  = table.indexOfColumn(KernelRegressionPlot.strings[4]);
    		int mindex    = table.indexOfColumn(KernelRegressionPlot.strings[2]);
    		
    		// Starting at 0.0 means all-negative values also give -9999. Example: values 0.4 and
    		// 1.0 give -9999, while adding 1.2 returns the column index. Any exception is logged
    		// and -9999 returned.
    		double max  = 0.0;
    		for (int row=0;row<table.getRowCount();++row)
    			if (table.isMissing(row,mindex) == false) 
    				max = Math.max(table.getDouble(row,yindex),max);
    		
    		if (max <= 1.0) return (-9999);
    		return (yindex);
    	}
    	catch (Exception exc) { ErrorLogger.log(exc); } 
    	return (-9999);
    }
    
    /**
     * Compute kernel regression profile along the line from (sx,sy) to (ex,ey).
     * 
     * @param sharpen - sharpening mode
     * @param sigma   - bandwidth
     * 
     */
    
    public void computeSurface(double sx,double sy,double ex,double ey,
    		               boolean sharpen,double sigma)
    {
    	try
    	{
    		// Cleared first, so every early return below leaves the plot undrawable.
    		ready = false;
    		AppContext4.getInstance();
    		seriesCount       = AppContext4.getInstance().getLayerCount();
    		// With no layers it returns before reallocating, keeping the previous arrays.
    		if (seriesCount < 1) return;
    		// the rows of the layers, the baseline and the bottom line
    		colorValues    = new float[seriesCount+3][sampleCount];
    		lineValues     = new float[seriesCount+3][sampleCount];
    		maxColorValues = new float[seriesCount+3];
    		maxLineValues  = new float[seriesCount+3];
    		minColorValues = new float[seriesCount+3];
    		minLineValues  = new float[seriesCount+3];
    	
    		Table points = 
    			AppContext4.getInstance().getPrimaryTable();
    	
    		Table samples= 
    			AppContext4.getInstance().getSecondaryTable();
    	    		
    		// The primary table must have the series-0 level column; otherwise nothing is
    		// computed.
    		if (!points.hasColumn(ColumnNames.getColumnName(0))) return;
    	
    		
    		
    		int vindex,vindex2;
    		
    		vindex  = findValidColumn(points);
    		vindex2 = findValidColumn(samples);
    		
            // Baseline mode needs a qualifying absorbance column in both tables.
            // computeWithBaseline fetches the layer count and tables again but does not
            // reallocate, so it relies on the arrays sized just above.
            if ((vindex >= 0) && (vindex2 >= 0))
            {
            	computeWithBaseline(sx,sy,ex,ey,sharpen,sigma);
            	return;
            }
    		
    		

    		int colorIndices[] = new int[seriesCount+1];
    		int lineIndices[]  = new int[seriesCount+1];
    		int xindex         = points.indexOfColumn(KernelRegressionPlot.strings[1]);
    		int yindex         = points.indexOfColumn(KernelRegressionPlot.strings[3]);
    		int mindex         = points.indexOfColumn(KernelRegressionPlot.strings[2]);
    		
    		// Index 0 pairs the elevation column, as profile, with the series-0 level column;
    		// indices 1 to seriesCount pair each layer's level column with its secondary column.
    		lineIndices[0]  = points.indexOfColumn(KernelRegressionPlot.strings[0]);
    		colorIndices[0] = points.indexOfColumn(ColumnNames.getColumnName(0));
    		
    		for (int ser=1;ser<=seriesCount;ser++)
    		{
    			colorIndices[ser] = points.indexOfColumn(ColumnNames.getColumnName(ser));
    			lineIndices[ser]  = points.indexOfColumn(ColumnNames.getSecondaryColumnName(ser));
    		}
        	
    	
    		// The same lookups in the secondary table, whose rows are pooled with the primary rows
    		// below.
    		int colorIndices2[] = new int[seriesCount+1];
    		int lineIndices2[]  = new int[seriesCount+1];
    		int xindex2         = samples.indexOfColumn(KernelRegressionPlot.strings[1]);
    		int yindex2         = samples.indexOfColumn(KernelRegressionPlot.strings[3]);
    		int mindex2         = samples.indexOfColumn(KernelRegressionPlot.strings[2]);
    	
    		lineIndices2[0]  = samples.indexOfColumn(KernelRegressionPlot.strings[0]);
    		colorIndices2[0] = samples.indexOfColumn(ColumnNames.getColumnName(0));
    	
    		for (int ser=1;ser<=seriesCount;ser++)
    		{
    			colorIndices2[ser] = samples.indexOfColumn(ColumnNames.getColumnName(ser));
    			lineIndices2[ser]  = samples.indexOfColumn(ColumnNames.getSecondaryColumnName(ser));
    		}
    	
    		double sigma2    = sigma*sigma;
    		double weight;
    		double dx,dy;
    		
    		// determine values for linear equalization
    		for (int ser=0;ser<=seriesCount;++ser)
    		{
    			// Sentinels so the first sample replaces them; only rows 0..seriesCount are
    			// tracked, not the bottom-line row.
    			maxColorValues[ser] = -Float.MAX_VALUE;
    			minColorValues[ser] = +Float.MAX_VALUE;
    			maxLineValues[ser]  = -Float.MAX_VALUE;
    			minLineValues[ser]  = +Float.MAX_VALUE;	  
    		}

    		double 	  slopes[]         = new double[seriesCount+1];
    		double 	  slopeWeights[]   = new double[seriesCount+1];
    		double 	  levels[]         = new double[seriesCount+1];
    		double 	  levelWeights[]   = new double[seriesCount+1];
    	
        	double xv; // x value of grid point
        	double yv; // y value of grid point
        	double cs;
        	double cl;
    	
       		this.startX = sx;
       		this.endX   = ex;
       		this.startY = sy;
       		this.endY   = ey;

       		stepX       = endX-startX;
       		stepY       = endY-startY;
       		// Length is taken before the steps are divided by sampleCount-1.
       		length      = Math.sqrt(stepX*stepX+stepY*stepY);
       		stepX       = stepX/(sampleCount-1);
       		stepY       = stepY/(sampleCount-1);
 
       		for (int i=0;i<sampleCount;++i)
       		{
       			xv           = (startX+i*stepX);
       			yv           = (startY+i*stepY);
       			
       			// initialize grid values
       			for (int ser=0;ser<=seriesCount;++ser) 
       			{
       				slopes[ser]        = 0.0;
       				// Tiny starting weights keep the divisions below finite: a sample with no
       				// contributing row gets 0 instead of NaN, and with real weights the offset is
       				// negligible.
       				slopeWeights[ser]  = 1.e-24;
       				levels[ser]        = 0.0;
       				levelWeights[ser]  = 1.e-24;      					
       			}
       			

                       
  			    // process reference samples  
       			
       			for (int row=0;row<samples.getRowCount();++row)
         		{
       				// A row without an elevation value is skipped for every series, not only for
       				// the profile.
       				if (samples.isMissing(row,mindex2)) continue;
       			    	
       				dx       = xv-samples.getDouble(row,xindex2);
       				dy       = yv-samples.getDouble(row,yindex2);
       				// Weight is 10 at distance 0, 5 at distance sigma and falls off like 1/d²
       				// beyond, so every row contributes at every sample. Example: sigma 2 and
       				// distance 2 give 10*4/(4+4) = 5. Sharpening squares it to 100 and 25,
       				// doubling the ratio between near and far rows.
       				weight   = 10.0*sigma2/(sigma2+(dx*dx+dy*dy));
       				if (sharpen) weight = weight*weight;

       				for (int ser=0;ser<=seriesCount;++ser) 
       				{
           				cs  = samples.getDouble(row,lineIndices2[ser]);
           				cl  = samples.getDouble(row,colorIndices2[ser]);

           				levels[ser]        = levels[ser]+weight*cl;
           				levelWeights[ser]  = levelWeights[ser]+weight;

           				slopes[ser]        = slopes[ser]+weight*cs;
           				slopeWeights[ser]  = slopeWeights[ser]+weight;
           			}              					
           		}

       			// process standard samples
       			
                for (int row=0;row<points.getRowCount();++row)
                {
            		// Standard rows use the same kernel and add into the same sums, so both tables
            		// form one weighted pool.
            		if (points.isMissing(row,mindex)) continue;
           			    	
           			dx       = xv-points.getDouble(row,xindex);
           			dy       = yv-points.getDouble(row,yindex);
       				weight   = 10.0*sigma2/(sigma2+(dx*dx+dy*dy));
       				if (sharpen) weight = weight*weight;

           			for (int ser=0;ser<=seriesCount;++ser) 
           			{
                		cs  = points.getDouble(row,lineIndices[ser]);
                		cl  = points.getDouble(row,colorIndices[ser]);

                		levels[ser]        = levels[ser]+weight*cl;
                		levelWeights[ser]  = levelWeights[ser]+weight;

                		slopes[ser]        = slopes[ser]+weight*cs;
                		slopeWeights[ser]  = slopeWeights[ser]+weight;
           			}              					
           		}

                for (int ser=0;ser<=seriesCount;++ser)
                {
               		// Weighted means of levels and profile values at sample i, each also folded
               		// into its series' range.
               		colorValues[ser][i]     = (float)(levels[ser]/levelWeights[ser]);
               		lineValues[ser][i]      = (float)(slopes[ser]/slopeWeights[ser]);
        
               		minLineValues[ser]      = Math.min(minLineValues[ser],lineValues[ser][i]);
               		maxLineValues[ser]      = Math.max(maxLineValues[ser],lineValues[ser][i]);
            		minColorValues[ser]     = Math.min(minColorValues[ser],colorValues[ser][i]);
            		maxColorValues[ser]     = Math.max(maxColorValues[ser],colorValues[ser][i]);
                }        
       		}
       		
         	// Limits come from row 0's maximum and the last series row's minimum, not from
         	// extremes across all rows, padded by 10% of that span: max 100 and min 40 give 106
         	// and 34.
         	float delta = maxLineValues[0]-minLineValues[seriesCount];  		
       		upperLimit  = maxLineValues[0] +0.1F*delta;
       		lowerLimit  = minLineValues[seriesCount]-0.1F*delta;
  	        
    		// Row seriesCount+1 becomes a flat line at lowerLimit, giving the last band in apply
    		// its lower edge.
    		for (int i=0;i<sampleCount;++i)
    			lineValues[seriesCount+1][i] = lowerLimit;
    	
    								
    		ready = true;
    	} 
    	catch (Exception exc) 
    	{ 
    		// Any failure leaves ready false, even if part of the arrays was already overwritten.
    		ErrorLogger.log(exc);
       		ready = false;
    	}
    }
    
    /**
     * compute kernel regression with baseline correction
     * 
     * @param sharpen - sharpening mode
     * @param sigma   - bandwidth
     * 
     */
 
    protected void computeWithBaseline(double sx,double sy,double ex,double ey,boolean sharpen,double sigma)
    {
    	try
    	{	
    		// Writes into arrays allocated by computeSurface for the current layer count, which
    		// must hold seriesCount+3 rows after the increment below.
    		ready = false;
    		AppContext4.getInstance();
    		seriesCount       = AppContext4.getInstance().getLayerCount();
    		if (seriesCount < 1) return;
    	
    		Table points = 
    			AppContext4.getInstance().getPrimaryTable();
    	
    		Table samples= 
    			AppContext4.getInstance().getSecondaryTable();
    	    		
    		if (!points.hasColumn(ColumnNames.getColumnName(0))) return;
    	
    
    		int vindex,vindex2;
    		    		
    		vindex  = findValidColumn(points);
    		vindex2 = findValidColumn(samples);
    		
    		// Constant baseline value from the context, used as the color of the new row-0 band.
    		double avgb = AppContext4.getInstance().getBaseline();
    		
    		int colorIndices[] = new int[seriesCount+1];
    		int lineIndices[]  = new int[seriesCount+1];
    		int xindex         = points.indexOfColumn(KernelRegressionPlot.strings[1]);
    		int yindex         = points.indexOfColumn(KernelRegressionPlot.strings[3]);
    		int mindex         = points.indexOfColumn(KernelRegressionPlot.strings[2]);
    		
    		lineIndices[0]  = points.indexOfColumn(KernelRegressionPlot.strings[0]);
    		colorIndices[0] = points.indexOfColumn(ColumnNames.getColumnName(0));
        	
    		for (int ser=1;ser<=seriesCount;ser++)
    		{
    			colorIndices[ser] = points.indexOfColumn(ColumnNames.getColumnName(ser));
    			lineIndices[ser]  = points.indexOfColumn(ColumnNames.getSecondaryColumnName(ser));
    		}
        	
    	
    		int colorIndices2[] = new int[seriesCount+1];
    		int lineIndices2[]  = new int[seriesCount+1];
    		int xindex2         = samples.indexOfColumn(KernelRegressionPlot.strings[1]);
    		int yindex2         = samples.indexOfColumn(KernelRegressionPlot.strings[3]);
    		int mindex2         = samples.indexOfColumn(KernelRegressionPlot.strings[2]);
    	
    		lineIndices2[0]  = samples.indexOfColumn(KernelRegressionPlot.strings[0]);
    		colorIndices2[0] = samples.indexOfColumn(ColumnNames.getColumnName(0));
        	
    		for (int ser=1;ser<=seriesCount;ser++)
    		{
    			colorIndices2[ser] = samples.indexOfColumn(ColumnNames.getColumnName(ser));
    			lineIndices2[ser]  = samples.indexOfColumn(ColumnNames.getSecondaryColumnName(ser));
    		}
    	
    		double sigma2    = sigma*sigma;
    		double weight;
    		double dx,dy;
    		double absorbance;
    		
    		// determine values for linear equalization
    		for (int ser=0;ser<=seriesCount+1;++ser)
    		{
    			maxColorValues[ser] = -Float.MAX_VALUE;
    			minColorValues[ser] = +Float.MAX_VALUE;
    			maxLineValues[ser] = -Float.MAX_VALUE;
    			minLineValues[ser] = +Float.MAX_VALUE;	  
    		}
        	
    		double 	  slopes[]         = new double[seriesCount+1];
    		double 	  slopeWeights[]   = new double[seriesCount+1];
    		double 	  levels[]         = new double[seriesCount+1];
    		double 	  levelWeights[]   = new double[seriesCount+1];

    		double bslope;
    		double bslopew;
    	
    		// 	compute baseline correction
    	
    		double cs;
    		double cl;
    	
    		this.startX = sx;
    		this.endX  = ex;
    		this.startY = sy;
    		this.endY   = ey;
    		stepX     = endX-startX;
    		stepY     = endY-startY;
    	
    		length    = Math.sqrt(stepX*stepX+stepY*stepY);
    		stepX     = stepX/(sampleCount-1);
    		stepY     = stepY/(sampleCount-1);
    	
    		double xv; // x value of grid point
    		double yv; // y value of grid point
  
    		for (int i=0;i<sampleCount;++i)
    		{
    			xv      = (startX+i*stepX);
    			yv      = (startY+i*stepY);

    			for (int ser=0;ser<=seriesCount;++ser)
    			{
  				    slopes[ser]        = 0.0;
				    slopeWeights[ser]  = 1.e-24;
				    levels[ser]        = 0.0;
				    levelWeights[ser]  = 1.e-24;
 
	    		}
			    		
	    		bslope        = 0.0;
	    		// Separate weighted accumulator for absorbance, started with the same tiny weight.
	    		bslopew       = 1.e-24;

 			        	
	    		// process reference samples        			
                for (int row=0;row<samples.getRowCount();++row)
                {
           			if (samples.isMissing(row,mindex2)) continue;
           			
           			dx       = xv-samples.getDouble(row,xindex2);
           			dy       = yv-samples.getDouble(row,yindex2);
        			weight   = 10.0*sigma2/(sigma2+(dx*dx+dy*dy));
        			if (sharpen) weight = weight*weight;
           			        				
           			absorbance  = samples.getDouble(row,vindex2);
                    // Negative absorbance is clamped to 0, so the corrected edge never lies above
                    // the profile it is subtracted from.
                    absorbance  = Math.max(absorbance,0.0);
           			    				
           			bslope   = bslope+weight*absorbance;
           			bslopew  = bslopew+weight;
           			
           			for (int ser=0;ser<=seriesCount;++ser) 
           			{
                		cs  = samples.getDouble(row,lineIndices2[ser]);
                		cl  = samples.getDouble(row,colorIndices2[ser]);

               			levels[ser]        = levels[ser]+weight*cl;
               			levelWeights[ser]  = levelWeights[ser]+weight;

               			slopes[ser]        = slopes[ser]+weight*cs;
               			slopeWeights[ser]  = slopeWeights[ser]+weight;
           			}
           		}

                
                // process standard samples
                
                for (int row=0;row<points.getRowCount();++row)
				{
					if (points.isMissing(row,mindex)) continue;
					
					dx       = xv-points.getDouble(row,xindex);
					dy       = yv-points.getDouble(row,yindex);
    		    	weight   = 10.0*sigma2/(sigma2+(dx*dx+dy*dy));
    				if (sharpen) weight = weight*weight;
    				    				
    				absorbance  = points.getDouble(row,vindex);
                    absorbance  = Math.max(absorbance,0.0);
    				    				
    				bslope   = bslope+weight*absorbance;
    				bslopew  = bslopew+weight;
    				
               		for (int ser=0;ser<=seriesCount;++ser) 
               		{
                   		cs  = points.getDouble(row,lineIndices[ser]);
                   		cl  = points.getDouble(row,colorIndices[ser]);

                   		levels[ser]        = levels[ser]+weight*cl;
                   		levelWeights[ser]  = levelWeights[ser]+weight;

                   		slopes[ser]        = slopes[ser]+weight*cs;
                   		slopeWeights[ser]  = slopeWeights[ser]+weight;
               		}
                }
                		
                bslope       = bslope/bslopew;
	    		
	    		// Rows shift down by one: row 0's color is the baseline value and row ser+1 gets
	    		// series ser's level. Row 0's edge is the series-0 profile, row 1 is that profile
	    		// minus the weighted absorbance, and rows 2 upward are the layer profiles.
	    		// Example: profile 120 and absorbance mean 15 give 105, so the first band spans
	    		// 120 to 105 in the baseline color.
	    		colorValues[0][i]     = (float)avgb;
           		lineValues[0][i]           = (float)(slopes[0]/slopeWeights[0]);
              			
           		for (int ser=0;ser<=seriesCount;++ser)
           			colorValues[ser+1][i]     = (float)(levels[ser]/levelWeights[ser]);
           					
           		lineValues[1][i]     = (lineValues[0][i]-(float)bslope);
            		
           		for (int ser=1;ser<=seriesCount;++ser)
           			lineValues[ser+1][i]= (float)(slopes[ser]/slopeWeights[ser]);

           		for (int ser=0;ser<=seriesCount+1;++ser)
           		{
           			minLineValues[ser] = Math.min(minLineValues[ser],lineValues[ser][i]);
           			maxLineValues[ser] = Math.max(maxLineValues[ser],lineValues[ser][i]);
        			minColorValues[ser] = Math.min(minColorValues[ser],colorValues[ser][i]);
        			maxColorValues[ser] = Math.max(maxColorValues[ser],colorValues[ser][i]);
           		}        
    		}       
    		
    		
    		// add baseline surface
    		
    		++seriesCount;
    	
    		float delta = maxLineValues[0]-minLineValues[seriesCount];  		
    		upperLimit = maxLineValues[0] +0.1F*delta;
    		lowerLimit = minLineValues[seriesCount]-0.1F*delta;
    	
    		for (int i=0;i<sampleCount;++i)
    			lineValues[seriesCount+1][i] = lowerLimit;
    	    	
    		ready = true;
    	}
    	catch (Exception exc) 
	    { 
		  ErrorLogger.log(exc);
		  ready = false;
	    }
    }
    
    @Override
    public boolean isAvailable(int ser)
    {
        // Reports no series and a zero count whatever ser is.
        return (false);
    }
    
    @Override
    public int countAt(int ser) { return (0); }
      
    @Override
    public void apply(Painter painter,int map)
    {
      	try
      	{
       		// Only draws when painter.lineWidth is 0.
       		if (ready == false) return;
       		
       		if (painter.lineWidth != 0) return;

     		Axis graphics     = painter.model;
      		PlotView view       = painter.view;
      		Graphics2D g        = painter.graphics;
      		
      		// Screen coordinates are value*scale+offset on each axis.
      		double	    sx      = view.getScaleX();
      		double	    ox      = view.getOffsetX();
      		double	    sy      = view.getScaleY();
      		double	    oy      = view.getOffsetY();
   
    		int ix0;                        // horizontal position left   
    		int ix1;                        // horizontal position right   
    		int iy0l;                       // vertical position start
    		int iy1l;                       // vertical position end
      	    		
    		int iyl,iyu;
    		int indexl,indexu;
    		
    		if (map == TRACE_SERIES_ID) // plot only raw traces
    		{
    		    g.setColor(lineColor);  // set color for trace
    		    g.setStroke(Strokes.TRACE);
                    
    		    // Trace mode maps the segment's own x and y through both scales, then returns
    		    // without drawing profile lines.
    		    ix0 = (int)(startX*sx+ox);                   
    		    ix1 = (int)(endX*sx+ox);                   
    		    iy0l = (int)(startY*sy+oy); 
    		    iy1l = (int)(endY*sy+oy);
    		        		    
    		    g.drawLine(ix0,iy0l,ix1,iy1l);  
    		    return;
      		}      		
    		else
    		{	      		
  		        // Width in pixels of one sample step plus one, and fillRect gets w+1, so
  		        // neighbouring rects overlap without gaps. Example: length 5, 500 samples and sx
  		        // 100 give 1+(int)1.002 = 2.
  		        int w  = 1 + (int)(sx*(length/(sampleCount-1)));
  		        
    			for (int ser=0;ser<=seriesCount;++ser)
    		    {
    				for (int i=0;i<sampleCount;++i)
    				{
    					// Horizontal position is distance along the segment, running from 0 to
    					// length.
    					ix0  = (int)(length*i/(sampleCount-1)*sx+ox) ;
    					indexl   = ser;
    					indexu   = ser+1;    
    					iyl  = (int)(lineValues[indexl][i]*sy+oy);
    					iyu  = (int)(lineValues[indexu][i]*sy+oy);
    					// Samples whose color value the axis model reports as out of range stay
    					// unpainted.
    					if (!graphics.inRange(colorValues[ser][i])) continue;
    					g.setColor(graphics.colorOf(colorValues[ser][i]));   
    					// Band ser spans from row ser's edge to row ser+1's; fillRect paints
    					// nothing when the height iyu-iyl is negative.
    					g.fillRect(ix0-w/2,iyl,w+1,iyu-iyl);
    				}
    		    }
    		}

    		
    		g.setStroke(Strokes.PROFILE);
    		g.setColor(Color.BLACK);
    		int ixp,ixn,iyp,iyn;
    			
    		// Black outlines for rows 0..seriesCount, drawn over the bands; the bottom-line row is
    		// not stroked.
    		for (int ser=0;ser<=seriesCount;++ser)
    		{
    			for (int i=1;i<sampleCount;++i)
    			{
    				ixp  = (int)((i-1)*length/(sampleCount-1)*sx+ox);
    				ixn  = (int)(i*length/(sampleCount-1)*sx+ox);
    				iyp  = (int)(lineValues[ser][i-1]*sy+oy);
    				iyn  = (int)(lineValues[ser][i]*sy+oy);
    					
    				g.drawLine(ixp,iyp,ixn,iyn);
    			}
  		    }      		
    	}
      	catch (Exception exc) { ErrorLogger.log(exc); }	
    }
    
    
    
	/**
	 * Add coordinate range of image to specified data limits.
	 * 
	 * @param campo horizontal limits
	 * @param y vertical limits
	 */
	
	@Override
	public void connect(Bounds campo,Bounds y,int map)
	{
		try
		{
			if (ready == false) return;
			
			if (map == TRACE_SERIES_ID) return;  // if only trace displayed
		
			// Horizontal range is the profile length padded by 5% on each side: length 5 gives
			// -0.25 to 5.25.
			campo.include(0.0-this.length*0.05);  
			campo.include(this.length*1.05);
			
			y.include(upperLimit);  
			y.include(lowerLimit);
		}
		catch (Exception exc) { ErrorLogger.log(exc); }	
	}
	
	/**
	 * Add coordinate range for attached data.
	 * 
	 * @param z data range interval
	 */
	
	@Override
	public void attach(Bounds z,int map)
	{
		try
		{
			if (ready == false) return;
			
			if (map == TRACE_SERIES_ID) return;  // if only trace displayed
			
			// Color range over rows 0..seriesCount, the same rows apply paints, including the
			// baseline row after computeWithBaseline.
			for (int ser=0;ser<=seriesCount;++ser)
			{	
				z.include(minColorValues[ser]);
				z.include(maxColorValues[ser]);
			}
		}
		catch (Exception exc) { ErrorLogger.log(exc); }	
	}
}
