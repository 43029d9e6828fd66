import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * Combo box for interaction mode
 * 
 * 
 */

public class ModeComboBox extends JComboBox<String>
implements ItemListener,PairVisitor
{
	public boolean suppressEvents = true;
	protected ListenerList changeNotifier  = 
		    new ListenerList();

	/**
	 * Return notifier for mode changes
	 * 
	 * @return selection notifier
	 */
	
	public ListenerList getChangeNotifier() { return(changeNotifier); }

    /**
	 * Create combo box from active key bindings.
	 */
	
	public ModeComboBox()
	{
		try
		{
			this.setEditable(false);
		
			// fill combo box
		
	        for (EventType t : EventType.values())
	        	addItem(t.name());
	        
	        setSelectedItem(KeyBindings.getInstance().getMode().name());
	        
	        this.addItemListener(this);
	        KeyBindings.getInstance().getActionController().addListener(this);
	        
	        suppressEvents = false;
		}
		catch (Exception exc) { ErrorLogger.log(exc); }
	}
	
	/**
	 * Handle notifications from key binding.
	 * 
	 * @param originator originating object
	 * @param argument change parameter
	 */
	
	public void accept(Object originator, Object argument) 
	{
		try
		{
			if (KeyBindings.getInstance().changed == false) return;
		
			suppressEvents = true;   //do not forward updates
			setSelectedItem(KeyBindings.getInstance().getMode().name());
			changeNotifier.notifyListeners(this,null);
			suppressEvents = false;
		}
		catch (Exception exc) { ErrorLogger.log(exc); }
	}
	
	/**
	 * Process selected mode
	 * 
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */

	@Override
	public void itemStateChanged(ItemEvent ev) 
	{
		try
		{
			if (suppressEvents)
				return; //avoid cycles
			
			 EventType[] values = EventType.values();
			 
			 int index = getSelectedIndex();
		
			 KeyBindings.getInstance().setMode(values[index]);
		}
		catch (Exception exc) { ErrorLogger.log(exc); } 
	}
}
