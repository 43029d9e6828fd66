/** The tree a Node2 (a labelled node with a level and a parent column type) belongs to; a node only keeps it as its owner. */
public class NodeTree {

    public NodeTree() {
    }
}
