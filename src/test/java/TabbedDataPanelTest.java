/*
 * Tests the tabbed data panel built from a stored set named st1. setUp writes two listing files
 * into a temporary folder, along with a properties file that names them as sources and gives a
 * column format for each. The tests check the tables read from those files, the summary tab,
 * reloading with a typed format, and switching to an empty source.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TabbedDataPanelTest {

	@TempDir
	Path dir;
	Path segments;
	Path points;

	@BeforeEach
	void setUp() throws Exception {
		// Points the data folder at the temporary directory, where st1.properties is read and
		// written. tearDown removes the key.
		Prefs.put("dataFolder", dir.toString());
		// Two lines with 13 fields each, matching the 13 names of the first format.
		segments = Files.writeString(dir.resolve("seg.txt"), "1 5 0.9 2 3 0 0 10 10 1 1 2 2\n0 5 0 0 0 20 20 30 30 3 3 4 4\n");
		points = Files.writeString(dir.resolve("pts.txt"), "1 5 0 0 0 1\n2 6 10 10 1 1\n");
		// The replace turns backslashes into forward slashes, since a properties file would
		// otherwise read a backslash as an escape.
		Files.writeString(dir.resolve("st1.properties"), "sourceA=" + segments.toString().replace("\\", "/") + "\nsourceB="
				+ points.toString().replace("\\", "/") + "\nfirst.format=segment,owner,score,slope,intercept,x1,y1,x2,y2,i1,t1,i2,t2"
				+ "\nsecond.format=id,owner,x,y,index,weight\n");
	}

	@AfterEach
	void tearDown() throws Exception {
		Prefs.node.remove("dataFolder");
	}

	@Test
	void readsBothListingsIntoTablesAndTheSummaryListsTheirSegmentsAndPoints() {
		TabbedDataPanel panel = new TabbedDataPanel("st1");
		// One tab for each listing, plus the summary.
		assertEquals(3, panel.getTabCount());
		assertEquals(2, panel.model.tables.get("first").getRowCount());
		// The loaded first listing shows its title in blue, and the title of the second ends with
		// its row count.
		assertEquals(Color.blue, panel.firstTab.titleLabel.getForeground());
		assertTrue(panel.secondTab.titleLabel.getText().endsWith("2"));
		assertEquals(2, panel.secondTab.model.getTable().getRowCount());
		panel.thirdTab.refresh();
		assertEquals(1, panel.thirdTab.segmentRows.getRowCount());
		assertEquals(4, panel.thirdTab.segmentRows.getValueAt(0, 5));
		// The two points have owners 5 and 6.
		assertEquals("2 points, owners 5 to 6", panel.thirdTab.pointsLabel.getText());
	}

	@Test
	void reloadReadsTheLinesWithTheFormatTypedAndAnotherSourceIsKeptAndEmptyShowsRed() throws Exception {
		TabbedDataPanel panel = new TabbedDataPanel("st1");
		// Typing two names and reloading gives the second table two columns.
		panel.secondPanel.formatField.setText("id, owner");
		panel.secondPanel.formatField.postActionEvent();
		panel.secondTab.button.doClick();
		assertEquals(2, panel.model.tables.get("second").getColumnCount());

		Path empty = Files.writeString(dir.resolve("empty.txt"), "");
		// Picking an empty file turns the title red and empties the table. The new path is written
		// back to st1.properties.
		SplitView.Selector source = panel.secondPanel.getSplitter();
		source.pathField.setText(empty.toString());
		source.pathField.postActionEvent();
		assertEquals(Color.red, panel.secondTab.titleLabel.getForeground());
		assertEquals(0, panel.model.tables.get("second").getRowCount());
		assertTrue(Files.readString(dir.resolve("st1.properties")).contains("empty.txt"));
	}
}
