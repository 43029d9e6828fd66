/** How a trace display places its traces across: one unit apart, or at a trace header value. */
public enum SpacingMode {
    UniformSpacing,
    TraceHeader
}
