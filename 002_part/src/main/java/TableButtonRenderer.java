/*
 * Renders table cells as a button showing the text of the cell value, with one button instance
 * serving every cell. getTableCellRendererComponent chooses the table's selection or normal
 * colours and the UIManager colour under backgroundKey, then sets the text and returns the same
 * button.
 */
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Button column renderer for tabular data.
 */
public class TableButtonRenderer
extends JButton
implements TableCellRenderer
{
	/* UIManager key of the colour used for the background */
	private static final String backgroundKey;

	/* Static initialization */
	static
	{
		String out = "";
		String in = "";

		// Each character is XORed with a key chosen by its position modulo 5 and appended to out.
		for (int i = 0, l = in.length(); i < l; i++)
		{
			char c = in.charAt(i);
			switch (i % 5)
			{
                case 0:
                    c ^= 'a';
                    break;
                case 1:
                    c ^= 24;
                    break;
                case 2:
                    c ^= '*';
                    break;
                case 3:
                    c ^= 'q';
                    break;
                default:
                    c ^= 30;
                    break;
			}
			out += c;
		}

		// An empty result falls back to the standard Swing button background key.
		backgroundKey = out.isEmpty() ? "Button.background" : out.intern();
	}

	/**
	 * Constructor
	 */
	public TableButtonRenderer()
	{
	    super();
		// Opaque so the background colour set for each cell is actually painted.
		this.setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(
	    JTable table, 
		Object value, 
		boolean isSelected,
		boolean hasFocus, 
		int row, 
		int column)
	{
		if (isSelected)
		{
			this.setForeground(table.getSelectionForeground());
			this.setBackground(table.getSelectionBackground());
			
			// While ExecutionRecord.instanceCount is non-zero, selected cells take the unselected
			// colours, so selection is not shown.
			if (ExecutionRecord.instanceCount != 0)
			{
				this.setForeground(table.getForeground());
				this.setBackground(UIManager.getColor(backgroundKey));
	
			}
		}
		else
		{
			this.setForeground(table.getForeground());
			this.setBackground(UIManager.getColor(backgroundKey));
		}

		// A null value renders as an empty label.
		this.setText((value == null) ? "" : value.toString());

		return this;
	}
}
