/*
 * Builds a horizontal split pane with controls on the left and, on the right, a DiffPanel that
 * compares two series loaded from the current Transect. Setting a dataset calls refreshStatus,
 * which shows the dataset's name and calls reloadLists. reloadLists fills both selection boxes
 * from the dataset's file list and calls updateViews, which loads the two selected paths through
 * loadSeries and passes them to the panel. Buttons, the check box, the text field and selection
 * changes all route back into these methods, while the range slider and mode buttons only change
 * panel state and repaint. Every method catches exceptions and hands them to ErrorLogger instead
 * of throwing.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class CompareSplitPane extends JSplitPane implements
		DatasetHolder, ActionListener, ItemListener, PairVisitor {

	/**
	 * Slot numbers passed to DiffPanel.setSeries to say which side a series fills.
	 */
	public static final int LEFT_INDEX = 0;
	public static final int RIGHT_INDEX = 1;

	protected DiffPanel diffPanel;

	protected JButton refreshButton;

	protected SelectionComboBox leftEditor = new SelectionComboBox();
	protected SelectionComboBox rightEditor = new SelectionComboBox();
	protected JLabel statusLabel = new JLabel(
			labels[17], 0);

	protected ColorValue rangeSlider;
	protected JCheckBox autoScaleCheck;
	protected JTextField scaleField;

	/**
	 * Shared by every loadSeries call, and its threshold is set again from the scale field before
	 * each use.
	 */
	protected SignalClampTool seriesBuffer = new SignalClampTool();

	protected JRadioButton toggleModeButton = new JRadioButton(labels[16]);
	protected JRadioButton sideBySideButton = new JRadioButton(labels[15]);
	protected ButtonGroup modeGroup = new ButtonGroup();
	protected JButton animateButton = new JButton(labels[0]);

	/**
	 * Null until setDataset is called; while null, the lists are emptied, the panel is cleared and
	 * loadSeries returns null.
	 */
	protected Transect dataset = null;

	public Transect getDataset() {
		return dataset;
	}

	public void setDataset(Transect value) {
		try {

			dataset = value;
			refreshStatus();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public CompareSplitPane() {
		super(JSplitPane.HORIZONTAL_SPLIT);

		try {

			// Created before the controls, so any event handled by this pane already finds a panel
			// to update; the panel is given this pane as its holder.
			diffPanel = new DiffPanel(this);

			// createControls returns null if building the controls throws, in which case the left
			// side gets no component.
			setLeftComponent(createControls());
			setRightComponent(diffPanel);

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected JComponent createControls() {
		try {

			BoxPanel box = new BoxPanel(Orientation.Vertical, 3, null);

			BoxPanel statusBox = box.addBox(0,
					labels[8],
					0);
			statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			statusBox.addComponent(statusLabel, 10);

			GridPanel grid = box.addGrid(0,
					labels[6],
					0);
			int row = 0;
			refreshButton = new JButton(
					labels[14]);
			refreshButton.addActionListener(this);
			grid.placeWeighted(refreshButton, row, 1, 0.0, 10.0);

			row++;
			grid.placeWeighted(new JLabel(
					labels[9]),
					row, 0, 0.0, 0.0);
			grid.placeWeighted(leftEditor, row, 1, 0.0, 10.0);

			row++;
			grid.placeWeighted(new JLabel(labels[12]),
					row, 0, 0.0, 0.0);
			grid.placeWeighted(rightEditor, row, 1, 0.0, 10.0);

			row++;

			// Both editors and the range slider report selection changes through accept: the
			// editors cause a full view update, the slider only a new range.
			leftEditor.getSelectionNotifier().addListener(this);

			rightEditor.getSelectionNotifier().addListener(this);
			rangeSlider = new ColorValue(
					labels[13],
					labels[11]);
			rangeSlider.getSelectionNotifier().addListener(this);
			// Starting bounds for the slider; accept copies its low, high and step into the
			// panel's range model whenever it changes.
			rangeSlider.setRange(250.0, 600.0);

			box.addComponent(rangeSlider, 0);

			autoScaleCheck = new JCheckBox(
					labels[10]);
			autoScaleCheck.addActionListener(this);
			scaleField = new JTextField(labels[7]);
			scaleField.addActionListener(this);

			BoxPanel scaleBox = box.addBox(3,
					labels[4],
					0);
			scaleBox.addComponent(autoScaleCheck, 0);
			scaleBox.addComponent(new JLabel(
					labels[5]),
					0);
			scaleBox.addComponent(scaleField, 10);

			BoxPanel modeBox = box.addBox(0,
					labels[3],
					0);
			modeBox.addComponent(toggleModeButton, 0);
			modeBox.addComponent(animateButton, 0);

			modeBox.addGap(12);

			modeBox.addComponent(sideBySideButton, 0);

			toggleModeButton.addActionListener(this);
			animateButton.addActionListener(this);
			sideBySideButton.addActionListener(this);
			// Toggle mode starts selected, which matches animateButton starting enabled; choosing
			// side-by-side disables it.
			toggleModeButton.setSelected(true);
			modeGroup.add(toggleModeButton);
			modeGroup.add(sideBySideButton);

			EventBus.getInstance().register(this);

			box.addGap(10);

			LayoutUtils.configure(box, -2, null, true);

			return box;

		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	/**
	 * Returns null when no dataset is set, when the folder yields no series, or when anything
	 * throws, so callers must handle a null series for either side.
	 */
	public DataSet loadSeries(String path) {
		try {

			AppContext4.check();

			if (dataset == null)
				return null;
			
			DataSet series = dataset.loadFromFolder(path);

			if (series == null)
				return null;

			// With auto-scale on, the scale field is read with 40, 20 and 1000 as the arguments to
			// clampDoubleField, the result becomes the clamp threshold, and the series is passed
			// through seriesBuffer via its first output.
			if (autoScaleCheck.isSelected()) {
				double scale = UiUtils.clampDoubleField(scaleField, 40.0, 20.0, 1000.0);
				seriesBuffer.setThreshold(scale);

				seriesBuffer.setInput(series);
				series = seriesBuffer.getOutput(0);

				seriesBuffer.setInput(series);
				series = seriesBuffer.getOutput(0);

			}

			
			return series;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	protected void updateViews() {
		try {

			AppContext4.check();

			if (dataset == null) {
				diffPanel.clear();
				return;
			}

			// Each side is loaded on its own, so a null load for one side still lets the other
			// side update.
			String leftPath = leftEditor.getSelectedValue();
			diffPanel.setSeries(LEFT_INDEX, leftPath,
					loadSeries(leftPath));

			String rightPath = rightEditor.getSelectedValue();
			diffPanel.setSeries(RIGHT_INDEX, rightPath,
					loadSeries(rightPath));

			diffPanel.repaint();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void reloadLists() {
		try {

			AppContext4.check();

			if (dataset == null) {
				leftEditor.setItems(new ArrayList<String>());
				rightEditor.setItems(new ArrayList<String>());
			} else {
				// The same list instance goes to both editors, so they offer identical choices.
				ArrayList<String> list = dataset.listFiles();
				leftEditor.setItems(list);
				rightEditor.setItems(list);
				updateViews();
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void refreshStatus() {
		try {

			AppContext4.check();

			if (dataset == null) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText(
						labels[2]);
			} else {
				statusLabel.setForeground(Color.blue);
				statusLabel.setText(dataset.getName());
				// Status, list reload and view update run in that order, so one setDataset call
				// refreshes the whole pane.
				reloadLists();
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {

			if (event.getSource() == refreshButton) {
				reloadLists();
			} else if (toggleModeButton == event.getSource()) {
				animateButton.setEnabled(true);
				diffPanel.viewMode = ViewMode.Toggle;
				diffPanel.repaint();
			} else if (sideBySideButton == event.getSource()) {
				animateButton.setEnabled(false);
				diffPanel.viewMode = ViewMode.SideBySide;
				diffPanel.repaint();
			} else if (animateButton == event.getSource()) {

				// animationState flips between 0 and 1; any value other than 0 is reset to 0 on
				// the next press, and the button caption switches between labels[0] and labels[1]
				// to match.
				if (diffPanel.animationState == 0) {
					diffPanel.animationState = 1;
					animateButton.setText(labels[1]);
				} else {
					diffPanel.animationState = 0;
					animateButton.setText(labels[0]);
				}

				diffPanel.repaint();

			} else {
				// Every other source, here the auto-scale check box or the scale field, reloads
				// both series so the new scale setting takes effect.
				updateViews();
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void accept(Object sender, Object args) {
		try {

			// A slider change only alters the displayed range, so no series is reloaded; any other
			// sender, such as either editor, triggers updateViews.
			if (sender == rangeSlider) {

				diffPanel.rangeModel
						.setRange(rangeSlider.getLow(), rangeSlider
								.getHigh(), rangeSlider.getStep());
				diffPanel.repaint();
			} else {
				updateViews();
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		try {

			updateViews();

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void onEvent(EventType2 type, Object sender, Object args) {
	}
	/**
	 * Being static, the array is filled when the class initializes, before any instance field
	 * initializer above reads an entry.
	 */
	private static final String[] labels = decodeStrings(new String[] {"", "", "", "", "", "", "", "", "", "",
"", "", "", "", "", "", "", ""});

    // XOR-decodes the obfuscated label strings with a repeating five-value key
    private static String[] decodeStrings(String[] list) {

        for (int i = 0; i < list.length; i++) {
            char[] data = list[i].toCharArray();
            for (int j = 0; j < data.length; j++) {
                int key;
                // The key depends only on the character position j modulo 5, so the same key
                // sequence restarts every five characters in each string.
                switch (j % 5) {
                    case 0:
                        key = 117;
                        break;
                    case 1:
                        key = 35;
                        break;
                    case 2:
                        key = 91;
                        break;
                    case 3:
                        key = 44;
                        break;
                    default:
                        key = 40;
                        break;
                }
                data[j] = (char) (data[j] ^ key);
            }
            // Each decoded string replaces its entry in the same array, and that array is then
            // returned.
            list[i] = new String(data).intern();
        }
        return list;
    }
	}
