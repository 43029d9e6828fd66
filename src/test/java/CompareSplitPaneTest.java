/*
 * Tests a two-pane view that compares two result series of a transect. transect() writes two
 * result files into the temp folder and setDataset hands the transect to the pane. The tests then
 * pick the series, check the colour range the two share and render one section. They also check
 * clamping with auto-scale, and the view-mode, animation and range-slider controls, which press()
 * drives through the pane's action handler. The clamp threshold preference is removed after each
 * test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompareSplitPaneTest {

	@TempDir
	Path dir;

	/**
	 * Removes the stored clampThreshold preference after each test, so no value left in the shared
	 * preferences node reaches the next test.
	 */
	@AfterEach
	void forgetTheThreshold() {
		Prefs.node.remove("clampThreshold");
	}

	// a transect with two result files: "a" (node i: 50 samples of i) and "b" (the same plus a spike of 10000)
	Transect transect() throws Exception {
		Transect t = new Transect(dir.resolve("t1").toString(), 0, 0, 100, 0, 10, 6);
		for (String name : new String[] { "a", "b" }) {
			DataSet nodes = new DataSet();
			for (int i = 0; i < 10; i++) {
				float[] v = new float[50];
				Arrays.fill(v, i);
				// Only file b gets the spike, at sample 20 of every node, so node 1 reads 1 in a
				// and 10000 in b.
				if (name.equals("b")) v[20] = 10000f;
				nodes.newRecord().getReading().setSamples(v, 50);
			}
			t.writeToFolder(name, nodes, 2f, 10f, 50);
		}
		return t;
	}

	/**
	 * Copies record 1's samples into a 50-sample buffer and returns index 20: 1 for series a,
	 * 10000 for series b.
	 */
	static float spike(DataSet set) {
		float[] v = new float[50];
		set.getRecord(1).getReading().copyTo(v);
		return v[20];
	}

	/**
	 * Calls actionPerformed directly with the given component as the event source, so the pane
	 * chooses its branch from the source alone.
	 */
	static void press(CompareSplitPane pane, Object source) {
		pane.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, ""));
	}

	@Test
	void showsTheTwoResultsOfTheTransectChosen() throws Exception {
		CompareSplitPane pane = new CompareSplitPane();
		// Before any dataset is set, refreshing the status turns the label red.
		pane.refreshStatus();
		assertEquals(Color.red, pane.statusLabel.getForeground());
		Transect t = transect();
		pane.setDataset(t);
		assertEquals(t.getName(), pane.statusLabel.getText());
		assertEquals(2, pane.leftEditor.getItemCount());
		pane.rightEditor.setSelectedValue("b");
		// Choosing b on the right leaves a on the left, so each side holds one of the two files.
		pane.accept(pane.rightEditor, null);
		assertEquals("a", pane.diffPanel.names[CompareSplitPane.LEFT_INDEX]);
		assertEquals(1f, spike(pane.diffPanel.series[CompareSplitPane.LEFT_INDEX]));
		assertEquals(10000f, spike(pane.diffPanel.series[CompareSplitPane.RIGHT_INDEX]));
		// both drawn in one colour range spanning both: the left section's cells in its lower part
		assertEquals(0.0, pane.diffPanel.rangeModel.getLower());
		// The shared range runs from node 0's value 0 up to b's spike of 10000.
		assertEquals(10000.0, pane.diffPanel.rangeModel.getUpper());
		BufferedImage image = pane.diffPanel.render(CompareSplitPane.LEFT_INDEX, 200, 100);
		// Pixel x = 105 of a 200-pixel width over 10 nodes falls in node 5 (105 / 20 = 5.25),
		// whose samples are all 5.
		assertEquals(pane.diffPanel.rangeModel.colorOf(5).getRGB(), image.getRGB(105, 50));
		// A result name with no file yields null rather than an empty series.
		assertNull(pane.loadSeries("missing"));
	}

	@Test
	void clampsTheSpikesTwiceWithAutoScale() throws Exception {
		CompareSplitPane pane = new CompareSplitPane();
		pane.setDataset(transect());
		pane.autoScaleCheck.setSelected(true);
		pane.scaleField.setText("20");
		// each pass keeps the samples within 20 times their mean size (node 1: 49 samples of 1 and the spike)
		double high = 20 * (49 + 10000) / 50.01;
		high = 20 * (49 + (float) high) / 50.01;
		assertEquals((float) high, spike(pane.loadSeries("b")), 1e-2f);
	}

	@Test
	void togglesAnimatesOrShowsSideBySideInTheColourRangeChosen() throws Exception {
		CompareSplitPane pane = new CompareSplitPane();
		pane.setDataset(transect());
		DiffPanel diff = pane.diffPanel;
		// Side-by-side view disables the animate button.
		press(pane, pane.sideBySideButton);
		assertEquals(ViewMode.SideBySide, diff.viewMode);
		assertFalse(pane.animateButton.isEnabled());
		press(pane, pane.toggleModeButton);
		assertEquals(ViewMode.Toggle, diff.viewMode);
		press(pane, pane.animateButton);
		// Pressing animate in toggle mode sets the animation state to 1.
		assertEquals(1, diff.animationState);
		diff.setSize(400, 200);
		// The panel is sized and painted once before the timer is expected to be running.
		diff.paint(new BufferedImage(400, 200, BufferedImage.TYPE_INT_ARGB).getGraphics());
		assertTrue(diff.timer.isRunning());
		diff.flip();
		assertEquals(CompareSplitPane.RIGHT_INDEX, diff.shown);
		// A second press of animate stops the timer, and the next flip goes back to the left
		// section.
		press(pane, pane.animateButton);
		diff.flip();
		assertEquals(CompareSplitPane.LEFT_INDEX, diff.shown);
		assertFalse(diff.timer.isRunning());
		// the slider's range (250 .. 600 in 100 steps) fixes the colours, in bands of one step
		pane.accept(pane.rangeSlider, null);
		assertEquals(250.0, diff.rangeModel.getLower());
		assertEquals(600.0, diff.rangeModel.getUpper());
		// Each band is (600 − 250) / 100 = 3.5 wide, so 397.5 and 400.4 both fall in the band from
		// 397 to 400.5.
		assertEquals(diff.rangeModel.colorOf(397.5).getRGB(), diff.rangeModel.colorOf(400.4).getRGB());
	}
}
