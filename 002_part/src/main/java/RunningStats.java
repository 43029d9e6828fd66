/*
 * Accumulates a count, a sum and a sum of absolute values of floats under an integer kind. It
 * stores them, together with an extra field that add leaves untouched, in a version-1000 binary
 * layout.
 */
import java.io.RandomAccessFile;

public class RunningStats
{
	public int kind;
	/**
	 * Starting at 0.00001 keeps count nonzero before any add; three adds give 3.00001.
	 */
	public double count = 0.00001;
	public double absoluteSum = 0;
	public double sum = 0;
	public double extra = 0;

	public RunningStats(int kind)
	{
		this.kind = kind;
	}

	public RunningStats(RandomAccessFile file, int version)
	{
		try
		{
			// Other versions read nothing and keep the defaults. A failed read is logged and keeps
			// the fields read so far.
			if (version == 1000)
			{
				kind = file.readInt();
				count = file.readDouble();
				absoluteSum = file.readDouble();
				sum = file.readDouble();
				extra = file.readDouble();
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	public void writeTo(RandomAccessFile file, int version)
	{
		try
		{
			if (version == 1000)
			{
				file.writeInt(kind);
				file.writeDouble(count);
				file.writeDouble(absoluteSum);
				file.writeDouble(sum);
				file.writeDouble(extra);
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	public void add(float value)
	{
		count++;
		absoluteSum += Math.abs(value);
		sum += value;
	}
}
