// Stand-in for JavaSeis (org.javaseis), which no package registry serves: only what the program calls, written from
// its callers (JavaSeisViewerWidget, AxisSelection), plus the constructors Seisio.open needs to read a dataset back.
package org.javaseis.grid;

import org.javaseis.properties.AxisDefinition;

/**
 * The axes of a JavaSeis dataset, fastest first: samples of a trace (axis 0), traces of a frame (1), frames of a
 * volume (2), volumes of a hypercube (3), then hypercubes (4). A size of an axis the dataset lacks is 1.
 */
public class GridDefinition {

    protected final AxisDefinition[] axes;

    public GridDefinition(AxisDefinition[] axes) {
        this.axes = axes;
    }

    public int getNumDimensions() {
        return axes.length;
    }

    public AxisDefinition getAxis(int index) {
        return axes[index];
    }

    protected long lengthOf(int index) {
        return index < axes.length ? axes[index].getLength() : 1;
    }

    public long getNumSamplesPerTrace() {
        return lengthOf(0);
    }

    public long getNumTracesPerFrame() {
        return lengthOf(1);
    }

    public long getNumFramesPerVolume() {
        return lengthOf(2);
    }

    public long getNumVolumesPerHypercube() {
        return lengthOf(3);
    }

    public String getAxisLabelString(int index) {
        return axes[index].getLabel();
    }

    public String getAxisUnitsString(int index) {
        return axes[index].getUnits();
    }

    public String getAxisDomainString(int index) {
        return axes[index].getDomain();
    }

    public long getAxisLength(int index) {
        return axes[index].getLength();
    }

    public long getAxisLogicalOrigin(int index) {
        return axes[index].getLogicalOrigin();
    }

    public long getAxisLogicalDelta(int index) {
        return axes[index].getLogicalDelta();
    }

    public double getAxisPhysicalOrigin(int index) {
        return axes[index].getPhysicalOrigin();
    }

    public double getAxisPhysicalDelta(int index) {
        return axes[index].getPhysicalDelta();
    }
}
