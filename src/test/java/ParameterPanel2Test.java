/*
 * Launches the station parameter panel as a module of the app's sequence and sets its frequency
 * band. It then runs a one-trace data set through the sequence and checks the elevations written
 * into the trace. The clear method runs before and after each test: it empties the sequence and
 * removes the panel's stored preferences, so values typed in one test do not carry into the next.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ParameterPanel2Test {

	/**
	 * The preference keys that clear removes.
	 */
	static final String[] KEYS = { "lowCutoff", "highCutoff", "lowSpan", "endFrequency", "startFrequency", "maxLimit",
			"midFrequency", "highSpan", "peakSpan", "minLimit" };

	@BeforeEach
	@AfterEach
	void clear() {
		AppContext4.getInstance().sequence.modules.clear();
		for (String key : KEYS)
			Prefs.node.remove(key);
	}

	// one trace from a source at (0, 0) to a receiver at (1000, 625), run through the sequence; its header values
	static Record model() throws Exception {
		DataSet data = new DataSet();
		Schema schema = data.getSchema();
		for (String group : new String[] { "source", "receiver" })
			for (String name : new String[] { "x", "y", "z" })
				schema.addColumn(group, name, ColumnType.Double);
		Record values = data.newRecord().getValues();
		values.setDouble(schema.getColumnIndex("source", "x"), 0);
		values.setDouble(schema.getColumnIndex("source", "y"), 0);
		values.setDouble(schema.getColumnIndex("receiver", "x"), 1000);
		values.setDouble(schema.getColumnIndex("receiver", "y"), 625);
		AppContext4.getInstance().sequence.convert(data);
		// The run also gives the trace a reading of 750 samples.
		assertEquals(750, data.getRecord(0).getReading().getLength());
		return values;
	}

	@Test
	void givesEachTraceStationElevationsFromTheFrequencyBandAndASyntheticTrace() throws Exception {
		ParameterPanel2 panel = (ParameterPanel2) AbstractResultViewTest.launch(ParameterPanel2.class);
		panel.startFrequencyField.setText("100");
		panel.endFrequencyField.setText("400");
		Record values = model();
		// 5000 plus the band's middle, plus half its width times sin(2 pi y / 2500)
		assertEquals(5250.0, values.getDouble(2), 1e-9);
		assertEquals(5400.0, values.getDouble(5), 1e-9);
	}

	@Test
	void theEndFrequencyIsKeptWithin1000AboveTheStartAndATraceWithoutStationsFailsTheRun() throws Exception {
		ParameterPanel2 panel = (ParameterPanel2) AbstractResultViewTest.launch(ParameterPanel2.class);
		panel.startFrequencyField.setText("100");
		panel.endFrequencyField.setText("3000");
		// The end 3000 is held to 1100, so the band's middle is 600 and its half width 500, and
		// the receiver gets 5000 + 600 + 500 = 6100.
		assertEquals(6100.0, model().getDouble(5), 1e-9);
		DataSet bare = new DataSet();
		bare.newRecord();
		// A record without station columns makes the run throw.
		assertThrows(Exception.class, () -> AppContext4.getInstance().sequence.convert(bare));
	}
}
