import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The press of a ButtonCellEditor2's button: it ends the cell's editing, so the editor's value (its action) is taken. */
public class EditorAction implements ActionListener {

    protected final ButtonCellEditor2 editor;

    public EditorAction(ButtonCellEditor2 editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        editor.fireEditingStopped();
    }
}
