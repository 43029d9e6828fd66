/*
 * Checks ProjectListPanel against the application registry. The panel lists the existing entries,
 * creates new ones through the New button and its input dialog, selects what it creates and tells
 * its listener. It also shows entries added elsewhere, and it refuses empty names and names with a
 * slash. setUp makes the temp directory the data folder, so created entries are stored under its
 * maps folder.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectListPanelTest {

	@TempDir
	Path dir;

	@BeforeEach
	void setUp() {
		Prefs.put("dataFolder", dir.toString());
	}

	@AfterEach
	void tearDown() {
		Prefs.node.remove("dataFolder");
	}

	// presses New and enters the name
	static void create(ProjectListPanel panel, String name) throws Exception {
		ProjectSplitPaneTest.withDialog(JDialog.class, () -> panel.newButton.doClick(), d -> {
			// The input dialog's content pane holds the JOptionPane at index 0. Setting the input
			// value and then OK answers the dialog as typing and pressing OK would.
			JOptionPane pane = (JOptionPane) d.getContentPane().getComponent(0);
			pane.setInputValue(name);
			pane.setValue(JOptionPane.OK_OPTION);
		});
	}

	@Test
	void listsTheRegistryAndCreatesAndSelectsNewItems() throws Exception {
		AppContext4.getInstance().getRegistry().create("alpha");
		int[] told = { 0 };
		PairVisitor listener = (source, param) -> told[0]++; // held weakly by the panel
		ProjectListPanel panel = new ProjectListPanel(listener);
		// Only alpha, created just above, is listed.
		assertEquals(1, panel.itemModel.getItemCount());
		create(panel, "beta");
		assertTrue(Files.exists(dir.resolve("maps/beta.xml")));
		assertEquals("beta", panel.getSelection());
		assertEquals(2, panel.itemModel.getItemCount());
		assertTrue(told[0] > 0);
		// Because the panel holds the listener weakly, the fence keeps it reachable until the
		// count has been checked and beyond.
		java.lang.ref.Reference.reachabilityFence(listener);
		// an item added elsewhere shows at once
		AppContext4.getInstance().getRegistry().create("gamma");
		assertEquals(3, panel.itemModel.getItemCount());
	}

	@Test
	void anEmptyOrBadNameIsRefused() throws Exception {
		ProjectListPanel panel = new ProjectListPanel((source, param) -> {});
		for (String name : new String[] { "", "a/b" }) {
			// the message that follows is closed by withDialog
			create(panel, name);
		}
		// No maps folder exists, so neither refused name was saved.
		assertFalse(Files.exists(dir.resolve("maps")));
	}
}
