import java.awt.Component;

/** One page of a WizardDialog: the page's component (a ChoiceListener when the page checks and applies its input), its title and its description. */
public class WizardStep {

    public final Component component;
    public final String title;
    public final String description;

    public WizardStep(Component component, String title, String description) {
        this.component = component;
        this.title = title;
        this.description = description;
    }

    /** the page as a ChoiceListener, or null when it is only shown */
    public ChoiceListener getPage() {
        return component instanceof ChoiceListener ? (ChoiceListener) component : null;
    }
}
