/*
 * Builds one card per step, named by the step's index. showStep keeps current, the header labels,
 * the shown card and the button states in line with each other. Back always moves to the previous
 * step. Next and Finish act only after applyCurrent has accepted and written the page. Pages with
 * a controller report input changes through accept, which only updates the buttons.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A modal dialog that leads through its pages (WizardStep) one at a time: Next and Finish go on only when the page's
 * input is valid (ChoiceListener.isInputValid) and write it to the page's model first (applySelection); Back goes
 * to the previous page. accepted is true when the user finished the last page.
 */
public class WizardDialog extends JDialog implements ActionListener, PairVisitor {

    public boolean accepted = false;

    protected final ArrayList<WizardStep> steps;
    /**
     * Index of the shown step. Only showStep changes it, so the header, the card and the buttons
     * always match it.
     */
    protected int current = 0;
    protected final CardLayout cards = new CardLayout();
    protected final JPanel pages = new JPanel(cards);
    protected final JLabel titleLabel = new JLabel(" ");
    protected final JLabel descriptionLabel = new JLabel(" ");
    protected final JButton backButton = new JButton("< Back");
    protected final JButton nextButton = new JButton("Next >");
    protected final JButton finishButton = new JButton("Finish");
    protected final JButton cancelButton = new JButton("Cancel");

    public WizardDialog(ArrayList<WizardStep> steps, String title, int width, int height) {
        this.steps = steps;
        try {
            setTitle(title);
            setModalityType(ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(HIDE_ON_CLOSE);
            getContentPane().setLayout(new BorderLayout());

            BoxPanel header = new BoxPanel(Orientation.Vertical, 3, null);
            header.addComponent(titleLabel, 0);
            header.addComponent(descriptionLabel, 0);
            getContentPane().add(header, BorderLayout.NORTH);

            for (int i = 0; i < steps.size(); i++) {
                // The card name must equal the string showStep passes to CardLayout.show. With
                // three steps, the cards are named "0", "1" and "2".
                pages.add(steps.get(i).component, Integer.toString(i));
                ChoiceListener page = steps.get(i).getPage();
                // Registering here makes each input change on a page call accept, which updates
                // the buttons again.
                if (page != null && page.getController() != null) {
                    page.getController().addListener(this);
                }
            }
            getContentPane().add(pages, BorderLayout.CENTER);

            BoxPanel buttons = BoxPanel.createRow(3, null);
            buttons.addGap(10);
            for (JButton button : new JButton[] { backButton, nextButton, finishButton, cancelButton }) {
                buttons.addComponent(button, 0);
                button.addActionListener(this);
            }
            getContentPane().add(buttons, BorderLayout.SOUTH);

            setSize(width, height);
            setLocationRelativeTo(null);
            // Needs at least one step. With an empty list, steps.get(0) throws, and the catch
            // below logs it.
            showStep(0);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** starts again on the first page, with every page reset, and shows the dialog until the user closes it */
    public void showDialog() {
        try {
            accepted = false;
            for (WizardStep step : steps) {
                if (step.getPage() != null) step.getPage().reset();
            }
            showStep(0);
            setVisible(true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void showStep(int index) {
        current = index;
        WizardStep step = steps.get(index);
        if (step.getPage() != null) step.getPage().refresh();
        titleLabel.setText(step.title);
        descriptionLabel.setText(step.description);
        cards.show(pages, Integer.toString(index));
        updateButtons();
    }

    protected void updateButtons() {
        // With three steps, last is true only at index 2. Back is enabled at 1 and 2, Next at 0
        // and 1, and Finish at 2. With one step, only Finish is enabled.
        boolean last = current == steps.size() - 1;
        backButton.setEnabled(current > 0);
        nextButton.setEnabled(!last);
        finishButton.setEnabled(last);
    }

    // the current page's input is valid: it is written to the page's model
    protected boolean applyCurrent() {
        ChoiceListener page = steps.get(current).getPage();
        if (page == null) return true;
        if (!page.isInputValid()) return false;
        page.applySelection();
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // The bounds checks repeat the limits of updateButtons, so a click can never move
            // current outside the list.
            if (event.getSource() == backButton && current > 0) {
                showStep(current - 1);
            } else if (event.getSource() == nextButton && current < steps.size() - 1) {
                // An invalid page keeps the wizard where it is and writes nothing, because
                // applySelection runs only after isInputValid passes.
                if (applyCurrent()) showStep(current + 1);
            } else if (event.getSource() == finishButton) {
                if (applyCurrent()) {
                    accepted = true;
                    // Hiding the modal dialog lets the setVisible(true) call in showDialog return.
                    // HIDE_ON_CLOSE keeps the dialog so it can be shown again.
                    setVisible(false);
                }
            } else if (event.getSource() == cancelButton) {
                accepted = false;
                setVisible(false);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // a page's input changed
    @Override
    public void accept(Object source, Object param) {
        updateButtons();
    }
}
