/*
 * Tests DataTabbedPane, the tabbed view of one console table. A table named primary in geometry
 * mode gets four tabs, the second being a tree of the application's primary cell groups. Any other
 * table, or import mode, gets three tabs. The tree helper finds that tree as the view of the first
 * scroll pane inside a tab. tearDown empties the shared primary cells and drops both tables.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DataTabbedPaneTest {

	Console console = AppContext4.getInstance().getConsole();

	@AfterEach
	void tearDown() throws Exception {
		AppContext4.getInstance().getPrimaryCells().clear();
		console.execute("DROP TABLE IF EXISTS \"primary\"");
		console.execute("DROP TABLE IF EXISTS \"scores\"");
	}

	@Test
	void aGeometryTableGetsATreeOfItsCellGroupsBesideSummaryStyleAndDetail() throws Exception {
		console.execute("CREATE TABLE \"primary\" (\"x\" DOUBLE PRECISION, \"y\" DOUBLE PRECISION)");
		Group2 g = new Group2();
		// The group is 2 x 3 x 1 with id 7 and holds one item, and it is stored under the key 7.
		g.id = 7; g.sizeX = 2; g.sizeY = 3; g.sizeZ = 1;
		Item item = new Item();
		item.name = "depth"; item.value = 1.5;
		g.items.add(item);
		AppContext4.getInstance().getPrimaryCells().put(g, 7);

		DataTabbedPane pane = new DataTabbedPane(console, "primary", GeometryMode.Geometry);
		assertEquals(4, pane.getTabCount());
		assertTrue(pane.getComponentAt(0) instanceof SummaryTab);
		assertTrue(pane.getComponentAt(2) instanceof StyleEditorPane);
		assertTrue(pane.getComponentAt(3) instanceof DetailTab);
		TreeNode root = (TreeNode) tree(pane.getComponentAt(1)).getModel().getRoot();
		// Groups are labelled id: x x y x z, and their items as name = value with five decimals.
		assertEquals("7: 2 x 3 x 1", root.getChildAt(0).toString());
		assertEquals("depth = 1.50000", root.getChildAt(0).getChildAt(0).toString());
	}

	@Test
	void otherTablesAndImportsHaveNoTreeAndNoCellsGiveAnEmptyOne() throws Exception {
		console.execute("CREATE TABLE \"primary\" (\"x\" DOUBLE PRECISION)");
		console.execute("CREATE TABLE \"scores\" (\"x\" DOUBLE PRECISION)");
		assertEquals(3, new DataTabbedPane(console, "scores", GeometryMode.Geometry).getTabCount());
		assertEquals(3, new DataTabbedPane(console, "primary", GeometryMode.Import).getTabCount());
		JTree tree = tree(new DataTabbedPane(console, "primary", GeometryMode.Geometry).getComponentAt(1));
		// With no cell groups the tree is still built, but its root has no children.
		assertEquals(0, ((TreeNode) tree.getModel().getRoot()).getChildCount());
	}

	static JTree tree(Component panel) {
		for (Component c : ((java.awt.Container) panel).getComponents()) {
			// The first scroll pane found is taken, and its view is cast to JTree.
			if (c instanceof JScrollPane) return (JTree) ((JScrollPane) c).getViewport().getView();
		}
		// A tab without a scroll pane fails the test here.
		throw new AssertionError("no tree");
	}
}
