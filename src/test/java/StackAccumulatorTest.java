/*
 * Tests that a stack accumulator sums traces element by element, counts them and totals their
 * weights, that copyFrom copies those totals, and that reset clears only its own accumulator.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StackAccumulatorTest {

	@Test
	void sumsTracesCountsThemAndAddsUpTheirWeightsThenCopiesAndResets() {
		StackAccumulator stack = new StackAccumulator(new SegyExporter(), 3);
		stack.accumulate(new float[] { 1, 2, 3 }, 0.5f);
		stack.accumulate(new float[] { 10, 20, 30 }, 2f);
		assertArrayEquals(new float[] { 11, 22, 33 }, stack.values);
		assertEquals(2, stack.count);
		// The weight total is 0.5 + 2 = 2.5.
		assertEquals(2.5f, stack.weightSum);
		StackAccumulator copy = new StackAccumulator(new SegyExporter(), 3);
		copy.copyFrom(stack);
		assertArrayEquals(stack.values, copy.values);
		assertEquals(2, copy.count);
		assertEquals(2.5f, copy.weightSum);
		stack.reset();
		assertArrayEquals(new float[3], stack.values);
		assertEquals(0, stack.count);
		assertEquals(0f, stack.weightSum);
		assertEquals(2, copy.count); // the copy keeps its own values
	}
}
