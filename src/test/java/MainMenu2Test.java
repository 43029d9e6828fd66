/*
 * Drives MainMenu2's items against a temporary data folder. Open shows the project view. Add asks
 * for a name and makes a folder holding entry properties, refusing a repeated or blank name. About
 * shows a message. Items that open dialogs are clicked on a separate thread while the test answers
 * the dialog, and then that thread is joined.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainMenu2Test {

	@TempDir
	Path dir;
	MainMenu2 menu;

	@BeforeEach
	void setUp() {
		// Each test points the data folder at its own temporary directory, and the preference is
		// removed after the test.
		Prefs.put("dataFolder", dir.toString());
		menu = new MainMenu2(new JMenuBar());
	}

	@AfterEach
	void tearDown() {
		Prefs.node.remove("dataFolder");
	}

	// adds an entry of the typed name
	void add(String typed) throws Exception {
		// The click runs on another thread because the name prompt blocks until it is answered.
		Thread click = ToolsMenuTest.clickLater(menu.addItem);
		ToolsMenuTest.answer(typed);
		click.join(10000);
	}

	@Test
	void openShowsTheProjectView() throws Exception {
		SwingUtilities.invokeAndWait(menu.openItem::doClick);
		assertNotNull(ToolsMenuTest.view(ProjectSplitPane.class));
	}

	@Test
	void addMakesTheFolderOfTheCleanedNameWithItsPropertiesOnlyOnce() throws Exception {
		// Surrounding spaces and quotes are stripped, so both the folder and the stored name are
		// north.
		add(" \"north\" ");
		Properties entry = new Properties();
		try (FileInputStream in = new FileInputStream(dir.resolve("north/entry.properties").toFile())) {
			entry.load(in);
		}
		assertEquals("north", entry.getProperty("name"));
		assertEquals("false", entry.getProperty("modified"));
		assertEquals("false", entry.getProperty("locked"));
		// the same name again: only a message, the entry stays as it was
		Files.delete(dir.resolve("north/entry.properties"));
		// The properties file is deleted first, so its absence afterwards shows that the repeated
		// add wrote nothing.
		Thread click = ToolsMenuTest.clickLater(menu.addItem);
		ToolsMenuTest.answer("north");
		// After the prompt, a repeated name brings up a message that needs a second answer.
		ToolsMenuTest.answer(null);
		click.join(10000);
		assertFalse(Files.exists(dir.resolve("north/entry.properties")));
		// a name that is blank once cleaned adds nothing
		add("\"\"");
		// Only the north folder remains, so the blank name made nothing.
		try (var files = Files.list(dir)) {
			assertEquals(1, files.count());
		}
	}

	@Test
	void aboutShowsAMessage() throws Exception {
		Thread click = ToolsMenuTest.clickLater(menu.aboutItem);
		ToolsMenuTest.answer(null);
		click.join(10000);
		// The click thread ends only once the message has been dismissed.
		assertFalse(click.isAlive());
	}
}
