/**
 * Pairs a Point22 source with a double value and formats both as text together with the value's
 * rounded square root. The copy constructor shares the same source object.
 */
public class WeightedSample
{
	private Point22 source;
	private double value;
	private final static String prefix;
	static
	{
		prefix = decode("");
	}

	// Strings are stored XOR-encoded with a five-value cycle.
	private static String decode(String encrypted)
	{
		char[] chars = encrypted.toCharArray();
		int n = 0;
		if (chars.length > 0)
		do
		{
			int key;
			switch (n % 5)
			{
			case 0:
				key = 46;
				break;
			case 1:
				key = 99;
				break;
			case 2:
				key = 116;
				break;
			case 3:
				key = 46;
				break;
			default:
				key = 60;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
			n++;
		}
		while (n < chars.length);
		return new String(chars).intern();
	}

	public WeightedSample(Point22 source, double value)
	{
		this.source = source;
		this.value = value;
	}
	public WeightedSample(WeightedSample a)
	{
		source = a.source;
		value = a.value;
	}

	@Override
	public String toString()
	{
		// For value 10 the root 3.162 rounds to 3, and a negative value gives NaN, which
		// Math.round turns into 0.
		return new String(prefix + source.toString() + "" + value + "" + (int) Math.round(Math.sqrt(value)) + "");
	}

	public Point22 getSource()
	{
		return source;
	}

	public double getValue()
	{
		return value;
	}
}
