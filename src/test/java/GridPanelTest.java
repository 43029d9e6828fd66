/*
 * Checks GridPanel, a GridBagLayout panel whose helpers place components with a cell, weights,
 * spans and a margin. The margin is passed to the constructor and used as the insets. An optional
 * title chooses between a titled border and a raised bevel. Negative margins, weights and spans
 * are raised to their minimum.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.GridBagConstraints;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;

class GridPanelTest {

	@Test
	void titleGivesTitledBorderAndNoTitleARaisedBevel() {
		GridPanel titled = new GridPanel(3, "Gain");
		assertEquals("Gain", ((TitledBorder) titled.getBorder()).getTitle());
		BevelBorder bevel = (BevelBorder) new GridPanel(3, null).getBorder();
		assertEquals(BevelBorder.RAISED, bevel.getBevelType());
		// ProxyHolder built without a title gets a bevel border as well.
		assertTrue(new ProxyHolder(null).getBorder() instanceof BevelBorder);
	}

	@Test
	void addedComponentsGetTheirCellWeightsSpansAndMargin() throws Exception {
		GridPanel panel = new GridPanel(4);
		// The arguments after the text are row 2, column 1, weighty 0.5, weightx 3, height 2 and
		// width 3, as the constraint checks below confirm.
		JLabel label = panel.addLabelAt("x", 2, 1, 0.5, 3, 2, 3);
		GridBagConstraints c = panel.layout.getConstraints(label);
		assertEquals(1, c.gridx);
		assertEquals(2, c.gridy);
		assertEquals(3.0, c.weightx);
		assertEquals(0.5, c.weighty);
		assertEquals(2, c.gridheight);
		assertEquals(3, c.gridwidth);
		// The margin 4 given to the constructor becomes the inset.
		assertEquals(4, c.insets.left);
		assertEquals(GridBagConstraints.BOTH, c.fill);
		assertSame(panel, label.getParent());

		JTextField field = panel.addTextField("12", 0, 0, 0, 1, 1, 1);
		assertEquals("12", field.getText());
		assertEquals(JLabel.RIGHT, panel.addAlignedLabel("r", 1, 0, 0, JLabel.RIGHT).getHorizontalAlignment());
		AtomicInteger clicks = new AtomicInteger();
		JButton button = panel.addButton("go", e -> clicks.incrementAndGet(), 3, 0);
		button.doClick();
		assertEquals(1, clicks.get());
		// Four components were added: the label, the field, the aligned label and the button.
		assertEquals(4, panel.getComponentCount());
	}

	@Test
	void rowsGetDefaultOrGivenWeights() {
		GridPanel panel = new GridPanel(0);
		JLabel a = new JLabel(), b = new JLabel(), c = new JLabel();
		panel.placeRow2(0, a, b);
		// Without given weights, placeRow2 uses 0 for the first component and 9 for the second.
		assertEquals(0.0, panel.layout.getConstraints(a).weightx);
		assertEquals(9.0, panel.layout.getConstraints(b).weightx);
		JLabel d = new JLabel(), e = new JLabel(), f = new JLabel(), g = new JLabel();
		panel.placeRow4Spaced(1, d, e, f, g, 1, 2, 3, 4);
		assertEquals(3, panel.layout.getConstraints(g).gridx);
		assertEquals(4.0, panel.layout.getConstraints(g).weightx);
		panel.placeRow3Spaced(2, c, new JLabel(), new JLabel(), 5, 0, 0);
		assertEquals(5.0, panel.layout.getConstraints(c).weightx);
	}

	@Test
	void negativeMarginWeightsAndSpansAreRaisedToTheMinimum() throws Exception {
		GridPanel panel = new GridPanel(-5, "t");
		JLabel label = new JLabel();
		// Weights -1 and -2 become 0, and the spans 0 and -3 become 1.
		panel.placeComponent(label, 0, 0, -1, -2, 0, -3);
		GridBagConstraints c = panel.layout.getConstraints(label);
		assertEquals(0, c.insets.top);
		assertEquals(0.0, c.weightx);
		assertEquals(0.0, c.weighty);
		assertEquals(1, c.gridheight);
		assertEquals(1, c.gridwidth);
	}
}
