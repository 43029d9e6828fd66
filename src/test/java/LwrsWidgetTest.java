import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import javax.swing.JOptionPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LwrsWidgetTest {

	@TempDir
	Path dir;

	@AfterEach
	void tearDown() {
		// Removing the preference, the cached transects and every internal frame keeps the next
		// test's widget lookup from finding this one's.
		Prefs.node.remove("dataFolder");
		AppContext4.getInstance().transects = null;
		for (JInternalFrame f : ChartPanel2Test.desktop().getAllFrames()) f.dispose();
	}

	// the data folder's transect "a": stations at x = 0, 40, 80; station 1 picked at depths 10 and 30.
	// The widget as the map menu's item opens it, with "a" chosen on its profile page
	LwrsWidget opened() throws Exception {
		Prefs.put("dataFolder", dir.toString());
		// Transects are kept in the "transects" folder under the data folder.
		String folder = AppContext4.getInstance().getDataFolder() + "transects" + File.separator;
		new File(folder).mkdirs();
		Transect transect = new Transect(folder + "a", 0, 0, 100, 0, 40, 10);
		for (double depth : new double[] { 10, 30 }) {
			Sample2 pick = new Sample2();
			pick.value = depth;
			transect.getSampler().getSlot(1).points.add(pick);
		}
		transect.getSampler().save();
		transect.save();
		// Clearing the cache makes the menu read the transects from disk, so it finds "a".
		AppContext4.getInstance().transects = null;
		new MapMenu(new JMenuBar()).lwrsItem.doClick();
		LwrsWidget widget = ChartPanel2Test.shown(LwrsWidget.class);
		// No profile is current until a transect is chosen.
		assertNull(widget.getCurrentProfile());
		assertEquals(1, widget.config.transectChooser.getItemCount());
		widget.config.transectChooser.setSelectedItem("a");
		return widget;
	}

	@Test
	void choosingATransectShowsItsStationsAndTheMarkerSelectsTheNearestOne() throws Exception {
		LwrsWidget widget = opened();
		assertEquals("a", widget.getCurrentProfile().toString());
		assertEquals(3, widget.listPanel.rows.size());
		// Column 3 of station 1 counts its two picks.
		assertEquals(2, widget.tablePanel.rows.getInt(1, 3));
		// the run map (tab 1): the profile's boundaries and picks, and the marker tool
		widget.tabs.setSelectedIndex(1);
		ChartContext ctx = widget.runPanel.getContext();
		assertEquals(2, ctx.layers.size());
		assertTrue(ctx.tools.contains(widget.marker));
		DataSeries samples = widget.getCurrentProfile().getSamples();
		// The stations are drawn at screen x 10, 50 and 90. A press at 85 is nearest 90, which is
		// station 2, so station 2 is selected in the list and the view returns to tab 0.
		for (int i = 0; i < 3; i++) samples.getSlot(i).screenX = 10 + 40 * i;
		widget.marker.pressX = 85;
		widget.accept(widget.marker, null);
		assertEquals(2, widget.listPanel.list.getSelectedIndex());
		assertEquals(0, widget.tabs.getSelectedIndex());
	}

	@Test
	void theExportRunsTheReportOfTheProfileOnTheDiagramsDepths() throws Exception {
		LwrsWidget widget = opened();
		// Depths 0 to 200 in steps of 8 give 200 / 8 + 1 = 26 depth columns.
		widget.minRate.setText("0");
		widget.maxRate.setText("200");
		widget.rateStep.setText("8");
		// The click runs on the event thread and leaves the report request as the context's task.
		SwingUtilities.invokeAndWait(() -> widget.exportButton.doClick());
		ReportRequest request = (ReportRequest) AppContext4.getInstance().task;
		assertSame(widget.sequenceController, request.controller);
		Table report = request.report;
		assertEquals(3, report.getRowCount());
		// station, x, y, picks, traces, then one column a depth 0, 8, ... 200: the layer at that depth
		assertEquals(5 + 26, report.getColumnCount());
		assertEquals(2, report.getInt(1, 3));
		// Station 1 is picked at depths 10 and 30. Depth 16 (column 5 + 2) lies in layer 1, and
		// depth 32 (column 5 + 4), below both picks, lies in layer 2.
		assertEquals(1.0, report.getDouble(1, 5 + 2), 1e-6);
		assertEquals(2.0, report.getDouble(1, 5 + 4), 1e-6);
		// an unpicked station takes the layers of the picked station beside it
		assertEquals(2.0, report.getDouble(0, 5 + 4), 1e-6);
	}

	@Test
	void withoutAProfileTheExportOnlyShowsAnError() throws Exception {
		Prefs.put("dataFolder", dir.toString());
		LwrsWidget widget = new LwrsWidget();
		// The task is cleared first, so a task left by another test can't pass the null check.
		AppContext4.getInstance().task = null;
		// The error message blocks its thread, so the export runs on a thread of its own while
		// closeMessage answers it. The join waits at most 5 s.
		Thread export = new Thread(widget::exportReport);
		export.start();
		closeMessage();
		export.join(5000);
		assertNull(AppContext4.getInstance().task);
	}

	// closes the message the running action shows
	static void closeMessage() throws Exception {
		ConfigDialogTest.answer(JOptionPane.OK_OPTION);
	}
}
