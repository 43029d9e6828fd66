import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class SurfaceSeriesTest {

	// levels 0..count-1 of value level + 1 on 3 x 3 nodes 50 apart; level l's top at 100 - 50 l + slope * x
	static SurfaceViewer viewer(int count, double slope, double angle, double originX, double originY, double offsetX) {
		float[][][] values = new float[count][3][3];
		float[][][] positions = new float[count][3][3];
		for (int l = 0; l < count; l++)
			for (int i = 0; i < 3; i++)
				for (int j = 0; j < 3; j++) {
					values[l][i][j] = l + 1;
					// Worked example with slope 1: level 0 at node 2 sits at 100 + 50 * 2 = 200,
					// level 1 at 150.
					positions[l][i][j] = (float) (100 - 50 * l + slope * 50 * i);
				}
		SurfaceViewer viewer = new SurfaceViewer();
		// The nodes are 50 apart, as the helper's comment states.
		viewer.model = new SurfaceModel(originX, originY, angle, offsetX, 0.0, 50.0, values, positions);
		return viewer;
	}

	@Test
	void drawsTheLayersOfTheModelAlongTheLine() {
		SurfaceSeries series = new SurfaceSeries(viewer(3, 0.0, 0.0, 0.0, 0.0, 0.0));
		// The line runs from (0, 0) to (100, 0), 100 m long.
		series.setBounds(0, 0, 100, 0);
		assertTrue(series.ready);
		Graph graph = new Graph(new PlotView(), new Axis(10));
		PlotView view = graph.view;
		Selection layer = new Selection();
		layer.target = series;
		// The selection points at the series and its surface id, so the graph knows what to draw.
		layer.index = series.surfaceId;
		graph.getLayers().add(layer);
		graph.autoFit = true;
		graph.update();
		// along the line 5 % either side of its 100 m; from 10 % of the depth range below the last top to 10 % above the first
		assertEquals(-5.0, graph.getPrimaryBounds().getMin(), 1e-9);
		assertEquals(105.0, graph.getPrimaryBounds().getMax(), 1e-9);
		assertEquals(-10.0, graph.getSecondaryBounds().getMin(), 1e-9);
		assertEquals(110.0, graph.getSecondaryBounds().getMax(), 1e-9);
		// At 220 by 120 pixels over 110 m by 120 m, a metre along is 2 pixels and a metre of depth
		// 1 pixel.
		view.setSize(220, 120);
		view.setPrimaryRange(-5, 105);
		view.setSecondaryRange(-10, 110);
		view.refresh();
		graph.render();
		BufferedImage image = view.getImage();
		// at 50 m along: the first layer above 50, the second down to 0, the third below; black boundaries
		assertEquals(graph.axis.colorOf(1).getRGB(), image.getRGB(110, 110 - 75));
		assertEquals(graph.axis.colorOf(2).getRGB(), image.getRGB(110, 110 - 25));
		assertEquals(graph.axis.colorOf(3).getRGB(), image.getRGB(110, 110 + 5));
		assertEquals(Color.BLACK.getRGB(), image.getRGB(110, 110 - 50));
	}

	@Test
	void turnsAndShiftsTheLineOntoTheModelsGrid() {
		// the grid turned by 90 degrees about (1000, 2000), its first node 10 m along the turned x axis
		SurfaceSeries series = new SurfaceSeries(viewer(2, 1.0, Math.PI / 2, 1000, 2000, 10));
		// This 100 m line lies along y; after the 90 degree turn it runs from the grid's first
		// node to its third.
		series.setBounds(1000, 2010, 1000, 2110);
		assertEquals(100.0, series.diagonal, 1e-6);
		// The series keeps 500 samples per level; sample 499 lands on the far node.
		assertEquals(100f, series.positions[0][0], 1e-3f);
		assertEquals(200f, series.positions[0][499], 1e-3f);
		assertEquals(150f, series.positions[1][499], 1e-3f);
		// Level 1 holds the value l + 1 = 2 at every node.
		assertEquals(2f, series.levels[1][250]);

		SurfaceSeries single = new SurfaceSeries(viewer(1, 0.0, 0.0, 0.0, 0.0, 0.0));
		single.setBounds(0, 0, 100, 0);
		// One level gives no section, so the series is not ready.
		assertFalse(single.ready);
	}
	@Test
	void theDisplayMenuShowsTheSectionOfTheCurrentModel() throws Exception {
		AppContext4 app = AppContext4.getInstance();
		DataSet2 before = app.getDataSet();
		DataSet2 model = new DataSet2(0.0, 1000.0, 100.0, 100.0, true, true, 2000.0); // 11 depth nodes, 2000 to 4000
		app.addEikonalModel(model);
		// The app is shared, so the finally block restores its models and active volume for later
		// tests.
		try {
			DisplayModeMenu menu = new DisplayModeMenu(new javax.swing.JMenuBar());
			// invokeAndWait clicks on the event thread and waits, so the frame exists before it is
			// looked up.
			javax.swing.SwingUtilities.invokeAndWait(menu.modelSectionItem::doClick);
			javax.swing.JDesktopPane desktop = ToolsMenuTest.find(app.openMainFrame().getContentPane(), javax.swing.JDesktopPane.class);
			javax.swing.JInternalFrame frame = java.util.Arrays.stream(desktop.getAllFrames()).filter(f -> "Model section".equals(f.getTitle())).findFirst().get();
			MapPanel panel = ToolsMenuTest.find(frame.getContentPane(), MapPanel.class);
			frame.dispose();
			SurfaceSeries section = (SurfaceSeries) panel.getContext().layers.get(0).target;
			// one layer a depth node (more than the 10 rows the series had): the top node's velocity at depth 0
			assertTrue(section.ready);
			assertEquals(10, section.levelCount);
			assertEquals(model.getVelocities()[0][0][0], section.levels[0][0], 1e-3);
			assertEquals(model.getVelocities()[0][0][10], section.levels[10][0], 1e-3);
			assertEquals(0f, section.positions[0][0], 1e-6);
			// The last depth node lies 1000 below the first and is stored as a negative position.
			assertEquals(-1000f, section.positions[10][0]);
		} finally {
			app.eikonalModels.remove(model);
			app.activeVolume = before;
		}
	}
}
