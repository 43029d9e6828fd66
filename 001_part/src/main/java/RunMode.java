/**
 * An enumeration with one constant, Interactive, and no other members.
 */
public enum RunMode {
	Interactive
}
