/*
 * Lets the user limit the range of an Axis model drawn by a plot, using a clear button, an enable
 * checkbox and lower and upper text fields. Edits are clamped, written into the axis, the plot is
 * repainted and the observer is told through onChange. The observer is held only by a weak
 * reference. updated copies the axis range back into the fields.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * a panel used to set curve range limits.
 *
 */
public class CurveRangePanel extends BoxPanel implements Listener, ActionListener {
	
	/**
	 * Weak, so this panel does not keep the observer alive; it stays null when the constructor
	 * gets none.
	 */
	protected WeakReference<Observer> listener;
	
	protected PlotComponent plot;
	
	protected JButton clearButton;
	
	protected JTextField upperField = new JTextField(" ");
	
	protected JTextField lowerField = new JTextField(" ");
	
	protected JCheckBox enableCheckBox = new JCheckBox(CurveRangePanel.enableLabel);
	
	/**
	 * Static, so it is set during class initialisation, before the instance initialiser for
	 * enableCheckBox reads it.
	 */
	private static final String enableLabel = decode("");
	
	/** creates the panel.
	 * 
	 * @param listener the listener to notify when limits change.
	 */
	public CurveRangePanel(Observer listener) {
		super(Orientation.Vertical,0,null);
		try {
			if (listener!=null) {
				this.listener = new WeakReference<>(listener);
			}
			plot = new PlotComponent(this);
			this.addComponent(plot,10);
			
			BoxPanel p2 = this.addBox(Orientation.Horizontal,0,null,0);
			clearButton = ButtonFactory.createButton(p2, ActionType.ClearDead, this);
			p2.addComponent(clearButton,0);
			p2.addComponent(enableCheckBox,0);
			p2.addComponent(lowerField,10);
			p2.addComponent(upperField,10);
			// Both fields stay disabled until the checkbox is ticked, matching the unticked
			// initial state.
			enableCheckBox.setSelected(false);
			lowerField.setEnabled(false);
			upperField.setEnabled(false);
			lowerField.addActionListener(this);
			upperField.addActionListener(this);
			enableCheckBox.addActionListener(this);
			LayoutUtils.configure(this, -2,null,true);
		}
		catch(Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	/** decodes an encoded string constant. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 4;
				break;
			case 1:
				key = 123;
				break;
			case 2:
				key = 3;
				break;
			case 3:
				key = 22;
				break;
			default:
				key = 104;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	
	/**
	 * @see Listener#updated(Object source)
	 */
	@Override
public void updated(Object source) {
		try {
			// cMax holds the lower limit and cMin the upper one; their difference cMin-cMax is the
			// span passed to format for both fields.
			double cMax = this.getModel().getLower();
			double cMin = this.getModel().getUpper();
			
			lowerField.setText(CsvParser.format(cMax,cMin-cMax));
			upperField.setText(CsvParser.format(cMin,cMin-cMax));
		}
		catch(Exception e) {
			ErrorLogger.log(e);
		}
	}

	
	/** forwards the event.
	 * 
	 * @see Listener#changed(Object source)
	 */
	@Override
public void changed(Object source) {
		try {
			this.notifyListener();
		}
		catch(Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	
	/** forces a repaint. 
	 * 
	 */
	public void repaintPlot() {
		plot.repaint();
	}
	
	/** sets the label of the plot.
	 * 
	 * @param label
	 */
	public void setPlotLabel(String label) {
		try {
			plot.setLabel(label);
		}
		catch(Exception e){
			ErrorLogger.log(e);
		}
	}
	
	
	/** notifies the listener of a change.
	 * 
	 */
	protected void notifyListener() {
		// forward source as me
		try {
			// The reference is null if no observer was given, and get returns null once the
			// observer has been collected.
			if (listener!=null) {
				Observer l1 = listener.get();
				if (l1!=null) {
					l1.onChange(this);
				}
			}
		}
		catch(Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	
	/** gets a handle to the model of this panel, which is the Axis component at the heart
	 * of the plot component.
	 */
	public Axis getModel() {
		return plot.getAxis();
	}


	/**
	 * implementation for action listener
	 */
	@Override
public void actionPerformed(ActionEvent e) {
		try {
			// Ticking only enables the fields and turns limiting on; no notification is sent until
			// a value is entered. Unticking also repaints and notifies.
			if (e.getSource()==this.enableCheckBox) {
				boolean sel = enableCheckBox.isSelected();
				try {
					lowerField.setEnabled(sel);
					upperField.setEnabled(sel);
					plot.getAxis().setLimited(sel);
					if (!sel) {
						plot.repaint();
						this.notifyListener();
					}
				}
				catch(Exception e2) {
					throw(e2);
				}
				return;
			}
			
			if (e.getSource()== this.lowerField) {
				// The lower bound is clamped first, and the upper is then held at least 0.01 above
				// it.
				double newV = UiUtils.clampDoubleField(lowerField, getModel().getLower(), -1.0e20, 1.0e20);
				double newU = UiUtils.clampDoubleField(upperField, getModel().getUpper(), newV+0.01, 1.0e20);
				// Limiting is switched off while the range is set and back on afterwards, so the
				// axis always ends up limited after an edit.
				getModel().setLimited(false);
				getModel().setRange(newV, newU);
				getModel().setLimited(true);
				plot.repaint();
				notifyListener();
				return;				
			}
			
			// lowerField has already returned above, so only upperField reaches here. Its value is
			// clamped first, and the lower bound is held at least 0.01 below it.
			if (e.getSource() == this.lowerField || e.getSource()==this.upperField) {
				double newU = UiUtils.clampDoubleField(upperField, getModel().getUpper(), -1.0e20, 1.0e20);
				double newV = UiUtils.clampDoubleField(lowerField, getModel().getLower(), -1.0e20, newU-0.01);
				getModel().setLimited(false);
				getModel().setRange(newV, newU);
				getModel().setLimited(true);
				plot.repaint();
				notifyListener();
				return;
			}
			
			// The clear button resets the axis whatever the checkbox state.
			if (e.getSource()==clearButton) {
				getModel().reset();
				plot.repaint();
				notifyListener();
				return;
			}
		}
		catch(Exception e2) {
			// Errors are logged rather than thrown, so a bad entry leaves the panel usable.
			ErrorLogger.log(e2);
		}
	}

}
