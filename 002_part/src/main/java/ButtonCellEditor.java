/*
 * Table cell editor that shows the cell's value as the text of a button. Clicking the button stops
 * editing, and the table then asks for the editor value. At that point an ExecutionRecord in the
 * Working state is checked with a Validator, and on success its job is removed from
 * WorkspaceManager; any other state only shows a message. The editing flag is set when the editor
 * component is requested and cleared when the value is read or editing is stopped, so that work
 * runs at most once per edit.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

public class ButtonCellEditor extends DefaultCellEditor
{
  protected JButton button;
  private String text;
  private boolean editing;
  private Object value;
  
  public ButtonCellEditor(final JCheckBox checkBox)
  {
    super(checkBox);
    this.button = new JButton();
    this.button.setOpaque(true);
    this.button.addActionListener(new ActionListener()
    {
      public void actionPerformed(final ActionEvent event)
      {
        ButtonCellEditor.this.fireEditingStopped();
      }
    });
  }
  
  public java.awt.Component getTableCellEditorComponent(final javax.swing.JTable table, final Object value, final boolean isSelected, final int row, final int column)
  {
    if (isSelected)
    {
      this.button.setForeground(table.getSelectionForeground());
      this.button.setBackground(table.getSelectionBackground());
    }
    else
    {
      this.button.setForeground(table.getForeground());
      this.button.setBackground(table.getBackground());
    }
    
    // A null cell shows a button with empty text.
    if (value == null) {
      this.text = "";
    } else {
      this.text = value.toString();
    }
    this.button.setText(this.text);
    this.editing = true;
    this.value = value;
    
    return this.button;
  }
  
  public Object getCellEditorValue()
  {
    // This only runs when editing is still true, which holds after a button click because that
    // path calls fireEditingStopped directly.
    if ((this.editing) && ((this.value instanceof ExecutionRecord)))
    {
      final ExecutionRecord executionRecord = (ExecutionRecord)this.value;
      if (executionRecord.getStatus() == ColumnIndex.Working) {
        // The Validator is built from the record's label, queued time and job id, and the job is
        // removed by job id only if validation passes.
        final Validator validator = new Validator(executionRecord.getLabel(), executionRecord.getQueuedTime(), executionRecord.getJobId());
        
        validator.validate();
        if (validator.isValid()) {
          WorkspaceManager.getInstance().removeByName(executionRecord.getJobId());
        }
      } else {
        final String str = messages[2] + executionRecord.getStatus().toString() + messages[0];
        // Message type 1 is JOptionPane.INFORMATION_MESSAGE.
        JOptionPane.showMessageDialog(null, 
          str + "\n" + 
          messages[1], "", 1);
      }
    }
    

    this.editing = false;
    // The table stores this value back into the cell, so after an edit the cell holds the button
    // text, not the original record.
    return new String(this.text);
  }
  
  public boolean stopCellEditing()
  {
    // The flag is cleared before the superclass stops editing, so the getCellEditorValue call that
    // follows skips the record handling.
    this.editing = false;
    return super.stopCellEditing();
  }
  
  protected void fireEditingStopped()
  {
    super.fireEditingStopped();
  }
  

  private static final String[] messages = { "", "", "" };
}
