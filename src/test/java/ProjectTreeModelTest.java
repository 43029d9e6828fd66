/*
 * Checks the shape of ProjectTreeModel: the project root holds a readout leaf first, then its
 * layers, and each layer holds one leaf per EntryInfo value, namely the entries' accessors.
 * Children the model does not know get index -1, and lookups must still work with
 * ConfigLoader.flowFlag set.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ProjectTreeModelTest {

	@Test
	void theTreeHoldsTheReadoutTheLayersAndTheirEntries() throws Exception {
		ConfigLoader project = AcousticProfileTest.project("2000");
		// A second layer, so the root holds the readout plus two layers.
		project.addNode(new FolderNode(ModelKind.Free, project));
		ProjectTreeModel tree = new ProjectTreeModel(project);
		assertSame(project, tree.getRoot());
		assertEquals(3, tree.getChildCount(project));
		Object readout = tree.getChild(project, 0);
		assertTrue(readout instanceof TraceValueReadout);
		assertTrue(tree.isLeaf(readout));
		FolderNode second = project.getLayer(1);
		assertSame(second, tree.getChild(project, 2));
		assertEquals(2, tree.getIndexOfChild(project, second));
		assertEquals(0, tree.getIndexOfChild(project, readout));
		assertFalse(tree.isLeaf(second));
		assertEquals(EntryInfo.values().length, tree.getChildCount(second));
		Object elevation = tree.getChild(second, 1);
		// A layer's children are its entries' accessors in EntryInfo order, Elevation at index 1.
		assertSame(second.getEntry(EntryInfo.Elevation).getAccessor(), elevation);
		assertEquals(1, tree.getIndexOfChild(second, elevation));
		assertEquals(-1, tree.getIndexOfChild(second, "other"));
		assertTrue(tree.isLeaf(elevation));
		assertEquals(0, tree.getChildCount(elevation));
		// the loop switch set: every layer and entry is still found
		ConfigLoader.flowFlag = 1;
		try {
			assertEquals(2, tree.getIndexOfChild(project, second));
			assertEquals(1, tree.getIndexOfChild(second, elevation));
		} finally {
			// flowFlag is static, so it is reset in finally for the tests that follow.
			ConfigLoader.flowFlag = 0;
		}
	}
}
