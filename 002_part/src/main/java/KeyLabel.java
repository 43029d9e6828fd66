/*
 * Holds the display text and modifier toggles for one key code, owned by a KeyBindings instance.
 * The constructor takes the caller's label and falls back to the platform key name when it is
 * null. It then replaces the label for comma, period, semicolon and slash. The texts for comma and
 * period come from keyLabels, which the static initializer fills before any instance exists.
 */
import java.awt.event.KeyEvent;

public class KeyLabel
{
	public int keyCode = KeyEvent.VK_0;
	public String label = "";
	public Toggle shiftState = Toggle.Off;
	public Toggle ctrlState = Toggle.Off;
	public Toggle altState = Toggle.Off;

	final KeyBindings owner;

	public KeyLabel(KeyBindings owner, int keyCode, String label, Toggle shiftState,
			Toggle ctrlState, Toggle altState)
	{
		this.owner = owner;

		try
		{
			this.keyCode = keyCode;
			this.label = label;

			// Example: VK_A with a null label takes whatever KeyEvent.getKeyText returns for VK_A.
			if (label == null)
				this.label = KeyEvent.getKeyText(keyCode);

			// These overrides run after the fallback, so for these four keys the caller's label is
			// always discarded.
			if (keyCode == KeyEvent.VK_COMMA)
				this.label = keyLabels[1];

			if (keyCode == KeyEvent.VK_PERIOD)
				this.label = keyLabels[0];

			if (keyCode == KeyEvent.VK_SEMICOLON)
				this.label = "";

			if (keyCode == KeyEvent.VK_SLASH)
				this.label = "";

			this.shiftState = shiftState;
			this.ctrlState = ctrlState;
			this.altState = altState;
		}
		catch (Exception e)
		{
			// The error is logged and swallowed, and any field not yet assigned keeps its
			// initializer value.
			ErrorLogger.log(e);
		}
	}

	private static final String[] keyLabels;

	// Decodes the obfuscated key labels one character at a time.
	static
	{
		// The loop makes two passes: slot 0 is written first and slot 1 second, and only then is
		// the array published.
		String[] strings = new String[2];
		String[] target = strings;
		int index = 0;
		String word = "";
		int i = -1;
		decode:
		while (true)
		{
			int state = i;
			char[] chars = word.toCharArray();
			int length = chars.length;
			int j = 0;
			int limit = length;
			char[] charArray = chars;
			boolean ready = length != 1;
			while (true)
			{
				if (!ready)
				{
					char[] cArray = charArray;
					int i1 = j;
					while (true)
					{
						char c = cArray[i1];
						int i2;
						switch (j % 5)
						{
							case 0:
								i2 = 59;
								break;
							case 1:
								i2 = 95;
								break;
							case 2:
								i2 = 84;
								break;
							case 3:
								i2 = 97;
								break;
							default:
								i2 = 6;
								break;
						}
						cArray[i1] = (char) (c ^ i2);
						j++;
						if (limit != 0)
						{
							break;
						}
						cArray = charArray;
						i1 = limit;
					}
					ready = true;
					continue;
				}
				if (limit <= j)
				{
					String intern = new String(charArray).intern();
					switch (state)
					{
						case 0:
							target[index] = intern;
							keyLabels = strings;
							break decode;
						default:
							target[index] = intern;
							target = strings;
							index = 1;
							word = "";
							i = 0;
							continue decode;
					}
				}
				ready = false;
			}
		}
	}
}
