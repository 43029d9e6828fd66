import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TraceTableModelTest {

	@Test
	void settingsAreEditedAsWholeNumbersNotBelowZeroAndTheNameStays() {
		TraceTableModel m = new TraceTableModel();
		Flags row = new Flags();
		row.name = "shot";
		m.rows.add(row);
		m.setValueAt("12", 0, 1);
		m.setValueAt("-4", 0, 5);
		m.setValueAt("x", 0, 2);
		m.setValueAt("renamed", 0, 0);
		assertEquals("shot", m.getValueAt(0, 0));
		assertEquals("12", m.getValueAt(0, 1));
		assertEquals("0", m.getValueAt(0, 2));
		assertEquals("0", m.getValueAt(0, 5));
		assertFalse(m.isCellEditable(0, 0));
		assertTrue(m.isCellEditable(0, 3));
	}
}
