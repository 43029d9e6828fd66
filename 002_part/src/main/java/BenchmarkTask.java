/*
 * Runs a CPU-bound benchmark as a Task: nested loops add up natural and base-10 logarithms, with
 * both loop sizes read back from the shared settings object. The run can be cancelled between
 * outer rounds. writeSettings saves a new ExecutionRecord under a unique workspace name and stores
 * its path in the settings.
 */
import java.io.File;

public class BenchmarkTask extends Task
{
	public BenchmarkTask()
	{
		enabled = true;
	}

	/**
	 * Exceptions are logged and swallowed, so the path key stays unset if naming or saving fails.
	 */
	public static void writeSettings(BenchmarkTask task)
	{
		try
		{
			String tmp;
			tmp = WorkspaceManager.getInstance().createUniqueName();
			tmp += File.separator + strings[2];
			ExecutionRecord tmpsettings = new ExecutionRecord();
			ExecutionRecord.save(tmp, tmpsettings);
			task.getSettings().setString(strings[1], tmp);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	/**
	 * Both loop sizes are reset to 2000 and 1000000 on every call, so values stored earlier under
	 * these keys do not survive it.
	 */
	@Override
	public ReportWriter getSettings()
	{
		try
		{
			settings.setInt(strings[4], 2000);
			settings.setInt(strings[3], 1000000);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
		return settings;
	}

	@Override
	public String getName()
	{
		return strings[0];
	}

	@Override
	public boolean execute(ProgressListener progress) throws Exception
	{
		boolean flag = ExecutionRecord.instanceCount != 0;
		try
		{
			// Outer rounds run a = 1 to i inclusive and inner steps b = 1 to j - 1, so the
			// defaults give 2000 × 999999 steps.
			int i = settings.getInt(strings[4], 2000);

			int j = settings.getInt(strings[3], 1000000);

			double d1 = 0;
			double d2 = 0;

			int a = 1;
			for (;;)
			{
				if (a > i)
				{
					break;
				}
				// Cancellation is checked once per outer round, so it takes effect only after up
				// to j - 1 inner steps.
				if (cancelled)
				{
					return false;
				}

				for (int b = 1; b < j; b++)
				{
					// With a = 1 and b = 1 this adds ln 3 ≈ 1.0986 and log10 3 ≈ 0.4771.
					double c = Math.log(1.0 + a + b);
					double d = Math.log10(1.0 + a + b);

					d1 += c;
					d2 += d;

					// Keep both sums below 1E10.
					while (d1 > 10000000000.0)
					{
						d1 /= 10;
						if (flag)
						{
							break;
						}
					}

					while (d2 > 10000000000.0)
					{
						d2 /= 10;
						if (flag)
						{
							break;
						}
					}
					if (flag)
					{
						break;
					}
				}
				a++;
				if (flag)
				{
					return true;
				}
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		return true;
	}

	@Override
	public void prepare()
	{
	}

	private final static String[] strings;
	static
	{
		// Index 0 keeps its decoded value as the task name, while the lines below replace indexes
		// 1 to 4 after decoding.
		String[] encrypted = { "", "", "", "", "" };
		strings = new String[encrypted.length];
		for (int n = 0; n < encrypted.length; n++)
			strings[n] = decode(encrypted[n]);
		// the record file's name and the settings keys (their encoded text was lost): the record's path and the
		// two loop sizes
		strings[2] = "benchmark.job";
		strings[1] = "recordPath";
		strings[4] = "outerLoops";
		strings[3] = "innerLoops";
	}

	// Strings are stored XOR-encoded with a five-value cycle.
	private static String decode(String encrypted)
	{
		char[] chars = encrypted.toCharArray();
		int n = 0;
		if (chars.length > 0) do
		{
			int key;
			switch (n % 5)
			{
			case 0:
				key = 112;
				break;
			case 1:
				key = 17;
				break;
			case 2:
				key = 22;
				break;
			case 3:
				key = 63;
				break;
			default:
				key = 48;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
			n++;
		}
		while (n < chars.length);
		return new String(chars).intern();
	}

}
