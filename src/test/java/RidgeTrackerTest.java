import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RidgeTrackerTest {

	// frames of a sine whose phase moves by 1.66 samples from frame to frame, as runDemo makes them
	static DataSet frames(int count) {
		DataSet frames = new DataSet();
		float[] samples = new float[200];
		for (int t = 0; t < count; t++) {
			for (int i = 0; i < samples.length; i++)
				samples[i] = (float) Math.sin(2 * Math.PI * 0.1 * (i - 1.66 * t));
			frames.newRecord().getReading().setSamples(samples, samples.length);
			frames.getRecord(t).getReading().setStep(4f);
		}
		return frames;
	}

	@Test
	void tracksTheShiftOfTheRidgesFromFrameToFrame() {
		RidgeTracker tracker = new RidgeTracker();
		DataSet frames = frames(10);
		tracker.trackRidges(frames, 2, 40, 12);
		assertTrue(tracker.isReady());
		assertEquals(1.66, tracker.offsets[5][100], 0.1);
		// the ridges' values: the frame's own sine, smoothed along the shift
		assertEquals(Math.sin(2 * Math.PI * 0.1 * (100 - 1.66 * 5)), tracker.values[5][100], 0.1);
		// at half strength the display shows the mean of each frame and its ridges' values
		float[] shown = new float[200];
		frames.getRecord(5).getReading().copyTo(shown);
		float raw = shown[100];
		tracker.updateDisplay(50);
		frames.getRecord(5).getReading().copyTo(shown);
		assertEquals(0.5 * (raw + tracker.values[5][100]), shown[100], 1e-6);
	}

	@Test
	void fewerThanThreeFramesAreNotTracked() {
		RidgeTracker tracker = new RidgeTracker();
		tracker.trackRidges(frames(2), 2, 40, 12);
		assertFalse(tracker.isReady());
	}
}
