/*
 * Builds a horizontal split pane of option rows, grouped into top, bottom and shared grids, and
 * checks each row against the mode chosen in two mode selectors. The constructor builds the
 * widgets through initUi and then runs both validity checks. After that, any change in either
 * selector (through accept) or a press of the action button (through actionPerformed) runs both
 * checks again. Rows are kept in the rows list and found by side and type keys from the static
 * strings table, which is filled once when the class loads. Every method catches its own
 * exceptions and passes them to ErrorLogger, so failures are logged rather than thrown.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;

public class OptionsPane extends JSplitPane implements PairVisitor, ActionListener
{
	protected AppSettings model;	
	
	protected JButton actionButton;
	protected BoxPanel leftPanel;
	protected BoxPanel rightPanel;
		
	protected ModeSelector topGroup;
	protected ModeSelector bottomGroup;
	
	protected Color okColor = new Color(200, 255, 200);
	protected Color errorColor = new Color(255, 200, 200);
	protected Color defaultColor = Color.LIGHT_GRAY;
	
	/**
	 * Each OptionRow is given this list when it is built. findRow searches the same list, so a row
	 * is found only if its constructor put it here.
	 */
	protected ArrayList<OptionRow> rows = new ArrayList<OptionRow>();
	
	public OptionsPane(AppSettings model)
	{
	    super(JSplitPane.HORIZONTAL_SPLIT);
	    
		try
		{
		    this.model = model;
		    leftPanel = BoxPanel.create(3, null);
		    rightPanel = BoxPanel.create(3, null);
		    
			// initUi must run before the checks below. They read topGroup and bottomGroup and look
			// up rows, and before initUi those fields are still null.
			initUi();
			setLeftComponent(leftPanel);
			setRightComponent(rightPanel);
			
			// The results are discarded, so these calls run only for what check does to each row.
			OptionsPane.this.isTopValid();
			OptionsPane.this.isBottomValid();
		}
		catch (Exception objEx)
		{
			ErrorLogger.log(objEx);
		}
	}

	//**************************************************************************
	//** createSpacedPanel
	//**************************************************************************
	
	protected JComponent createSpacedPanel(BoxPanel par)
	{
		try
		{
    		BoxPanel objPanel = BoxPanel.create(0, null);
    		objPanel.addGap(10);
    		
    		return objPanel;
		}
		catch (Exception objEx)
		{
			ErrorLogger.log(objEx);
			return null;
		}
	}
	
	/**
	 * Matches side and type ignoring case and returns the first match in insertion order. A later
	 * row with the same keys would never be found. If nothing matches it returns null.
	 */
	protected OptionRow findRow(String side, String type)
	{
		try
		{
			for (final OptionRow row : rows)
			{
				if (row.side.equalsIgnoreCase(side))
				{
					if (row.type.equalsIgnoreCase(type))
					{
						return row;
					}
				}
			}
		}
		catch (Exception objEx)
		{
			ErrorLogger.log(objEx);
		}
		return null;
	}
	
	protected void initTopGroup()
	{
		try
		{
			// The first mode label is the group title; strings[18], strings[20] and strings[9] are
			// its choices. The choice's position is what the validity checks read.
			this.topGroup = new ModeSelector(Orientation.Vertical, strings[19], strings[18], strings[20], strings[9]);
			// Registering this pane means accept runs whenever this selector changes.
			this.topGroup.getNotifier().addListener(this);
			
			leftPanel.addComponent(this.topGroup, 0);
		}
		catch (Exception objEx)
		{
			ErrorLogger.log(objEx);
		}
	}
	
	protected void initBottomGroup()
	{
		try
		{
			this.bottomGroup = new ModeSelector(Orientation.Vertical, strings[26], strings[18], strings[20], strings[9]);
			this.bottomGroup.getNotifier().addListener(this);
			
			leftPanel.addComponent(bottomGroup, 0);
		}
		catch (Exception objEx)
		{
			ErrorLogger.log(objEx);
		}
	}
	
	//**************************************************************************
	//** addRows
	//**************************************************************************
	
	protected void addRows()
	{
		try
		{
			// One reader per side, so each grid below binds its rows to the settings of that side.
			final ColumnReader mC = model.getReader(AppSettings.SHARED);
			final ColumnReader mOne = model.getReader(AppSettings.TOP);
			final ColumnReader mFive = model.getReader(AppSettings.BOTTOM);
			
			// Each grid starts at row 0 with a header row of a blank cell and two column labels,
			// so the option rows begin at index 1.
			GridPanel p = leftPanel.addGrid(0, strings[21], 0);
			
			int rowIdx = 0;
			p.placeRow3(rowIdx++, new JLabel(" "), new JLabel(strings[23], 0), new JLabel(strings[25], 0));
			new OptionRow(this, mOne, strings[15], strings[5], p, rowIdx++, this.rows);
			new OptionRow(this, mOne, strings[15], strings[9], p, rowIdx++, this.rows);
			new OptionRow(this, mOne, strings[15], strings[7], p, rowIdx++, this.rows);
			

			p = leftPanel.addGrid(0, strings[22], 0);
			rowIdx = 0;
			p.placeRow3(rowIdx++, new JLabel(" "), new JLabel(strings[23], 0), new JLabel(strings[25], 0));

			new OptionRow(this, mFive, strings[2], strings[5], p, rowIdx++, this.rows);
			new OptionRow(this, mFive, strings[2], strings[9], p, rowIdx++, this.rows);
			new OptionRow(this, mFive, strings[2], strings[7], p, rowIdx++, this.rows);

			p = leftPanel.addGrid(0, strings[24], 0);
			rowIdx = 0;
			p.placeRow3(rowIdx++, new JLabel(" "), new JLabel(strings[23], 0), new JLabel(strings[25], 0));
			// The shared grid holds eleven rows. isTopValid checks four of them and isBottomValid
			// the other seven, so every row is checked by one of the two methods.
			new OptionRow(this, mC, strings[4], strings[12], p, rowIdx++, this.rows);
			new OptionRow(this, mC, strings[4], strings[14], p, rowIdx++, this.rows);
			new OptionRow(this, mC, strings[4], strings[16], p, rowIdx++, this.rows);
			new OptionRow(this, mC, strings[4], strings[13], p, rowIdx++, this.rows);
			new OptionRow(this, mC, strings[4], strings[3], p, rowIdx++, this.rows);
			new OptionRow(this, mC, strings[4], strings[11], p, rowIdx++, this.rows);
			new OptionRow(this, mC, strings[4], strings[0], p, rowIdx++, this.rows);
			new OptionRow(this, mC, strings[4], strings[1], p, rowIdx++, this.rows);
			new OptionRow(this, mC, strings[4], strings[6], p, rowIdx++, this.rows);
			new OptionRow(this, mC, strings[4], strings[10], p, rowIdx++, this.rows);
			new OptionRow(this, mC, strings[4], strings[8], p, rowIdx++, this.rows);
		}
		catch (Exception objEx2)
		{
			ErrorLogger.log(objEx2);
		}
	}
	
	protected boolean isBottomValid()
	{
		try
		{
		    int codeCount = 0;
		    
		    // Worked case: if index 0 is selected, both haveCounts and haveSegments are true;
		    // index 1 gives segments only; any other index gives neither. Rows passed false must
		    // then satisfy check(false).
		    boolean haveCounts = this.bottomGroup.getSelectedIndex() == 0;
		    
		    boolean hasVolume=false;
		    if ((this.bottomGroup.getSelectedIndex() == 0) || (this.bottomGroup.getSelectedIndex() == 1))
		    {
		       hasVolume = true;
		    }
			
		    boolean haveSegments = hasVolume;
		    
		    // None of these tests short-circuits, so every row is checked even after an earlier
		    // one fails. codeCount only records how many failed. If findRow returns null here, the
		    // call throws and the catch returns false.
		    if (!findRow(strings[2], strings[9]).check(true)) codeCount++;
            if (!findRow(strings[2], strings[5]).check(haveSegments)) codeCount++;
            if (!findRow(strings[2], strings[7]).check(haveCounts)) codeCount++;

            if (!findRow(strings[4], strings[3]).check(haveSegments)) codeCount++;
            if (!findRow(strings[4], strings[1]).check(haveCounts)) codeCount++;
            if (!findRow(strings[4], strings[11]).check(true)) codeCount++;
            if (!findRow(strings[4], strings[0]).check(true)) codeCount++;
            if (!findRow(strings[4], strings[6]).check(true)) codeCount++;
            if (!findRow(strings[4], strings[10]).check(true)) codeCount++;
            if (!findRow(strings[4], strings[8]).check(true)) codeCount++;
            
            // True only when all ten checked rows pass.
            return codeCount == 0;
		}
		catch (Exception objEx)
		{
			ErrorLogger.log(objEx);
			return false;
		}
	}
	
	protected boolean isTopValid()
	{
		try
		{
		    int codeCount = 0;
		    
		    // Same mode rule as isBottomValid, read from topGroup: index 0 needs counts and
		    // segments, index 1 segments only, other indexes neither.
		    boolean haveCounts = this.topGroup.getSelectedIndex() == 0;
		    
		    boolean hasVolume=false;
		    if ((this.topGroup.getSelectedIndex() == 0) || (this.topGroup.getSelectedIndex() == 1))
		    {
		       hasVolume = true;
		    }
			
		    boolean haveSegments = hasVolume;
		    
		    if (!findRow(strings[15], strings[9]).check(true)) codeCount++;
            if (!findRow(strings[15], strings[5]).check(haveSegments)) codeCount++;
            if (!findRow(strings[15], strings[7]).check(haveCounts)) codeCount++;
            
            if (!findRow(strings[4], strings[16]).check(true)) codeCount++;
            if (!findRow(strings[4], strings[12]).check(true)) codeCount++;
            if (!findRow(strings[4], strings[14]).check(haveSegments)) codeCount++;
            if (!findRow(strings[4], strings[13]).check(haveCounts)) codeCount++;

            // True only when all seven checked rows pass.
            return codeCount == 0;
		}
		catch (Exception objEx)
		{
			ErrorLogger.log(objEx);
			return false;
		}
	}
	
	protected void initUi() {
	    try {
	        // The button reports to actionPerformed, which only reruns the validity checks.
	        actionButton = leftPanel.addButton(strings[17], this, 0);
	        // The groups are built before addRows, and in this order, so they go into leftPanel
	        // before the grids.
	        initTopGroup();
	        initBottomGroup();
	        addRows();
	        leftPanel.addGap(11);
	    }
	    catch (Exception objEx)
	    {
	      ErrorLogger.log(objEx);
	    }
	  }
	
	
	/**
	 * Returns a new, empty vertical split pane, or null if creating it throws.
	 */
	protected JComponent createSplitPane()
	{
		try
		{
    		return new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		}    	
		catch (Exception objEx)
		{
			ErrorLogger.log(objEx);
			return null;
		}
	}

	//**************************************************************************
	//** onStateChanged
	//**************************************************************************

	public void accept(Object objSource, Object objChange)
    {
	    try
		{
	    	isTopValid();
	    	isBottomValid();
		}    	
		catch (Exception objEx)
		{
			ErrorLogger.log(objEx);
		}
    }
//	  **************************************************************************
	//** actionPerformed
	//**************************************************************************

	@Override
	public void actionPerformed(ActionEvent e)
	{
	    try
		{
	    	OptionsPane.this.isTopValid();
	    	OptionsPane.this.isBottomValid();
	    	
		}
		catch (Exception objEx)
		{
			ErrorLogger.log(objEx);
		}
	}

	/**
	 * Filled by the static block below before any instance exists, so the constructor and initUi
	 * can index it directly.
	 */
	private static final String[] strings = new String[27];

	static
	  {
	    String[] encoded = {
	        "", "", "", "", "", "", "", "", "", "",
	        "", "", "", "", "", "", "", "", "", "",
	        "", "", "", "", "", "", ""
	    };

	    for (int index = 0; index < encoded.length; index++)
	    {
	      char[] chars = encoded[index].toCharArray();
	      int pos = 0;

	      // each character is XORed with a repeating five-value key; the first character is always processed
	      if (chars.length > 0) do
	      {
	        int key;
	        // The key depends only on the character's position modulo 5, so position 5 reuses the
	        // key of position 0.
	        switch (pos % 5)
	        {
	        case 0:
	          key = 87;
	          break;
	        case 1:
	          key = 50;
	          break;
	        case 2:
	          key = 9;
	          break;
	        case 3:
	          key = 125;
	          break;
	        default:
	          key = 1;
	          break;
	        }
	        chars[pos] = (char) (chars[pos] ^ key);
	        pos++;
	      }
	      while (pos < chars.length);

	      // Interning makes equal strings from different indices the same String object.
	      strings[index] = new String(chars).intern();
	    }

	    // the sides, and the columns the listings' formats must name: the keys of the rows (findRow), which must differ
	    strings[15] = "top"; strings[2] = "bottom"; strings[4] = "shared";
	    strings[9] = "value"; strings[5] = "segment"; strings[7] = "count";
	    strings[16] = "top1"; strings[12] = "top2"; strings[14] = "top_segment"; strings[13] = "top_count";
	    strings[11] = "bottom1"; strings[0] = "bottom2"; strings[6] = "bottom3"; strings[10] = "bottom4";
	    strings[8] = "bottom5"; strings[3] = "bottom_segment"; strings[1] = "bottom_count";
	  }
	}
