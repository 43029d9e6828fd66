/*
 * Tests AsciiImportWidget, on a project from AcousticProfileTest.project, both through the
 * widget's controls and through the static importFile. Rows of a comma- or tab-separated file with
 * a header line go into the chosen table. A column of non-numeric values becomes a text column,
 * and the project's layers then read the imported velocities. tearDown clears AppContext4's open
 * project.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AsciiImportWidgetTest {

	@TempDir
	Path dir;

	@AfterEach
	void tearDown() {
		AppContext4.getInstance().setProject(null);
	}

	@Test
	void importsAFileIntoTheOpenProjectsTable() throws Exception {
		ConfigLoader project = AcousticProfileTest.project("2000");
		AppContext4.getInstance().setProject(project);
		Path file = dir.resolve("lines.csv");
		Files.write(file, "x,elevation,Velocity1,name\n5,90,1800,a\n6,,1900,b\n".getBytes());
		AsciiImportWidget widget = new AsciiImportWidget();
		widget.fileField.setText(file.toString());
		// The lines button sends the rows to the secondary table.
		widget.linesButton.setSelected(true);
		widget.importButton.doClick();
		// The status label shows the number of rows imported.
		assertEquals("2", widget.statusLabel.getText());
		Table lines = project.getSecondaryTable();
		assertEquals(2, lines.getRowCount());
		// A blank elevation field does not drop its row: row 2's velocity 1900 still arrives.
		assertEquals(1900.0, lines.getDouble(1, lines.indexOfColumn("Velocity1")), 1e-9);
		assertEquals(ColumnType.Text, lines.getColumnType(lines.indexOfColumn("name")));
		// the layers read their entries again
		assertEquals(1800.0, project.getLayer(0).getEntry(EntryInfo.Velocity).getSecondaryDoubleValue(0), 1e-9);
	}

	@Test
	void aTabSeparatedFileOrAMissingOne() throws Exception {
		ConfigLoader project = AcousticProfileTest.project("2000");
		Path file = dir.resolve("p.txt");
		Files.write(file, "x\tVelocity1\n1\t2200\n".getBytes());
		// importFile returns the number of rows read.
		assertEquals(1, AsciiImportWidget.importFile(file.toString(), project, project.getPrimaryTable()));
		// The layer's first entry reads 2200 from the file, not the project's original 2000.
		assertEquals(2200.0, project.getLayer(0).getEntry(EntryInfo.Velocity).getDoubleValue(0), 1e-9);
		// a comma in a field of a tab-separated file stays in its field
		Files.write(file, "x\tname\n1\ta, b\n".getBytes());
		AsciiImportWidget.importFile(file.toString(), project, project.getPrimaryTable());
		assertEquals("a, b", project.getPrimaryTable().getText(0, project.getPrimaryTable().indexOfColumn("name")));
		AppContext4.getInstance().setProject(project);
		AsciiImportWidget widget = new AsciiImportWidget();
		widget.fileField.setText(dir.resolve("none.csv").toString());
		// The import button stays disabled while the path names no existing file.
		assertFalse(widget.importButton.isEnabled());
		// fileField is the text field of the widget's file component.
		assertSame(widget.fileField, widget.file.textField);
	}
}
