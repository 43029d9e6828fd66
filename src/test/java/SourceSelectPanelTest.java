import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SourceSelectPanelTest {

	@AfterEach
	void tearDown() {
		AppContext4.getInstance().activeVolume = null;
		AppContext4.getInstance().tables.clear();
	}

	// the grid layer of the map (the first layer, index 0)
	static Grid shown(SourceSelectPanel panel) {
		return (Grid) panel.view.getContext().layers.get(0).target;
	}

	@Test
	void mapsTheChosenGridOfTheVolume() throws Exception {
		// velocities 1000 at the top to 2000 at 100 m depth, 11 samples 10 m apart
		DataSet2 volume = new DataSet2(0, 100, 50, 10, true, true, 1000);
		AppContext4.getInstance().addEikonalModel(volume);
		// the widget of the tomography menu item: the model grid and the marker, the depths to choose from
		SourceSelectPanel panel = new TomoEikonal3DWidget().selector;
		assertEquals(11, panel.valueCombo.getItemCount());
		assertEquals("10.0", panel.valueCombo.getItemAt(1));
		assertEquals(2, panel.view.getContext().layers.size());
		assertEquals(1500f, shown(panel).getValues()[0][0], 1e-3);
		// a section: inline across, the 11 depths down; the layers of the last choice are replaced
		panel.typeCombo.setSelectedIndex(2);
		assertEquals(2, panel.typeCombo.getSelectedIndex());
		assertEquals(11, shown(panel).getColumnCount());
		assertEquals(2, panel.view.getContext().layers.size());
		// the mean above 50 m (samples 0..5), with the outline overlay
		panel.valueField.setText("50");
		panel.typeCombo.setSelectedIndex(3);
		panel.outlineCheck.setSelected(true);
		panel.actionPerformed(null);
		assertEquals(1250f, shown(panel).getValues()[0][0], 1e-3);
		assertEquals(3, panel.view.getContext().layers.size());
		// a layer with no depth chosen fails; the map is not left suspended
		panel.valueCombo.setSelectedIndex(-1);
		panel.typeCombo.setSelectedIndex(1);
		assertFalse(panel.view.getContext().suspended);
	}

	@Test
	void showsNothingWithoutAVolume() {
		SourceSelectPanel panel = new SourceSelectPanel(null, false, true);
		panel.refreshValueItems();
		panel.updateLayers();
		assertEquals(0, panel.valueCombo.getItemCount());
		assertEquals(0, panel.view.getContext().layers.size());
	}
}
