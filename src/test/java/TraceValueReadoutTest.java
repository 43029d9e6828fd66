/*
 * Checks the text TraceValueReadout builds from a project's selected feature: a two-decimal value
 * followed by an id, or empty.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TraceValueReadoutTest {

	@TempDir
	Path dir;

	@Test
	void showsTheSurfaceElevationAndIdAtTheCursor() throws Exception {
		String oldRoot = ConfigLoader.rootFolder;
		// rootFolder is static, so it is swapped only while the project is built and is then
		// restored.
		ConfigLoader.rootFolder = dir.toString();
		ConfigLoader project = ProjectSplitPaneTest.project("readout");
		ConfigLoader.rootFolder = oldRoot;
		TraceValueReadout readout = new TraceValueReadout(project);
		// The readout is empty before any feature is selected.
		assertEquals("", readout.toString());
		project.selectFeature(2, true);
		assertEquals("100.00 13", readout.toString());
		project.selectFeature(0, false);
		assertEquals("100.00 21", readout.toString());
		// Selecting feature 5 empties the readout again.
		project.selectFeature(5, false);
		assertEquals("", readout.toString());
	}

	@Test
	void withoutAnIdColumnTheCountIsZero() throws Exception {
		ConfigLoader project = AcousticProfileTest.project("2000");
		project.selectFeature(1, true);
		// With no id column the second part is 0.
		assertEquals("120.00 0", new TraceValueReadout(project).toString());
	}
}
