/** A piecewise-cubic curve: the owner its CubicSegment pieces are made for. */
public class Spline {
}
