/*
 * Base for named, sized widgets that receive objects as an ObjectSink and then pass a notification
 * on to Visitor listeners held through weak references. Subclasses supply createView and refresh,
 * and the other data accessors throw a shared exception unless a subclass overrides them. accept
 * drives the flow: it calls refresh, then notifyListeners with null data, so each registered
 * visitor sees the widget after it has refreshed. A registered visitor can still be reclaimed, and
 * notification prunes entries whose referent is gone.
 */
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.JComponent;

public abstract class AbstractWidget implements ObjectSink
{
	protected String name;
	protected String title;
	protected int width;
	protected int height;
	protected Config2 config;

	/**
	 * Weak references let visitors be reclaimed without an explicit remove; cleared entries stay
	 * in the list until the next notifyListeners pass prunes them.
	 */
	protected ArrayList<WeakReference<Visitor>> listeners = new ArrayList<WeakReference<Visitor>>();
	
	public Config2 getConfig() { return config; }
	public String getName() { return name; }
	public String getTitle() { return title; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }

	/**
	 * This is the default for widgets with no single value. Each of these unsupported accessors
	 * throws an exception built from the same string-table entry.
	 */
	public String readValue() throws Exception { throw new Exception(strings[0]); }
	public double evaluate(double x, double y, double z) throws Exception { throw new Exception(strings[0]); }
	public int evaluateIndex(int inputIndex0, int inputIndex1, int inputIndex2) throws Exception { throw new Exception(strings[0]); }
	public abstract JComponent createView();
	public abstract void refresh();
	
	public ArrayList<String> listNames() throws Exception { throw new Exception(strings[0]); }
	public String lookupText(String itemName) throws Exception { throw new Exception(strings[0]); }
	public double evaluateAt(String itemName, double x, double y, double z) throws Exception { throw new Exception(strings[0]); }
	public int indexAt(String itemName, int inputIndex0, int inputIndex1, int inputIndex2) throws Exception { throw new Exception(strings[0]); }
	
	public AbstractWidget(Config2 config, String name, String title, int width, int height)
	{
		try
		{
			// Negative sizes clamp to zero, so a width of -5 becomes 0, and getWidth and getHeight
			// never return a negative value once these lines run.
			this.width = Math.max(width, 0);
			this.height = Math.max(height, 0);
			this.name = name;
			// An empty name or title falls back to a fixed entry from the string table.
			if(this.name.isEmpty()) this.name = strings[1];
			try
			{
				this.title = title;
				if(this.title.isEmpty()) this.title = strings[2];
			} catch (Exception e) { throw e; }
			try
			{
				this.config = config;
				// A null config is replaced by a fresh Config2, so getConfig returns non-null
				// after a normal construction.
				if(this.config == null) this.config = new Config2();
			} catch (Exception e) { throw e; }
		} catch (Exception e) { ErrorLogger.log(e); }
	}
		
	@Override
	public void accept(Object source)
	{
		try
		{
			refresh();
			notifyListeners(null);
		} catch (Exception e) { ErrorLogger.log(e); }
	}
	
	public void clearListeners() { try { listeners.clear(); } catch (Exception e) { ErrorLogger.log(e); } }
	/**
	 * Null visitors are ignored. Adding the same visitor twice registers it twice, and it is then
	 * visited twice per notification.
	 */
	public void addListener(Visitor item) { try { if(item != null) listeners.add(new WeakReference<Visitor>(item)); } catch (Exception e) { ErrorLogger.log(e); } }

	public void notifyListeners(Object data)
	{
		// The flag is read once per call, so a change made during the loop has no effect until the
		// next notification.
		boolean abort = ListenerFlags.abort;
		try
		{
			// Walking from the end lets remove(i) drop an entry without shifting the indices still
			// to be visited.
			for(int i = (listeners.size() - 1); i >= 0; --i)
			{
				Visitor listener = listeners.get(i).get();
				try
				{
					if(listener != null)
					{
						listener.visit(this, data);
						if(!abort) continue;
					}
					// drop listeners that have been collected.
					listeners.remove(i);
				} catch (Exception e) { throw e; }
				if(abort) break;
			}
		} catch (Exception e) { ErrorLogger.log(e); }
	}
	
	// encrypted strings.
	private static final String[] strings;
	static
	{
		strings = new String[] { decode(""), decode(""), decode("") };
	}

	// each character is xor-ed with a key that repeats every five characters.
	private static String decode(String cipherText)
	{
		char[] chars = cipherText.toCharArray();
		for(int i = 0; i < chars.length; ++i)
		{
			int key;
			switch(i % 5)
			{
				case 0: key = 84; break;
				case 1: key = 91; break;
				case 2: key = 36; break;
				case 3: key = 19; break;
				default: key = 66; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
