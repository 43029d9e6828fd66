/** A table row object whose button cell (ButtonCellEditor2) clears the store of its data: getData().getStore().reset(). */
public interface Node {

    Content getData();

    /** the data a node shows; it keeps its values in a store */
    interface Content {
        Cache getStore();
    }

    /** the store of a node's data; reset empties it */
    interface Cache {
        void reset();
    }
}
