/*
 * Holds a titled list of Token items, each pointing at a DataSet and carrying a display label, all
 * built from one source DataSet. Setting a source clears the items. One of the load methods then
 * rebuilds them as a single whole-source item, one item per range match found by Loader, or one
 * item per fixed-size page. Each loader clears the list first and leaves it empty when no source
 * is set, and getLabel reads the labels back by position.
 */
import java.util.ArrayList;

public class ResultList
{
	public String title = "";
	protected DataSet source = null;
	public ArrayList<Token> items = new ArrayList<Token>();
	
	private static final String[] TEXT = {
		decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	
	// Each character is XOR-ed with a five-step repeating mask.
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			
			switch (i % 5)
			{
				case 0: mask = 118; break;
				case 1: mask = 13; break;
				case 2: mask = 86; break;
				case 3: mask = 89; break;
				default: mask = 76; break;
			}
			
			chars[i] = (char) (chars[i] ^ mask);
		}
		
		return new String(chars).intern();
	}
	

	
	public DataSet getSource()
	{
		return this.source;
	}
	
	
	public void setSource(DataSet newSource)
	{
		try
		{
			this.items.clear();
			this.source = newSource;
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}
	
	
	public void loadDefault()
		throws Exception
	{
		try
		{
			this.title = TEXT[3];
			this.items.clear();
			
			if (this.source == null) { return; }
			
			Token tk = new Token(this);
			tk.source = this.source;
			tk.text = TEXT[2];
			this.items.add(tk);
		}
		catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
	}
	
	
	public void loadRange(String rangeStart, String rangeEnd)
		throws Exception
	{
		int abort = DataSet.abortCode;
		
		try
		{
			this.title = rangeStart + "" + rangeEnd;
			this.items.clear();
			
			if (this.source == null) { return; }
			
			// Each match offset becomes one item whose source is the extracted match and whose
			// label is formatted from the offset and that match's record count.
			ArrayList<Integer> parts = Loader.findMatches(this.source, rangeStart, rangeEnd);
			
			if (parts.size() < 1) { return; }
			
			for (int part : parts)
			{
				Token tk = new Token(this);
				tk.offset = part;
				tk.source = Loader.extractMatch(this.source, rangeStart, rangeEnd, part);
				tk.text = String.format(TEXT[1], part, tk.source.getRecordCount());
				
				this.items.add(tk);
				
				// The abort code is read once before the loop, so when it is nonzero only the
				// first item is added.
				if (abort != 0) { break; }
			}
		}
		catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
	}
	
	
	public void loadPaged(int pageSize)
		throws Exception
	{
		int abort = DataSet.abortCode;
		
		try
		{
			this.title = TEXT[4];
			this.items.clear();
			
			if (this.source == null) { return; }
			
			// Page size is clamped to 10..1000, so 5 becomes 10 and 5000 becomes 1000. With 25
			// records and size 10, pages start at 0, 10 and 20, and the last holds 5 records.
			pageSize = Math.min(1000, Math.max(10, pageSize));
			
			for (int i = 0; i < this.source.getRecordCount(); i += pageSize)
			{
				Token tk = new Token(this);
				tk.source = Loader.slice(this.source, i, pageSize);
				// The label joins the one-based first index with the last index, which is taken
				// from the slice's real size, so the page starting at 20 with 5 records gives 21
				// and 25.
				tk.text = Integer.toString(i + 1)
					+ ""
					+ Integer.toString(i + tk.source.getRecordCount());
				
				this.items.add(tk);
				
				if (abort != 0) { break; }
			}
		}
		catch (Exception ex) { ErrorLogger.log(ex); throw ex; }
	}
	
	
	public String getLabel(int index)
	{
		// An index outside the list is logged and answered with a fixed fallback label instead of
		// an exception.
		try { return this.items.get(index).text; }
		
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			return TEXT[0];
		}
	}
	
	
}
