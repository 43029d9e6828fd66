import java.util.ArrayList;

import org.w3c.dom.Element;

/** A point of an IdwPointLayer: a map position holding a function given by values at keys (e.g. velocity over time), resampled on a regular key axis by configure. */
public class ControlPoint {

    /** Map position. */
    public double x;
    public double y;
    /** Pixel position where the point was last drawn. */
    public int pixelX;
    public int pixelY;

    // the function: values at keys, in key order
    protected ArrayList<Double> keys = new ArrayList<Double>();
    protected ArrayList<Double> values = new ArrayList<Double>();
    // the function resampled by configure
    protected float[] resampled = new float[0];

    /** The number of values the point holds. */
    public int valueCount() {
        return values.size();
    }

    /** The function at the key: linear between the nearest keys, the first or last value beyond them. */
    public double valueAt(double key) {
        int n = keys.size();
        if (n < 1) return 0.0;
        if (key <= keys.get(0)) return values.get(0);
        if (key >= keys.get(n - 1)) return values.get(n - 1);
        int i = 0;
        while (key > keys.get(i + 1)) i++;
        double k0 = keys.get(i), k1 = keys.get(i + 1);
        double share = k1 > k0 ? (key - k0) / (k1 - k0) : 0.0;
        return values.get(i) + share * (values.get(i + 1) - values.get(i));
    }

    /** Resamples the function at count keys: offset, offset + spacing, ... */
    public void configure(float offset, float spacing, int count) {
        resampled = new float[count];
        for (int k = 0; k < count; k++) {
            resampled[k] = (float) valueAt(offset + k * (double) spacing);
        }
    }

    /** The function as the last configure resampled it. */
    public float[] weights() {
        return resampled;
    }

    /** Adds the point to the element as a "point" element (x, y) with a "value" element (key, value) per value. */
    public void saveTo(Element parent) {
        Element point = parent.getOwnerDocument().createElement("point");
        point.setAttribute("x", Double.toString(x));
        point.setAttribute("y", Double.toString(y));
        for (int i = 0; i < keys.size(); i++) {
            Element value = parent.getOwnerDocument().createElement("value");
            value.setAttribute("key", Double.toString(keys.get(i)));
            value.setAttribute("value", Double.toString(values.get(i)));
            point.appendChild(value);
        }
        parent.appendChild(point);
    }

    /** Reads the point from a "point" element as saveTo writes it. */
    public void loadFrom(Element point) {
        x = XmlUtils.getDouble(point, "x", 0.0);
        y = XmlUtils.getDouble(point, "y", 0.0);
        keys.clear();
        values.clear();
        for (Element value : XmlUtils.getChildren(point, "value")) {
            double key = XmlUtils.getDouble(value, "key", 0.0);
            int i = keys.size();
            while (i > 0 && keys.get(i - 1) > key) i--;
            keys.add(i, key);
            values.add(i, XmlUtils.getDouble(value, "value", 0.0));
        }
    }
}
