/** The viewer of a layered surface model whose section along a line SurfaceSeries draws: its model; flag is an opaque-predicate switch (stays false). */
public class SurfaceViewer {

    public static boolean flag = false;

    public SurfaceModel model;
}
