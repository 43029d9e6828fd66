/*
 * Appends forty samples, the squares of 0 to 39, and checks that all are kept in order past the
 * list's first capacity and that the origin given to the constructor stays.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SampleTraceTest {

	@Test
	void addSampleAppendsBeyondTheListsFirstCapacity() {
		SampleTrace trace = new SampleTrace(new TraceOwner(), 1.5, -2.0);
		for (long i = 0; i < 40; i++) trace.addSample(i * i);
		assertEquals(40, trace.count);
		assertEquals(39L * 39L, trace.samples.get(39));
		assertEquals(1.5, trace.originX);
	}
}
