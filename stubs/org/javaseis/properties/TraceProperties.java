// Stand-in for JavaSeis (org.javaseis), which no package registry serves: only what the program calls, written from
// its callers (JavaSeisViewerWidget), plus the constructors Seisio.open needs to read a dataset back.
package org.javaseis.properties;

/** The trace-header properties of a JavaSeis dataset. */
public class TraceProperties {

    protected final PropertyDescription[] properties;

    public TraceProperties(PropertyDescription[] properties) {
        this.properties = properties;
    }

    public PropertyDescription[] getTraceProperties() {
        return properties;
    }
}
