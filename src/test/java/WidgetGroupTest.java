import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class WidgetGroupTest {

	@Test
	void passesTheDataToItsPartsAndShowsThePartsAsked() {
		WidgetGroup group = new WidgetGroup();
		group.canvasPanel = new ChartContext();
		group.toolPanel = new ChartLegend();
		DataSet data = new DataSet();
		group.setContext(data);
		assertSame(data, group.getContext());
		assertSame(data, group.gridPanel.model);
		assertSame(data, group.scalePanel.model);
		assertSame(data, group.tracePanel.model);
		assertSame(data, group.markerPanel.model);

		// the scale only from function type 1 on
		group.updateVisibility(true, 0, true, false, true, false);
		assertTrue(group.canvasPanel.isVisible());
		assertFalse(group.scalePanel.isVisible());
		assertFalse(group.gridPanel.isVisible());
		assertTrue(group.legendPanel.isVisible());
		assertFalse(group.titleLabel.isVisible());
		group.updateVisibility(true, 1, true, true, false, true);
		assertTrue(group.scalePanel.isVisible());
		assertTrue(group.gridPanel.isVisible());
		assertFalse(group.legendPanel.isVisible());

		group.hideAll();
		assertFalse(group.canvasPanel.isVisible());
		assertFalse(group.toolPanel.isVisible());
		assertFalse(group.scalePanel.isVisible());
	}
}
