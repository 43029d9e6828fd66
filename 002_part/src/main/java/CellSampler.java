/**
 * Caches interpolated values on a square grid. Each requested point is snapped to its nearest grid
 * node. On a miss the source layer is configured and evaluated at that node, and the result is
 * stored, so later requests that snap to the same node return the stored array.
 */
public class CellSampler
{
    /**
     * Note the parameter mapping: epsBeg becomes scale and epsEnd becomes sampleCount.
     */
    public CellSampler(IdwPointLayer lyr, double cellSize, float offset, float epsBeg, int epsEnd)
    {
        try
        {
            source = lyr;
            spacing = cellSize;
            sampleCount = epsEnd;
            scale = epsBeg;
            this.offset = offset;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    public float[] sampleCell(double x, double y) throws Exception
    {
        try
        {
            // Rounding picks the nearest node, not the one below: with spacing 2000, x = 2999
            // gives 1.4995 → ix 1 → cellX 2000, while x = 3001 gives ix 2 → cellX 4000.
            int ix = (int)Math.round(x/spacing);
            int iy = (int)Math.round(y/spacing);
            double cellX = ix*spacing;
            double cellY = iy*spacing;
            if (!cache.contains(ix,iy)) // compute and cache the cell
            {
                // The source is configured with this sampler's settings right before every miss,
                // so the interpolation uses them even if the layer is set up elsewhere in between.
                source.configure(offset,scale,sampleCount);
                float[] n = source.interpolateAt(cellX,cellY);
                cache.put(n,ix,iy);
            }
            return cache.get(ix,iy);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    protected double spacing = 2000;
    protected int sampleCount = 10;
    protected float scale = 4;
    protected float offset = 0;
    protected IdwPointLayer source;
    protected CellCache<float[]> cache = new CellCache();
}
