import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 * Preview of a text listing: on the left the source file (a path field, with a browse button when asked) over the
 * file's lines; on the right the column format and options its ColumnReader reads the lines with, and, when asked,
 * the line to start reading at.
 */
public class SplitView extends JSplitPane implements ActionListener {

    protected final Selector splitter;
    protected final ListView listView = new ListView();
    protected final ColumnReader reader = new ColumnReader();
    protected final JTextField formatField = new JTextField("", 20);
    protected final JTextField optionsField = new JTextField("", 5);
    protected final JTextField startField = new JTextField("1", 5);
    protected final BoxPanel optionsRow = BoxPanel.createRow(3, null);

    public SplitView(boolean startLine, boolean browse, String source) {
        super(JSplitPane.HORIZONTAL_SPLIT);
        splitter = new Selector(browse);
        try {
            BoxPanel left = BoxPanel.create(3, null);
            left.addComponent(splitter, 0);
            left.addComponent(new JScrollPane(listView), 10);

            BoxPanel right = BoxPanel.create(3, null);
            right.addPair(new JLabel("Format"), 0, formatField, 10);
            optionsRow.addPair(new JLabel("Delimiters"), 0, optionsField, 10);
            optionsRow.setVisible(false);
            right.addComponent(optionsRow, 0);
            if (startLine) right.addPair(new JLabel("Start line"), 0, startField, 10);
            right.addGap(10);
            formatField.addActionListener(this);
            optionsField.addActionListener(this);

            setLeftComponent(left);
            setRightComponent(right);
            splitter.select(source);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public ListView getListView() {
        return listView;
    }

    public ColumnReader getColumnReader() {
        return reader;
    }

    public Selector getSplitter() {
        return splitter;
    }

    // the 1-based line reading starts at
    public int getStartLine() {
        return UiUtils.clampIntField(startField, 1, 1, Integer.MAX_VALUE);
    }

    public void setFormat(String format) {
        formatField.setText(format);
        reader.setFormat(format);
    }

    public void setOptions(String options) {
        optionsField.setText(options);
        reader.setOptions(options);
    }

    // whether a path can be typed into the source field (else only browsed for)
    public void setEditable(boolean editable) {
        splitter.pathField.setEditable(editable);
    }

    public void setOptionsVisible(boolean visible) {
        optionsRow.setVisible(visible);
    }

    // a format or options typed in (Enter) is handed to the reader
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == formatField) reader.setFormat(formatField.getText());
            if (e.getSource() == optionsField) reader.setOptions(optionsField.getText());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /** The lines of the source file. */
    public static class ListView extends JList<String> {

        protected final DefaultListModel<String> lines = new DefaultListModel<String>();

        public ListView() {
            setModel(lines);
        }

        public ArrayList<String> getValues() {
            ArrayList<String> values = new ArrayList<String>();
            for (int i = 0; i < lines.size(); i++) values.add(lines.get(i));
            return values;
        }

        // shows the lines of the file (none when it cannot be read)
        public void load(String path) {
            lines.clear();
            if (path == null || !new File(path).isFile()) return;
            try (BufferedReader in = new BufferedReader(new FileReader(path))) {
                String line;
                while ((line = in.readLine()) != null) lines.addElement(line);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /** The source file: a path field and a browse button; listeners hear each file chosen (after its lines are read). */
    public class Selector extends BoxPanel implements ActionListener {

        protected final JTextField pathField = new JTextField("", 20);
        protected final JButton browseButton = new JButton("...");
        protected final ListenerList notifier = new ListenerList();

        public Selector(boolean browse) {
            super(Orientation.Horizontal, 3, null);
            try {
                addComponent(pathField, 10);
                pathField.addActionListener(this);
                if (browse) {
                    addComponent(browseButton, 0);
                    browseButton.addActionListener(this);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        public ListenerList getNotifier() {
            return notifier;
        }

        // the path of the file chosen
        public String getSelectedKey() {
            return pathField.getText();
        }

        protected void select(String path) {
            pathField.setText(path == null ? "" : path);
            listView.load(path);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                String path = pathField.getText();
                if (e.getSource() == browseButton) {
                    JFileChooser chooser = new JFileChooser(path.isEmpty() ? null : new File(path).getParentFile());
                    if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
                    path = chooser.getSelectedFile().getAbsolutePath();
                }
                select(path);
                notifier.notifyListeners(this, path);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }
}
