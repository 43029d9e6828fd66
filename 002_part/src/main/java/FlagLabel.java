/*
 * An opaque label that shows a flag icon for a FlagColor. Each instance adds one to
 * Constants.counter when AppContext4.countingEnabled is set.
 */
import javax.swing.JLabel;

public class FlagLabel extends JLabel
{
	protected FlagColor flag = FlagColor.None;

	public FlagLabel()
	{
		super();
        int q = Constants.counter;
		setOpaque(true);
		if (AppContext4.countingEnabled)
		{
			q++;
			Constants.counter = q;
		}
	}
	
	/**
	 * Returns early when the flag is unchanged, so repeated calls cost nothing. Any value other
	 * than the four named colours clears the icon. The yellow case also repaints the whole label
	 * at once instead of waiting for a queued repaint.
	 */
	public void setFlag(FlagColor newFlag)	{
		try	{
			if (newFlag == flag)
				return;
			flag = newFlag;
			if (flag == FlagColor.RedFlag)
				setIcon(ButtonFactory.getRedFlagIcon());
			else if (flag == FlagColor.GreenFlag)
				setIcon(ButtonFactory.getGreenFlagIcon());
			else if (flag == FlagColor.YellowFlag)
			{
				setIcon(ButtonFactory.getYellowFlagIcon());
				paintImmediately(0, 0, getSize().width, getSize().height);
			}
			else if (flag == FlagColor.BlueFlag)
				setIcon(ButtonFactory.getBlueFlagIcon());
			else
				setIcon(null);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
