/**
 * Sequence state for an owner that starts in SequenceModified mode with a null value, and all of
 * its boolean flags begin false.
 */
public class SequenceState {

	final SequenceHost owner;
	public SequenceChange mode;
	public Object value;
	public boolean changed;
	public boolean active;
	public boolean hidden;
	public boolean locked;

	public SequenceState(SequenceHost owner) {
		this.owner = owner;
		mode = SequenceChange.SequenceModified;
		value = null;
	}
}
