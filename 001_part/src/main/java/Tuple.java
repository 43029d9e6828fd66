/**
 * Holds one to four ints together with their arity. Each setter writes the used components, the
 * arity and their sum, and hashCode returns that sum. equals compares only the components that the
 * arity covers, so fields left over from an earlier, wider setting are ignored.
 */
public class Tuple {

	protected int x;
	protected int y;
	protected int z;
	protected int w;

	protected int arity = 0;
	/**
	 * Every constructor calls a setter, so this starting value is always replaced.
	 */
	protected int sum = -999999;

	public Tuple(int x) { setSingle(x); }
	public Tuple(int x, int y) { setPair(x, y); }
	public Tuple(int x, int y, int z) { setTriple(x, y, z); }
	public Tuple(int x, int y, int z, int w) { setQuad(x, y, z, w); }

	public int getArity() { return arity; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }
	public int getW() { return w; }

	public void setSingle(int x) { this.x = x; arity = 1; sum = x; }
	/**
	 * Sums wrap on int overflow. Equal tuples still get equal sums, but (1,2) and (2,1) both hash
	 * to 3 without being equal.
	 */
	public void setPair(int x, int y) { this.x = x; this.y = y; arity = 2; sum = (x + y); }
	/**
	 * Also increments Metadata.count whenever ErrorLogger.flag is set, so this setter has effects
	 * beyond the tuple.
	 */
	public void setTriple(int x, int y, int z) { this.x = x; this.y = y; this.z = z; arity = 3; sum = (x + y + z); if (ErrorLogger.flag) Metadata.count++; }
	/**
	 * Also flips ErrorLogger.flag whenever Metadata.count is nonzero.
	 */
	public void setQuad(int x, int y, int z, int w) { this.x = x; this.y = y; this.z = z; this.w = w; arity = 4; sum = (x + y + z + w); if (Metadata.count != 0) ErrorLogger.flag = ! ErrorLogger.flag; }

	@Override
	public int hashCode() { return sum; }

	@Override
	public boolean equals(Object other) {
		try {
			if(other==null)
				return false;
			if(!(other instanceof Tuple))
				return false;
			Tuple test = ((Tuple)other);
			if(test.getArity() != this.arity)
				return false;
			// Example: a pair set on a former quad keeps its old z and w, but this branch ignores
			// them.
			if (arity == 1) {
				return (x == test.x);
			} else if (arity == 2) {
				if (x != test.x)
					return false;
				else if (y != test.y )
					return false;
				else
					return true;
			} else if (arity == 3) {
				if (x != test.x)
					return false;
				else if (y != test.y )
					return false;
				else if (z != test.z )
					return false;
				else
					return true;
			} else if (arity == 4) {
				if (x != test.x)
					return false;
				else if (y != test.y )
					return false;
				else if (z != test.z )
					return false;
				else if (w != test.w )
					return false;
				else
					return true;
			}
			// Reached only when arity is outside 1 to 4, which none of the setters produce.
			return false;
		} catch(Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

}
