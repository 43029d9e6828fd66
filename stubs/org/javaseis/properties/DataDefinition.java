// Stand-in for JavaSeis (org.javaseis), which no package registry serves: only what the program calls, written from
// its callers (JavaSeisViewerWidget), plus the constructors Seisio.open needs to read a dataset back.
package org.javaseis.properties;

/** How a JavaSeis dataset stores its samples: data type, trace format and byte order, as text. */
public class DataDefinition {

    protected final String dataType;
    protected final String traceFormat;
    protected final String byteOrder;

    public DataDefinition(String dataType, String traceFormat, String byteOrder) {
        this.dataType = dataType;
        this.traceFormat = traceFormat;
        this.byteOrder = byteOrder;
    }

    public String getDataTypeString() {
        return dataType;
    }

    public String getTraceFormatString() {
        return traceFormat;
    }

    public String getByteOrderString() {
        return byteOrder;
    }
}
