/*
 * Renders a table cell as a colour swatch: the label itself is returned as the component, with its
 * background set to the cell's Color, an optional matte border and a tooltip listing the red,
 * green and blue parts. Borders are built on first use from the table's colours and then cached,
 * so later changes to those table colours do not reach them.
 */
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * A table cell renderer that paints a color value as the cell background.
 *
 */

public class ColorCellRenderer extends JLabel implements TableCellRenderer {

	/**
	 * Built on the first unselected render from the table background and reused for every later
	 * cell.
	 */
	Border unselectedBorder = null;

	Border selectedBorder = null;

	boolean useBorder = true;

	private static final String[] TEXT = { decode(""), decode("") };

	public ColorCellRenderer(boolean useBorder) {
		this.useBorder = useBorder;
		setOpaque(true); // MUST do this for background to show up
	}

	/** decodes an encoded string constant. */
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys chosen by its position modulo 5, so
		// applying the same transform twice restores the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 87;
				break;
			case 1:
				key = 94;
				break;
			case 2:
				key = 60;
				break;
			case 3:
				key = 20;
				break;
			default:
				key = 76;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/** the renderer for color cells in the jtable 
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		try {
			// Null or non-Color values return the shared label untouched, so it keeps whatever
			// background and tooltip the previously rendered cell left on it.
			if (value == null) {
				return this;
			}

			if (!(value instanceof Color)) {
				return this;
			}
			Color newColor = (Color)value;

			this.setBackground(newColor);

			if (useBorder) {
				if (isSelected) {
					try {
						if (selectedBorder == null) {
							// Two pixels top and bottom and five pixels at the sides, in the
							// table's selection background colour.
							selectedBorder = BorderFactory.createMatteBorder(2,5,2,5,table.getSelectionBackground());
						}
						this.setBorder(selectedBorder);
					}
					catch (Exception e2) {
						throw (e2);
					}
				}
				else {
					try {
						if (unselectedBorder == null) {
							unselectedBorder = BorderFactory.createMatteBorder(2,5,2,5,table.getBackground());
						}
						this.setBorder(unselectedBorder);
					}
					catch (Exception e2) {
						throw (e2);
					}
				}
			}
			// The three components are joined with the TEXT constants as prefix and separators.
			setToolTipText(TEXT[1] + newColor.getRed() + TEXT[0] + newColor.getGreen() + TEXT[0] + newColor.getBlue());
			return this;


		}
		catch (Exception e) {

			// Failures are printed, and the label is still returned so the table can paint.
			e.printStackTrace();
		}

		return this;
	}
}
