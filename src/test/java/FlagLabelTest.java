/*
 * Checks that a FlagLabel shows no icon until a flag is set, and that the icon's centre pixel then
 * takes the flag's colour.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

class FlagLabelTest {

	static int centre(FlagLabel label) {
		// Masking with 0xffffff drops the alpha byte, so only the RGB value is compared.
		return ((BufferedImage) ((ImageIcon) label.getIcon()).getImage()).getRGB(5, 5) & 0xffffff;
	}

	@Test
	void showsTheFlagOfItsColour() {
		FlagLabel label = new FlagLabel();
		assertNull(label.getIcon());
		label.setFlag(FlagColor.RedFlag);
		assertEquals(0xff0000, centre(label));
		label.setFlag(FlagColor.BlueFlag);
		assertEquals(0x0000ff, centre(label));
	}
}
