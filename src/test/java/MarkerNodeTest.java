/*
 * Builds a project in a temporary root folder and checks how layer 1's Velocity marker node labels
 * itself as the selected feature changes.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MarkerNodeTest {

	@TempDir
	Path dir;

	@Test
	void theTreeNodeShowsTheEntrysValueAndIdAtTheCursor() throws Exception {
		String oldRoot = ConfigLoader.rootFolder;
		// The root folder is swapped only while the project is created and restored at once, so
		// other tests keep their root.
		ConfigLoader.rootFolder = dir.toString();
		ConfigLoader project = ProjectSplitPaneTest.project("marker");
		ConfigLoader.rootFolder = oldRoot;
		MarkerNode node = project.getLayer(1).getEntry(EntryInfo.Velocity).getAccessor();
		assertSame(project.getLayer(1).getEntry(EntryInfo.Velocity), node.getSource());
		assertEquals("Velocity", node.toString());
		// Features 1 and 0 add the value and a differing id to the label, while feature 3 leaves
		// only the bare name.
		project.selectFeature(1, true);
		assertEquals("Velocity 2000.00 12", node.toString());
		project.selectFeature(0, false);
		assertEquals("Velocity 2000.00 21", node.toString());
		project.selectFeature(3, true);
		assertEquals("Velocity", node.toString());
	}
}
