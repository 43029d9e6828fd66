/*
 * checks the filter panel's range filter on a trace header in fixed mode, in percent mode and with
 * the filter switched off, reading its starting settings from a ReportWriter.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FilterPanelTest {

	// traces whose header "offset" is 0, 6, 12, 18, 24; the visibility of each after the panel's filter
	static String filtered(FilterPanel panel) throws Exception {
		DataSet data = new DataSet();
		int offset = data.getSchema().addColumn("traces", "offset", ColumnType.Int);
		for (int i = 0; i < 5; i++) data.newRecord().getValues().setInt(offset, 6 * i);
		panel.applyFilter(data);
		String shown = "";
		for (int i = 0; i < 5; i++) shown += data.getRecord(i).visible ? "T" : "F";
		return shown;
	}

	@Test
	void keepsTheTracesInTheRangeOfTheSettingsInFixedOrPercentMode() throws Exception {
		ReportWriter settings = new ReportWriter();
		settings.setString("group", "traces");
		settings.setString("column", "offset");
		settings.setBoolean("on", true);
		settings.setInt("min", 10);
		settings.setInt("max", 20);
		int[] changes = { 0 };
		FilterPanel panel = new FilterPanel("filter", 0, settings, (a, b) -> changes[0]++, "value", "group", "column", "id",
				"fixed", "min", "max", "on");
		assertEquals("10", panel.minField.getText());
		// in fixed mode only offsets 12 and 18 lie between 10 and 20.
		assertEquals("FFTTF", filtered(panel));
		panel.percentRadio.setSelected(true);
		panel.minField.setText("0.5");
		panel.maxField.setText("13.5");
		// actionPerformed takes the typed fields and percent mode into the settings and calls the
		// change listener once.
		panel.actionPerformed(null);
		assertEquals(1, changes[0]);
		assertFalse(settings.getBoolean("fixed", true));
		// with these percent bounds only offsets 6 and 12 stay visible.
		assertEquals("FTTFF", filtered(panel));
		// with the filter switched off every trace is visible.
		settings.setBoolean("on", false);
		assertEquals("TTTTT", filtered(panel));
	}
}
