/*
 * Checks that the renderer paints a colour value as its background, with a border in the table's
 * selection colour, and keeps the last background when the value is not a colour.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.border.MatteBorder;

import org.junit.jupiter.api.Test;

class ColorCellRendererTest {

	@Test
	void paintsTheColourAsBackgroundWithABorderOfTheSelectionColour() {
		JTable table = new JTable();
		ColorCellRenderer r = new ColorCellRenderer(true);
		r.getTableCellRendererComponent(table, new Color(10, 20, 30), true, false, 0, 0);
		assertEquals(new Color(10, 20, 30), r.getBackground());
		assertEquals(table.getSelectionBackground(), ((MatteBorder) r.getBorder()).getMatteColor());
		// The tooltip lists the colour's parts, so it contains the green value 20.
		assertTrue(r.getToolTipText().contains("20"));
		r.getTableCellRendererComponent(table, "red", false, false, 0, 0);
		// A string is not a colour, so the background stays as before.
		assertEquals(new Color(10, 20, 30), r.getBackground());
	}
}
