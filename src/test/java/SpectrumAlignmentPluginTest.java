import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SpectrumAlignmentPluginTest {

	@BeforeEach
	@AfterEach
	void clear() {
		AppContext4.getInstance().sequence.modules.clear();
		for (String key : new String[] { "alignSpectra", "alignRange", "alignWindow", "alignShift", "alignSmooth",
				"alignNormalize", "alignRatio", "alignCount" })
			Prefs.node.remove(key);
	}

	// a receiver line at y 1 of six spectra at x = 5 .. 0 and one at y 2 of three, each of 20 samples equal to its x,
	// run through the sequence; the first sample of each record, by x within each line
	static float[] run() throws Exception {
		DataSet data = new DataSet();
		Schema schema = data.getSchema();
		int x = schema.addColumn("receiver", "x", ColumnType.Double);
		int y = schema.addColumn("receiver", "y", ColumnType.Double);
		for (int r = 0; r < 9; r++) {
			DrawState record = data.newRecord();
			record.getValues().setDouble(y, r < 6 ? 1 : 2);
			record.getValues().setDouble(x, r < 6 ? 5 - r : r);
			float[] samples = new float[20];
			java.util.Arrays.fill(samples, r < 6 ? 5 - r : r);
			record.getReading().setSamples(samples, 20);
			record.getReading().setStep(4f);
		}
		AppContext4.getInstance().sequence.convert(data);
		float[] first = new float[9];
		float[] samples = new float[20];
		for (int r = 0; r < 9; r++) {
			data.getRecord(r).getReading().copyTo(samples);
			first[r < 6 ? 5 - r : r] = samples[0];
		}
		return first;
	}

	@Test
	void averagesEachSpectrumWithItsNeighboursAlongTheReceiverLineOverTheWindowOfItsPanel() throws Exception {
		SpectrumAlignmentPlugin plugin = (SpectrumAlignmentPlugin) AbstractResultViewTest.launch(SpectrumAlignmentPlugin.class);
		plugin.sizeCombo.setSelectedIndex(1);
		assertEquals(5, Prefs.get("alignWindow", 0));
		float[] first = run();
		assertArrayEquals(new float[] { 1, 1.5f, 2, 3, 3.5f, 4 }, java.util.Arrays.copyOf(first, 6), 1e-5f);
	}

	@Test
	void aLineOfFewerThanFiveSpectraIsLeftAsItIs() throws Exception {
		AbstractResultViewTest.launch(SpectrumAlignmentPlugin.class);
		float[] first = run();
		assertArrayEquals(new float[] { 0.5f, 1, 2, 3, 4, 4.5f, 6, 7, 8 }, first, 1e-5f);
	}

	@Test
	void aShorterSpectrumAfterALongerOneAddsNothingPastItsEnd() throws Exception {
		AbstractResultViewTest.launch(SpectrumAlignmentPlugin.class);
		// one line of six spectra at x = 0 .. 5, each equal to x + 1; x = 0 (the first) 40 samples long, the others 20
		DataSet data = new DataSet();
		int x = data.getSchema().addColumn("receiver", "x", ColumnType.Double);
		data.getSchema().addColumn("receiver", "y", ColumnType.Double);
		for (int r = 0; r < 6; r++) {
			DrawState record = data.newRecord();
			record.getValues().setDouble(x, r);
			float[] samples = new float[r == 0 ? 40 : 20];
			java.util.Arrays.fill(samples, r + 1);
			record.getReading().setSamples(samples, samples.length);
			record.getReading().setStep(4f);
		}
		AppContext4.getInstance().sequence.convert(data);
		float[] first = new float[40];
		data.getRecord(0).getReading().copyTo(first);
		// past the 20 samples of x = 1 only x = 0's own value counts: (1 + 0) / 2
		assertEquals(1.5f, first[0], 1e-5f);
		assertEquals(0.5f, first[30], 1e-5f);
	}
}
