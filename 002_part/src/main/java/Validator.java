import java.util.Date;

import javax.swing.JOptionPane;

/** Asks the user to confirm stopping a running job (its label, queue time and id are shown); isValid() is true once the user agreed. */
public class Validator {

    protected final String label;
    protected final Date queuedTime;
    protected final String jobId;
    protected boolean valid = false;

    public Validator(String label, Date queuedTime, String jobId) {
        this.label = label;
        this.queuedTime = queuedTime;
        this.jobId = jobId;
    }

    /** shows the question; the answer sets isValid() */
    public void validate() {
        try {
            String message = label + " (" + jobId + ")\n" + queuedTime + "\n?";
            int answer = JOptionPane.showConfirmDialog(null, message, "", JOptionPane.YES_NO_OPTION);
            valid = (answer == JOptionPane.YES_OPTION);
        } catch (Exception e) {
            ErrorLogger.log(e);
            valid = false;
        }
    }

    public boolean isValid() {
        return valid;
    }
}
