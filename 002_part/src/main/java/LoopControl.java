/** Loop switch read by SegmentLayer's loops (a break when not 0); it stays 0. */
public class LoopControl {

    public static int mode = 0;
}
