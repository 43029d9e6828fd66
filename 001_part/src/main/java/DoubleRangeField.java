/*
 * Edits a double value with an optional inclusive range. checkValue turns the text red and sets
 * errorText when the text fails to parse or lies outside the range, and turns it black otherwise.
 * setValue either shows its argument in an untouched field or reads back the typed text and clamps
 * it. Its own writes raise suppressed so that the base class's document listeners skip them.
 */
import java.awt.Color;

public class DoubleRangeField extends ValidatedTextField {
	
	protected double minValue = 0.0, maxValue = 0.0;
	protected boolean rangeEnabled = false;

	/**
	 * Index 1 is the parse-failure text and index 0 is the out-of-range text that checkValue uses.
	 */
	private static final String[] messages;

	static { // the strings are stored XOR-encoded and decoded once when the class loads
		String[] decoded = new String[2];
		decoded[0] = decode("");
		decoded[1] = decode("");
		messages = decoded;
	}

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int c = 0; c < chars.length; c++) {
			int m = (c % 5 == 0) ? 24 : (c % 5 == 1) ? 74 :
					(c % 5 == 2) ? 48 : (c % 5 == 3) ? 71 : 122;
			chars[c] = (char) (chars[c] ^ m);
		}
		return new String(chars).intern();
	}


	protected void setRange(double min, double max) {
		minValue = min;
		maxValue = max;
		rangeEnabled = true;
	}

	public double getMaxValue() { return maxValue; }

	public double getMinValue() { return minValue; }

	public boolean isRangeEnabled() { return rangeEnabled; }

	public void disableRange() { rangeEnabled = false; }

	public DoubleRangeField() {
		
	super(ColumnType.Double);

	try {  	  setText("");
	} catch (Exception e) {
		ErrorLogger.log(e);
	}
	}

	public double setValue(double value) {
		
	try {

			// Before the first write, the argument is shown and returned as it is, with no range
			// check.
			if (!modified) {	
				suppressed = true;
				setText(Double.toString(value));
				modified = true;
				setForeground(Color.black);
				suppressed = false;
				return value;
			}
			
			// After that, the argument is ignored and the typed text wins: with range 0..10 and
			// text "12.5", the text becomes "10.0" and 10.0 is returned. A parse failure is logged
			// and the argument is returned instead.
			double newValue = Double.parseDouble(getText());
			if (!rangeEnabled) return newValue;
			
			if (newValue < minValue) {
				suppressed = true;
				setText(Double.toString(minValue));
				modified = true;
				setForeground(Color.black);
				suppressed = false;
				return minValue;
			}
			
			if (newValue > maxValue) {
				suppressed = true;
				setText(Double.toString(maxValue));
				modified  = true;
				setForeground(Color.black);
				suppressed = false;
				return maxValue;
			}

			return newValue;
			
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		return value;
		
	}

	@Override
	public boolean checkValue() {
		
		try {
			
			double newValue = 0.0;
			
			try {
				newValue = Double.parseDouble(getText());
			} catch (Exception e) {
				errorText = messages[1];
				setForeground(Color.red);
				return false;
			}
			
			if (!rangeEnabled) {
				setForeground(Color.black);
				return true;
			}
			
			try {
				// A text of NaN parses and passes, since both comparisons are false for it.
				if (!(newValue < minValue) && !(newValue > maxValue)) {
					setForeground(Color.black);
					return true;
				}
			} catch (Exception e) {
				throw e;
			}
			
			setForeground(Color.red);
			errorText = messages[0];
			return false;
			
		} catch (Throwable error) {
			throw error;
		}
	}

}
