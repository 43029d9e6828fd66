/*
 * Checks where chart options take their layout and axes from. A chart window starts at layout 1
 * and detail level 1, active and clean. In the alternate mode, the default layout is 0, and
 * options made from settings with current values copy those values and are marked dirty.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ChartOptionsTest {

	@AfterEach
	void tearDown() {
		// The alternate mode is shared context state, so it is switched off after each test.
		AppContext4.getInstance().alternateMode = false;
	}

	@Test
	void theOptionsOfAChartWindowUseLayoutOneAtDetailLevelOne() {
		ChartOptions options = new ChartWindow().options;
		assertEquals(1, options.layout);
		assertEquals(1, options.detailLevel);
		assertTrue(options.active);
		assertFalse(options.dirty);
	}

	@Test
	void theAlternateModeUsesLayoutZeroAndTheCurrentOptionsAreTakenOver() {
		AppContext4.getInstance().alternateMode = true;
		assertEquals(0, new ChartOptions(new Settings2()).layout);
		Settings2 settings = new Settings2();
		settings.current = new AppContext(0);
		settings.current.layout = 2;
		settings.current.setAxes(3, 4);
		ChartOptions options = new ChartOptions(settings);
		assertEquals(2, options.layout);
		// The y axis is the second argument given to setAxes.
		assertEquals(4, options.yAxis);
		assertTrue(options.dirty);
	}
}
