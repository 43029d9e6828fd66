import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The profile page of a LwrsWidget: the profile the widget works on, chosen among the project's transects
 * (AppContext4.getTransects()); the widget is told (accept) when it changes.
 * Also a switch some callers read in branches that never run; it stays false.
 */
public class AppConfig extends JPanel implements ActionListener {

    public static boolean toggleEnabled = false;

    protected final boolean editable;
    protected final LwrsWidget owner;
    protected Profile profile;
    protected final JLabel nameLabel = new JLabel("");
    // the names of the project's transects; choosing one makes its profile the one the widget works on
    protected final JComboBox<String> transectChooser = new JComboBox<String>();
    protected boolean loading = false;

    public AppConfig(boolean editable, LwrsWidget owner, int gap) {
        super(new BorderLayout(gap, gap));
        this.editable = editable;
        this.owner = owner;
        try {
            add(nameLabel, BorderLayout.NORTH);
            add(transectChooser, BorderLayout.SOUTH);
            loadTransects();
            transectChooser.addActionListener(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // fills the chooser with the names of the transects in the project's transect folder, none chosen
    public void loadTransects() {
        try {
            loading = true;
            SegmentLayer transects = AppContext4.getInstance().getTransects();
            transects.reload();
            transectChooser.removeAllItems();
            for (String name : transects.getNames()) transectChooser.addItem(name);
            transectChooser.setSelectedIndex(-1);
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            loading = false;
        }
    }

    // a transect was chosen: its profile becomes the one the widget works on
    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            Object name = transectChooser.getSelectedItem();
            if (loading || name == null) return;
            Transect transect = AppContext4.getInstance().getTransects().findByName(name.toString());
            if (transect != null) setProfile(new Profile(transect));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // the profile the widget works on (null: none chosen)
    public Profile getProfile() {
        return profile;
    }

    // makes this the profile the widget works on and tells the widget
    public void setProfile(Profile profile) {
        try {
            this.profile = profile;
            nameLabel.setText(profile == null ? "" : profile.toString());
            owner.accept(this, profile);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
