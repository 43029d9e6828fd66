import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class WeightedSampleTest {

    // the text shows the point, the value and its rounded square root
    @Test
    void textShowsPointValueAndRoot() {
        WeightedSample sample = new WeightedSample(new Point22(1, 2, 3), 16);
        WeightedSample copy = new WeightedSample(sample);
        assertSame(sample.getSource(), copy.getSource());
        String text = copy.toString();
        assertTrue(text.startsWith("1.02.03.0"), text);
        assertTrue(text.endsWith("16.04"), text);
    }
}
