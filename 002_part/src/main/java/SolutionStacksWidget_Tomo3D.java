import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The tomography widget of the widget menu (WidgetMenu): the list of the 3-D eikonal tomography solutions
 * (AppContext4's eikonal models) above the widget of the active one (TomoEikonal3DWidget). Choosing a solution
 * in the list makes it the active volume and shows its widget.
 */
public class SolutionStacksWidget_Tomo3D extends JPanel {

    protected final DefaultListModel<String> names = new DefaultListModel<String>();
    protected final JList<String> list = new JList<String>(names);
    protected TomoEikonal3DWidget view;

    public SolutionStacksWidget_Tomo3D() {
        super(new BorderLayout());
        AppContext4 context = AppContext4.getInstance();
        for (DataSet2 model : context.eikonalModels) {
            names.addElement(model.name + " (" + model.getInlineCount() + " x " + model.getCrosslineCount() + " x "
                    + model.getSampleCount() + ")");
        }
        list.setSelectedIndex(context.eikonalModels.indexOf(context.getDataSet()));
        list.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) select(list.getSelectedIndex());
        });
        add(new JScrollPane(list), BorderLayout.NORTH);
        showView();
    }

    // makes the solution the active volume and shows its widget
    protected void select(int index) {
        AppContext4 context = AppContext4.getInstance();
        if (index < 0 || index >= context.eikonalModels.size()) return;
        context.activeVolume = context.eikonalModels.get(index);
        showView();
    }

    protected void showView() {
        if (view != null) remove(view);
        view = new TomoEikonal3DWidget();
        add(view, BorderLayout.CENTER);
        revalidate();
    }
}
