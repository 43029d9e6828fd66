/*
 * Tests the style editor pane over a three-row table of points, checking its map layer, point
 * picking and histogram page. setUp creates the table and builds the pane on it, and tearDown
 * drops the table after each test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StyleEditorPaneTest {

	Console console = AppContext4.getInstance().getConsole();
	StyleEditorPane pane;

	@BeforeEach
	void setUp() throws Exception {
		console.execute("CREATE TABLE \"pts\" (\"x\" DOUBLE PRECISION, \"y\" DOUBLE PRECISION, \"v\" DOUBLE PRECISION)");
		console.execute("INSERT INTO \"pts\" VALUES (0, 0, 1), (10, 10, 5), (20, 20, 9)");
		pane = new StyleEditorPane(console, "pts", GeometryMode.Geometry);
	}

	@AfterEach
	void tearDown() throws Exception {
		console.execute("DROP TABLE IF EXISTS \"pts\"");
	}

	@Test
	void applyMapsTheTablesRowsOrOnlyThoseInTheColourRange() throws Exception {
		// The three columns x, y and v give three entries.
		assertEquals(3, pane.categoryCombo.getItemCount());
		pane.valueCombo.setSelectedValue("v");
		pane.applyButton.doClick();
		assertEquals(3, pane.layerData.getRowCount());
		assertNotNull(pane.symbolLayer);
		assertEquals(MarkerShape.FilledOval, pane.symbolLayer.markerShape); // the style panel starts at the layer's defaults
		assertEquals(5, pane.symbolLayer.markerSize);
		assertFalse(pane.symbolLayer.showLine);
		pane.stylePanel.setSelectedStyle(MarkerShape.X);
		pane.stylePanel.valueField.setText("9");
		pane.applyButton.doClick();
		assertEquals(MarkerShape.X, pane.symbolLayer.markerShape);
		assertEquals(9, pane.symbolLayer.markerSize);

		pane.rangeCheck.setSelected(true);
		pane.colorCombo.setSelectedValue("v");
		pane.minField.setText("2");
		pane.maxField.setText("8");
		pane.applyButton.doClick();
		assertEquals(1, pane.layerData.getRowCount());
		// Of the values 1, 5 and 9, only 5 lies in the range 2 to 8. Its row has x 10.0.
		assertEquals("10.0", pane.layerData.getText(0, 0));

		pane.minField.setText("low");
		pane.maxField.setText("");
		pane.applyButton.doClick();
		assertEquals(3, pane.layerData.getRowCount()); // unreadable limits: the widest range
	}

	@Test
	void aClickOnAPointTellsWhichRowWasPicked() {
		pane.applyButton.doClick();
		ChartContext chart = pane.mapModel.getContext();
		chart.setSize(200, 200);
		// Sizes and paints the chart once before picking or reading the histogram, so that both
		// act on a drawn map.
		chart.paint(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB).createGraphics());
		// A one-element array lets the listener lambda record the row it is given.
		int[] picked = { -1 };
		PairVisitor listener = (source, event) -> picked[0] = ((ChangeFieldEvent) event).row;
		ChangeFieldEvent.getListeners().addListener(listener);
		// With the selector's start at 10, 10, the pane reports row 1, which is the second row
		// inserted.
		pane.pointSelector.startX = 10;
		pane.pointSelector.startY = 10;
		pane.accept(pane.pointSelector, null);
		assertEquals(1, picked[0]);
	}

	@Test
	void theHistogramPageShowsTheValuesTheMapColoured() {
		pane.valueCombo.setSelectedValue("v");
		pane.applyButton.doClick();
		ChartContext chart = pane.mapModel.getContext();
		chart.setSize(200, 200);
		chart.paint(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB).createGraphics());
		pane.sidePanel.setSelectedIndex(1);
		HistogramData histogram = pane.histogramPanel.histogram;
		// the values 1, 5 and 9 over 30 bins from 1 to 9: the first, the middle and the last bin
		assertEquals(1, histogram.bins[0]);
		// Value 5 falls at (5 - 1) / (9 - 1) * 30 = 15, and value 9 falls in the last bin, 29.
		assertEquals(1, histogram.bins[15]);
		assertEquals(1, histogram.bins[29]);
		assertEquals(1, histogram.maxCount);
		assertEquals(9.0, histogram.max);
	}
}
