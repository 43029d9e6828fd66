/*
 * Launches the curve panel as a sequence module and fills its gain and row fields. It checks the
 * curves plotted when data runs through the sequence, and that a row's upper value is pushed above
 * the previous row's. The clear method empties the sequence and removes the gain key and the ten
 * upper and lower keys before and after each test.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ParameterPanelTest {

	@BeforeEach
	@AfterEach
	void clear() {
		AppContext4.getInstance().sequence.modules.clear();
		Prefs.node.remove("parameterGain");
		for (int i = 0; i < 10; i++) {
			Prefs.node.remove("upper" + i);
			Prefs.node.remove("lower" + i);
		}
	}

	@Test
	void runsTenCurvesFromEachRowsLowerToUpperValueOverTheGainsTimeSpan() throws Exception {
		ParameterPanel panel = (ParameterPanel) AbstractResultViewTest.launch(ParameterPanel.class);
		panel.gainField.setText("1000");
		panel.primaryFields.get(0).setText("5000");
		panel.secondaryFields.get(0).setText("1000");
		DataSet data = new DataSet();
		data.newRecord();
		// The run hands back the same data set it was given.
		assertSame(data, AppContext4.getInstance().sequence.convert(data));
		// 1000 / 4 points at 4 ms
		Curve curve = panel.plotter.curves.get(0);
		assertEquals(10, panel.plotter.curves.size());
		assertEquals(250, curve.count);
		// The last key is 249 × 4 = 996 ms.
		assertEquals(996.0, curve.keys[249]);
		// At 498 ms, half of 996, the curve lies midway from 1000 to 5000, at 3000.
		assertEquals(3000.0, curve.interpolate(498), 1e-9);
	}

	@Test
	void eachUpperValueIsKeptAboveThePreviousRowsAndAnEmptyDataSetMakesNoCurves() throws Exception {
		ParameterPanel panel = (ParameterPanel) AbstractResultViewTest.launch(ParameterPanel.class);
		panel.primaryFields.get(0).setText("5000");
		panel.primaryFields.get(1).setText("100");
		panel.primaryFields.get(1).postActionEvent();
		// Row 1's 100 is raised to 10 above row 0's 5000 once its action fires, and the raised
		// value is stored under "upper1".
		assertEquals("5010.0", panel.primaryFields.get(1).getText());
		assertEquals(5010.0, Prefs.get("upper1", 0.0));
		AppContext4.getInstance().sequence.convert(new DataSet());
		// An empty data set leaves the plotter with no curves.
		assertTrue(panel.plotter.curves.isEmpty());
	}
}
