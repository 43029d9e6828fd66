/*
 * Launches the pick panel as a sequence module and runs one five-sample trace at 4 ms through the
 * sequence, then reads back the time written into its pick column. The clear method empties the
 * sequence and removes the event type and threshold preferences around each test.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PeakSettingsPanelTest {

	@BeforeEach
	@AfterEach
	void clear() {
		AppContext4.getInstance().sequence.modules.clear();
		Prefs.node.remove("eventType");
		Prefs.node.remove("eventThreshold");
	}

	// the pick time written into a trace of samples {0, 1, 3, 2, -1} at 4 ms
	static double pick() throws Exception {
		DataSet data = new DataSet();
		int column = data.getSchema().addColumn("pick", "time", ColumnType.Double);
		data.newRecord().getReading().setSamples(new float[] { 0, 1, 3, 2, -1 }, 5);
		data.getRecord(0).getReading().setStep(4f);
		AppContext4.getInstance().sequence.convert(data);
		return data.getRecord(0).getValues().getDouble(column);
	}

	@Test
	void picksTheEventChosenInItsPanelOnEachTrace() throws Exception {
		PeakSettingsPanel panel = (PeakSettingsPanel) AbstractResultViewTest.launch(PeakSettingsPanel.class);
		panel.eventTypeBox.setSelectedItem("Trough");
		panel.eventTypeBox.setSelectedItem("Peak");
		// The largest sample, 3, sits at index 2, so the peak is at 2 × 4 = 8 ms.
		assertEquals(8.0, pick());
		panel.eventTypeBox.setSelectedItem("Trough");
		// The smallest sample, −1, sits at index 4, which gives 16 ms.
		assertEquals(16.0, pick());
	}

	@Test
	void dataWithoutAPickColumnFailsTheRun() {
		AbstractResultViewTest.launch(PeakSettingsPanel.class);
		DataSet data = new DataSet();
		data.newRecord();
		// Without a pick column, the run throws.
		assertThrows(Exception.class, () -> AppContext4.getInstance().sequence.convert(data));
	}
}
