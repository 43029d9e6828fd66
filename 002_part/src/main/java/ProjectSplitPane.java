/*
 * A horizontal split pane builds a profile workspace around one loaded project. The left side is a
 * tabbed control area with the project picker, the point tree and a map with a drag tool, the
 * layer-count setup and the layer table. The right side is a tabbed result area with a second map
 * carrying a swath tool and the stacked cross-section layers. The pane is its own listener for
 * buttons, the layer-count combo, tree clicks, the drag tool and the project picker, and routes
 * each event by comparing its source to its fields. Only setProject assigns the project and pushes
 * it into the tree, both charts and the layer table. Each finished drag on the top map fills the
 * next cross-section layer in turn, and the loading flag keeps the picker's callbacks from opening
 * projects while code fills or selects it.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

public class ProjectSplitPane extends JSplitPane implements ChangeObserver, ActionListener,
        DatasetHolder, PairVisitor, ItemListener, ChangeListener, MouseListener,
        WidgetInfo {
    
    /**
     * The export model and wizard are kept between runWizard calls. Both are rebuilt only when no
     * wizard exists yet or the model was built for another project.
     */
    AcousticProfile exportModel;
    WizardDialog wizard;
    
    protected MapPanel leftView; 
    protected MapPanel rightView; 
    protected JTree tree;
    
    /**
     * Both maps receive the project in setProject and again after an accepted wizard. topChart
     * carries the drag tool and the layer overlays, and bottomChart carries the swath tool.
     */
    protected PolygonLayerPanel topChart = new PolygonLayerPanel(true, false); 
    protected PolygonLayerPanel bottomChart = new PolygonLayerPanel(false, true);
    
    /**
     * Drag tool on the top map. Its finished drags reach advanceSelection through accept, and its
     * start and current world coordinates become a layer's line ends.
     */
    protected DragLineTool selection = new DragLineTool();
    protected MouseLineTool swath = new MouseLineTool();
    /**
     * createResultPane replaces this list with a four-layer one before any other use, so the
     * constructor and every later method work on that list.
     */
    protected LayerList layers = new LayerList(3); 
    // the registry's point layers (ProjectListPanel) and the open project's layer table (TableEditorPanel)
    protected ProjectListPanel layerList;
    protected BoxPanel layerTable = BoxPanel.create(0, null);
    
    /**
     * The open project. It is null until the first setProject and is changed only there, which
     * disposes the project it replaces.
     */
    ConfigLoader project;
    ProjectTreeModel treeModel;
    protected JButton openButton;
    
    /**
     * Holds the names from ConfigLoader.listProjects. Its selection is the name that
     * loadLastSession opens.
     */
    protected SelectionComboBox projectHolder = new SelectionComboBox();
    /**
     * True while code fills or selects projectHolder, so accept ignores the picker's callbacks. It
     * starts true and is first cleared at the end of reloadProjects in the constructor.
     */
    protected boolean loading = true;
    JScrollPane treeScroll;
    JButton importButton;
    JButton runButton;
    JButton editButton;
    
    JButton refreshButton;
    
    protected JButton applyButton;
    
    protected ButtonGroup modeGroup = new ButtonGroup();
    protected JRadioButton radioFirst = new JRadioButton(
        STRINGS[40]); 
    protected JRadioButton radioSecond = new JRadioButton(
        STRINGS[47]);
    protected JRadioButton radioThird = new JRadioButton(
        STRINGS[56]);
    
    protected JLabel statusLabel = new JLabel(" ");
    
    protected JTextField titleField = new JTextField(
        STRINGS[48]); 
    
    protected JTextField secondField = new JTextField(
        STRINGS[42]); 
    protected JTextField thirdField = new JTextField(
        STRINGS[41]);
    protected JTextField firstField = new JTextField(
        STRINGS[45]); 
    
    protected JTextField minField = new JTextField(
        STRINGS[53]); 
    protected JTextField maxField = new JTextField(
        STRINGS[44]); 
    protected JCheckBox autoCheck = new JCheckBox(
        STRINGS[55]); 
    
    protected JCheckBox checkOne = new JCheckBox(
        STRINGS[50]);
    protected JTextField valueField = new JTextField("");
    protected JCheckBox checkTwo = new JCheckBox(
        STRINGS[52]);
    protected JTextField valueTwo = new JTextField(
        STRINGS[46]);
    
    protected JRadioButton radioSingle = new JRadioButton(
        STRINGS[54]); 
    protected JRadioButton radioMultiple = new JRadioButton(
        STRINGS[43]); 
    protected ButtonGroup group = new ButtonGroup();
    /**
     * Read through UiUtils.clampDoubleField each time a layer is interpolated, in both recalculate
     * and advanceSelection.
     */
    protected JTextField scaleField = new JTextField(
        STRINGS[49]); 
    
    /**
     * Number of items createSetupPanel puts in countCombo, and so the largest layer count that can
     * be chosen.
     */
    protected int maxCount = 4;
    
    /**
     * Index of the layer the next finished drag fills. It is reset to 0 when the layer count
     * changes and wrapped back to 0 in advanceSelection.
     */
    protected int currentIndex = 0;
    /**
     * The selected index plus one is the number of active layers.
     */
    protected JComboBox<String> countCombo = new JComboBox<>();
    protected JCheckBox layersToggle = new JCheckBox(
        STRINGS[51]); 
    
    /**
     * Decoded UI texts, filled once by the static block below before any instance field
     * initializer reads them.
     */
    private static final String[] STRINGS;
    
    static {
        // Entries are decoded in order into a new array. STRINGS is assigned only after all 60 are
        // done, and the one entry set afterwards serves as a BorderLayout constraint in
        // createSetupPanel.
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        // Sized to the 60 table entries, which covers every index read in this class, the highest
        // being 59.
        String[] decoded = new String[60];
        for (int index = 0; index < encoded.length; ++index){
            decoded[index] = decode(encoded[index]);
        }
        STRINGS = decoded;
        // where the setup panel goes (its encoded text was lost)
        STRINGS[16] = BorderLayout.CENTER;
    }
    
    // XOR-decodes one entry of the string table with a five-value rolling key
    private static String decode(String value) {
        // Each character is XORed with the key chosen by its position mod 5, so index 7 uses the
        // key for 7 % 5 = 2, which is 98. Because XOR is its own inverse, applying decode twice
        // returns the input. The result is interned, so equal texts share one instance.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; ++i){
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * The WidgetInfo texts are taken from the decoded table.
     */
    @Override
    public String getTitle(){
        return STRINGS[1];
    }

    @Override
    public String getDescription() {
        return STRINGS[21];
    }

    @Override
    public String getSubtitle() {
        return STRINGS[20];
    }

    /**
     * Reports false in every case, whatever the pane's state.
     */
    @Override
    public boolean isAvailable() {
        return false;
    }
    
    /**
     * Build order matters. The result pane runs first and installs the final LayerList. The
     * control pane then creates the tree and countCombo, which setProject and the count read below
     * depend on. The picker is filled before loadLastSession reads its selection. The layer count
     * is applied here by hand because countCombo's listener is attached only after its default
     * selection, so no item event arrives for it: index 2 gives three layers. Any failure is
     * logged and leaves a partly built pane.
     */
    public ProjectSplitPane(){
        super(HORIZONTAL_SPLIT);
        try {
            setRightComponent(createResultPane());
            setLeftComponent(createControlPane());
            
            EventBus.getInstance().register(this);
            reloadProjects();
            loadLastSession();
            
            layers.setCount(this.countCombo.getSelectedIndex() + 1);
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }
    
    /**
     * Opens the ASCII import widget by class name through the action handler. Failures are logged
     * here and not passed on to actionPerformed.
     */
    protected void importAscii() throws Exception {
        try {
            AppContext4.getInstance().getActionHandler().openWidget(
                AsciiImportWidget.class.getName(),
                STRINGS[58], 
                STRINGS[59], 
                false);
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }
    
    /**
     * Opens the project whose name is selected in projectHolder, and a null or empty name leaves
     * the current project in place. A new ConfigLoader is built on every call, so reselecting the
     * same name still replaces the project, because setProject compares instances, not names.
     */
    protected void loadLastSession() {
        try {
            String last = this.projectHolder.getSelectedValue();
            if (last == null){
                return;
            }
            if (last.length() < 1){
                return;
            }
            
            ConfigLoader project = new ConfigLoader(last);
            setProject(project);
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }
    
    /**
     * Re-interpolates every cross-section layer along the line ends it already holds, using the
     * current single/multiple choice and scale, then rebuilds each layer's chart. It runs after a
     * point edit so all profiles follow the changed data. The try wraps the whole loop, so a
     * failure on one layer skips the layers after it. With Flags2.breakLoops set, only the first
     * layer is redone.
     */
    protected void recalculate() {
        boolean b = Flags2.breakLoops;
        try {
            int count = layers.profiles.size();
            double scale = UiUtils.clampDoubleField(
                this.scaleField, 100.0, 1.0, 10000.0);
            for (int i = 0; i < count; ++i){
                CrossSectionLayer layer = layers.profiles.get(i);
                
                layer.interpolate(project, layer.startX, layer.startY,
                    layer.endX, layer.endY, this.radioMultiple.isSelected(),
                    scale);
                    LayerPanel view = this.layers.panels.get(i);
                    view.getChart().rebuild();
                    if (b)break;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    
    /**
     * Fills the layer at currentIndex from the latest drag on the top map, then moves currentIndex
     * on. With three layers (countCombo index 2), successive drags fill layers 0, 1 and 2. The
     * fourth drag finds currentIndex 3 > 2, resets it to 0 and refills layer 0.
     */
    protected void advanceSelection(){
        boolean b = Flags2.breakLoops;
        try {
            // A negative index is raised to 0 before it is used as a list position.
            while (this.currentIndex < 0){
                ++this.currentIndex;
                if(b)break;
            }
            
            try {
                int max = this.countCombo.getSelectedIndex();
                // wrap around to the first layer
                if (this.currentIndex > max){
                    this.currentIndex = 0;
                }
            } catch (Exception e){
                throw e;
            }
            
            // The drag's start and current world points are the line ends given to this layer's
            // interpolation.
            CrossSectionLayer first = layers.profiles.get(currentIndex);
            
            double scale = UiUtils.clampDoubleField(scaleField, 100.0, 1.0, 10000.0);
            first.interpolate(project, selection.startWorldX, selection.startWorldY, 
                selection.currentWorldX, selection.currentWorldY, this.radioMultiple.isSelected(), scale);
            
            LayerPanel panel = layers.panels.get(currentIndex);
            
            panel.getChart().rebuild();
            
            // The top map's overlays are refreshed so the new line shows alongside the others
            // before the index advances.
            this.refreshSelected();
            
            ++this.currentIndex;
            
            topChart.chartPanel.getContext().repaint();
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }
    
    /**
     * Handles both the project picker and the drag tool, which have this pane as listener, and
     * tells them apart by source. A user pick, made while loading is false, opens the newly
     * selected project. A drag-tool event advances a layer only once the drag is over and was not
     * a plain click, so pressing or clicking on the map fills no layer.
     */
    public void accept(Object source, Object param) {
        try {
            if (source == this.projectHolder){
                if (this.loading)return;
                loadLastSession();
            }
            
            try {
                if (source != this.selection)return;
                if (selection.dragging)return;
            } catch (Exception e){
                throw e;
            }
            if(selection.clicked)return;
            
            this.advanceSelection();
        
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    
    /**
     * After the picker dialog is created, the chosen name is read from AppContext4's selectedItem.
     * A name for which ConfigLoader.exists returns false leaves the current project unchanged.
     */
    void loadRecentFile() {
        try {
            new ItemPickerDialog(
            null, STRINGS[0]);
            String fname = AppContext4.getInstance().selectedItem;
            if (ConfigLoader.exists(fname)){
                ConfigLoader project = new ConfigLoader(fname);
                setProject(project);
            }
            
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }
    
    /**
     * Passing the instance already held does nothing, so the current project is not disposed while
     * still in use. Otherwise the old project is disposed first. The new one is then published to
     * AppContext4, given a fresh tree model with this pane registered as its listener, and handed
     * to both charts and to a new TableEditorPanel.
     */
    protected void setProject(ConfigLoader value)  {
        try {
            if (value == this.project) return;

            if (this.project != null) {
                this.project.dispose();
            }
            
            this.project = value;
            AppContext4.getInstance().setProject(value);
            
            treeModel = new ProjectTreeModel(this.project);
            this.project.addListener(this);
            this.tree.setModel(treeModel);
            topChart.setDataset(value);
            bottomChart.setDataset(value);
            // The layer table holds only the editor for the current project, so the previous
            // editor is removed first.
            layerTable.removeAll();
            layerTable.addComponent(new TableEditorPanel(value), 10);
            layerTable.revalidate();
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }
    
    /**
     * Builds a project from the dialog's input, reloads the picker list and selects the new name.
     * loading is set during that selection so accept does not open a second ConfigLoader for the
     * same name, and setProject then uses this instance. A cancelled dialog changes nothing.
     */
    protected void openProject(){
        try {
            TableEditDialog dialog = new TableEditDialog();
            dialog.showDialog();
            if (dialog.getResult()){
                ConfigLoader project = new ConfigLoader(dialog.getInput());
                
                this.reloadProjects();
                
                loading = true;
                this.projectHolder.setSelectedValue(project.getName());
                loading = false;
                setProject(project);
            }
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }
    
    /**
     * ChangeEvents are ignored.
     */
    @Override
    public void stateChanged(ChangeEvent evt) {
        
    }
    
    /**
     * Puts layers 0 up to the countCombo index, inclusive, as overlays on the top map; index 2
     * gives layers 0, 1 and 2. The list is built fresh on each call.
     */
    protected void refreshSelected() {
        boolean b = Flags2.breakLoops;
        try {
            ArrayList<CrossSectionLayer> array = 
                 new ArrayList<CrossSectionLayer>();
            int max = countCombo.getSelectedIndex();
            for (int i = 0; i <= max; ++i){
                array.add(layers.profiles.get(i));
                if(b)break;
            }
            
            this.topChart.setOverlays(array);
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }
    
    @Override
    public void itemStateChanged(ItemEvent e){
        try {
            if (e.getSource() != countCombo)return;
            
            currentIndex = 0;
            
            layers.setCount(countCombo.getSelectedIndex() + 1);
            refreshSelected();
        } catch (Exception ex2){
            ErrorLogger.log(ex2);
        }
    }
    
    /**
     * Returns the application console, or null when reaching it throws.
     */
    protected Console getModel(){
        try {
            return AppContext4.getInstance().getConsole();
        } catch (Exception e){
            ErrorLogger.log(e);
        }
        return null;
    }
    
    // detect project modified
    public void onEvent(EventType2 eventType, Object source, Object param){
        try {
            if (eventType == EventType2.ProjectPolygonModified ){
                topChart.updateDisplay();
                bottomChart.updateDisplay();
            }
        } catch (Exception e){
            ErrorLogger.log(e);
        }
     }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            if (openButton == event.getSource()){
                openProject();
                return;
            }
            
            if (event.getSource() == importButton){
                importAscii();
            }
            
            try {
                if (event.getSource() == runButton){
                    runWizard();
                }
            } catch (Exception e){
                throw e;
            }
            
            try {
                // Reloads the polygon and refreshes the application, then publishes
                // ProjectPolygonModified, the event that onEvent reacts to.
                if (event.getSource() == this.refreshButton) {
                    AppContext4.getInstance().reloadPolygon();
                    AppContext4.getInstance().refresh();
                    EventBus.publish(EventType2.ProjectPolygonModified, this, null);
                }
            }catch (Exception e){
                throw e;
            }
            
            try {
                if (event.getSource() == layersToggle){
                    layers.setLayersVisible(layersToggle.isSelected());
                }
            } catch (Exception e){
                throw e;
            }
            // The project's id and title change only when the edit dialog is confirmed.
            if (event.getSource() == editButton){
                ProjectEditDialog dialog = new ProjectEditDialog(this.project);
                dialog.showDialog();
                if (dialog.getResult()){
                    String id = dialog.getId();
                    String title = dialog.getTitle();
                    project.setInfo(id, title);
                    
                }
            }
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }
    
    /**
     * Tabs appear in order: tree, setup, layer table. createTreePanel runs before
     * createSetupPanel, so the tree exists before countCombo is filled.
     */
    protected JComponent createControlPane() {
        try {
            JTabbedPane tabs = new JTabbedPane();
            tabs.addTab(STRINGS[19], createTreePanel());
            tabs.addTab(STRINGS[18], createSetupPanel());
            tabs.addTab("Layer table", layerTable);
        
            return tabs;
        } catch (Exception e){
            ErrorLogger.log(e);
        }
        return null;
    }
    
    /**
     * The bottom map gets the swath tool alone. The layer list built here replaces the field's
     * initial one.
     */
    protected JComponent createResultPane(){
        try {
            JTabbedPane tabs = new JTabbedPane();
            tabs.addTab(
                STRINGS[57], bottomChart);
            bottomChart.chartPanel.getContext().clearTools();
            // a swath (parallel lines along the drag) dragged with the left button on the project map
            bottomChart.chartPanel.getContext().addTool(swath);
            
            // The local maxCount matches the field's 4, the number of items createSetupPanel adds
            // to countCombo, so every selectable count has a layer to fill.
            int maxCount = 0;
            maxCount = 4;
            
            layers = new LayerList(maxCount);
            tabs.addTab(STRINGS[18], layers);
            
            return tabs;
        
        } catch (Exception e ){
            ErrorLogger.log(e);
        }
        return null;
    }
    
    /**
     * Builds a vertical panel with three mutually exclusive mode rows, each pairing a radio button
     * with its text field. Below them come a min/max grid and two boxes, each with a centred
     * label, a checkbox and a value field. Then follow a title row, the auto checkbox, the apply
     * button with this pane as listener, and the status label. The first mode starts selected, and
     * each field's enabled state is set once from its radio's initial state, so only firstField
     * starts enabled.
     */
    protected JComponent createOptionsPanel(){
        try {
            BoxPanel panel = BoxPanel.create(0, null);
        
            modeGroup.add(this.radioFirst);
            modeGroup.add(this.radioSecond);
            modeGroup.add(this.radioThird);
            this.radioFirst.setSelected(true);
            
            radioFirst.addActionListener(this);
            radioSecond.addActionListener(this);
            radioThird.addActionListener(this);
        
            GridPanel grid = panel.addGrid(3, STRINGS[34], 0);
            int y = 0;
            grid.placeRow2(y++, radioFirst, this.firstField);
            grid.placeRow2(y++, radioSecond, this.secondField);
            grid.placeRow2(y++, radioThird, this.thirdField);
            
            firstField.setEnabled(radioFirst.isSelected());
            secondField.setEnabled(radioSecond.isSelected());
            thirdField.setEnabled(radioThird.isSelected());
            
          
        grid = panel.addGrid(0, STRINGS[32], 0);
        y = 0;
        grid.placeRow2(y++, new JLabel(STRINGS[9]), this.minField);
        grid.placeRow2(y++, new JLabel(STRINGS[35]), this.maxField);
        
        String text = STRINGS[33];
        BoxPanel row = panel.addBox(0, STRINGS[39], 0);
        row.addComponent(new JLabel(text, SwingConstants.CENTER),
            0);
        row.addComponent(checkOne, 
            0);
        // checkOne starts checked, while checkTwo below starts unchecked.
        checkOne.setSelected(true);
        row.addPair(new JLabel(STRINGS[31]), 0, 
            valueField, 10);
        
        text = STRINGS[36];
        row = panel.addBox(0, STRINGS[39], 0);
        row.addComponent(new JLabel(text, SwingConstants.CENTER),
            0);
        row.addComponent(checkTwo, 
            0);
        checkTwo.setSelected(false);
        row.addPair(new JLabel(STRINGS[30]), 0, 
            valueTwo, 10);
        
        panel.addPair(new JLabel(STRINGS[38]), 0,
            titleField, 10);
        
        panel.addComponent(this.autoCheck, 0);
        
        applyButton = panel.addButton(STRINGS[37], 
            this, 0);
        panel.addComponent(statusLabel, 0);
        
        panel.addGap(10);
        
        return panel;
        
        } catch (Exception e){
            ErrorLogger.log(e);
        }
        return null;
    }
    
    /**
     * Fills countCombo with maxCount items numbered from 1 with a shared suffix, then selects the
     * third item, which means three layers. The listener is attached after that selection, so
     * building the panel fires no itemStateChanged and the constructor applies the count instead.
     * radioMultiple starts selected, and its state is the boolean that both interpolate calls
     * receive.
     */
    protected JComponent createSetupPanel(){
        boolean b = Flags2.breakLoops;
        try {
        JPanel front = new JPanel();
        front.setLayout(new BorderLayout());
        
        BoxPanel panel = new BoxPanel(Orientation.Vertical, 3, null);
        // Options
        
        for (int i = 1; i <= this.maxCount; ++i){
            String title = Integer.toString(i) + 
                STRINGS[17]; 
            countCombo.addItem(title);
            if(b)break;
        }
        countCombo.setSelectedIndex(2);
        countCombo.addItemListener(this);
        panel.addComponent(countCombo, 0);
        panel.addComponent(layersToggle, 0);
        layersToggle.setSelected(true);
        layersToggle.addActionListener(this);
        
        GridPanel grid = 
            panel.addGrid(3, STRINGS[15], 0);
        int y = 0;
            
        grid.placeRow2(y++, radioSingle,  radioMultiple);
        grid.placeRow2(y++, new JLabel(STRINGS[14]), 
            this.scaleField);
            
        group.add(radioSingle);
        group.add(radioMultiple);
        this.radioMultiple.setSelected(true);
        
        LayoutUtils.configure(panel, 
            -2, null, true);
        
        front.add(panel, STRINGS[16]);
        return front;
        } catch (Exception e ){
            ErrorLogger.log(e);
        }
        return null;
    }
    
    /**
     * The top half holds the project picker with its open button, the registry layer list, a row
     * with the import, run, edit and refresh buttons, two highlighted labels and the scrolled
     * project tree. The bottom half holds the top map. The picker and the drag tool both notify
     * this pane, and accept sorts them apart.
     */
    protected JComponent createTreePanel(){
        try {
            JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            
            BoxPanel panel = BoxPanel.create(0, null);
            BoxPanel row = panel.addBox(0, STRINGS[26], 0);
            row.addComponent(this.projectHolder, 10);
            projectHolder.getSelectionNotifier().addListener(this);
            this.openButton = row.addButton(STRINGS[29], this, 0);
            // the point layers of the registry: pick one or make a new one
            layerList = new ProjectListPanel(this);
            panel.addComponent(layerList, 0);
        
            row = BoxPanel.createRow(
                0, null);
            importButton = 
                row.addButton(STRINGS[25], this, 1);
            runButton = row.addButton(STRINGS[23], this, 1);
            editButton = row.addButton(STRINGS[24], this, 1);
            refreshButton = 
                row.addButton(STRINGS[27], this, 0);
            panel.addComponent(row, 0);
            
            JLabel formLabel = new JLabel(STRINGS[28],
                SwingConstants.LEFT);
            formLabel.setForeground(Color.blue);
            formLabel.setBorder(
                BorderFactory.createRaisedBevelBorder());
            panel.addComponent(formLabel, 0);
            
            formLabel = new JLabel(STRINGS[22],
                SwingConstants.LEFT);
            formLabel.setForeground(Color.blue);
            formLabel.setBorder(
                BorderFactory.createRaisedBevelBorder());
            panel.addComponent(formLabel, 0);
            
            // empty placeholder model until a project is loaded
            ConfigLoader backlog = new ConfigLoader();
            ProjectTreeModel model = new ProjectTreeModel(backlog);
            // Clicks on the tree go to mouseClicked, which opens the point editor.
            this.tree = new JTree();
            this.tree.setModel(model);
            tree.addMouseListener(this);
        
            this.treeScroll = new JScrollPane(tree);
            panel.addComponent(treeScroll, 10);
            
            split.setTopComponent(panel);
            
            split.setBottomComponent(topChart);
            split.setOneTouchExpandable(true);
            split.setDividerLocation(0.5);
            
            // The map's existing tools are cleared so the drag tool is the only tool on the top
            // map.
            this.topChart.chartPanel.getContext().clearTools();
            this.topChart.chartPanel.getContext().addTool(this.selection);
        
            selection.addListener(this);
        
        return split;
            
        } catch (Exception e){
            ErrorLogger.log(e);
        }
        return null;
    }
    
    /**
     * loading stays true while the list is replaced, so selection callbacks during setItems open
     * no project. If listing throws, the catch is reached before loading is cleared. Picker
     * callbacks then stay ignored until a later reloadProjects or openProject clears the flag.
     */
    protected void reloadProjects(){
        try {
            this.loading = true;
        
            ArrayList<String> projects = 
                ConfigLoader.listProjects();
            this.projectHolder.setItems(projects);
        
            this.loading = false;
            
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }
    
    /**
     * The wizard and its four steps share one AcousticProfile. They are built on first use or when
     * the profile was made for a different project; otherwise the profile is cleared and reloaded
     * so the same dialog shows current values. The wizard == null test comes first, so exportModel
     * is not read before it exists. Cancelling leaves the project and report unchanged. Accepting
     * computes the profile, resets both charts to the project, stores the profile label as the
     * project's id and title, and writes a report section.
     */
    protected void runWizard(){
        try {
            if (wizard == null || exportModel.getSource() != this.project){
                // create model
                this.exportModel = new AcousticProfile(this.project);
                ArrayList<WizardStep> steps = new ArrayList<>();
                FirstStep firstStep = new FirstStep(this.exportModel);
                SecondStep secondStep = new SecondStep(this.exportModel);
                ThirdStep third = new ThirdStep(this.exportModel);
                FourthStep fourk = 
                    new FourthStep(this.exportModel);
                try {
                    steps.add(new WizardStep(firstStep, 
                        STRINGS[13], 
                        STRINGS[7]));
                    steps.add(new WizardStep(secondStep, 
                        STRINGS[12], 
                        STRINGS[2]));
                    steps.add(new WizardStep(third, 
                        STRINGS[9], 
                        STRINGS[8]));
                    steps.add(new WizardStep(fourk, 
                        STRINGS[11], 
                        STRINGS[10]));
                    this.wizard = new WizardDialog(
                        steps, STRINGS[4], 
                        600, 550);
                } catch (Exception e){
                    throw e;
                }
            } else {
                try {
                exportModel.clear();
                exportModel.load();
                } catch (Exception e){
                    throw e;
                }
            }
            
            this.wizard.showDialog();
            if (!wizard.accepted){
                return;
            }
            
            try {
            this.exportModel.calculate();
            
            this.bottomChart.setDataset(project);
            this.topChart.setDataset(project);
            
            project.setInfo(exportModel.label,exportModel.label);
            AppContext4.getInstance().getMainFrame().getReport().addHeader(STRINGS[6] + exportModel.label);
            AppContext4.getInstance().getMainFrame().getReport().addLine(exportModel.describeElevation());
            AppContext4.getInstance().getMainFrame().getReport().addLine(exportModel.describeScale());
            AppContext4.getInstance().getMainFrame().getReport().addLine(exportModel.describeDepth());
            
            // Each of the ZeroMean and TieToAnother centring modes adds one report line, and
            // TieToAnother also names the tie target.
            if (exportModel.meanMode == CenteringMode.ZeroMean){
                AppContext4.getInstance().getMainFrame().getReport().addLine(STRINGS[3]);
            }
            } catch (Exception e) {
                throw e;
            }
            
            try {
            if (exportModel.meanMode == CenteringMode.TieToAnother){
                AppContext4.getInstance().getMainFrame().getReport().addLine(STRINGS[5] +
                    exportModel.tieTarget);
            }
            } catch (Exception e){
                throw e;
            }
            
            AppContext4.getInstance().getMainFrame().getReport().show();
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }
    
    @Override
    public void mouseClicked(MouseEvent event) {
        try {
            Point p = event.getLocationOnScreen();
            Point relative = event.getPoint();
            
            TreePath path = 
                tree.getClosestPathForLocation(relative.x, relative.y);
            Object obj = 
                path.getLastPathComponent();
            
            if (obj == null)return;
            ModelRecord point = null;
            if (obj instanceof ModelRecord){
                point = (ModelRecord)obj;
            }
            
            if (obj instanceof MarkerNode){
                MarkerNode node = (MarkerNode)obj;
                point = node.getSource();
            }
            
            if (point == null){
                return;
            }
            
            if (point.getContext() != EntryInfo.Elevation
                && point.getContext() != EntryInfo.Velocity){
                return;
            }
            
            PointEditDialog dialog = 
                new PointEditDialog(point, project);
            dialog.showDialog();
            if (dialog.getResult()){
                double value = dialog.getValue(); 
                FolderNode folder = point.getHolder();
                ChartPoint newPoint = dialog.getPoint();
                new RegionQuery(newPoint); // the point is checked (valid, no error) before it is written
                // The edited point replaces the old record in its folder, together with the
                // dialog's value. Both maps are then repainted and every layer is re-interpolated
                // so the profiles show the change.
                project.updatePoint(newPoint, folder, point, 
                    value);
                this.bottomChart.chartPanel.repaint();
                this.topChart.chartPanel.repaint();
                recalculate();
            }
        
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }
    
    /**
     * Only clicks are used; the other mouse callbacks do nothing.
     */
    @Override
    public void mousePressed(MouseEvent e) {}
    
    @Override
    public void mouseReleased(MouseEvent e) {}

    @Override
    public void mouseEntered(MouseEvent e) {}
    
    @Override
    public void mouseExited(MouseEvent e) {}
    
    @Override
    public void handleValue(Object source, String prop){
        boolean b = Flags2.breakLoops;
        try {
            // the tree is built again: its readout finds the columns the project's tables have now
            this.treeModel = new ProjectTreeModel(this.project);
            this.tree.setModel(this.treeModel);
            int rows = this.tree.getRowCount();
            for (int i = 0; i < rows; ++i){
                this.tree.expandRow(i);
                if(b)break;
            }
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }
}
