/** The symbol a chart draws at a point. */
public enum MarkerShape {
    FilledSquare,
    FilledOval,
    HollowSquare,
    HollowOval,
    X,
    Plus
}
