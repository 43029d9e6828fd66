/*
 * Drives PolygonLayerPanel with the saved demo project from ProjectSplitPaneTest. It checks which
 * layers the chart draws for each entry picked in layerCombo, and that the point tool selects the
 * nearest point or line. It also checks that mouse presses on the chart draw a polygon that
 * becomes the application's project polygon. setUp points ConfigLoader.rootFolder and the
 * dataFolder preference at the temp directory, so projects and polygon.txt are written there.
 * tearDown puts the static root back and removes the preference.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PolygonLayerPanelTest {

	@TempDir
	Path dir;
	/**
	 * rootFolder is static and shared by every test class, so its earlier value is kept here and
	 * restored in tearDown.
	 */
	String oldRoot;

	@BeforeEach
	void setUp() {
		oldRoot = ConfigLoader.rootFolder;
		ConfigLoader.rootFolder = dir.toString();
		Prefs.put("dataFolder", dir.toString());
	}

	@AfterEach
	void tearDown() {
		ConfigLoader.rootFolder = oldRoot;
		Prefs.node.remove("dataFolder");
	}

	// the map's layer at index (the project polygon is drawn first)
	static MapLayer layer(PolygonLayerPanel panel, int index) {
		// Callers pass only indices 1 and 2, the layers after the project polygon, and cast their
		// targets to MapLayer.
		return (MapLayer) panel.chartPanel.getContext().layers.get(index).target;
	}

	@Test
	void theMapShowsTheChosenEntryAsPointsAndLines() throws Exception {
		ConfigLoader project = ProjectSplitPaneTest.project("demo");
		PolygonLayerPanel panel = new PolygonLayerPanel(true, false);
		panel.setDataset(project);
		// the project itself: the surface elevation of points and lines, and the project polygon
		assertEquals(3, panel.chartPanel.getContext().layers.size());
		assertEquals("elevation", layer(panel, 1).valueField);
		// The points layer and the lines layer draw different tables: the primary table and the
		// secondary table.
		assertNotEquals(layer(panel, 1).data, layer(panel, 2).data);
		// the first layer's velocity; without points only the lines are drawn
		panel.pointBox.setSelected(false);
		panel.layerCombo.setSelectedIndex(1);
		// With points off, only the polygon and the lines layer remain, so the count drops from 3
		// to 2.
		assertEquals(2, panel.chartPanel.getContext().layers.size());
		assertEquals("Velocity1", layer(panel, 1).valueField);
		assertSame(project.getSecondaryTable(), layer(panel, 1).data);
		ArrayList<CrossSectionLayer> sections = new ArrayList<>();
		sections.add(new CrossSectionLayer(project));
		panel.setOverlays(sections);
		// Each overlay adds one layer to the chart.
		assertEquals(3, panel.chartPanel.getContext().layers.size());
	}

	@Test
	void pointingSelectsTheNearestPointOrLine() throws Exception {
		ConfigLoader project = ProjectSplitPaneTest.project("demo");
		PolygonLayerPanel panel = new PolygonLayerPanel(true, false);
		panel.setDataset(project);
		// (190, 10) is nearest the point at x 200, which is row 2 of the primary table; (100, 45)
		// is nearest the line point at (100, 50), which is row 0 of the secondary table.
		panel.pointTool.valueX = 190;
		panel.pointTool.valueY = 10;
		panel.accept(panel.pointTool, null);
		assertEquals(2, project.getCursorPosition().index);
		assertTrue(project.getCursorPosition().primary);
		panel.pointTool.valueX = 100;
		panel.pointTool.valueY = 45;
		panel.accept(panel.pointTool, null);
		assertEquals(0, project.getCursorPosition().index);
		assertTrue(project.getCursorPosition().secondary);
	}

	static void press(ChartContext chart, int x, int y, int button, int clicks) {
		// The chart is the event source, and clicks and button are passed through, so a double
		// click and a right click can be told apart.
		MouseEvent e = new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, clicks, false, button);
		chart.dispatch(new InputEvent(EventType3.MousePressed, e, chart.getSettings()));
	}

	@Test
	void aDrawnPolygonBecomesTheProjectPolygon() throws Exception {
		PolygonLayerPanel panel = new PolygonLayerPanel(false, true);
		panel.setDataset(ProjectSplitPaneTest.project("demo"));
		ChartContext chart = panel.chartPanel.getContext();
		// The chart is sized and its scales are updated before any press. The toWorldX check at
		// the end compares against these same settings.
		chart.setSize(200, 200);
		chart.updateScales();
		boolean[] told = { false };
		// The flag becomes true as soon as any ProjectPolygonModified event arrives on the
		// EventBus.
		DatasetHolder listener = (type, source, param) -> told[0] |= type == EventType2.ProjectPolygonModified;
		EventBus.getInstance().register(listener);
		press(chart, 10, 10, MouseEvent.BUTTON1, 1);
		press(chart, 100, 10, MouseEvent.BUTTON1, 1);
		// two corners are no polygon
		press(chart, 100, 100, MouseEvent.BUTTON3, 1);
		assertFalse(told[0]);
		press(chart, 10, 10, MouseEvent.BUTTON1, 1);
		press(chart, 100, 10, MouseEvent.BUTTON1, 1);
		press(chart, 100, 100, MouseEvent.BUTTON1, 1);
		// The second press at (100, 100), now with a click count of 2, closes a three-corner
		// polygon, and the modified event follows.
		press(chart, 100, 100, MouseEvent.BUTTON1, 2);
		assertTrue(told[0]);
		PolygonShape polygon = AppContext4.getInstance().getProjectPolygon();
		assertEquals(3, polygon.xs.length);
		// The second vertex was pressed at screen x 100, so its world x is that pixel converted by
		// the chart's settings.
		assertEquals(chart.getSettings().toWorldX(100), polygon.xs[1], 1e-9);
		// The polygon was saved to polygon.txt in the temp directory. Deleting the file and
		// reloading clears it from the shared AppContext4 instance.
		Files.delete(dir.resolve("polygon.txt"));
		AppContext4.getInstance().reloadPolygon();
	}
}
