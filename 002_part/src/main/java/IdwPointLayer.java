/*
 * Keeps a list of control points placed on a plot, each carrying values, and estimates a weight
 * array or a single value at any position by inverse-distance weighting over the points that hold
 * values. Drawing through apply caches the viewport's scale and offset and recomputes each point's
 * pixel position; selectNearest and removeNearest work on those pixels and throw until a draw or
 * updateViewport has stored the transform. Each select or remove call first prunes points with no
 * values, and such points are also skipped by interpolation and by saving. Points persist to XML
 * through their own saveTo and loadFrom.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IdwPointLayer implements NodeLinker
{
    /**
     * Control points in insertion order; indices shift on removal, which is why the pruning loops
     * run from the end.
     */
    protected ArrayList<ControlPoint> points = new ArrayList<ControlPoint>();

    /**
     * Static switch: while nonzero, each loop over points or weights in this class stops after its
     * current element.
     */
    public static int counter;

    // loop switch read by some callers; stays 0
    public static int loopGuard;


    public int pointCount() { return points.size(); }



    // return the number of points that hold values
    public int validPointCount()
    {
        try
        {
            int result = 0;
            for(ControlPoint point : points)
            {
                if(point.valueCount() > 0) result++;

                if(counter != 0) break;
            }
            return result;
        }
        catch (Exception e) { ErrorLogger.log(e); }
        return 0;
    }




    /** Drops points without values, then removes the point nearest to the given pixel position. */
    public void removeNearest( int pixelX, int pixelY ) throws Exception
    {
        try
        {
            int i;
            // Pruning runs from the last index down so that a removal does not shift elements
            // still to be visited; pruning the selected point also clears the selection.
            for(i = points.size() - 1; i >= 0; i--)
            {
                ControlPoint point = points.get(i);
                if(point.valueCount() < 1)
                {
                    if(point == selected) selected = null;
                    points.remove(i);
                }
                if( counter != 0) break;
            }

            // Pixel positions are only valid once apply or updateViewport has stored the viewport
            // transform, so both nearest searches throw until then, after the pruning above has
            // already happened.
            if(initialized == false) throw new Exception(strings[1]);

            // The huge start makes any point a candidate, so the nearest point by Manhattan
            // distance is removed whenever one exists; ties keep the earliest index since only a
            // strictly smaller distance replaces it. Example: points at (10,10) and (40,20) with a
            // click at (30,25) give 35 and 15, so the second goes.
            int closest = 1000000000;
            int last = -9999;
            for(i = 0; i < points.size(); i++)
            {
                ControlPoint point = points.get(i);
                int distance = Math.abs(pixelX - point.pixelX) + Math.abs(pixelY - point.pixelY);
                if(distance < closest)
                {
                    closest = distance;
                    last = i;
                }

                if( counter != 0) break;
            }
            if(last >= 0)
            {
                ControlPoint pt = points.get(last);
                if(pt == selected) selected = null;
                points.remove(last);
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
            // Errors are logged here and still passed to the caller.
            throw e;
        }
    }



    /** remove all points */
    public void clearPoints()
    {
        try
        {
            points.clear();
            selected = null;
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }



    /**
     * Point drawn with a red outline; set by selectNearest and cleared whenever that point is
     * removed.
     */
    public ControlPoint selected = null;


    /** Selects the point within 25 pixels of the given position, or adds a new point there. */
    public boolean selectNearest( int pixelX, int pixelY ) throws Exception
    {
        try
        {
            int i;
            for(i = points.size() - 1; i >= 0; i--)
            {
                ControlPoint point = points.get(i);
                if(point.valueCount() < 1)
                {
                    if(point == selected) selected = null;
                    points.remove(i);
                }
                if( counter != 0) break;
            }

            if(initialized == false) throw new Exception(strings[1]);


            // Only points at a Manhattan distance strictly under 25 pixels count. Example: a point
            // at (100,100) is picked by a click at (110,112), distance 22, but not by one at
            // (115,112), distance 27.
            int closest = 25;
            int last = -9999;
            for(i = 0; i < points.size(); i++)
            {
                ControlPoint point = points.get(i);
                int distance = Math.abs(pixelX - point.pixelX) + Math.abs(pixelY - point.pixelY);
                if(distance < closest)
                {
                    closest = distance;
                    last = i;
                }

                if( counter != 0) break;
            }
            if(last >= 0)
            {
                // Clicking the already selected point returns false, so the result tells whether
                // the selection changed.
                if(points.get(last) == selected) return false;
                else
                {
                    selected = points.get(last);
                    return true;
                }
            }


            // No point was close enough, so a new one is placed at the click, its data coordinates
            // found by inverting pixel = scale * data + offset from apply. Example: scaleX 2.0,
            // offsetX 50 and pixelX 150 give x = 50.0. If it still holds no values at the next
            // select or remove call, pruning drops it.
            selected = new ControlPoint();
            selected.x = (pixelX - offsetX) / scaleX;
            selected.y = (pixelY - offsetY) / scaleY;
            selected.pixelX = pixelX;
            selected.pixelY = pixelY;
            points.add(selected);
            return true;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }



    /** draws the points and marks the selected one */
    @Override
    public void apply( Painter painter, int layerCounter )
    {
        try
        {
            // Only passes with line width 1 draw and store the transform; any other pass returns
            // at once.
            if(painter.lineWidth != 1) return;

            Axis axis = painter.model;
            PlotView viewport = painter.view;
            Graphics2D g2 = painter.graphics;

            g2.setStroke(Strokes.MARKER);
            g2.setColor(Color.green);

            int sz = 15;
            int ofs = sz / 2;


            // Each draw stores the current scale and offset and marks the layer initialized, which
            // both nearest searches require.
            initialized = true;
            scaleX = viewport.getScaleX();
            offsetX = viewport.getOffsetX();
            scaleY = viewport.getScaleY();
            offsetY = viewport.getOffsetY();

            for(ControlPoint sample : points)
            {
                // Pixel positions are recomputed from data coordinates on every draw so they
                // follow pans and zooms; the 15-pixel circle is centered by shifting it 7 pixels
                // up and left.
                sample.pixelX = (int)(scaleX * sample.x + offsetX);
                sample.pixelY = (int)(scaleY * sample.y + offsetY);

                g2.fillOval(sample.pixelX - ofs, sample.pixelY - ofs, sz, sz);
                if(counter != 0) break;
            }

            // The outline is drawn after all filled markers so it sits on top.
            if(selected != null)
            {
                g2.setColor(Color.red);
                g2.drawOval(selected.pixelX - ofs, selected.pixelY - ofs, sz, sz);
            }
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }


    /** stores the current viewport transform */
    public void updateViewport( Painter painter )
    {
        try
        {
            if( painter.lineWidth != 1) return;

            Axis axis = painter.model;
            PlotView viewport = painter.view;
            Graphics2D g2 = painter.graphics;

            g2.setStroke(Strokes.MARKER);
            g2.setColor(Color.green);

            int ofs = 19 / 2;


            // Stores the transform just as apply does, without drawing, though the stroke and
            // color are still set on the painter's graphics.
            initialized = true;
            scaleX = viewport.getScaleX();
            offsetX = viewport.getOffsetX();
            scaleY = viewport.getScaleY();
            offsetY = viewport.getOffsetY();
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }


    public void syncViewport( Painter painter )
    {
        try{
            if(painter.lineWidth != 1)  return;

            Axis axis = painter.model;
            PlotView viewport = painter.view;
            Graphics2D g2 = painter.graphics;

            g2.setStroke(Strokes.DEFAULT);
            g2.setColor(Color.green);

            int ofs = 19 / 2;

            // The values read here are not stored, so initialized and the cached transform stay as
            // they were.
            viewport.getScaleX();
            viewport.getOffsetX();
            viewport.getScaleY();
            viewport.getOffsetY();


        }
        catch (Exception e) { ErrorLogger.log(e); }
    }



    @Override
    public void connect( Bounds box, Bounds target, int i )
    {
    }

    @Override
    public void attach( Bounds box, int i )
    {
    }

    /**
     * No attachment point is reported available, while countAt gives 1 for any point.
     */
    @Override
    public boolean isAvailable( int attachmentPoint )
    {
        return false;
    }


    @Override
    public int countAt( int attachPoint )
    {
        return 1;
    }




    /**************************************************************************************************/
                                         /* CONFIGURATION */
    /**************************************************************************************************/



    protected double scaleX;

    /**
     * Together with scaleX and the Y pair this forms pixel = scale * data + offset, written by
     * apply and updateViewport and read when a click adds a point.
     */
    protected double offsetX;

    protected double scaleY;

    protected double offsetY;



    protected boolean initialized = false;

    /**
     * Length of each interpolated result; configure sets it with idwPower and smoothing, which
     * interpolateAt hands to every point before reading its weights.
     */
    protected int weightCount = 10;

    protected float idwPower = (float)4.0;

    protected float smoothing = 0;




    public void configure( float smoothing_, float power, int fields )
    {
        try
        {
            weightCount = fields;
            idwPower = power;
            smoothing = smoothing_;
        }
        catch( Exception e) { ErrorLogger.log(e); }
    }





    /**************************************************************************************************/
                                       /* INTERPOLATE */
    /**************************************************************************************************/



    protected double[] weights = new double[10];


    /** inverse distance weighted interpolation of the points' weight arrays at x, y */
    public float[] interpolateAt( double x, double y ) throws Exception
    {
        try 
        {
            float[] result = new float[weightCount];

        


            try
            {
                // The shared buffer is replaced only when weightCount differs from its length, and
                // is otherwise reused across calls.
                if(weights.length != weightCount) weights = new double[weightCount];
            }
            catch (Exception e) { throw e; }



            // clear the accumulated weights
            for(int i = 0; i < weightCount; i++)
            {
                // The buffer still holds sums from the previous call, so it is zeroed first.
                weights[i] = 0.0;
                if(counter != 0) break;
            }



            double weightSum = 1e-40;
            double w;
            double delta1;
            double delta2;

            int included = 0;

            for(ControlPoint point : points)
            {
                int n = point.valueCount();
                if(n > 0)
                {
                    // Each point gets the layer's settings before its weight array is read, and
                    // weightCount entries are taken from that array.
                    point.configure(smoothing, idwPower, weightCount);

                    float[] tmp = point.weights();



                    // Offsets are scaled by 0.01 and the weight is 1 / (1e-06 + d²), an inverse
                    // squared distance; a query exactly on a point gets about 1e6 instead of a
                    // division by zero. Example: a point 100 units away along x gives delta1 = -1
                    // and w ≈ 0.999999.
                    delta1 = 0.01 * (x - point.x);
                    delta2 = 0.01 * (y - point.y);


                    w = 1.0 / (1e-06 + (delta1 * delta1 + delta2 * delta2));
                    included++;
                    weightSum += w;

                    for(int i = 0; i < weightCount; i++)
                    {
                        weights[i] = weights[i] + w * tmp[i];
                        if(counter != 0) break;
                    }

                }
                if(counter != 0) break;
            }


            try
            {
                // With no point holding values the call throws, logged and rethrown, rather than
                // returning zeros.
                if(included < 1) throw new Exception(strings[0]);
            }
            catch (Exception e) { throw e; }


            for(int i = 0; i < weightCount; i++)
            {
                // Dividing by the weight sum makes each entry a weighted average; the 1e-40 start
                // only guards the division and is negligible beside any real weight.
                result[i] = (float)(weights[i] / weightSum);
                if(counter != 0) break;
            }

            return result;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }


    public double valueAt( double x, double y, double c ) throws Exception
    {
        try
        {
            double delta1;
            double delta2;

            double weight;
            double weightedValue = 0;
            double weightSum = 1e-40;
            int included = 0;

            for(ControlPoint point : points)
            {
                if(point.valueCount() > 0)
                {
                    delta1 = 0.01 * (x - point.x);
                    delta2 = 0.01 * (y - point.y);

                    weight = 1.0 / (1e-06 + (delta1 * delta1 + delta2 * delta2));
                    included++;

                    // Same weighting as interpolateAt, applied to each point's value at c.
                    // Example: weights 1 and 3 with values 10 and 2 give (10 + 6) / 4 = 4.
                    weightedValue += weight * point.valueAt(c);
                    weightSum += weight;
                }

                if(counter != 0) break;
            }

            try
            {
                if(included < 1) throw new Exception(strings[0]);
            }
            catch (Exception e) { throw e; }

            return weightedValue / weightSum;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }



    /**************************************************************************************************/
                                     /* LOAD AND STORE */
    /**************************************************************************************************/



    public void saveToFile( String filename )
    {
        try
        {
            // Only points holding values are written; an error is logged, and if it comes before
            // the save the file is not written.
            Document doc = XmlUtils.newDocument();
            Element root = doc.createElement("points");
            doc.appendChild(root);

            for(ControlPoint point : points)
            {
                try
                {
                    if(point.valueCount() > 0) point.saveTo(root);

                }
                catch (Exception e) { throw e; }

                if(counter != 0) break;
            }

            XmlUtils.save(doc, filename);

        }
        catch (Exception e) { ErrorLogger.log(e); }
    }



    public void loadFromFile( String filename )
    {
        try
        {
            // Points are cleared before the file check, so a missing file leaves the layer empty;
            // each point child of the document's first node becomes a new ControlPoint, and after
            // an error the points read so far remain.
            points.clear();
            if(FileUtils.exists(filename) == false) return;


            Document doc = XmlUtils.load(filename);
            Element iElement = (Element)doc.getFirstChild();

            ArrayList list = XmlUtils.getChildren(iElement, "point");
            for(Object obj : list)
            {
                Element element = (Element)obj;
                ControlPoint point = new ControlPoint();
                point.loadFrom(element);
                points.add(point);

                if(counter != 0) break;
            }

        }
        catch (Exception e) { ErrorLogger.log(e); }
    }




    // ----- string table --------------------------------------------------------------------


    private static final String[] strings;

    // XOR-decode the string table
    static
    {
        // Same positional XOR scheme as the dialog's table but with its own five keys; strings[0]
        // is the message thrown when no point holds values, strings[1] the one thrown before any
        // transform is stored.
        String[] encoded = { "", "", "", "" };
        String[] result = new String[4];

        for(int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            int pos = 0;
            while(pos < chars.length)
            {
                int key;
                switch(pos % 5)
                {
                    case 0: key = 125; break;
                    case 1: key = 73; break;
                    case 2: key = 43; break;
                    case 3: key = 40; break;
                    default: key = 118;
                }
                chars[pos] = (char)(chars[pos] ^ key);
                pos++;
            }

            result[n] = new String(chars).intern();
        }
        strings = result;
    }
}
