/*
 * Drives ProjectSplitPane end to end against projects saved in a temporary root folder. Choosing a
 * project loads it into the tree, maps and layer table; dragging a line computes a cross-section;
 * clicking tree entries and buttons opens dialogs that edit values, create projects or run the
 * wizard. project writes a two-layer sample project and reopens it from disk, and withDialog
 * answers a dialog from a helper thread. setUp and tearDown swap ConfigLoader.rootFolder and the
 * dataFolder preference, so each test writes only under its own TempDir.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectSplitPaneTest {

	@TempDir
	Path dir;
	String oldRoot;

	@BeforeEach
	void setUp() {
		// rootFolder is static; its old value is kept and put back in tearDown so later tests see
		// the original root.
		oldRoot = ConfigLoader.rootFolder;
		ConfigLoader.rootFolder = dir.resolve("projects").toString();
		Prefs.put("dataFolder", dir.toString());
	}

	@AfterEach
	void tearDown() {
		ConfigLoader.rootFolder = oldRoot;
		Prefs.node.remove("dataFolder");
	}

	// a saved two-layer project: three points along x (surface 100, base of layer 1 at 50, velocities 1000 / 2000)
	// and one line point
	static ConfigLoader project(String name) throws Exception {
		ConfigLoader p = new ConfigLoader();
		// Two folder nodes make two layers, Free first, then Base.
		p.addNode(new FolderNode(ModelKind.Free, p));
		p.addNode(new FolderNode(ModelKind.Base, p));
		String[] columns = { "x", "y", "elevation", "Velocity1", "Elevation1", "Velocity2", "id" };
		String[][] points = { { "0", "0", "100", "1000", "50", "2000", "11" }, { "100", "0", "100", "1000", "50", "2000", "12" },
				{ "200", "0", "100", "1000", "50", "2000", "13" } };
		String[][] lines = { { "100", "50", "100", "1000", "50", "2000", "21" } };
		for (Table t : new Table[] { p.getPrimaryTable(), p.getSecondaryTable() }) {
			// Only id is an Int column; values go in as text, so the table parses them.
			for (String c : columns) t.addColumn(c, c.equals("id") ? ColumnType.Int : ColumnType.Double);
			// The primary table gets the three points, the secondary table the single line point.
			for (String[] row : t == p.getPrimaryTable() ? points : lines) {
				int r = t.addRow();
				for (int c = 0; c < row.length; c++) t.setText(r, c, row[c]);
			}
		}
		// Saving and reopening by name makes the tests work on what was written to disk.
		p.saveAs(name);
		return new ConfigLoader(name);
	}

	// runs open on the event thread; when a new window of the type shows meanwhile, handle gets it (on the event
	// thread); modal dialogs that show after it (or instead of it) are closed, so that nothing blocks the test
	static <T extends Window> void withDialog(Class<T> type, Runnable open, Consumer<T> handle) throws Exception {
		// A one-element array lets the main thread raise the flag that the helper's lambda reads.
		boolean[] done = { false };
		java.util.List<Window> seen = new java.util.ArrayList<>();
		// Windows already showing before open are listed so that the helper ignores them.
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) seen.add(w);
		}
		Thread helper = new Thread(() -> {
			try {
				boolean handled = false;
				// The helper polls every 50 ms for at most 300 rounds, about 15 seconds, and stops
				// early once open has returned.
				for (int i = 0; i < 300 && !done[0]; i++) {
					for (Window w : Window.getWindows()) {
						if (!w.isShowing() || seen.contains(w)) continue;
						// Only the first new window of the type goes to handle; a modal dialog
						// shown by open runs its own event loop, so invokeAndWait can run handle
						// on the event thread while open is still blocked.
						if (!handled && type.isInstance(w)) {
							handled = true;
							seen.add(w);
							SwingUtilities.invokeAndWait(() -> handle.accept(type.cast(w)));
						} else if ((handled || i == 299) && w instanceof java.awt.Dialog && ((java.awt.Dialog) w).isModal()) {
							seen.add(w);
							SwingUtilities.invokeLater(w::dispose);
						}
					}
					Thread.sleep(50);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		helper.start();
		SwingUtilities.invokeAndWait(open);
		done[0] = true;
		// The timeout keeps a stuck helper from hanging the test.
		helper.join(5000);
	}

	static ProjectSplitPane paneWith(String name) throws Exception {
		ProjectSplitPane pane = new ProjectSplitPane();
		// Selecting the name in the holder loads that project into the pane, as pane.project shows
		// in the tests.
		pane.projectHolder.setSelectedValue(name);
		return pane;
	}

	@Test
	void choosingAProjectLoadsItIntoTreeAndMaps() throws Exception {
		project("demo");
		ProjectSplitPane pane = paneWith("demo");
		assertEquals("demo", pane.project.getName());
		assertSame(pane.project, pane.tree.getModel().getRoot());
		assertSame(pane.project, AppContext4.getInstance().getProject());
		// placeholder readout, then the two layers
		assertEquals(3, pane.treeModel.getChildCount(pane.project));
		assertEquals("Free1", pane.treeModel.getChild(pane.project, 1).toString());
		// the project itself, two entries per layer, then the other columns of the points table (elevation, id)
		assertEquals(1 + 2 * 2 + 2, pane.topChart.layerCombo.getItemCount());
		// the layer table edits the open project's layers; the registry's point layers are listed
		assertSame(pane.project, ((TableEditorPanel) pane.layerTable.getComponent(0)).owner);
		assertEquals(AppContext4.getInstance().getRegistry().list().size(), pane.layerList.itemModel.getItemCount());
		// a project whose properties file is damaged is not opened: the open one stays
		project("broken");
		// An unknown layer kind in the properties file makes loading fail.
		Files.write(dir.resolve("projects").resolve("broken").resolve(ConfigLoader.PROPERTIES_FILE), "layers=1\nlayer.0.kind=none\n".getBytes());
		// Reloading the list is needed before the new project can be selected.
		pane.reloadProjects();
		pane.projectHolder.setSelectedItem("broken");
		assertEquals("demo", pane.project.getName());
	}

	@Test
	void draggingALineComputesTheNextCrossSection() throws Exception {
		project("demo");
		ProjectSplitPane pane = paneWith("demo");
		DragLineTool line = pane.selection;
		// The tool's fields are set directly to describe a finished drag from (0,0) to (200,0);
		// with dragging and clicked false, accept takes it as a completed line.
		line.startWorldX = 0;
		line.startWorldY = 0;
		line.currentWorldX = 200;
		line.currentWorldY = 0;
		line.dragging = false;
		line.clicked = false;
		pane.accept(line, null);
		CrossSectionLayer section = pane.layers.profiles.get(0);
		assertTrue(section.ready);
		assertEquals(200.0, section.lineLength, 1e-9);
		// All three points share surface 100 and layer base 50, so the averages at the middle are
		// exactly 100 and 50.
		assertEquals(100.0, section.averagedValues[0][250], 1e-3);
		assertEquals(50.0, section.averagedValues[1][250], 1e-3);
		assertEquals(2000.0, section.weightedValues[1][0], 1e-3);
		// currentIndex moves to 1 after this section, and the click below leaves it there.
		assertEquals(1, pane.currentIndex);
		// the sections shown on the top map: as many as the count combo says (3)
		assertEquals(3, pane.topChart.overlays.size());
		// a mere click computes nothing
		line.clicked = true;
		pane.accept(line, null);
		assertEquals(1, pane.currentIndex);
	}

	@Test
	void layerCountAndLayerToggleShowTheSections() throws Exception {
		ProjectSplitPane pane = new ProjectSplitPane();
		// Count index 0 shows only the first section panel.
		pane.countCombo.setSelectedIndex(0);
		assertTrue(pane.layers.panels.get(0).isVisible());
		assertFalse(pane.layers.panels.get(1).isVisible());
		// The first click removes the first panel's single chart layer and the second click brings
		// it back.
		pane.layersToggle.doClick();
		assertEquals(0, pane.layers.panels.get(0).getChart().layers.size());
		pane.layersToggle.doClick();
		assertEquals(1, pane.layers.panels.get(0).getChart().layers.size());
	}

	@Test
	void clickingAnEntryEditsTheValueAtTheCursor() throws Exception {
		project("demo");
		ProjectSplitPane pane = paneWith("demo");
		// Selecting feature 1, the point with id 12, makes the entries show that point's values,
		// hence "Velocity 1000.00 12".
		pane.project.selectFeature(1, true);
		FolderNode layer = pane.project.getLayer(0);
		Object node = pane.treeModel.getChild(layer, 0);
		assertEquals("Velocity 1000.00 12", node.toString());
		// the project's change expanded the tree: row 3 is the first layer's velocity
		java.awt.Rectangle at = pane.tree.getRowBounds(3);
		assertNotNull(at);
		// A click two pixels inside the row's bounds, one click, no popup trigger.
		java.awt.event.MouseEvent click = new java.awt.event.MouseEvent(pane.tree, java.awt.event.MouseEvent.MOUSE_CLICKED,
				0, 0, at.x + 2, at.y + 2, 1, false);
		withDialog(PointEditDialog.class, () -> pane.mouseClicked(click), d -> {
			d.valueField.setText("1500");
			d.okButton.doClick();
		});
		// Row 1 is the selected point and column 3 is Velocity1.
		assertEquals(1500.0, pane.project.getPrimaryTable().getDouble(1, 3), 1e-9);
		// The edit is already written to the project's points.xml on disk.
		assertTrue(new String(Files.readAllBytes(dir.resolve("projects/demo/points.xml"))).contains("1500"));
	}

	@Test
	void openCreatesANewProjectFromTheLayerTable() throws Exception {
		ProjectSplitPane pane = new ProjectSplitPane();
		withDialog(TableEditDialog.class, () -> pane.openButton.doClick(), d -> {
			d.nameField.setText("fresh");
			d.okButton.doClick();
		});
		assertTrue(ConfigLoader.exists("fresh"));
		assertEquals("fresh", pane.project.getName());
		// A project made from the layer table starts with two layers.
		assertEquals(2, pane.project.getLayerCount());
		assertEquals("fresh", pane.projectHolder.getSelectedValue());
	}

	@Test
	void editSetsTheProjectIdAndTitle() throws Exception {
		project("demo");
		ProjectSplitPane pane = paneWith("demo");
		withDialog(ProjectEditDialog.class, () -> pane.editButton.doClick(), d -> {
			d.idField.setText("P-7");
			d.titleField.setText("Survey");
			d.okButton.doClick();
		});
		// The id and title end up in project.properties as key=value lines.
		String saved = new String(Files.readAllBytes(dir.resolve("projects/demo/project.properties")));
		assertTrue(saved.contains("id=P-7"));
		assertTrue(saved.contains("title=Survey"));
	}

	@Test
	void wizardComputesTheCorrectionAndReportsIt() throws Exception {
		project("demo");
		// The main frame is opened first because the wizard's report is read from it afterwards.
		AppContext4.getInstance().openMainFrame();
		ProjectSplitPane pane = paneWith("demo");
		withDialog(WizardDialog.class, () -> pane.runButton.doClick(), w -> {
			((FirstStep) w.steps.get(0).component).textField.setText("statics");
			w.nextButton.doClick();
			w.nextButton.doClick();
			w.nextButton.doClick();
			w.finishButton.doClick();
		});
		assertTrue(pane.wizard.accepted);
		Table points = pane.project.getPrimaryTable();
		// 50 m at 1000 m/s and 50 m at 2000 m/s down to elevation 0: -75 ms
		assertEquals(-75.0, points.getDouble(0, points.indexOfColumn("statics")), 1e-3);
		String report = AppContext4.getInstance().getMainFrame().getReport().text.getText();
		assertTrue(report.contains("statics"));
		assertTrue(report.contains(DatumMode.FixedElevation.Description));
		// another project loaded: the next run computes on that one
		project("other");
		pane.reloadProjects();
		pane.projectHolder.setSelectedItem("other");
		withDialog(WizardDialog.class, () -> pane.runButton.doClick(), w -> {
			((FirstStep) w.steps.get(0).component).textField.setText("statics2");
			for (int i = 0; i < 3; i++) w.nextButton.doClick();
			w.finishButton.doClick();
		});
		// After the switch, the export model must refer to the newly loaded project, not the first
		// one.
		assertSame(pane.project, pane.exportModel.getSource());
		points = pane.project.getPrimaryTable();
		assertEquals(-75.0, points.getDouble(0, points.indexOfColumn("statics2")), 1e-3);
	}

	@Test
	void importOpensTheAsciiImportWidget() throws Exception {
		ProjectSplitPane pane = new ProjectSplitPane();
		// The click runs on the event thread; the widget is then looked for among the internal
		// frames of the main frame's desktop pane.
		SwingUtilities.invokeAndWait(() -> pane.importButton.doClick());
		boolean shown = false;
		for (JInternalFrame frame : ((javax.swing.JDesktopPane) AppContext4.getInstance().getMainFrame().getContentPane()
				.getComponent(0)).getAllFrames()) {
			shown |= frame.getContentPane().getComponent(0) instanceof AsciiImportWidget;
		}
		assertTrue(shown);
	}

	@Test
	void refreshReloadsThePolygonAndRedrawsTheMaps() throws Exception {
		ProjectSplitPane pane = new ProjectSplitPane();
		PolygonShape before = AppContext4.getInstance().getProjectPolygon();
		boolean[] told = { false };
		// The listener counts only events whose source is this pane.
		DatasetHolder listener = (type, source, param) -> told[0] |= source == pane;
		EventBus.getInstance().register(listener);
		pane.refreshButton.doClick();
		assertTrue(told[0]);
		// Refresh replaces the project polygon with a new object.
		assertNotSame(before, AppContext4.getInstance().getProjectPolygon());
	}

	@Test
	void projectChangesRedrawTheTree() throws Exception {
		project("demo");
		ProjectSplitPane pane = paneWith("demo");
		assertFalse(pane.tree.isExpanded(2));
		// Selecting a feature changes the project, and the tree reacts by expanding row 2.
		pane.project.selectFeature(0, false);
		assertTrue(pane.tree.isExpanded(2));
	}

	@Test
	void aPointImportedIntoTheProjectShowsItsValueAndIdInTheTree() throws Exception {
		// The bare project has no layers; importFile adds the two CSV rows to its primary table.
		new ConfigLoader().saveAs("bare");
		ProjectSplitPane pane = paneWith("bare");
		Path file = dir.resolve("p.csv");
		Files.write(file, "x,y,elevation,id\n0,0,10.5,1\n100,0,12.25,2\n".getBytes());
		AsciiImportWidget.importFile(file.toString(), pane.project, pane.project.getPrimaryTable());
		pane.project.selectFeature(1, true);
		// Child 0 is the readout and shows the selected point's elevation and id.
		assertEquals("12.25 2", pane.tree.getModel().getChild(pane.project, 0).toString());
	}
}
