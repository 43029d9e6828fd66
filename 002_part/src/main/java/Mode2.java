/** Order in which SequenceTask reads the project's traces: in table order, by shot record, by receiver grid bin, or by station bin. */
public enum Mode2 {
    Sequential, Shot, Receiver, Bin
}
