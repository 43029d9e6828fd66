/*
 * Draws each record of a DataSet as a vertical wiggle trace on a Graphics2D, with optional
 * positive and negative phase fills, background bands, colored label strips, legend markers and a
 * polygon through per-record fill levels. apply is the entry point. It copies the view's scales
 * and offsets into fields, gives each record a horizontal position (sequential index or a header
 * column value), and decides visibility, optionally thinning traces that overlap. It then computes
 * per-record amplitude scales and calls the band, label and drawing helpers, which read shared
 * fields that apply sets just before each call. connect and attach add horizontal extents and
 * label bounds to a caller's Bounds; setters reset per-record display state and raise needsRedraw,
 * which a completed apply clears.
 */
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Renders wiggle traces
 */
public class WiggleRenderer implements NodeLinker {

    /**
     * Source of the records to draw; while it is null, apply and resetState return without doing
     * anything.
     */
    protected DataSet model = null;
    /**
     * Number of records marked visible by the last full apply pass; apply stops before any drawing
     * when it is zero.
     */
    public int nVisible = 0;
    /**
     * Returned by isAvailable. The setters set it to true, and it goes back to false only when
     * apply reaches its end without an exception.
     */
    public boolean needsRedraw = true;

    /**
     * Returned unchanged by countAt for every level.
     */
    public int spacing = 1;
    /**
     * Selects how apply and connect derive each record's horizontal position: sequential numbering
     * of included records, or the value of the header column named by headerKey and headerValue.
     */
    protected SpacingMode spacingMode = SpacingMode.UniformSpacing;
    /**
     * Together with headerValue, identifies the schema column that supplies positions in
     * TraceHeader mode.
     */
    protected String headerKey = "";
    protected String headerValue = "";
    /**
     * Gates both drawLabels in apply and the label bounds added by attach.
     */
    public boolean showLabels = false;
    /**
     * Name of the per-record array that drawLabels paints as a strip of colored cells.
     */
    public String labelKey = "";

    /**
     * With xOffset, maps a position to a pixel column as (int)(horizontalScale * position +
     * xOffset); e.g. scale 20, offset 10, position 3 gives pixel 70. drawLabels also uses it for
     * the cell width.
     */
    public double horizontalScale;
    public double xOffset;
    /**
     * With yOffset, maps a sample time to a pixel row as verticalScale * time + yOffset.
     */
    public double verticalScale;
    public double yOffset;

    /**
     * Horizontal data range of the view; records whose position lies outside [rangeMin, rangeMax]
     * are never marked visible.
     */
    public double rangeMin;
    public double rangeMax;
    /**
     * Copied from the view's minimum and maximum Y at the start of each apply.
     */
    public double clipStart;
    public double clipEnd;

    /**
     * Pixel height of the view; it bounds the bar loops and sets the height of vertical lines and
     * bands.
     */
    public int height;

    /**
     * Valid only while apply runs; apply sets it back to null on every return path, so helpers
     * must not be called outside apply.
     */
    protected Graphics2D graphics = null;

    /**
     * When true, the selection test in apply passes for every record, whatever isSelected returns.
     */
    public boolean requireSelected = false;

    /**
     * Multiplies the pixels available per visible trace, both for the half-width limit maxWidth
     * and for the amplitude scale.
     */
    public float primaryRatio = 1.1f;
    /**
     * Replaces primaryRatio in the maxWidth calculation only when useSecondaryRatio is set and
     * this value is the smaller one; the amplitude scale always uses primaryRatio.
     */
    public float secondaryRatio = 1.1f;
    public boolean useSecondaryRatio = false;

    /**
     * When true, each visible trace is scaled by its own maximum amplitude; when false, all traces
     * share the largest maximum, so relative amplitudes between traces are kept.
     */
    public boolean normalizeEach = true;

    
    public boolean showGrid = true;
    /**
     * When false, apply thins traces using occupancy: a record is dropped if any pixel within
     * overlapRadius of its column is already taken by an earlier visible record.
     */
    public boolean allowOverlap = true;
    /**
     * Half-width in pixels of the overlap test window; apply clamps it to the range 2 to 20 when
     * overlap thinning is active.
     */
    public int overlapRadius = 5;
    /**
     * One byte per pixel column marking where visible traces sit. apply grows it to the view
     * width, capped at 7000, and never shrinks it.
     */
    protected byte occupancy[] = new byte[2000];

    /**
     * Together with drawNegative, selects which phase is filled. When both are on, a straight
     * center line replaces the wiggle line.
     */
    public boolean drawPositive = true;
    public Color normalColor = Color.BLACK;
    public boolean drawNegative = false;
    public Color alternateColor = Color.RED;
    
    public boolean showHighlight = true;
    public Color markerColor = Color.YELLOW;

    /**
     * Largest horizontal excursion in pixels allowed for any fill, bar or wiggle point; minWidth
     * is its negative.
     */
    public int maxWidth;
    public int minWidth;
    //******************************************************************************
    // Rendering
    //******************************************************************************
    protected float waveform[] = new float[3];
    /**
     * Together with centerX, rowStep, startY, sampleStep and sampleStart, holds the current
     * trace's drawing parameters, copied from record.display just before the fill, bar and wiggle
     * helpers run; the helpers read these fields rather than their argument.
     */
    protected double amplitudeScale;
    protected int centerX;
    protected double rowStep;
    protected double startY;
    protected double sampleStep;
    protected double sampleStart;
    
    /**
     * Colors indexed by a record's band header value in drawColoredBands; values outside the array
     * bounds are skipped.
     */
    public Color[] bandColors;

    // Header names looked up in the model's header table
    private static final String[] HEADER_KEYS = {decode(""), "band", "color"};

    /**
     * XOR-decodes an embedded string.
     */
    private static String decode(String s) {
        // XORs each character with one of five fixed keys, chosen by the character's index modulo
        // 5.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 69;
                    break;
            }
            // Applying the same XOR twice restores a character, so one routine both encodes and
            // decodes.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning means equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Sets up 20 band colors: opaque white everywhere except index 0 (light green, alpha 64) and
     * index 1 (light magenta, alpha 192).
     */
    public WiggleRenderer() {
        try {
            bandColors = new Color[20];
            for (int i = 0; i < bandColors.length; i++) {
                bandColors[i] = new Color(255, 255, 255);
            }
            bandColors[0] = new Color(128, 255, 128, 64);
            bandColors[1] = new Color(255, 128, 255, 192);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Set which trace header field determines the horizontal position of traces.
     */
    public void setTraceHeader(String key, String value) {
        // Changing the header resets every record's position and visibility, so positions taken
        // from the previous column are not reused before the next apply.
        try {
            headerKey = key;
            headerValue = value;
            this.resetState();
            needsRedraw = true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    /**
     * Set spacing mode.  Trace spacing can be uniform or based on values in trace headers.
     */
    public void setSpacingMode(SpacingMode mode) {
        // The mode change also clears positions and visibility, because uniform and header
        // positions are on different scales.
        try {
            spacingMode = mode;
            
            resetState();
            
            needsRedraw = true;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    } //end method

    /**
     * Returns the spacing mode (either uniform or based on a trace header).
     */
    public SpacingMode getSpacingMode() {
        return spacingMode;
    }


    //******************************************************************************
    // Model Interface
    //******************************************************************************

    @Override
    public boolean isAvailable(int iLevel) {
        // The level argument is ignored; availability depends only on whether a redraw is pending.
        return this.needsRedraw;
    }

    @Override
    public int countAt(int iLevel) {
        // The level argument is ignored.
        return this.spacing;
    }

    @Override
    public void apply(Painter painter, int iLevel) {
        // Runs either a marker-only pass or a full pass. The full pass places records, chooses
        // visible ones, sizes and scales traces, then draws bands, fills, wiggles and the optional
        // fill polygon in that order, so later layers paint over earlier ones.
        try {
            
            // Check model
            if (model == null) {
                return;
            }
            
            // Prepares the occupancy map for thinning. For example, a 1200-pixel view keeps the
            // default 2000 entries, while an 8000-pixel view is capped at 7000 and reallocates the
            // array. The whole array is cleared, not just the working width.
            if (!this.allowOverlap) {
                int workingWidth = Math.min(7000, painter.view.getPixelWidth());
                if (occupancy.length < workingWidth) {
                    occupancy = new byte[workingWidth];
                }
                for (int i = 0; i < occupancy.length; i++) {
                    occupancy[i] = 0;
                }
                // Radius is clamped to between 2 and 20 pixels before the overlap test uses it.
                this.overlapRadius = Math.max(2, this.overlapRadius);
                this.overlapRadius = Math.min(20, this.overlapRadius);
            }

            // Copy view parameters
            horizontalScale = painter.view.getScaleX();
            // All helpers read these copied fields instead of the view, so they must be filled
            // before any draw call below.
            xOffset = painter.view.getOffsetX();
            verticalScale = painter.view.getScaleY();
            yOffset = painter.view.getOffsetY();
            rangeMin = painter.view.getMinX();
            rangeMax = painter.view.getMaxX();
            clipStart = painter.view.getMinY();
            clipEnd = painter.view.getMaxY();
            height = painter.view.getPixelHeight();
            graphics = painter.graphics;

            // Marker-only pass
            if (painter.lineWidth >= 1) {
                // With a painter line width of 1 or more, only markers are drawn. resetState is
                // not called here, so drawMarkers relies on the visibility flags left by the
                // previous full pass.
                drawMarkers(painter, iLevel);
                graphics = null;
                return;
            }
            
            // Initialize state
            resetState();
            // resetState hides every record and moves it to -999999, so any record not given a
            // position below stays out of range.
            nVisible = 0;
            
            // Set horizontal position based on trace number
            if (spacingMode == SpacingMode.UniformSpacing) {
                // Included records get consecutive positions 0, 1, 2, …; excluded ones keep
                // -999999. For example, included, excluded, included gives 0, -999999, 1.
                double dX = 0.0;
                for (int iRecord = 0; iRecord < model.getRecordCount(); iRecord++) {
                    DrawState record = model.getRecord(iRecord);
                    if (record.display.included) {
                        record.display.position = dX;
                        dX += 1.0;
                        
                        // Check if record is in horizontal range
                        record.display.inRange = (record.display.position >= rangeMin && record.display.position <= rangeMax);
                    }
                }
            } else if (spacingMode == SpacingMode.TraceHeader) {
                
                // Check for trace header
                if (!model.getSchema().hasColumn(headerKey, headerValue)) {
                    // Without the header column no record can be placed, so nothing is drawn and
                    // graphics is released.
                    graphics = null;
                    return;
                }
                
                // Use trace header for horizontal position
                model.sortBy(0, headerKey, headerValue);
                // The records are first sorted by the same column, so they are walked in position
                // order. Every record, included or not, then takes its position from that column.
                int iColumn = model.getSchema().getColumnIndex(headerKey, headerValue);
                for (int iRecord = 0; iRecord < model.getRecordCount(); iRecord++) {
                    DrawState record = model.getRecord(iRecord);
                    record.display.position = record.getValues().getDouble(iColumn);
                    record.display.inRange = (record.display.position >= rangeMin && record.display.position <= rangeMax);
                }
            } //end if
            
            // Determine which traces will be drawn
            for (int iRecord = 0; iRecord < model.getRecordCount(); iRecord++) {
                // The pixel column is computed for every record, including ones out of range,
                // because drawing, markers and the fill polygon use it later.
                DrawState r = model.getRecord(iRecord);
                r.display.pixelX = (int)(horizontalScale * r.display.position + xOffset);
                // This is the selection part of the visibility test; range and inclusion are
                // checked below.
                boolean drawTrace = r.isSelected() || requireSelected;
                
                if (!allowOverlap) {
                    // Checks pixels pixelX - radius through pixelX + radius, clamped to the array;
                    // e.g. pixelX 100 with radius 5 checks 95 to 105. Records are processed in
                    // order, so the first record in a crowded area wins.
                    int iX1 = Math.max(r.display.pixelX - overlapRadius, 0);
                    int iX2 = Math.min(r.display.pixelX + overlapRadius, occupancy.length - 1);
                    for (int iX = iX1; iX <= iX2; iX++) {
                        if (occupancy[iX] != 0) {
                            drawTrace = false;
                        }
                    }
                }
                
                // Visible means in range, included and passing selection and overlap. Only visible
                // records mark their pixel as occupied, and only when that pixel falls inside the
                // array.
                if (r.display.position >= rangeMin && r.display.position <= rangeMax && r.display.included && drawTrace) {
                    r.display.visible = true;
                    nVisible += 1;
                    if (r.display.pixelX >= 0 && r.display.pixelX < occupancy.length) {
                        occupancy[r.display.pixelX] = 1;
                    }
                }
            } //end for iRecord
            // Nothing passed the tests, so the pass ends without drawing and needsRedraw stays
            // set.
            if (nVisible < 1) {
                graphics = null;
                return;
            }
            
            // Draw labels
            if (showLabels) {
                // Labels are drawn first, so the bands and traces drawn afterwards paint over
                // them.
                drawLabels(painter, iLevel);
            }

            // Center-to-edge distance
            double dRatio = (double) painter.view.getPixelWidth() / (double) nVisible;
            double dDist = 0.5 + primaryRatio * dRatio;
            if (useSecondaryRatio && secondaryRatio < primaryRatio) {
                dDist = 0.5 + secondaryRatio * dRatio;
            }
            maxWidth = (int)(0.5 + dDist);
            maxWidth = Math.max(maxWidth, 2);
            // maxWidth is kept between 2 and 300 pixels however few or many traces are visible.
            maxWidth = Math.min(maxWidth, 300);
            minWidth = -maxWidth;

            // Compute normalization scale factors
            if (normalizeEach) {
                // Each trace's scale is primaryRatio * dRatio / its own maximum amplitude. For
                // example, dRatio 20, ratio 1.1 and a peak of 4 give a scale of 5.5, so the peak
                // reaches 22 pixels before the maxWidth clamp. The 1e-20 floor avoids dividing by
                // zero for all-zero traces.
                for (int iRecord = 0; iRecord < model.getRecordCount(); iRecord++) {
                    DrawState r = model.getRecord(iRecord);
                    if (r.display.visible) {
                        double dMax = Math.max(1e-20f, r.getReading().getMaxAmplitude());
                        double dScale = primaryRatio * dRatio / dMax;
                        r.display.scale = (float)dScale;
                    }
                }
            } else {
                // First finds the largest peak among visible traces, then gives every visible
                // trace the same scale derived from it.
                double dMax = 1e-20f;
                for (int iRecord = 0; iRecord < model.getRecordCount(); iRecord++) {
                    DrawState r = model.getRecord(iRecord);
                    if (r.display.visible) {
                        float fAll = Math.max(1e-20f, r.getReading().getMaxAmplitude());
                        dMax = Math.max(dMax, fAll);
                    }
                }
                for (int iRecord = 0; iRecord < model.getRecordCount(); iRecord++) {
                    DrawState r = model.getRecord(iRecord);

                    // Check if trace is visible
                    if (r.display.visible) {
                        double dScale = primaryRatio * dRatio / dMax;
                        r.display.scale = (float)dScale;
                    }
                } //end for iRecord
            } //end else


            // Color traces based on segment
            boolean bFills = false;
            // Segment bands take precedence; colored bands are drawn only when segments are off
            // and the band column exists.
            if (model.showSegments) {
                bFills = true;
                this.drawSegmentBands(iLevel);
            }
            if (!bFills && model.getSchema().hasColumn(HEADER_KEYS[0], HEADER_KEYS[1])) {
                bFills = true;
                this.drawColoredBands(iLevel);
            }
            
            // Precompute wiggle positions
            for (int iRecord = 0; iRecord < model.getRecordCount(); iRecord++) {
                // Converts each visible trace's sampling to pixels. startY is the row of the first
                // sample, rowStep is pixels per sample, sampleStep is samples per pixel row, and
                // sampleStart is the sample index at row 0. For example, yOffset 10, scale 2,
                // start 5 and step 0.5 give 20, 1, 1 and -20.
                DrawState r = model.getRecord(iRecord);
                if (r.display.visible && r.hasData()) {
                    double dOffset = r.getReading().getStart();
                    double dRowStep = r.getReading().getStep();
                    r.display.startY = yOffset + verticalScale * dOffset;
                    r.display.rowStep = dRowStep * verticalScale;
                    r.display.sampleStep = 1.0 / r.display.rowStep;
                    r.display.sampleStart = -r.display.startY / r.display.rowStep;
                }
            } //end for iRecord

            // Draw traces
            this.graphics.setStroke(Strokes.TRACE);
            // -999 means there is no color column; per-record category colors then never apply.
            int iColorColumn = -999;
            if (model.getSchema().hasColumn(HEADER_KEYS[0], HEADER_KEYS[2])) {
                iColorColumn = model.getSchema().getColumnIndex(HEADER_KEYS[0], HEADER_KEYS[2]);
            }
            for (int iRecord = 0; iRecord < model.getRecordCount(); iRecord++) {
                DrawState r = model.getRecord(iRecord);

                // Check if trace will be drawn
                if (!r.display.visible || !r.hasData()) {
                    continue;
                }

                // Select color
                Color cPos = this.normalColor;
                Color cNeg = this.alternateColor;
                if (r.display.colorByHeader && iColorColumn >= 0) {
                    // Categories below 1 keep the normal and alternate colors.
                    int iCategory = r.getValues().getInt(iColorColumn);
                    if (iCategory >= 1) {
                        cPos = ColorPalette.getColor(iCategory);
                        cNeg = ColorPalette.getColor(iCategory);
                    }
                }
                // One sample buffer is reused across traces and is reallocated only when a trace's
                // length differs from the buffer's.
                if (waveform.length != r.getReading().getLength()) {
                    waveform = new float[r.getReading().getLength()];
                }
                r.getReading().copyTo(waveform);
                double dOffset = r.getReading().getStart();
                double dRowStep = r.getReading().getStep();

                // Copy values
                startY = r.display.startY;
                // The helpers take these values from the instance fields, so they must be copied
                // for each trace before any helper is called.
                rowStep = r.display.rowStep;
                sampleStep = r.display.sampleStep;
                sampleStart = r.display.sampleStart;
                amplitudeScale = r.display.scale;
                centerX = r.display.pixelX;
                // A record's custom color overrides both the default colors and any header
                // category color.
                if (r.display.useCustomColor && r.display.customColor != null) {
                    cPos = r.display.customColor;
                    cNeg = r.display.customColor;
                }
                
                // Draw negative phase area
                if (this.drawNegative) {
                    this.graphics.setColor(cNeg);
                    // When samples are at most one pixel apart (rowStep ≤ 1), each sample is drawn
                    // directly. Wider spacing uses bars interpolated on every pixel row; for
                    // example, rowStep 4 would otherwise leave 3-pixel gaps between samples.
                    if (rowStep <= 1.0) {
                        drawNegativeFill(r);
                    } else {
                        drawNegativeBars(r);
                    }
                }

                // Draw positive phase area
                if (this.drawPositive) {
                    this.graphics.setColor(cPos);
                    if (rowStep <= 1.0) {
                        drawPositiveFill(r);
                    } else {
                        drawPositiveBars(r);
                    }
                }

                // Draw wiggle
                if (!drawPositive || !drawNegative) {
                    // The wiggle line is drawn unless both phases are filled, in which case a
                    // full-height line at the trace center is drawn instead.
                    this.graphics.setColor(cPos);
                    drawWiggle(r);
                } else {
                    this.graphics.setColor(cPos);
                    this.graphics.drawLine(centerX, 0, centerX, this.height);
                }

            } //end for iRecord
            
            // Draw fill
            if (this.fillEnabled) {
                // Needs one point per visible trace plus a start point and an end point; the extra
                // room prevents overrun.
                if (polyX.length < model.getRecordCount() + 5) {
                    polyX = new int[model.getRecordCount() + 5];
                    polyY = new int[model.getRecordCount() + 5];
                }
                this.graphics.setColor(this.fillColor);
                int iNumPoints = 0;
                int iLast = 0;
                for (int iRecord = 0; iRecord < model.getRecordCount(); iRecord++) {
                    DrawState r = model.getRecord(iRecord);
                    if (r.display.visible && r.hasData()) {
                        // The polygon starts at the top edge above the first drawn trace, follows
                        // each drawn trace's fill level and closes back at the top above the last
                        // one. For example, traces at x 50 and 70 give points (50,0), (50,y1),
                        // (70,y2), (70,0).
                        if (iNumPoints == 0) {
                            polyX[iNumPoints] = r.display.pixelX;
                            polyY[iNumPoints] = 0;
                            iNumPoints += 1;
                        }
                        polyX[iNumPoints] =r.display.pixelX;
                        polyY[iNumPoints] = (int) (verticalScale * r.fillLevel + yOffset);
                        iLast = r.display.pixelX;
                        iNumPoints += 1;
                    }
                }
                polyX[iNumPoints] = iLast;
                polyY[iNumPoints] = 0;
                iNumPoints += 1;
                // At least three points means at least one trace contributed; with none, only the
                // closing point exists and nothing is filled.
                if (iNumPoints >= 3) {
                    this.graphics.fillPolygon(polyX, polyY, iNumPoints);
                }
                
            } //end if fill
            
            graphics = null;
                
            // Done
            needsRedraw = false;
            
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        // Releases graphics also on the exception path.
        graphics = null;
    } //end method apply
    
    
    /**
     * For each legend marker whose header column exists, draws its shape at every visible record
     * whose value is above -980. The value is treated as an offset from the trace's start time.
     * The level argument is unused, and graphics must already be set by apply.
     */
    protected void drawMarkers(Painter p, Object level) {
        try {
            
            // Get legend
            Legend pl = this.model.getLegend();
            
            // Draw markers
            this.graphics.setStroke(Strokes.MARKER);
            for (int i = 0; i < pl.getCount(); i++) {
                Marker2 m = pl.getMarker(i);
                if (this.model.getSchema().hasColumn(HEADER_KEYS[0], m.header)) {
                    this.graphics.setColor(m.color);
                    int iSize = m.size;
                    // Integer half-size; a size of 7 gives a half of 3, so square and oval shapes
                    // span x-3 through x+3.
                    int iHalf = iSize / 2;
                    int iTraceColumn = this.model.getSchema().getColumnIndex(HEADER_KEYS[0], m.header);
                    for (int iRecord = 0; iRecord < this.model.getRecordCount(); iRecord++) {
                        DrawState r = this.model.getRecord(iRecord);
                        float fVal = r.getValues().getFloat(iTraceColumn);
                        if (r.display.visible && fVal > -980) {
                            // The marker value is added to the trace's start time before mapping;
                            // e.g. start 100 and value 25 give time 125, drawn at row
                            // verticalScale*125 + yOffset.
                            double y = fVal + r.getReading().getStart();
                            int iY = (int)(this.verticalScale * y + yOffset);
                            
                            int x = r.display.pixelX;
                            if (m.shape == MarkerShape.FilledSquare) {
                                this.graphics.fillRect(x - iHalf, iY - iHalf, iSize, iSize);
                            }
                            if (m.shape == MarkerShape.FilledOval) {
                                this.graphics.fillOval(x - iHalf, iY - iHalf, iSize, iSize);
                            }
                            if (m.shape == MarkerShape.HollowSquare) {
                                this.graphics.drawRect(x - iHalf, iY - iHalf, iSize, iSize);
                            }
                            if (m.shape == MarkerShape.HollowOval) {
                                this.graphics.drawOval(x - iHalf, iY - iHalf, iSize, iSize);
                            }
                            if (m.shape == MarkerShape.X) {
                                this.graphics.drawLine(x - iHalf, iY - iHalf, x + iHalf, iY + iHalf);
                                this.graphics.drawLine(x + iHalf, iY - iHalf, x - iHalf, iY + iHalf);
                            }
                            if (m.shape == MarkerShape.Plus) {
                                this.graphics.drawLine(x - iHalf, iY, x + iHalf, iY);
                                this.graphics.drawLine(x, iY - iHalf, x, iY + iHalf);
                            }
                        }
                    } //end for iRecord
                } //end if has marker type
            } //end for i
            // Restores the default stroke so later drawing is not left with the marker stroke.
            this.graphics.setStroke(Strokes.DEFAULT);
            
            // Done
            
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    } //end method drawMarkers

    
    public DataSet getModel() {
        return model;
    }
    
    /**
     * Replacing the model resets display state on the new records; needsRedraw is not changed
     * here.
     */
    public void setModel(DataSet model) {
        try {
            this.model = model;
            resetState();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    } //end method set model


    /**
     * Hides every record, recomputes whether it has any amplitude above 1e-10, and parks its
     * position and pixel column at -999999. It is called by the setters and at the start of each
     * full apply pass.
     */
    protected void resetState() {
        try {
            if (model == null) {
                return;
            }
            for (int iRecord = 0; iRecord < model.getRecordCount(); iRecord++) {
                DrawState r = model.getRecord(iRecord);
                r.display.visible = false;
                r.display.nonZero = r.getReading().getMaxAmplitude() > 1e-10f;
                r.display.pixelX = -999999;
                r.display.position = -999999;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    /**
     * Paints the label array of each visible record as a column of cells centered on the trace,
     * colored by the painter's Axis. Values outside the axis range are skipped, and only arrays
     * longer than 3 samples are drawn. It overwrites the shared waveform buffer, which the trace
     * loop refills later.
     */
    protected void drawLabels(Painter p, int level) {
        try {
            
            // Label column width
            int fontSize = (int)(1 + horizontalScale);
            
            // Color map for labels
            Axis pl = p.model;
            
            // Draw labels for visible traces
            for (int iRec = 0; iRec < model.getRecordCount(); iRec++) {
                DrawState r = model.getRecord(iRec);
                if (!r.display.visible || !r.hasArray(this.labelKey)) {
                    continue;
                }
                DataArray lbl = r.getArray(this.labelKey);
                if (lbl.getLength() > 3) {
                    
                    // Find label location
                    int letterHeight = 1 + (int)(0.5 + verticalScale * lbl.getStep());
                    // The cell width is 1 + horizontalScale, centered on the trace column.
                    int x = r.display.pixelX - fontSize / 2;
                    if (waveform.length != lbl.getLength()) {
                        waveform = new float[lbl.getLength()];
                    }
                    lbl.copyTo(waveform);
                    // Starts half a sample above the first sample so each cell is centered on its
                    // sample; e.g. start 10, step 2, scale 1 and offset 0 give cells at rows 9,
                    // 11, 13, ….
                    double yCurrent = verticalScale * (lbl.getStart() - 0.5 * lbl.getStep()) + yOffset;
                    double fInterval = verticalScale * lbl.getStep();
                    for (int iSamp = 0; iSamp < waveform.length; iSamp++) {
                        pl.colorOf(waveform[iSamp]);
                        if (pl.inRange(waveform[iSamp])) {
                            graphics.setColor(pl.colorOf(waveform[iSamp]));
                            graphics.fillRect(x, (int)yCurrent, fontSize, letterHeight);
                        }
                        yCurrent += fInterval;
                    }
                }
            } //end for iRec
            
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    } //end method draw labels
    
    
    /*
    Draws color blocks behind traces from one segment
    */
    protected void drawSegmentBands(int level) {
        // Shades alternate runs of equal segment values across visible records. The first visible
        // record sets the starting value, and each change toggles shading. For example, values A A
        // B B C shade only the B traces; the first run, including the first visible record, is
        // never shaded.
        try {
            
            // Verify model
            if (this.model == null) {
                return;
            }

            // Find first visible trace
            int nVisible = 0;
            // This start index lies beyond any record index, so it is replaced by the first
            // visible record's index when one exists.
            int iStart = 10 * 1000 * 1000;
            for (int i = 0; i < this.model.getRecordCount(); i++) {
                if (this.model.getRecord(i).display.visible) {
                    nVisible += 1;
                    iStart = Math.min(iStart, i);
                }
            }
            
            // Set fill color
            this.graphics.setColor(this.model.segmentColor);
            
            // Check if model contains segments
            if (nVisible < 2) {
                // At least two visible traces are needed to see a transition.
                return;
            }
            if (!this.model.getSchema().hasColumn(this.model.segmentGroup, this.model.segmentHeader)) {
                return;
            }
            int iSegmentColumn = this.model.getSchema().getColumnIndex(this.model.segmentGroup, this.model.segmentHeader);
            int iCategory = this.model.getRecord(iStart).getValues().getInt(iSegmentColumn);    
            boolean bOn = false;
            // Each band extends half of maxWidth each side of the trace, clamped to 2 to 12
            // pixels, and is 2*bandLength+1 pixels wide; e.g. maxWidth 23 gives 11, so bands are
            // 23 pixels wide.
            int bandLength = Math.max(2, this.maxWidth / 2);
            bandLength = Math.min(12, bandLength);
            
            // Draw colored bands
            for (int i = iStart + 1; i < this.model.getRecordCount(); i++) {
                
                // Check if trace is visible
                DrawState r = this.model.getRecord(i);
                if (!r.display.visible) {
                    continue;
                }
                
                // Draw band on transition
                int n = r.getValues().getInt(iSegmentColumn);
                if (n != iCategory) {
                    iCategory = n;     
                    bOn = !bOn;
                }
                if (bOn) {
                    int x = r.display.pixelX;
                    this.graphics.fillRect(x - bandLength, 0, 2 * bandLength + 1, this.height + 2);
                }
            } //end for i
            
            // Done
            
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    } //end method draw bands
    
    

    /*
    Draws color blocks behind a range of traces (not necessarily a segment)
    */
    protected void drawColoredBands(int level) {
        // Paints a band behind each visible record, colored by indexing bandColors with the
        // record's band header value. Unlike segment bands, it starts at the first visible record
        // itself. apply calls it only after checking that the band column exists.
        try {
            
            // Verify model
            if (this.model == null) {
                return;
            }

            // Find first visible trace
            int nVisible = 0;
            int iStart = 10 * 1000 * 1000;
            for (int i = 0; i < this.model.getRecordCount(); i++) {
                if (this.model.getRecord(i).display.visible) {
                    nVisible += 1;
                    iStart = Math.min(iStart, i);
                }
            }
            
            // Need a visible trace
            if (nVisible < 1) {
                return;
            }
            int iColumn = this.model.getSchema().getColumnIndex(HEADER_KEYS[0], HEADER_KEYS[1]);
            int bandLength = Math.max(2, this.maxWidth / 2);
            bandLength = Math.min(12, bandLength);

            // Draw colored bands
            for (int i = iStart; i < this.model.getRecordCount(); i++) {
                
                // Check if trace is visible
                DrawState r = this.model.getRecord(i);
                if (!r.display.visible) {
                    continue;
                }
                
                // Draw band
                int n = r.getValues().getInt(iColumn);
                // Values outside bandColors are skipped rather than clamped.
                if (n < 0 || n >= bandColors.length) {
                    continue;
                }
                graphics.setColor(bandColors[n]);
                int x = r.display.pixelX;
                graphics.fillRect(x - bandLength, 0, 2 * bandLength + 1, this.height + 2);
            } //end for i
            
            // Done
            
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    } //end method draw bands


    /**
     * Positive phase bars
     */
    protected void drawPositiveBars(DrawState r) {
        // For each pixel row from the first one at or after sample 0 down to height, linearly
        // interpolates between the two neighboring samples and draws a line from the center to the
        // right. For example, sampleStep 0.25 and sampleStart -2 put sample 0 at row 8; row 9 uses
        // 0.75*w[0] + 0.25*w[1].
        try {
            int iSamp = 0;
            double fSamp = iSamp * this.sampleStep + this.sampleStart;
            int iLeft = (int) fSamp;
            // Skips rows above the first sample, where the sample index would be negative.
            while (fSamp < 0) {
                iSamp += 1;
                fSamp = iSamp * this.sampleStep + this.sampleStart;
                iLeft = (int) fSamp;
            }
            while (iSamp < this.height) {
                // Stops once there is no following sample to interpolate with.
                if (iLeft >= this.waveform.length - 1) {
                    break;
                }
                // Skips quickly when neither neighboring sample is positive; a sign change can
                // still produce a positive interpolated value.
                if (this.waveform[iLeft] > 0 || this.waveform[iLeft + 1] > 0) {
                    double fLeft = fSamp - iLeft;
                    double fRight = 1.0 - fLeft;
                    double fAmp = fRight * this.waveform[iLeft] + fLeft * this.waveform[iLeft + 1];
                    if (fAmp > 0) {
                        // Rounds the scaled amplitude to whole pixels and clamps it to maxWidth.
                        int iFill = Math.min((int) (0.5 + (float)this.amplitudeScale * fAmp), this.maxWidth);
                        if (iFill != 0) {
                            this.graphics.drawLine(this.centerX + iFill, iSamp, this.centerX, iSamp);
                        }
                    } //end if
                } //end if
                iSamp += 1;
                fSamp = iSamp * this.sampleStep + this.sampleStart;
                iLeft = (int) fSamp;
            } //end while
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }        
    } //end method draw positive bars

    
    /**
     * Negative phase bars
     */
    protected void drawNegativeBars(DrawState r) {
        // Mirror of the positive bars: interpolates per pixel row and draws to the left for
        // negative values.
        try {
            int iSamp = 0;
            double fSamp = iSamp * this.sampleStep + this.sampleStart;
            int iLeft = (int) fSamp;
            while (fSamp < 0) {
                iSamp += 1;
                fSamp = iSamp * this.sampleStep + this.sampleStart;
                iLeft = (int) fSamp;
            }
            while (iSamp < this.height) {
                if (iLeft >= this.waveform.length - 1) {
                    break;
                }
                if (this.waveform[iLeft] < 0 || this.waveform[iLeft + 1] < 0) {
                    double fLeft = fSamp - iLeft;
                    double fRight = 1.0 - fLeft;
                    double fAmp = fRight * this.waveform[iLeft] + fLeft * this.waveform[iLeft + 1];
                    if (fAmp < 0) {
                        // The amplitude is negative here, so subtracting it rounds the magnitude.
                        int iFill = Math.min((int) (0.5 - (float)this.amplitudeScale * fAmp), this.maxWidth);
                        if (iFill != 0) {
                            this.graphics.drawLine(this.centerX - iFill, iSamp, this.centerX, iSamp);
                        }
                    } //end if
                } //end if
                iSamp += 1;
                fSamp = iSamp * this.sampleStep + this.sampleStart;
                iLeft = (int) fSamp;
            } //end while
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }        
    } //end method draw negative bars
    
    
    /**
     * Draws the wiggle (line).
     */
    protected void drawWiggle(DrawState r) {
        // Draws a polyline through every sample. Each point's x is the center offset by the scaled
        // amplitude, clamped to ±maxWidth, and its y is startY + row * rowStep. For example, scale
        // 5 and sample 2 give an offset of 10 pixels right; a zero sample rounds to the center.
        try {
            
            // Draw wiggle
            int iRow = 0;
            int iPos = centerX;
            int iX, iY;
            int iPrevX = iPos;
            int y = (int)(this.startY + iRow * this.rowStep);
            int iPrevY = y;
            // A vertical lead-in runs from the top of the view down to the first sample row at the
            // center, so the first segment starts at the trace center.
            this.graphics.drawLine(iPrevX, y, iPrevX, 0);
            while (true) {
                if (iRow >= this.waveform.length) {
                    break;
                }
                if (this.waveform[iRow] > 0) {
                    int iSize = Math.min((int) (0.5f + this.waveform[iRow] * (float)this.amplitudeScale), this.maxWidth);
                    iX = iPos + iSize;
                } else {
                    int iSize = Math.min((int) (0.5f - this.waveform[iRow] * (float)this.amplitudeScale), this.maxWidth);
                    iX = iPos - iSize;
                } //end if/else
                
                iY = (int) (this.startY + iRow * this.rowStep);
                
                // Draw line
                this.graphics.drawLine(iPrevX, iPrevY, iX, iY);
                iPrevX = iX;
                iPrevY = iY;
                iRow += 1;
            } //end while
            
        } catch (Exception e) {
            ErrorLogger.log(e);
        }    
    } //end method draw wiggle
    
    
    /**
     * Enables the polygon drawn through per-record fill levels at the end of apply, filled with
     * fillColor.
     */
    public boolean fillEnabled = false;
    public Color fillColor = new Color(255, 255, 128, 100);
    /**
     * Polygon buffers, grown in apply to the record count plus 5.
     */
    protected int[] polyX = new int[4];
    protected int polyY[] = new int[4] ;
    
    
    /**
     * Positive phase fill
     */
    protected void drawPositiveFill(DrawState r) {
        // Draws one horizontal line per positive sample at its own pixel row, without
        // interpolation; it is used when rowStep ≤ 1, so several samples may truncate onto the
        // same row.
        try {
            int iRow = 0;
            while (iRow < this.waveform.length) {
                if (waveform[iRow] > 0) {
                    int iSize = Math.min((int) (0.5f + this.waveform[iRow] * (float)this.amplitudeScale), this.maxWidth);
                    if (iSize != 0) {
                        int iLeft = centerX + iSize;
                        int y = (int)(this.startY + iRow * this.rowStep);
                        this.graphics.drawLine(iLeft, y, centerX, y);
                    }
                }
                iRow += 1;
            } //end while
        } catch (Exception e) {
            ErrorLogger.log(e);
        }    
    } //end method draw positive fill

    
    /**
     * Negative phase fill
     */
    protected void drawNegativeFill(DrawState r) {
        // Mirror of the positive fill for negative samples, drawing to the left of the center.
        try {
            int iRow = 0;
            while (iRow < this.waveform.length) {
                if (waveform[iRow] < 0) {
                    int iSize = Math.min((int) (0.5f - this.waveform[iRow] * (float)this.amplitudeScale), this.maxWidth);
                    if (iSize != 0) {
                        int iLeft = centerX - iSize;
                        int y = (int)(this.startY + iRow * this.rowStep);
                        this.graphics.drawLine(iLeft, y, centerX, y);
                    }
                }
                iRow += 1;
            } //end while
        } catch (Exception e) {
            ErrorLogger.log(e);
        }    
    } //end method draw negative fill


    //********************************************************************
    // Bounds
    //********************************************************************

    /**
     * Adds the horizontal positions of traces to the bounds.
     */
    @Override
    public void connect(Bounds bounds, Bounds attachments, int level) {
        // Reports the horizontal extent. Uniform mode adds 0 and the count of included records,
        // one past the last position; header mode adds each included record's header value. It
        // also passes attachments to the model, and it does not depend on a prior apply.
        try {

            // Check for records
            if (this.model == null) {
                return;
            }
            if (this.model.getRecordCount() < 1) {
                return;
            }
            // Model bounds are collected before the mode checks, so they are reported even when
            // the header column is missing.
            model.collectBounds(attachments);

            // Get trace position from record number
            if (spacingMode == SpacingMode.UniformSpacing) {
                bounds.include(0.0);
                int nVisible = 0;
                for (int iRecord = 0; iRecord < this.model.getRecordCount(); iRecord++) {
                    if (this.model.getRecord(iRecord).display.included) {
                        nVisible += 1;
                    }
                }
                bounds.include(nVisible);
            } //end if uniform spacing

            // Get trace position from record header value
            if (spacingMode == SpacingMode.TraceHeader) {

                // Check for header
                if (!this.model.getSchema().hasColumn(headerKey, headerValue)) {
                    // Without the header column, no horizontal extent is added.
                    return;
                }

                // Get header from records
                int iColumn = this.model.getSchema().getColumnIndex(headerKey, headerValue);
                for (int iRecord = 0; iRecord < this.model.getRecordCount(); iRecord++) {
                    DrawState cr = this.model.getRecord(iRecord);
                    if (cr.display.included) {
                        double dValue = cr.getValues().getDouble(iColumn);
                        bounds.include(dValue);
                    }
                }
            } //end if TraceHeader

            // Done

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    } //end method connect

    
    /**
     * Adds the bounds of trace labels.
     */
    @Override
    public void attach(Bounds bounds, int level) {
        // Merges the label-array bounds of every record that has one, visible or not, skipping
        // invalid bounds.
        try {
            
            // Check if labels are displayed
            if (!this.showLabels) {
                return;
            }
            
            // Add label bounds
            for (int iRecord = 0; iRecord < this.model.getRecordCount(); iRecord++) {
                DrawState r = this.model.getRecord(iRecord);
                if (!r.hasArray(labelKey)) {
                    continue;
                }
                Bounds b = r.getArray(labelKey).getBounds();
                if (b.isValid()) {
                    bounds.merge(b);
                }
            }
            
            
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

} //end class WiggleRenderer
