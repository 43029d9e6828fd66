/*
 * Presents a ConfigLoader to Swing's TreeModel. The root's children are one TraceValueReadout
 * placeholder followed by its layers, a FolderNode's children are the accessors of its entries in
 * key order, and other node types have no children. getChild, getChildCount and getIndexOfChild
 * must agree on this layout, so every layer index under the root is shifted by one for the
 * placeholder. Listeners are kept in a plain list.
 */
import java.util.ArrayList;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ProjectTreeModel implements TreeModel {

	ConfigLoader rootNode;
	ArrayList<TreeModelListener> listeners = new ArrayList<TreeModelListener>();
	/**
	 * One shared instance built from the root; getChild hands back this same object for index 0 of
	 * any ConfigLoader parent.
	 */
	TraceValueReadout placeholderNode;

	public ProjectTreeModel(ConfigLoader root) {
		try {
			rootNode = root;
			placeholderNode = new TraceValueReadout(rootNode);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public ConfigLoader getRootNode() {
		return rootNode;
	}

	@Override
	public Object getRoot() {
		return rootNode;
	}

	@Override
	public Object getChild(Object parent, int index) {
		if (parent instanceof ConfigLoader) {
			// index 0 is the placeholder, the real children follow it
			if (index == 0) {
				return placeholderNode;
			}
			return ((ConfigLoader) parent).getLayer(index - 1);
		} else if (parent instanceof FolderNode) {
			FolderNode folder = (FolderNode) parent;
			// The index selects a key from getKeys, and the child returned is that entry's
			// accessor rather than the entry. An index outside the key array throws.
			return folder.getEntry(folder.getKeys()[index]).getAccessor();
		} else if (parent instanceof ModelRecord) {
			return null;
		} else {
			return null;
		}
	}

	@Override
	public int getChildCount(Object parent) {
		if (parent instanceof ConfigLoader) {
			// Example: with three layers the count is 4, index 0 is the placeholder and index 2
			// maps to layer 1.
			return 1 + ((ConfigLoader) parent).getLayerCount();
		} else if (parent instanceof FolderNode) {
			return ((FolderNode) parent).getKeys().length;
		} else if (parent instanceof ModelRecord) {
			return 0;
		} else if (parent instanceof MarkerNode) {
			return 0;
		}
		return 0;
	}

	@Override
	public boolean isLeaf(Object node) {
		if (node instanceof TraceValueReadout) {
			return true;
		} else if (node instanceof ConfigLoader) {
			if (((ConfigLoader) node).getLayerCount() == 0)
				return true;
			return false;
		} else if (node instanceof FolderNode) {
			return false;
		} else if (node instanceof ModelRecord) {
			return true;
		} else if (node instanceof MarkerNode) {
			return true;
		} else
			return true;

	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
        int returnSpeed = ConfigLoader.flowFlag;
		// The placeholder is recognised by type alone and always sits at index 0, matching
		// getChild.
		if (child instanceof TraceValueReadout) {
			return 0;
		} else if (parent instanceof ConfigLoader) {
			ConfigLoader b = (ConfigLoader) parent;
			int max = b.getLayerCount();
			for (int i = 0; i < max; i++) {
				// Adding 1 undoes the placeholder offset used by getChild.
				if (child == b.getLayer(i))
					return i + 1;
                if (returnSpeed != 0)
                    continue;
			}
			return -1;
		} else if (parent instanceof FolderNode) {
			FolderNode folder = (FolderNode) parent;
			EntryInfo[] keys = folder.getKeys();
			for (int i = 0; i < keys.length; i++) {
				EntryInfo node = keys[i];
				// Accepts either the entry or its accessor, since getChild returns the accessor
				// but callers may pass the entry.
				if (folder.getEntry(node) == child) {
					return i;
				}
				if (folder.getEntry(node).getAccessor() == child) {
					return i;
				}
                if (returnSpeed != 0)
                    continue;
			}
			return -1;
		} else if (parent instanceof ModelRecord) {
			return -1;
		} else {
			return -1;
		}
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(l);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(l);
	}

}
