/*
 * Runs HvaComputation on a two-station transect whose traces carry one hyperbolic reflection. It
 * checks that the velocity scan peaks at the true velocity at each station. The Geometry step is
 * added to the action catalog and fills the offset column from the channel number during
 * processing. The results are shared with the transect for display. A run without a transect fails
 * and sets the failed flag.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HvaComputationTest {

	@TempDir
	Path dir;

	// the geometry step of the processing sequence: offset = 100 m per channel
	static class Geometry extends AbstractOptimizer {
		public JComponent createPanel() { return null; }
		public void refresh() {}
		public int getOutputCount() { return 0; }
		public boolean hasOutput(int index) { return false; }
		public String getLabel(int index) { return ""; }
		public DataSet getOutput(int index) { return null; }
		protected void setInput(DataSet data) throws Exception {
			int channel = data.getSchema().getColumnIndex("traces", "channel");
			int offset = data.getSchema().addColumn(FieldWriter.GEOMETRY_GROUP, "offset", ColumnType.Double);
			for (int r = 0; r < data.getRecordCount(); r++)
				data.getRecord(r).getValues().setDouble(offset, 100.0 * data.getRecord(r).getValues().getInt(channel));
		}
	}

	// a transect of two stations, each with 12 traces (channels 1..12) of one reflection at t0 = 400 ms, v = 2000 m/s
	Transect transect() throws Exception {
		Transect t = new Transect(dir.resolve("t1").toString(), 0, 0, 50, 0, 25, 10);
		DataSet gather = new DataSet();
		int x = gather.getSchema().addColumn("traces", "x", ColumnType.Double);
		int y = gather.getSchema().addColumn("traces", "y", ColumnType.Double);
		int channel = gather.getSchema().addColumn("traces", "channel", ColumnType.Int);
		int shot = gather.getSchema().addColumn("traces", "shot", ColumnType.Int);
		int number = gather.getSchema().addColumn("traces", "trace", ColumnType.Int);
		int offset = gather.getSchema().addColumn("traces", "offset", ColumnType.Double);
		for (double px : new double[] { 0, 25 }) {
			for (int c = 1; c <= 12; c++) {
				DrawState trace = gather.newRecord();
				trace.getValues().setDouble(x, px);
				trace.getValues().setDouble(y, 0);
				trace.getValues().setInt(shot, 1);
				trace.getValues().setInt(number, c);
				trace.getValues().setInt(channel, c);
				trace.getValues().setDouble(offset, 100 * c);
				float[] samples = new float[250];
				double t0 = 400.0, moveout = 1000.0 * 100 * c / 2000.0;
				// Moveout is 50·c ms, and arrival time is √(400² + (50c)²) over the 4 ms step.
				// Channel 1 gives 403.1 ms, sample 101; channel 12 gives 721.1 ms, sample 180,
				// within the 250 samples.
				int at = (int) Math.round(Math.sqrt(t0 * t0 + moveout * moveout) / 4.0);
				samples[at] = 1f;
				// The half-height neighbours make the reflection three samples wide around the
				// peak.
				samples[at - 1] = samples[at + 1] = 0.5f;
				trace.getReading().setSamples(samples, samples.length);
				trace.getReading().setStep(4f);
			}
		}
		t.addSamples(gather);
		t.save();
		return t;
	}

	static int peak(float[] values) {
		int best = 0;
		// The strict > keeps the first index on ties.
		for (int k = 1; k < values.length; k++) if (values[k] > values[best]) best = k;
		return best;
	}

	@Test
	void findsTheVelocityOfTheReflectionAtEachStation() throws Exception {
		HvaComputation task = new HvaComputation();
		task.dataset = transect();
		task.store = new ActionCatalog(Mode.Interactive);
		task.store.add(new Geometry());
		task.hvaEnabled = true;
		task.weights = new double[] { 400, 400 };
		assertTrue(task.execute(new ProgressTracker()));
		// the default range: 0 to 4000 m/s in 101 velocities, 2000 m/s is the 50th
		for (int i = 0; i < 2; i++) {
			assertEquals(50, peak(task.getHvaValues()[i]), 1);
			assertTrue(task.getHvaValues()[i][50] > 0.8f);
			float[] atT0 = new float[101];
			// Sample 100 is 400 ms at the 4 ms step, the reflection's t0.
			for (int k = 0; k < 101; k++) atT0[k] = task.evaluator.stored[i][k][100];
			assertEquals(50, peak(atT0), 1);
		}
		// The same result array is handed to the transect, and its view range spans the 0..4000
		// m/s scan.
		assertSame(task.getHvaValues(), task.dataset.matrix);
		assertEquals(0.0, task.dataset.viewMin);
		assertEquals(4000.0, task.dataset.viewMax);
	}

	@Test
	void failsWithoutATransect() {
		HvaComputation task = new HvaComputation();
		assertFalse(task.execute(new ProgressTracker()));
		assertTrue(task.failed);
	}
}
