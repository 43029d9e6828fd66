/*
 * Tests SpectralModelProcessor as a sequence module that writes a modelled trace of 4 ms samples
 * for a record from its receiver and source elevations and its offset. The trace has a reflection
 * at offset over the center velocity, and a surface arrival at the maximum velocity when that
 * arrival comes earlier. clear empties the sequence and removes the module's stored preferences
 * before and after each test.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SpectralModelProcessorTest {

	@BeforeEach
	@AfterEach
	void clear() {
		AppContext4.getInstance().sequence.modules.clear();
		for (String key : new String[] { "maxVelocity", "z", "centerVelocity" })
			Prefs.node.remove(key);
	}

	// a trace of stations at this elevation 1000 m apart, modelled with the panel's velocities 2500 and 6000 m/s
	static float[] model(double elevation) throws Exception {
		// launch adds the module to the sequence, and its fields are set before convert runs it.
		SpectralModelProcessor module = (SpectralModelProcessor) AbstractResultViewTest.launch(SpectralModelProcessor.class);
		module.offsetField.setText("0");
		module.centerField.setText("2500");
		module.maxField.setText("6000");
		DataSet data = new DataSet();
		Schema schema = data.getSchema();
		Record values = data.newRecord().getValues();
		values.setDouble(schema.addColumn("receiver", "z", ColumnType.Double), elevation);
		values.setDouble(schema.addColumn("source", "z", ColumnType.Double), elevation);
		values.setDouble(schema.addColumn("geometry", "offset", ColumnType.Double), 1000);
		AppContext4.getInstance().sequence.convert(data);
		float[] samples = new float[400];
		data.getRecord(0).getReading().copyTo(samples);
		// The 4 ms step makes the sample index the time in ms divided by 4.
		assertEquals(4f, data.getRecord(0).getReading().getStep());
		return samples;
	}

	@Test
	void modelsTheReflectionAtOffsetOverCenterVelocityAndTheEarlierSurfaceArrival() throws Exception {
		float[] samples = model(100);
		// 1000 / 2500 s = sample 100; 1000 / 6000 s plus the stations' delay = sample 59.8
		assertEquals(3f, samples[100], 0.3);
		// Sample 61, near the surface arrival at 59.8, is clearly not zero.
		assertTrue(Math.abs(samples[61]) > 1);
	}

	@Test
	void aSurfaceArrivalLaterThanTheReflectionIsLeftOut() throws Exception {
		// At 2000 m of elevation the stations' delay pushes the surface arrival past the
		// reflection, so it is left out and every sample before 75 stays near zero.
		float[] samples = model(2000);
		assertEquals(3f, samples[100], 0.3);
		for (int i = 0; i < 75; i++)
			assertEquals(0f, samples[i], 0.01);
	}
}
