/** The 3 x 3 rotation of a scene: first about the vertical (z) axis by the azimuth, then about the horizontal x axis by the elevation. */
public class RotationMatrix {

    /** The matrix by rows: a rotated point is matrix times the point. The identity until setAngles(). */
    public final double[][] matrix = { { 1.0, 0.0, 0.0 }, { 0.0, 1.0, 0.0 }, { 0.0, 0.0, 1.0 } };

    public RotationMatrix() {
    }

    /** Sets the rotation from the azimuth and the elevation, given in radians when inRadians, else in degrees. */
    public void setAngles(double azimuth, double elevation, boolean inRadians) {
        if (!inRadians) {
            azimuth = Math.toRadians(azimuth);
            elevation = Math.toRadians(elevation);
        }
        double ca = Math.cos(azimuth);
        double sa = Math.sin(azimuth);
        double ce = Math.cos(elevation);
        double se = Math.sin(elevation);
        // rotation about x by the elevation, times rotation about z by the azimuth
        matrix[0][0] = ca;
        matrix[0][1] = -sa;
        matrix[0][2] = 0.0;
        matrix[1][0] = ce * sa;
        matrix[1][1] = ce * ca;
        matrix[1][2] = -se;
        matrix[2][0] = se * sa;
        matrix[2][1] = se * ca;
        matrix[2][2] = ce;
    }
}
