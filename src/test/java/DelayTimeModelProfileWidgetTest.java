import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DelayTimeModelProfileWidgetTest {

	AppContext4 app = AppContext4.getInstance();

	@AfterEach
	void tearDown() {
		app.tables.clear();
		// Frames left on the desktop would be found by the next test's lookup of a shown widget.
		for (JInternalFrame f : ChartPanel2Test.desktop().getAllFrames()) f.dispose();
	}

	// the point tables of KernelRegressionPlotTest (one layer) and the widget on them
	DelayTimeModelProfileWidget widget() throws Exception {
		app.tables.put("primary", KernelRegressionPlotTest.table(0));
		app.tables.put("secondary", KernelRegressionPlotTest.table(0));
		return new DelayTimeModelProfileWidget();
	}

	static MapLayer layer(DelayTimeModelProfileWidget widget, int index) {
		// Only the first two layers, the point layers, are cast to MapLayer here.
		return (MapLayer) widget.chart.getContext().layers.get(index).target;
	}

	@Test
	void theMapMenuOpensTheMapOfThePointTablesWithTheLinesOfTheProfilesShown() throws Exception {
		app.tables.put("primary", KernelRegressionPlotTest.table(0));
		app.tables.put("secondary", KernelRegressionPlotTest.table(0));
		new MapMenu(new JMenuBar()).delayProfileItem.doClick();
		DelayTimeModelProfileWidget widget = ChartPanel2Test.shown(DelayTimeModelProfileWidget.class);
		// the primary and the secondary points, then the lines of the 3 profile panels shown
		assertEquals(5, widget.chart.getContext().layers.size());
		assertSame(app.getPrimaryTable(), layer(widget, 0).data);
		assertSame(app.getSecondaryTable(), layer(widget, 1).data);
		// Three profile panels are visible by default, and each visible one adds a line layer: 2 +
		// 3 = 5 layers, and 2 + 1 = 3 after choosing index 0.
		assertEquals(3, widget.dataModel.visibleCount);
		widget.profileCombo.setSelectedIndex(0);
		assertEquals(1, widget.dataModel.visibleCount);
		assertEquals(3, widget.chart.getContext().layers.size());
	}

	@Test
	void theVariableModeColoursThePointsByTheChosenColumn() throws Exception {
		DelayTimeModelProfileWidget widget = widget();
		// The column chooser stays disabled until the variable mode is chosen.
		assertFalse(widget.profilePanel.isEnabled());
		widget.variableRadio.doClick();
		assertTrue(widget.profilePanel.isEnabled());
		widget.profilePanel.setSelectedItem("column1");
		assertEquals("column1", layer(widget, 0).valueField);
		// The secondary layer keeps its own table but is coloured by the same chosen column.
		assertSame(app.getSecondaryTable(), layer(widget, 1).data);
		assertEquals("column1", layer(widget, 1).valueField);
	}

	@Test
	void eachDraggedLineIsProfiledInTheNextPanelAndAClickIsIgnored() throws Exception {
		DelayTimeModelProfileWidget widget = widget();
		DragLineTool line = widget.parameterForm;
		line.startWorldX = 0;
		line.currentWorldX = 100;
		line.clicked = true;
		widget.accept(line, null);
		// A click (clicked set) makes no profile, so the first item stays not ready.
		assertFalse(widget.dataModel.items.get(0).ready);
		line.clicked = false;
		// the panel is fitted before any profile, and again once it holds one
		ChartContext panel = widget.dataModel.panels.get(0).getContext();
		AxisPainterTest.paint(panel, 200, 100);
		// Four lines on three panels: items 0 to 2 become ready and the index wraps to 4 mod 3 =
		// 1.
		for (int i = 0; i < 4; i++) widget.accept(line, null);
		AxisPainterTest.paint(panel, 200, 100);
		// The fitted axis ends within 10 of the dragged end x of 100.
		assertEquals(100, panel.getSettings().getMaxX(), 10);
		// three panels shown: the fourth line goes to the first panel again
		for (int i = 0; i < 3; i++) assertTrue(widget.dataModel.items.get(i).ready);
		assertEquals(100, widget.dataModel.items.get(0).endX);
		assertEquals(1, widget.currentIndex);
		// the width field (1..10000) is the kernel's bandwidth: at the middle both points weigh the same
		assertEquals(3000, widget.dataModel.items.get(0).colorValues[1][250], 20);
	}
}
