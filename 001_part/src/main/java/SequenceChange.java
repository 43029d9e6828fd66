/**
 * An enumeration with one constant, SequenceModified, and no other members.
 */
public enum SequenceChange {
	SequenceModified
}
