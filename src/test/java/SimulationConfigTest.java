/*
 * Tests SimulationConfig on a gather from GgHandler placed in the shared input data. With the
 * switches on, it appends three modelled traces to the gather, the farthest first, normalized and
 * inverted. A newly built config also runs successfully but leaves result null. tearDown clears
 * the input data it reads.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SimulationConfigTest {

	@AfterEach
	void tearDown() {
		AppContext4.getInstance().inputData = null;
	}

	@Test
	void theSwitchesReverseNormalizeInvertAndAppendTheGather() throws Exception {
		AppContext4.getInstance().inputData = GgHandler.createGather();
		SimulationConfig run = new SimulationConfig();
		run.active = true;
		run.append = true;
		run.reverse = true;
		run.interval = 100;
		run.parameters.put(SimulationConfig.TRACES, 3);
		run.parameters.put(SimulationConfig.NORMALIZE, true);
		run.parameters.put(SimulationConfig.INVERT, true);
		assertTrue(run.run(new ProgressTracker()));
		// The result holds the gather's own traces plus the three modelled ones.
		assertEquals(GgHandler.TRACES + 3, run.result.getRecordCount());
		// the farthest trace first: 300 m at 2000 m/s is 0.15 s, sample 75, its trough -1
		assertEquals(300.0, run.traces.getDouble(0, 1));
		// Column 2 of row 0 is the two-way time: 300 m / 2000 m/s = 0.15 s, 150 ms.
		assertEquals(150.0, run.traces.getDouble(0, 2), 1e-9);
		float[] trace = new float[SimulationConfig.SAMPLES];
		// The first modelled trace sits at index TRACES, after the gather's own traces.
		run.result.getRecord(GgHandler.TRACES).getReading().copyTo(trace);
		assertEquals(-1.0f, trace[75], 1e-6f);
		SimulationConfig idle = new SimulationConfig();
		assertTrue(idle.run(new ProgressTracker()));
		assertNull(idle.result);
	}
}
