/*
 * A horizontal split pane with controls and a map chart on the left and a grid of plots on the
 * right; each finished line drag on the chart computes a surface into one plot. The constructor
 * builds the left column first, then the ChartGridPanel, then loads the profile list and draws the
 * chart. updateChart rebuilds every chart layer from the mode radios and the number of plots
 * shown. Swing events and the drag tool's PairVisitor callback all end in updateChart or
 * applyProfile, which share currentIndex to fill plots in turn. The constructor and every
 * non-getter method catch their own exceptions and pass them to ErrorLogger.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class DelayTimeModelProfileWidget extends JSplitPane implements PairVisitor, ActionListener, ItemListener, ChangeObserver {

    /**
     * Label texts come from the static strings table, which class initialization fills before any
     * instance initializer runs.
     */
    protected JRadioButton fixedRadio = new JRadioButton(strings[10]);
    protected JRadioButton variableRadio = new JRadioButton(strings[7]);
    protected ButtonGroup modeGroup = new ButtonGroup();
    protected SelectionComboBox profilePanel = new SelectionComboBox();
    protected JButton addButton;
    protected JButton removeButton;
    protected MapPanel chart;
    protected ChartGridPanel dataModel;
    /**
     * Drag tool installed on the chart; its start and current world coordinates are the line
     * endpoints that applyProfile feeds to computeSurface.
     */
    protected DragLineTool parameterForm = new DragLineTool();
    protected JRadioButton firstOptionRadio = new JRadioButton(strings[9]);
    protected JRadioButton secondOptionRadio = new JRadioButton(strings[11]);
    protected ButtonGroup optionGroup = new ButtonGroup();
    protected JTextField valueField = new JTextField(strings[8]);
    /**
     * Sets both the number of entries in profileCombo and the number of plots the ChartGridPanel
     * is built with.
     */
    protected int maxProfiles = 4;
    /**
     * Index of the next plot applyProfile writes; it advances after each write and returns to 0
     * past the last visible plot or when profileCombo changes.
     */
    protected int currentIndex = 0;
    /**
     * Selected index plus one is the number of plots shown and drawn, so index 2 means three
     * plots.
     */
    protected JComboBox<String> profileCombo = new JComboBox<String>();
    protected JCheckBox applyCheckBox = new JCheckBox(strings[12]);
    private static final String[] strings;

    // Decodes the XOR-masked string table.
    static {
        // The loop below is a state machine: each pass XORs every character of s with a key picked
        // by its position modulo 5, stores the interned result at slot i, and the switch on next
        // picks the following slot. next starts at -1, so the first pass takes the default branch
        // and fills slot 0; case 17 fills slot 18 and leaves, so each of the 19 slots is written
        // once, in order.
        String[] arr = new String[19];
        String[] arr2 = arr;
        int i = 0;
        String s = "";
        int _next = -1;
        loop1:
        while (true) {
            int next = _next;
            int j = 0;
            char[] chars = s.toCharArray();
            int l = chars.length;
            while (j < l) {
                int i1 = 92;
                switch (j % 5) {
                    case 0:
                        i1 = 92;
                        break;

                    case 1:
                        i1 = 48;
                        break;

                    case 2:
                        i1 = 45;
                        break;

                    case 3:
                        i1 = 124;
                        break;

                    default:
                        i1 = 67;
                        break;
                }
                chars[j] = (char) (chars[j] ^ i1);
                j++;
            }

            String s1 = new String(chars).intern();
            switch (next) {
                default:
                    arr2[i] = s1;
                    arr2 = arr;
                    i = 1;
                    s = "";
                    _next = 0;
                    break;

                case 0: // '\0'
                    arr2[i] = s1;
                    arr2 = arr;
                    i = 2;
                    s = "";
                    _next = 1;
                    break;

                case 1: // '\001'
                    arr2[i] = s1;
                    arr2 = arr;
                    i = 3;
                    s = "";
                    _next = 2;
                    break;

                case 2: // '\002'
                    arr2[i] = s1;
                    arr2 = arr;
                    i = 4;
                    s = "";
                    _next = 3;
                    break;

                case 3: // '\003'
                    arr2[i] = s1;
                    arr2 = arr;
                    i = 5;
                    s = "";
                    _next = 4;
                    break;

                case 4: // '\004'
                    arr2[i] = s1;
                    arr2 = arr;
                    i = 6;
                    s = "";
                    _next = 5;
                    break;

                case 5: // '\005'
                    arr2[i] = s1;
                    arr2 = arr;
                    i = 7;
                    s = "";
                    _next = 6;
                    break;

                case 6: // '\006'
                    arr2[i] = s1;
                    arr2 = arr;
                    i = 8;
                    s = "";
                    _next = 7;
                    break;

                case 7: // '\007'
                    arr2[i] = s1;
                    arr2 = arr;
                    i = 9;
                    s = "";
                    _next = 8;
                    break;

                case 8: // '\b'
                    arr2[i] = s1;
                    arr2 = arr;
                    i = 10;
                    s = "";
                    _next = 9;
                    break;

                case 9: // '\t'
                    arr2[i] = s1;
                    arr2 = arr;
                    i = 11;
                    s = "";
                    _next = 10;
                    break;

                case 10: // '\n'
                    arr2[i] = s1;
                    arr2 = arr;
                    i = 12;
                    s = "";
                    _next = 11;
                    break;

                case 11: // '\013'
                    arr2[i] = s1;
                    arr2 = arr;
                    i = 13;
                    s = "";
                    _next = 12;
                    break;

                case 12: // '\f'
                    arr2[i] = s1;
                    arr2 = arr;
                    i = 14;
                    s = "";
                    _next = 13;
                    break;

                case 13: // '\r'
                    arr2[i] = s1;
                    arr2 = arr;
                    i = 15;
                    s = "";
                    _next = 14;
                    break;

                case 14: // '\016'
                    arr2[i] = s1;
                    arr2 = arr;
                    i = 16;
                    s = "";
                    _next = 15;
                    break;

                case 15: // '\017'
                    arr2[i] = s1;
                    arr2 = arr;
                    i = 17;
                    s = "";
                    _next = 16;
                    break;

                case 16: // '\020'
                    arr2[i] = s1;
                    arr2 = arr;
                    i = 18;
                    s = "";
                    _next = 17;
                    break;

                case 17: // '\021'
                    arr2[i] = s1;
                    break loop1;
            }
        }
        // the fixed pair of delay-time layers (encoded text lost): the primary and secondary point tables
        arr[16] = "primary";
        arr[17] = "secondary";
        strings = arr;
    }

    @Override
	public String getTitle() {
        return strings[13];
    }

    @Override
	public String getDescription() {
        return strings[18];
    }

    @Override
	public String getSubtitle() {
        return strings[14];
    }

    @Override
	public boolean isAvailable() {
        return true;
    }

    /**
     * Order matters: createControls must run first because it creates chart and fills
     * profileCombo, and the ChartGridPanel must exist before updateChart reads its items. If
     * createControls fails it returns null, chart stays null, and the later calls throw into the
     * catch below.
     */
    public DelayTimeModelProfileWidget()  {
        super(JSplitPane.HORIZONTAL_SPLIT);
        try  {
            setLeftComponent(createControls());
            dataModel = new ChartGridPanel(maxProfiles);
            setRightComponent(dataModel);
            // profileCombo is preset to index 2 by createControls, so this shows three plots.
            dataModel.setVisibleCount(profileCombo.getSelectedIndex() + 1);
            loadProfiles();
            updateChart();
            // The tool is registered as a listener only after the first chart build, so no accept
            // callback reaches applyProfile before the plots exist.
            parameterForm.hideSegment = false;
            parameterForm.addListener(this);
            chart.getContext().addTool(parameterForm);
            chart.getContext().refresh();
        }
        catch(Exception ex)  {
            ErrorLogger.log(ex);
        }
    }

    protected JComponent createControls()  {
        boolean flag = Flags2.stopLoops;
        try  {
            BoxPanel boxpanel = new BoxPanel(Orientation.Vertical, 0, null);
            // With maxProfiles 4 this adds four entries built from 1 to 4 plus a shared suffix;
            // when Flags2.stopLoops is set, only the first entry is added.
            for(int i = 1; i <= maxProfiles; i++)  {
                String s = Integer.toString(i) + strings[2];
                profileCombo.addItem(s);
                if(flag)
                    break;
            }

            // Selected before the item listener is attached, so no itemStateChanged fires while
            // dataModel is still null.
            profileCombo.setSelectedIndex(2);
            profileCombo.addItemListener(this);
            boxpanel.addComponent(profileCombo, 0);
            boxpanel.addComponent(applyCheckBox, 0);
            applyCheckBox.setSelected(true);
            applyCheckBox.addActionListener(this);
            GridPanel gridbuilder = boxpanel.addGrid(3, strings[5], 0);
            int j = 0;
            gridbuilder.placeRow2(j++, firstOptionRadio, secondOptionRadio);
            gridbuilder.placeRow2(j++, new JLabel(strings[1]), valueField);
            optionGroup.add(firstOptionRadio);
            optionGroup.add(secondOptionRadio);
            secondOptionRadio.setSelected(true);
            BoxPanel boxpanel1 = boxpanel.addBox(0, strings[3], 0);
            boxpanel1.addComponent(fixedRadio, 0);
            boxpanel1.addComponent(variableRadio, 0);
            boxpanel1.addComponent(profilePanel, 0);
            addButton = boxpanel1.addButton(strings[0], this, 0);
            removeButton = boxpanel1.addButton(strings[6], this, 0);
            profilePanel.setToolTipText(strings[4]);
            // The profile selector stays disabled until the variable radio is chosen;
            // actionPerformed keeps its enabled state in step with that radio.
            profilePanel.setEnabled(false);
            profilePanel.getSelectionNotifier().addListener(this);
            modeGroup.add(fixedRadio);
            modeGroup.add(variableRadio);
            fixedRadio.setSelected(true);
            fixedRadio.addActionListener(this);
            variableRadio.addActionListener(this);
            // The chart is created after this call, so chart stays null if anything above throws.
            LayoutUtils.configure(boxpanel, -2, null, true);
            chart = new MapPanel(true);
            chart.setScrollable(false, false);
            boxpanel.addComponent(chart, 10);
            return boxpanel;
        }
        catch(Exception exception)  {
            ErrorLogger.log(exception);
            return null;
        }
    }

    protected void updateChart()  {
        boolean flag = Flags2.stopLoops;
        try  {
            System.out.println(strings[15]);
            ChartContext chartcontext = chart.getContext();
            chart.setCaption("");
            // Every call clears the context and re-adds all layers, so the chart always matches
            // the current radios, selected profile and visible plot count.
            chartcontext.clear();
            // Fixed mode adds the two named layers drawn as filled squares; variable mode adds the
            // same two layers built for the selected profile and shows that profile as the
            // caption.
            if(fixedRadio.isSelected())  {
                MapLayer maplayer = ChartUtils.createLayer(strings[16]);
                maplayer.markerShape = MarkerShape.FilledSquare;
                chartcontext.addLayer(maplayer, -9999);
                MapLayer maplayer1 = ChartUtils.createLayer(strings[17]);
                maplayer1.markerShape = MarkerShape.FilledSquare;
                chartcontext.addLayer(maplayer1, -9999);
            }
            if(variableRadio.isSelected())  {
                String s = profilePanel.getSelectedValue();
                chart.setCaption(s);
                MapLayer maplayer2 = ChartUtils.createLayerFor(strings[16], s);
                chartcontext.addLayer(maplayer2, -9999);
                MapLayer maplayer3 = ChartUtils.createLayerFor(strings[17], s);
                chartcontext.addLayer(maplayer3, -9999);
            }
            // Adds plots 0 through the selected combo index, e.g. index 2 adds three; with
            // Flags2.stopLoops set only plot 0 is added.
            for(int i = 0; i <= profileCombo.getSelectedIndex(); i++)  {
                KernelRegressionPlot plot = dataModel.items.get(i);
                chartcontext.addLayer(plot, KernelRegressionPlot.TRACE_SERIES_ID);
                if(flag)
                    break;
            }

            chartcontext.getSettings().setBasemapType(BasemapType.Basemap);
            chartcontext.rebuild();
        }
        catch(Exception exception)  {
            ErrorLogger.log(exception);
        }
    }

    protected void loadProfiles()  {
        try  {
            ArrayList arraylist = ChartUtils.listProfiles();
            profilePanel.setItems(arraylist);
        }
        catch(Exception exception)  {
            ErrorLogger.log(exception);
        }
    }

    @Override
	public void itemStateChanged(ItemEvent itemevent)  {
        try  {
            if(itemevent.getSource() != profileCombo)
                return;
            // Restarts filling at the first plot, since the old index may lie past the new visible
            // count.
            currentIndex = 0;
            dataModel.setVisibleCount(profileCombo.getSelectedIndex() + 1);
            updateChart();
        }
        catch(Exception exception)  {
            ErrorLogger.log(exception);
        }
    }

    @Override
	public void actionPerformed(ActionEvent actionevent)  {
        try  {
            AppContext4.markActive();
            // Toggles every plot at once, then falls through; the later checks do not match this
            // source.
            if(actionevent.getSource() == applyCheckBox)
                dataModel.setAllEnabled(applyCheckBox.isSelected());
            // The add button only reloads the profile list into the selector and skips redrawing.
            if(actionevent.getSource() == addButton)  {
                loadProfiles();
                return;
            }
            if(fixedRadio == actionevent.getSource() || variableRadio == actionevent.getSource() || removeButton == actionevent.getSource())  {
                profilePanel.setEnabled(variableRadio.isSelected());
                updateChart();
            }
        }
        catch(Exception exception)  {
            ErrorLogger.log(exception);
        }
    }

    protected void applyProfile()  {
        boolean flag = Flags2.stopLoops;
        try  {
            // Raises a negative index to 0; when Flags2.stopLoops is set it rises by one step
            // only.
            while(currentIndex < 0)  {
                currentIndex++;
                if(flag)
                    break;
            }

            // Wraps round-robin: with combo index 2, successive drags fill plots 0, 1, 2, then 3
            // exceeds 2 and writing returns to plot 0.
            if(currentIndex > profileCombo.getSelectedIndex())
                currentIndex = 0;
            KernelRegressionPlot kernelregressionplot = dataModel.items.get(currentIndex);
            // The text in valueField is read through the clamp helper with 100, 1 and 10000, and
            // the result goes to computeSurface as its last argument.
            double d = UiUtils.clampDoubleField(valueField, 100D, 1.0D, 10000D);
            kernelregressionplot.computeSurface(parameterForm.startWorldX, parameterForm.startWorldY, parameterForm.currentWorldX, parameterForm.currentWorldY, secondOptionRadio.isSelected(), d);
            // Only the written plot's own panel is rebuilt here; updateChart then redraws the main
            // chart.
            dataModel.panels.get(currentIndex).getContext().rebuild();
            updateChart();
            // Advanced after the write, so the next drag targets the following plot.
            currentIndex++;
        }
        catch(Exception exception)  {
            ErrorLogger.log(exception);
        }
    }

    /**
     * PairVisitor callback; obj identifies the notifier, either the drag tool or the profile
     * selector, and obj1 is not read.
     */
    public void accept(Object obj, Object obj1)  {
        try  {
            if(obj == parameterForm)  {
                // Notifications while the line is still being dragged, or for a plain click, are
                // ignored, so the surface is computed once when a drag ends.
                if(parameterForm.dragging)
                    return;
                if(parameterForm.clicked)
                    return;
                applyProfile();
            }
            // A new profile choice in the selector redraws the chart so the variable-mode layers
            // and caption follow it.
            if(obj == profilePanel)
                updateChart();
        }
        catch(Exception exception)  {
            ErrorLogger.log(exception);
        }
    }
}
