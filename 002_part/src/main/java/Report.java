/*
 * Holds an id, rank, size, x and y bounds and a list of IntPair points, which starts empty.
 */
import java.util.ArrayList;

public class  Report {
	public Report(){
		this.points=new ArrayList<IntPair>();
	}
	public int id;
	public int rank;
	public int size;
	public double minX;
	public double minY;
	public double maxX;
	public double maxY;
	public ArrayList<IntPair> points;
}
