import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageExportPanelTest {

	@TempDir
	Path dir;

	@AfterEach
	void tearDown() throws Exception {
		AppContext4 context = AppContext4.getInstance();
		context.getConsole().execute("DROP TABLE IF EXISTS \"traces\"");
		context.tables.clear();
		// resetData drops the cached trace data so that the dropped table is not seen afterwards.
		context.resetData();
		Prefs.node.remove("dataFolder");
	}

	@Test
	void writesAnImageForEachRowNotSkipped() throws Exception {
		Prefs.put("dataFolder", dir.toString());
		AppContext4 context = AppContext4.getInstance();
		context.getConsole().execute("DROP TABLE IF EXISTS \"traces\"");
		context.resetData();
		// the panel of the tools menu item: no traces yet, so it cannot run
		ImageExportPanel panel = new ImageExportPanel();
		// With no "traces" table the run button starts disabled.
		assertFalse(panel.runButton.isEnabled());
		context.getConsole().execute("CREATE TABLE \"traces\" (\"offset\" DOUBLE PRECISION); INSERT INTO \"traces\" VALUES (10), (20), (30)");
		context.resetData();
		// Only the change event re-evaluates the button; resetData alone does not.
		TraceTableSource.getInstance().getChangeEvent().notifyListeners(null, null);
		assertTrue(panel.runButton.isEnabled());
		// the primary table's rows name the traces (serial) and which to leave out (skip)
		Table shots = new ArrayDataTable();
		shots.addColumn("serial", ColumnType.Int);
		shots.addColumn("skip", ColumnType.Bool);
		for (int i = 0; i < 3; i++) {
			shots.addRow();
			shots.setInt(i, 0, i);
			// Row 1 is marked skip, so no 1.png is written.
			shots.setBool(i, 1, i == 1);
		}
		context.tables.put("primary", shots);
		panel.prefixField.setText("run1");
		panel.widthField.setText("400");
		// An unparsable height falls back to 500.
		panel.heightField.setText("bad");
		panel.actionPerformed(new java.awt.event.ActionEvent(panel.runButton, 0, ""));
		// Images go under the working directory in images/<prefix>.
		File images = new File(context.getWorkingDirectory(), "images" + File.separator + "run1");
		assertTrue(new File(images, "0.png").isFile());
		assertFalse(new File(images, "1.png").exists());
		BufferedImage image = ImageIO.read(new File(images, "2.png"));
		// the plot (the height falls back to 500) with the axes above and to the left
		assertEquals(460, image.getWidth());
		assertEquals(540, image.getHeight());
		// The axis lines lie just inside the margins: x 59 on the left, y 39 at the top.
		assertEquals(0xFF000000, image.getRGB(59, 300));
		assertEquals(0xFF000000, image.getRGB(260, 39));
		// Two gathers: rows 0 and 2, with the skipped row left out.
		assertEquals(2, panel.recorder.gathers);
		// one trace each: the last one is row 2's
		DataSet last = panel.recorder.last;
		assertEquals(1, last.getRecordCount());
		assertEquals(30.0, last.getRecord(0).getValues().getDouble(last.getSchema().getColumnIndex("traces", "offset")));
	}
}
