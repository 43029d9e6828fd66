import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The profile page of a LwrsWidget: the profile the widget works on; the widget is told (accept) when it changes.
 * Also a switch some callers read in branches that never run; it stays false.
 */
public class AppConfig extends JPanel {

    public static boolean toggleEnabled = false;

    protected final boolean editable;
    protected final LwrsWidget owner;
    protected Profile profile;
    protected final JLabel nameLabel = new JLabel("");

    public AppConfig(boolean editable, LwrsWidget owner, int gap) {
        super(new BorderLayout(gap, gap));
        this.editable = editable;
        this.owner = owner;
        try {
            add(nameLabel, BorderLayout.NORTH);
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
