/*
 * Exercises ModelSetupDialog for eikonal, FWI and layered models. dialog(...) builds the form with
 * fixed sizes and velocities. points() creates the source and receiver tables through the SQL
 * console. Most tests call actionPerformed with a button as source, so the dialog is never shown.
 * The first test instead opens it from the map menu on a separate thread because it is modal.
 * tearDown removes the data folder preference, empties the app's table map and drops both tables,
 * so each test starts without points.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelSetupDialogTest {

	@TempDir
	Path dir;

	AppContext4 app = AppContext4.getInstance();

	@AfterEach
	void tearDown() throws Exception {
		Prefs.node.remove("dataFolder");
		app.tables.clear();
		app.getConsole().execute("DROP TABLE IF EXISTS \"primary\"; DROP TABLE IF EXISTS \"secondary\"");
	}

	// the dialog as the map menu's item builds it (the menu then opens it), with a 50 m grid, 50 m spacing, 250 m deep
	static ModelSetupDialog dialog(ModelMode mode, ModelType type) {
		// Built without being shown, so its methods can be called straight from the test thread.
		ModelSetupDialog dialog = new ModelSetupDialog(mode, type);
		dialog.gridSizeField.setText("50");
		dialog.spacingField.setText("50");
		dialog.maxStepField.setText("250");
		dialog.velocityField.setText("2000");
		dialog.velocityMaxField.setText("4000");
		dialog.nameField.setText("model_a");
		return dialog;
	}

	// the source (primary) and receiver (secondary) points
	void points() throws Exception {
		// One source point at (10, 20) and two receivers at (30, 40) and (50, 60).
		app.getConsole().execute("CREATE TABLE \"primary\" (\"x\" DOUBLE PRECISION, \"y\" DOUBLE PRECISION); INSERT INTO \"primary\" VALUES (10, 20)");
		app.getConsole().execute("CREATE TABLE \"secondary\" (\"x\" DOUBLE PRECISION, \"y\" DOUBLE PRECISION); INSERT INTO \"secondary\" VALUES (30, 40), (50, 60)");
	}

	@Test
	void theMapMenuOpensTheDialogWithItsMapBesideTheForm() throws Exception {
		points();
		// The click runs on a new thread because the modal dialog blocks it until closed.
		new Thread(() -> new MapMenu(new JMenuBar()).eikonalModelItem.doClick()).start();
		ModelSetupDialog dialog = null;
		// Polls up to 200 times 25 ms, five seconds, for the dialog.
		for (int i = 0; i < 200 && dialog == null; i++, Thread.sleep(25)) {
			// Only a showing dialog counts, so dialogs built but never shown by other tests are
			// skipped.
			for (Window w : Window.getWindows()) if (w instanceof ModelSetupDialog && w.isShowing()) dialog = (ModelSetupDialog) w;
		}
		assertTrue(dialog.isModal());
		BorderLayout layout = (BorderLayout) dialog.getContentPane().getLayout();
		assertNotNull(layout.getLayoutComponent(BorderLayout.CENTER));
		// The map sits in the centre and the buttons' panel in the south of the border layout.
		assertTrue(dialog.cancelButton.getParent() == layout.getLayoutComponent(BorderLayout.SOUTH));
		// Cancel hides the dialog, which also releases the menu thread.
		dialog.actionPerformed(new ActionEvent(dialog.cancelButton, 0, ""));
		assertFalse(dialog.isShowing());
	}

	@Test
	void okBuildsTheEikonalModelAndAddsItToTheProject() throws Exception {
		Prefs.put("dataFolder", dir.toString());
		ModelSetupDialog dialog = dialog(ModelMode.Eikonal3D, ModelType.Linear);
		dialog.actionPerformed(new ActionEvent(dialog.okButton, 0, ""));
		assertTrue(dialog.accepted);
		// OK makes the new model the app's data set under the typed name.
		DataSet2 model = app.getDataSet();
		assertEquals("model_a", model.name);
		// the project grid (100 cells of 25 m) at 50 m: 50 x 50 nodes, 250 / 50 + 1 samples
		assertEquals("50", dialog.nxLabel.getText());
		assertEquals("6", dialog.nzLabel.getText());
		// The linear model runs from 2000 at sample 0 to 4000 at sample 5.
		assertEquals(2000f, model.getVelocities()[3][4][0]);
		assertEquals(4000f, model.getVelocities()[3][4][5]);
	}

	@Test
	void withPicksTheModelFollowsThePickChoice() throws Exception {
		Prefs.put("dataFolder", dir.toString());
		ModelSetupDialog dialog = dialog(ModelMode.Eikonal3D, ModelType.InteractivePicks);
		dialog.pickWidget.setSelectedIndex(1);
		dialog.actionPerformed(new ActionEvent(dialog.okButton, 0, ""));
		// The pick choice at index 1 becomes the data set's pickMode 1.
		assertEquals(1, app.getDataSet().pickMode);
	}

	@Test
	void okBuildsTheFwiModel() throws Exception {
		Prefs.put("dataFolder", dir.toString());
		ModelSetupDialog dialog = dialog(ModelMode.FWI3D, ModelType.Linear);
		dialog.actionPerformed(new ActionEvent(dialog.okButton, 0, ""));
		// The FWI model is appended to the app's list; the last entry is the one the dialog built.
		FwiModel model = app.fwiModels.get(app.fwiModels.size() - 1);
		assertSame(dialog.fwiModel, model);
		assertEquals("model_a", model.volume.name);
		assertEquals(4000f, model.volume.getVelocities()[0][0][5]);
	}

	@Test
	void aModelAbove500MbIsShownInRed() throws Exception {
		ModelSetupDialog dialog = dialog(ModelMode.Eikonal3D, ModelType.Linear);
		assertTrue(dialog.updateEikonalEstimate(false) < 500);
		assertEquals(Color.black, dialog.memoryLabel.getForeground());
		dialog.gridSizeField.setText("5");
		dialog.spacingField.setText("1");
		// A 5 m grid with 1 m spacing raises the estimate above 500 MB and turns the label red.
		assertTrue(dialog.updateEikonalEstimate(false) > 500);
		assertEquals(Color.red, dialog.memoryLabel.getForeground());
	}

	@Test
	void aShortOrTakenNameIsRefused() throws Exception {
		Prefs.put("dataFolder", dir.toString());
		ModelSetupDialog dialog = dialog(ModelMode.Eikonal3D, ModelType.Linear);
		assertTrue(dialog.validateName());
		// An existing eikonal/model_a folder makes the name taken.
		Files.createDirectories(dir.resolve("eikonal").resolve("model_a"));
		boolean[] valid = { true };
		// validateName shows a message that blocks, so it runs on its own thread while
		// closeMessage dismisses the message.
		Thread check = new Thread(() -> valid[0] = dialog.validateName());
		check.start();
		LwrsWidgetTest.closeMessage();
		check.join(5000);
		assertFalse(valid[0]);
		// A one-letter name is refused as too short.
		dialog.nameField.setText("a");
		check = new Thread(() -> valid[0] = dialog.validateName());
		// Reset before the thread starts so a false result can only come from the second check.
		valid[0] = true;
		check.start();
		LwrsWidgetTest.closeMessage();
		check.join(5000);
		assertFalse(valid[0]);
	}

	@Test
	void theLayeredModeReportsTheTracesOfTheChosenModel() throws Exception {
		Prefs.put("dataFolder", dir.toString());
		Files.createDirectories(dir.resolve("layered").resolve("empty"));
		Files.createDirectories(dir.resolve("layered").resolve("lay1"));
		// lay1 gets a model.txt with two lines, while empty gets no file at all.
		Files.write(dir.resolve("layered").resolve("lay1").resolve("model.txt"), "0 1 10 20 1 2\n1 1 30 40 1 2\n".getBytes());
		ModelSetupDialog dialog = new ModelSetupDialog(ModelMode.Layered, ModelType.Linear);
		dialog.loadLayers();
		dialog.layerChooser.setSelectedItem("empty");
		// A folder without a model gives null, a red status and a disabled OK.
		assertNull(dialog.loadLayerModel());
		assertEquals(Color.red, dialog.statusLabel.getForeground());
		assertFalse(dialog.okButton.isEnabled());
		dialog.layerChooser.setSelectedItem("lay1");
		// The two lines of lay1 become two traces, shown in the status, and OK is enabled again.
		assertEquals(2, dialog.loadLayerModel().getTraceCount());
		assertEquals("2", dialog.statusLabel.getText());
		assertTrue(dialog.okButton.isEnabled());
	}

	@Test
	void theMapShowsTheModelGridAndThePointsAndTheDraggedAngleFillsTheField() throws Exception {
		points();
		ModelSetupDialog dialog = dialog(ModelMode.Eikonal3D, ModelType.Linear);
		// refreshView adds three layers to the map, with one source row and two receiver rows from
		// points().
		dialog.refreshView();
		assertEquals(3, dialog.plotPanel.getContext().layers.size());
		assertEquals(1, dialog.sourceOverlay.data.getRowCount());
		assertEquals(2, dialog.receiverOverlay.data.getRowCount());
		dialog.angleModel.angle = Math.PI / 2;
		// The angle model is in radians; accept writes it to the field in degrees, π/2 as 90.0.
		dialog.accept(dialog.angleModel, null);
		assertEquals("90.0", dialog.angleField.getText());
	}

	@Test
	void theVelocityGradientNeedsTheVmigAndVgradTables() throws Exception {
		ModelSetupDialog dialog = dialog(ModelMode.Eikonal3D, ModelType.Linear);
		// Both vmig and vgrad must be present in the app's table map; a table with x and y columns
		// is enough, and tearDown removes them again.
		assertFalse(dialog.hasRequiredModels());
		for (String name : new String[] { "vmig", "vgrad" }) {
			Table table = new ArrayDataTable();
			table.addColumn("x", ColumnType.Double);
			table.addColumn("y", ColumnType.Double);
			app.tables.put(name, table);
		}
		assertTrue(dialog.hasRequiredModels());
	}
}
