import java.nio.ByteBuffer;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The binary header of a SEG-Y file (DataBlock) as a table: the file's name, size, trace count, record length and
 * byte order, then each field of the 400-byte binary header (SegyBinaryHeader) with its value. Shown again whenever
 * the block opens a file.
 */
public class FirstTab extends JScrollPane implements PairVisitor {

    protected final DataBlock block;
    protected final DefaultTableModel model = new DefaultTableModel(new Object[] { "Field", "Value" }, 0);

    public FirstTab(DataBlock block) {
        this.block = block;
        try {
            setViewportView(new JTable(model));
            block.getNotifier().addListener(this);
            refresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // lists the file's facts and its binary header's fields
    public void refresh() {
        model.setRowCount(0);
        if (!block.isValid()) return;
        model.addRow(new Object[] { "File", block.getFileName() });
        model.addRow(new Object[] { "Size", block.getSize() });
        model.addRow(new Object[] { "Traces", block.getCount() });
        model.addRow(new Object[] { "Record length", block.getRecordLength() });
        model.addRow(new Object[] { "Byte order", block.getHeader().byteOrder });
        ByteBuffer header = ByteBuffer.wrap(block.getExtraHeader()).order(block.getHeader().byteOrder);
        for (SegyBinaryHeader field : SegyBinaryHeader.values()) {
            // the job, line and reel numbers take 4 bytes, the other fields 2
            Object value = field.ByteOffset < 12 ? (Object) header.getInt(field.ByteOffset) : (Object) header.getShort(field.ByteOffset);
            model.addRow(new Object[] { field.name(), value });
        }
    }

    @Override
    public void accept(Object source, Object what) {
        refresh();
    }
}
