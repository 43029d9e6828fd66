// Stand-in for JavaSeis (org.javaseis), which no package registry serves: only what the program calls, written from
// its callers (JavaSeisViewerWidget, AxisSelection).
package org.javaseis.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.javaseis.grid.GridDefinition;
import org.javaseis.properties.AxisDefinition;
import org.javaseis.properties.DataDefinition;
import org.javaseis.properties.PropertyDescription;
import org.javaseis.properties.TraceProperties;

/**
 * A JavaSeis dataset: a folder holding the description of its grid, data and trace properties (in this stand-in,
 * the text file DESCRIPTION inside the folder). open("r") reads it.
 */
public class Seisio {

    public static final String DESCRIPTION = "dataset.properties";

    protected final String path;
    protected GridDefinition grid;
    protected DataDefinition data;
    protected TraceProperties traceProperties;

    public Seisio(String path) {
        this.path = path;
    }

    /** whether the path is the folder of a JavaSeis dataset */
    public static boolean isJavaSeis(String path) {
        return path != null && new File(path, DESCRIPTION).isFile();
    }

    /** opens the dataset for reading ("r") or reading and writing ("rw"): reads its description */
    public void open(String mode) throws IOException {
        if (!"r".equals(mode) && !"rw".equals(mode)) {
            throw new IllegalArgumentException("mode must be r or rw: " + mode);
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File(path, DESCRIPTION))) {
            p.load(in);
        }
        AxisDefinition[] axes = new AxisDefinition[Integer.parseInt(p.getProperty("dimensions"))];
        for (int k = 0; k < axes.length; k++) {
            String a = "axis." + k + ".";
            axes[k] = new AxisDefinition(p.getProperty(a + "label"), p.getProperty(a + "units"),
                    p.getProperty(a + "domain"), Long.parseLong(p.getProperty(a + "length")),
                    Long.parseLong(p.getProperty(a + "logicalOrigin")), Long.parseLong(p.getProperty(a + "logicalDelta")),
                    Double.parseDouble(p.getProperty(a + "physicalOrigin")),
                    Double.parseDouble(p.getProperty(a + "physicalDelta")));
        }
        grid = new GridDefinition(axes);
        data = new DataDefinition(p.getProperty("data.type"), p.getProperty("data.traceFormat"),
                p.getProperty("data.byteOrder"));
        PropertyDescription[] properties = new PropertyDescription[Integer.parseInt(p.getProperty("properties"))];
        for (int i = 0; i < properties.length; i++) {
            String q = "property." + i + ".";
            properties[i] = new PropertyDescription(p.getProperty(q + "label"), p.getProperty(q + "description"),
                    p.getProperty(q + "format"), Integer.parseInt(p.getProperty(q + "count")),
                    Integer.parseInt(p.getProperty(q + "offset")));
        }
        traceProperties = new TraceProperties(properties);
    }

    public GridDefinition getGridDefinition() {
        return grid;
    }

    public DataDefinition getDataDefinition() {
        return data;
    }

    public TraceProperties getTraceProperties() {
        return traceProperties;
    }

    /** closes the dataset: its description is dropped */
    public void close() {
        grid = null;
        data = null;
        traceProperties = null;
    }
}
