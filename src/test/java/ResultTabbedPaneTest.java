/*
 * Builds a ResultTabbedPane for station st1 from a .results file in the data folder, which is set
 * through Prefs. The test then checks the tab count, the listing parsed into its table, the label
 * colours, editing the display settings on the summary page, and saving a new listing path. setUp
 * writes a two-line listing and a results file that gives the listing's path and column format
 * under the key first.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResultTabbedPaneTest {

	@TempDir
	Path dir;
	Path listing;

	@BeforeEach
	void setUp() throws Exception {
		Prefs.put("dataFolder", dir.toString());
		listing = Files.writeString(dir.resolve("a.txt"), "1 4 0.5\n2 6 x\n");
		Files.writeString(dir.resolve("st1.results"), "first=" + listing.toString().replace("\\", "/")
				+ "\nfirst.format=segment, count, value\n");
	}

	@AfterEach
	void tearDown() {
		Prefs.node.remove("dataFolder");
	}

	@Test
	void eachListingIsReadIntoItsTableWithItsFormatAndTheStatusShowsTheCount() throws Exception {
		ResultTabbedPane pane = new ResultTabbedPane("st1");
		assertEquals(6, pane.getTabCount());
		Table first = pane.settings.tables.get("first");
		assertEquals(2, first.getRowCount());
		// Row 1 is "2 6 x": column 1 reads 6.0, and the "x" in column 2 reads as 0.0.
		assertEquals(6.0, first.getDouble(1, 1));
		assertEquals(0.0, first.getDouble(1, 2)); // not a number
		// A tab whose listing was read shows its row count, here 2, at the end of its label in
		// blue. The second tab has no listing and shows red.
		assertTrue(pane.firstTab.label.getText().endsWith("2"));
		assertEquals(Color.blue, pane.firstTab.label.getForeground());
		// the summary page edits each table's display settings
		AppConfig2 summary = pane.summaryPanel;
		summary.refresh();
		summary.list.setRowSelectionInterval(0, 0);
		String name = (String) summary.summary.getValueAt(0, 0);
		assertEquals(name, summary.typePanel.label.getText());
		// Typing 50 and firing the field's action sets the alpha of the selected table's series to
		// 50.
		summary.typePanel.valueField.setText("50");
		summary.typePanel.valueField.postActionEvent();
		assertEquals(50, summary.series.get(name).alpha);
		assertEquals(Color.red, pane.secondTab.label.getForeground()); // no listing

		// Entering b.txt as the path saves it into st1.results. The test never writes b.txt, and
		// after the button click the first tab turns red, like a tab with no listing.
		pane.firstPanel.getSplitter().pathField.setText(dir.resolve("b.txt").toString());
		pane.firstPanel.getSplitter().pathField.postActionEvent();
		assertTrue(Files.readString(dir.resolve("st1.results")).contains("b.txt"));
		pane.firstTab.button.doClick();
		assertEquals(Color.red, pane.firstTab.label.getForeground());
	}
}
