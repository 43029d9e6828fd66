/**
 * Runs a task that walks the points of a Transect in order. Each point is read into one reused
 * DataSet, shown and refreshed in the application context, converted through the ActionCatalog and
 * added to the AvWindow that the SemblanceEvaluator reads. After each point the evaluator
 * computes. It then stores that point's semblance when semblanceRecomputed is set, and fills that
 * point's row of hvaValues from weights[i] when hvaEnabled is set. After the loop it refreshes the
 * range and publishes ProfileSemblanceRecomputed, or writes the HVA matrix and view limits onto
 * the transect and publishes HvaComputed. dataset, store and, for HVA, weights must be set before
 * execute. Any exception is logged, stored in errorMessage and marks the task failed.
 */
public class HvaComputation extends Task
{
    public AvWindow accumulator = new AvWindow();
    /**
     * Shares the accumulator instance, so points added to accumulator in execute are the data
     * evaluator.compute works on.
     */
    public SemblanceEvaluator evaluator = new SemblanceEvaluator(accumulator);
    
    public Transect dataset;
    public ActionCatalog store;
    /**
     * Defaults to true, so execute stores semblance per point and publishes the recomputed event
     * unless this is cleared first.
     */
    public boolean semblanceRecomputed = true; 
    
    public boolean hvaEnabled = false;
    /**
     * One row per transect point, each as long as the evaluator's sample count; allocated only
     * when hvaEnabled is true at the start of execute.
     */
    protected float[][] hvaValues;
    /**
     * Indexed by point; with hvaEnabled it needs an entry for every point read, or execute throws
     * an index error that is logged as a failure.
     */
    public double[] weights;
    public static int state;

    private static final String defaultName = decode("");

    // strings are stored XOR-encoded with a five-step key
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public HvaComputation() 
    {
        int currentState = state;
        enabled = true;
        title = defaultName;
        cancellable = false;
        bufferSize = 512;
        if (currentState != 0)
            AppContext4.toggle = !AppContext4.toggle;
    }
    
    @Override
    protected void prepare()
    {
    }
    
    @Override
    public boolean execute(ProgressListener progress) 
    {
        int currentState = state;
        try
        {
            AppContext4 ctx = AppContext4.getInstance();
            
            DataSet d = new DataSet();

            // initialize result table
            evaluator.initialize(dataset.getPointCount(), dataset.getRange());
            
            if (hvaEnabled)
                hvaValues = new float[dataset.getPointCount()][evaluator.getSampleCount()];
            
            for (int i = 0; i < dataset.getPointCount(); i++) 
            {
                // The same DataSet serves every point; it is set inactive before readPoint refills
                // it.
                d.setActive(false);
                // load data
                dataset.readPoint(i, d);
                
                // setup ctx
                ctx.display(d, true, true);
                ctx.refresh();
                
                DataSet input = store.convert(d);                    
                
                accumulator.add(input, true);
                evaluator.compute(80, 8);
                
                if (semblanceRecomputed)
                    evaluator.storeSemblance(i, dataset.getRange());
                
                if (hvaEnabled)
                    evaluator.computeHva(weights[i], hvaValues[i]);
                
                // Reports the share of points before this one: with 200 points, point 50 reports
                // 25.0 and the last point reports 99.5.
                progress.setProgress(((double)100 * i) / dataset.getPointCount());
                
                if (currentState != 0)
                    break;
            }
            
            if (semblanceRecomputed)
                dataset.getRange().refresh();
            
            if (semblanceRecomputed)
                EventBus.publish(EventType2.ProfileSemblanceRecomputed, null, null);
            
            if (hvaEnabled)
            {
                // publish results
                dataset.matrix = hvaValues;
                // View limits come from the evaluator after all points, so they cover every row
                // written to the matrix.
                dataset.viewMin = evaluator.getExtra();
                dataset.viewMax = evaluator.getSpare();
                
                // This event passes the task itself, so listeners can read the matrix through
                // getHvaValues.
                EventBus.publish(EventType2.HvaComputed, this, null);
            }
            
            return true;
        }
        catch (Exception err)
        {
            ErrorLogger.log(err);
            errorMessage = err.getMessage();
            failed = true;
            // If an exception stops the loop, hvaValues may already be allocated and partly
            // filled.
            return false;
        }
    }
    
    public float[][] getHvaValues()
    {
        return hvaValues;
    }    
}
