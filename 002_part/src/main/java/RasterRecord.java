/*
 * Holds one grid of float values with its columns, rows, scale, slope and offset. It reads and
 * writes the grid in a binary layout that starts with the owner's id and a version number.
 * readFrom accepts versions 1000 to 1003, each adding fields to the one before, while writeTo
 * emits 1003. The owner supplies the expected id and, for older versions, the number of floats.
 */
import java.io.RandomAccessFile;

public class RasterRecord
{
	private final static String[] strings;
	final Flags2 owner;
	public int columns;
	public int rows;

	public float[] data;
	public float noDataValue;
	public double scale;
	public double offset;
	public double slope;
	/**
	 * timestamp and noDataValue are set only in the constructor, and neither readFrom nor writeTo
	 * touches them.
	 */
	public long timestamp;
	static
	{
		String[] encrypted = { "", "" };
		strings = new String[encrypted.length];
		for (int n = 0; n < encrypted.length; n++)
			strings[n] = decode(encrypted[n]);
	}

	// Strings are stored XOR-encoded with a five-value cycle.
	private static String decode(String encrypted)
	{
		char[] chars = encrypted.toCharArray();
		int n = 0;
		while (n < chars.length)
		{
			int key;
			switch (n % 5)
			{
			case 0:
				key = 113;
				break;
			case 1:
				key = 20;
				break;
			case 2:
				key = 53;
				break;
			case 3:
				key = 123;
				break;
			default:
				key = 24;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
			n++;
		}
		return new String(chars).intern();
	}

	public RasterRecord(Flags2 a)
	{
		owner = a;
		noDataValue = -9999.0f;
		offset = 0;
		// Versions 1000 and 1001 carry no offset, and 1000 carries no slope, so reading them
		// leaves these defaults on a new record or earlier values on a reused one.
		slope = 1.0;
		timestamp = -9999;
	}

	public void reset()
	{
		boolean xeStub = Flags2.flag;
		try
		{
			rows = 0;
			// Zeroes only the first owner.valueCount entries and sets rows to 0. data must already
			// hold that many entries, or the exception is logged here. Columns and the scaling
			// fields keep their values.
			for (int n = 0; n < owner.valueCount; n++)
			{
				data[n] = 0;
				if (xeStub)
					break;
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}

	public void readFrom(RandomAccessFile file) throws Exception
	{
		boolean xeStub = Flags2.flag;
		try
		{
			int id = file.readInt();
			try
			{
				// A mismatched id stops the read before the version is read. Like the failures
				// below, it is logged once by the outer catch and rethrown.
				if (id != owner.id)
				{
					throw new Exception(strings[1]);
				}
			}
			catch (Exception e)
			{
				throw e;
			}

			int version = file.readInt();

			if (version == 1000)
			{
				// The version 1000 header holds id, version, columns and rows as 4-byte ints and
				// scale as an 8-byte double, 24 bytes in all, followed by owner.valueCount floats
				// of 4 bytes each.
				columns = file.readInt();
				rows = file.readInt();
				scale = file.readDouble();

				data = new float[owner.valueCount];
				for (int n = 0; n < owner.valueCount; n++)
				{
					data[n] = file.readFloat();
					if (xeStub)
					{
						SharedFlags.toggle = !SharedFlags.toggle;
						break;
					}
				}
				if (!xeStub)
					return;
			}

			try
			{
				if (version == 1001)
				{
					columns = file.readInt();
					rows = file.readInt();
					scale = file.readDouble();
					slope = file.readDouble();

					data = new float[owner.valueCount];
					for (int n = 0; n < owner.valueCount; n++)
					{
						data[n] = file.readFloat();
						if (xeStub)
							break;
					}
					if (!xeStub)
						return;
				}
			}
			catch (Exception e)
			{
				throw e;
			}

			try
			{
				if (version == 1002)
				{
					columns = file.readInt();
					rows = file.readInt();
					scale = file.readDouble();
					slope = file.readDouble();
					// With slope and offset added, the 1002 header grows to 40 bytes.
					offset = file.readDouble();

					data = new float[owner.valueCount];
					for (int n = 0; n < owner.valueCount; n++)
					{
						data[n] = file.readFloat();
						if (xeStub)
							break;
					}
					if (!xeStub)
						return;
				}
			}
			catch (Exception e)
			{
				throw e;
			}

			try
			{
				if (version == 1003)
				{
					columns = file.readInt();
					rows = file.readInt();
					scale = file.readDouble();
					slope = file.readDouble();
					offset = file.readDouble();
					// Here the array length comes from FileUtils.readFloatArray, not from
					// owner.valueCount.
					data = FileUtils.readFloatArray(file);
					if (!xeStub)
						return;
				}
			}
			catch (Exception e)
			{
				throw e;
			}

			// Reached when the version matches none of the layouts above.
			throw new Exception(strings[0]);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			throw e;
		}
	}

	public void writeTo(RandomAccessFile file) throws Exception
	{
		boolean xeStub = Flags2.flag;
		try
		{
			file.writeInt(owner.id);

			// With the version fixed at 1003, records are written in the last layout readFrom
			// parses: the 40-byte header, then data.length floats through FileUtils. data must not
			// be null.
			int version = 1003;
			file.writeInt(version);

			if (version == 1000)
			{
				file.writeInt(columns);
				file.writeInt(rows);
				file.writeDouble(scale);

				for (int n = 0; n < data.length; n++)
				{
					file.writeFloat(data[n]);
					if (xeStub)
						break;
				}
			}

			if (version == 1001)
			{
				file.writeInt(columns);
				file.writeInt(rows);
				file.writeDouble(scale);
				file.writeDouble(slope);

				for (int n = 0; n < data.length; n++)
				{
					file.writeFloat(data[n]);
					if (xeStub)
						break;
				}
			}

			if (version == 1002)
			{
				file.writeInt(columns);
				file.writeInt(rows);
				file.writeDouble(scale);
				file.writeDouble(slope);
				file.writeDouble(offset);

				for (int n = 0; n < data.length; n++)
				{
					file.writeFloat(data[n]);
					if (xeStub)
						break;
				}
			}

			try
			{
				if (version == 1003)
				{
					file.writeInt(columns);
					file.writeInt(rows);
					file.writeDouble(scale);
					file.writeDouble(slope);
					file.writeDouble(offset);
					FileUtils.writeFloatArray(file, data, data.length);
				}
			}
			catch (Exception e)
			{
				throw e;
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			throw e;
		}
	}
}
