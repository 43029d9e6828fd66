import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/** The LwrsWidget's list of the profile's stations: position and number of picks of each, one line a station. */
public class ListPanel extends BoxPanel {

    protected DefaultListModel<String> rows = new DefaultListModel<String>();
    protected JList<String> list = new JList<String>(rows);

    public ListPanel(String title) {
        super(Orientation.Vertical, 3, title);
        try {
            addComponent(new JScrollPane(list), 10);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // shows the stations of the profile (none for no profile)
    public void setProfile(Profile profile) {
        try {
            rows.clear();
            if (profile == null) return;
            DataSeries samples = profile.getSamples();
            for (int i = 0; i < samples.size(); i++) {
                SamplePoint point = samples.getSlot(i);
                rows.addElement(i + ": " + point.pointX + ", " + point.pointY + " (" + point.size() + ")");
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // selects the row and scrolls it into view
    public void selectRow(int row) {
        try {
            list.setSelectedIndex(row);
            list.ensureIndexIsVisible(row);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
