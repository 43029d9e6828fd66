/*
 * Lets the user scroll a window of doubles, from visibleStart to visibleEnd, inside the range
 * minValue to maxValue through an integer slider running from 0 to 10000. setRange stores the
 * range and window and calls one or more of the three apply methods. Each apply method sets scale
 * and offset so that slider value = scale*data + offset. When the user drags,
 * adjustmentValueChanged reverses that mapping and passes the new window to the EventSink through
 * a weak reference. The adjusting flag blocks these reports while the code itself is moving the
 * slider.
 */
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

public class RangeScrollBar extends JScrollBar implements AdjustmentListener {

    protected int orientation;
    /**
     * Starts true and is set again before every internal setValues. It is cleared only when a
     * mapping finishes, so nothing is reported before the first successful setRange.
     */
    public boolean adjusting;
    protected double minValue;
    protected double maxValue;
    protected double visibleStart;
    protected double visibleEnd;
    /**
     * Together, scale and offset convert data values to slider units; adjustmentValueChanged
     * divides back by scale to recover data values.
     */
    protected double scale;
    protected double offset;
    public BasemapType mode;
    /**
     * Held weakly so the bar does not keep the sink alive. Once the sink is collected, the bar
     * stops reporting moves.
     */
    protected WeakReference<EventSink> listener;

    public RangeScrollBar(final int anOrientation, final EventSink aListener) {
        super(anOrientation);
        this.adjusting = true;
        this.minValue = 0.0;
        this.maxValue = 110.0;
        this.visibleStart = 0.0;
        this.visibleEnd = 110.0;
        this.scale = 1.0;
        this.offset = 1.0;
        this.mode = BasemapType.Normal;
        try {
            if (aListener != null) {
                this.listener = new WeakReference<EventSink>(aListener);
            }
            this.addAdjustmentListener(this);
            // The bar stays disabled until an apply method succeeds with a window smaller than the
            // range.
            this.setEnabled(false);
        }
        catch (Exception aException) {
            ErrorLogger.log(aException);
        }
    }

    @Override
    public void adjustmentValueChanged(final AdjustmentEvent anEvent) {
        try {
            if (this.adjusting) {
                return;
            }
            // A thumb of nearly the full 10000 means the whole range is visible, so the bar
            // returns to its reset state.
            if (this.getVisibleAmount() > 9998.0) {
                this.resetRange();
                return;
            }
            // Horizontal bars (orientation 0) and Inverted mode use the increasing mapping: the
            // slider value gives the window's lower end, and the upper end adds the window width.
            if (this.getOrientation() == 0 || this.mode == BasemapType.Inverted) {
                final double start = (this.getValue() - this.offset) / this.scale;
                final double end = start + (this.visibleEnd - this.visibleStart);
                if (this.listener != null) {
                    final EventSink eventSink = this.listener.get();
                    try {
                        if (eventSink != null) {
                            eventSink.onPoint(this, this.getOrientation(), start, end);
                        }
                    }
                    catch (Exception ex) {
                        throw ex;
                    }
                }
                if (PlotView.state == 0) {
                    return;
                }
            }
            // With the decreasing mapping of applyAbsoluteRange, the slider value gives the
            // window's upper end. The lower end subtracts the width, and the pair is reported
            // lower end first.
            final double start2 = (this.getValue() - this.offset) / this.scale;
            final double end2 = start2 - (this.visibleEnd - this.visibleStart);
            if (this.listener != null) {
                final EventSink eventSink2 = this.listener.get();
                try {
                    if (eventSink2 != null) {
                        eventSink2.onPoint(this, this.getOrientation(), end2, start2);
                    }
                }
                catch (Exception ex2) {
                    throw ex2;
                }
            }
        }
        catch (Exception aException) {
            ErrorLogger.log(aException);
        }
    }

    /**
     * Fills the whole track and disables the bar. adjusting is left true, so later events are
     * ignored until the next setRange.
     */
    public void resetRange() {
        try {
            this.adjusting = true;
            this.setValues(0, 10000, 0, 10000);
            this.setEnabled(false);
        }
        catch (Exception aException) {
            ErrorLogger.log(aException);
        }
    }

    public void setRange(final double aMinValue, final double aMaxValue, final double aStart, final double anEnd) {
        final int viewportFlag = PlotView.state;
        try {
            this.adjusting = true;
            // The range is widened to contain the window. For example, a range from 0 to 100 with
            // a window from -5 to 20 becomes -5 to 100.
            final double rangeMin = Math.min(aStart, aMinValue);
            final double rangeMax = Math.max(anEnd, aMaxValue);
            this.minValue = rangeMin;
            this.maxValue = rangeMax;
            this.visibleStart = aStart;
            this.visibleEnd = anEnd;
            // A window covering 99.9% or more of the range is treated as showing everything. For
            // example, a window from 0.05 to 100 in a range from 0 to 100 resets the bar.
            if (Math.abs(anEnd - aStart) >= 0.999 * Math.abs(rangeMax - rangeMin)) {
                this.resetRange();
                return;
            }
            if (0 == this.getOrientation()) {
                try {
                    this.applyRange();
                    if (viewportFlag == 0) {
                        this.adjusting = false;
                        return;
                    }
                }
                catch (Exception ex) {
                    throw ex;
                }
            }
            try {
                try {
                    if (this.mode == BasemapType.Inverted) {
                        this.applyInvertedRange();
                        if (viewportFlag == 0) {
                            this.adjusting = false;
                            return;
                        }
                    }
                }
                catch (Exception ex2) {
                    throw ex2;
                }
            }
            catch (Exception ex3) {
                throw ex3;
            }
            // Also reached when PlotView.state is nonzero after the calls above. The scale, offset
            // and slider values of the last apply call are the ones that stay in effect.
            this.applyAbsoluteRange();
            this.adjusting = false;
        }
        catch (Exception aException) {
            ErrorLogger.log(aException);
            this.setEnabled(false);
        }
    }

    protected void applyInvertedRange() {
        try {
            this.adjusting = true;
            // Thumb size in slider units. For example, a range from 0 to 100 with a window from 20
            // to 40 gives 2000.
            final double sliderExtent = 10000.0 * (this.visibleEnd - this.visibleStart) / (this.maxValue - this.minValue);
            if (sliderExtent > 9999.5) {
                this.resetRange();
                return;
            }
            // Maps the free travel onto the free data span. For example, 8000 units over 80 units
            // of data gives a scale of 100 and an offset of 0, so the slider value is 2000 and the
            // thumb covers 2000 to 4000.
            this.scale = (10000.0 - sliderExtent) / (this.maxValue - this.minValue - (this.visibleEnd - this.visibleStart));
            this.offset = 0.0 - this.scale * this.minValue;
            final double sliderValue = this.scale * this.visibleStart + this.offset;
            try {
                // Casting to int truncates the value and the extent toward zero.
                this.setValues((int)sliderValue, (int)sliderExtent, 0, 10000);
                if (!this.isEnabled()) {
                    this.setEnabled(true);
                }
            }
            catch (Exception ex) {
                throw ex;
            }
            this.adjusting = false;
        }
        catch (Exception aException) {
            // On failure the bar is disabled and adjusting stays true, so no moves are reported.
            ErrorLogger.log(aException);
            this.setEnabled(false);
        }
    }

    protected void applyAbsoluteRange() {
        try {
            this.adjusting = true;
            final double sliderExtent = 10000.0 * Math.abs(this.visibleEnd - this.visibleStart) / Math.abs(this.maxValue - this.minValue);
            if (sliderExtent > 9999.5) {
                this.resetRange();
                return;
            }
            // The negative scale makes the slider value fall as data values rise. For example, a
            // range from 0 to 100 with a window from 20 to 40 gives a scale of -100, an offset of
            // 10000 and a value of 6000 anchored at visibleEnd. Reading back gives 40 and 20.
            this.scale = -(10000.0 - sliderExtent) / (this.maxValue - this.minValue - (this.visibleEnd - this.visibleStart));
            this.offset = 0.0 - this.scale * this.maxValue;
            final double sliderValue = this.scale * this.visibleEnd + this.offset;
            try {
                this.setValues((int)sliderValue, (int)sliderExtent, 0, 10000);
                if (!this.isEnabled()) {
                    this.setEnabled(true);
                }
            }
            catch (Exception ex) {
                throw ex;
            }
            this.adjusting = false;
        }
        catch (Exception aException) {
            ErrorLogger.log(aException);
            this.setEnabled(false);
        }
    }

    /**
     * Uses the same formulas as applyInvertedRange, anchoring the slider value at visibleStart
     * with a positive scale.
     */
    protected void applyRange() {
        try {
            this.adjusting = true;
            final double sliderExtent = 10000.0 * (this.visibleEnd - this.visibleStart) / (this.maxValue - this.minValue);
            if (sliderExtent > 9999.5) {
                this.resetRange();
                return;
            }
            this.scale = (10000.0 - sliderExtent) / (this.maxValue - this.minValue - (this.visibleEnd - this.visibleStart));
            this.offset = 0.0 - this.scale * this.minValue;
            final double sliderValue = this.scale * this.visibleStart + this.offset;
            try {
                this.setValues((int)sliderValue, (int)sliderExtent, 0, 10000);
                if (!this.isEnabled()) {
                    this.setEnabled(true);
                }
            }
            catch (Exception ex) {
                throw ex;
            }
            this.adjusting = false;
        }
        catch (Exception aException) {
            ErrorLogger.log(aException);
            this.setEnabled(false);
        }
    }
}
