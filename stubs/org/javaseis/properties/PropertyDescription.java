// Stand-in for JavaSeis (org.javaseis), which no package registry serves: only what the program calls, written from
// its callers (JavaSeisViewerWidget), plus the constructors Seisio.open needs to read a dataset back.
package org.javaseis.properties;

/** One trace-header property of a JavaSeis dataset: label, description, format, value count and byte offset. */
public class PropertyDescription {

    protected final String label;
    protected final String description;
    protected final String format;
    protected final int count;
    protected final int offset;

    public PropertyDescription(String label, String description, String format, int count, int offset) {
        this.label = label;
        this.description = description;
        this.format = format;
        this.count = count;
        this.offset = offset;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getFormatString() {
        return format;
    }

    public int getCount() {
        return count;
    }

    public int getOffset() {
        return offset;
    }
}
