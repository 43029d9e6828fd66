/*
 * Base for Swing text fields that check their own text. The field registers itself as its own
 * action listener and document listener. Every document change runs the subclass's checkValue and
 * then reports to StateListeners through onFlagChanged. Pressing Enter runs checkValue and, when
 * modified is true, reports through onStateChanged. Subclasses set suppressed around their own
 * setText calls so that those writes are not treated as edits.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class ValidatedTextField extends JTextField implements ActionListener, DocumentListener {

	/**
	 * Held weakly so the field does not keep listeners alive; cleared references stay in the list
	 * and are skipped when events fire.
	 */
	protected ArrayList<WeakReference<StateListener>> listeners =
			new ArrayList<WeakReference<StateListener>>();
	protected boolean modified = false;
	protected String errorText = "";
	protected boolean suppressed = false;
	protected ColumnType valueType;

	public void clearListeners() {	
		listeners.clear();
	}

	public void addListener(StateListener listener) {
		
		try {
			// Null is ignored; the same listener added twice is notified twice.
			if (listener != null) listeners.add(new WeakReference<StateListener>(listener));			
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected void fireEdited() {
		
	boolean continueTryCatch = ListenerFlags.flag;
	try {
			
			Iterator<WeakReference<StateListener>> walker = listeners.iterator();
			
			while (walker.hasNext()) {
				StateListener listener = walker.next().get();
				if (listener != null) listener.onFlagChanged(this, modified);
				if (continueTryCatch) break;
			}
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected void fireCommitted() {

	boolean continueTryCatch = ListenerFlags.flag;
	try {
			
			Iterator<WeakReference<StateListener>> walker = listeners.iterator();
			
			while (walker.hasNext()) {
				StateListener listener = walker.next().get();
				
				if (listener != null) listener.onStateChanged(this, modified);
				if (continueTryCatch) break;
			}
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public ValidatedTextField(ColumnType type) {
	
	try {
			addActionListener(this);
			getDocument().addDocumentListener(this);
			valueType = type;
			// Float is stored as Double and Short as Int, so these narrower types are kept as
			// their wider counterpart.
			if (valueType == ColumnType.Float ) valueType = ColumnType.Double;
			if (valueType == ColumnType.Short ) valueType = ColumnType.Int;
			boolean ok = (type == ColumnType.Double || type == ColumnType.Int || type == ColumnType.Text);
			
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public boolean isModified() {
		return modified;
	}   

	public String getErrorText() {
		// Never returns null, so callers can show the text directly.
		if (errorText == null) {
			errorText = "";
		}
		
		return errorText;
	}

	public abstract boolean checkValue();

	@Override
	public void actionPerformed(ActionEvent e) {
	
	try {

			checkValue();
			// The result of checkValue does not gate the commit; only the modified flag does.
			if (modified) {
				fireCommitted();
			}
			
		} catch (Exception err) {
			ErrorLogger.log(err);
		}
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
	
	try {
			
			if (suppressed) return;
			checkValue();
			fireEdited();
			
			
		} catch (Exception err) {
			ErrorLogger.log(err);
		}
		
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		
	try {
			
			if (suppressed) return; // via setText
			checkValue();
			fireEdited();
			
			
		} catch (Exception err) {
			ErrorLogger.log(err);
		}
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		
	try {
			
			if (suppressed) return;
			checkValue();
			fireEdited();
			
			
		} catch (Exception err) {
			ErrorLogger.log(err);
		}
	}

}
