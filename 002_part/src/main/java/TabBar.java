/*
 * Paints the strip of tab icons for its TabPanel, clearing the background and then drawing each
 * tab's icon from left to right, with a pink block behind the selected tab. While it paints, it
 * stores each tab's horizontal hit range in the entry, and TabPanel's mouse handling reads those
 * ranges.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class TabBar extends JPanel {

	final TabPanel owner;

	public TabBar(final TabPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void paintComponent(final Graphics g) {
		try {
			final Dimension d = getSize();
			final Graphics2D g2d = (Graphics2D) g;
	
			g2d.setColor(this.getBackground());
			g2d.fillRect(0, 0, d.width, d.height);
	
			int n = 0;
			final int dx = 5;
	
			for (int iTab = 0; iTab < this.owner.tabs.size(); ++iTab) {
				final ButtonEntry entry = this.owner.tabs.get(iTab);
				
				// horizontal hit range of this tab, used for hover detection
				entry.width = n - dx /2;
				// With tabSize 24 and dx / 2 being integer 2, the first tab (n = 0) spans -2 to 27
				// and the second (n = 29) spans 27 to 56.
				entry.height = n + this.owner.tabSize + dx /2 +1;
	
				if (iTab == this.owner.selectedIndex) {
					g2d.setColor(Color.PINK);
					g2d.fillRect(n, 0, this.owner.tabSize, d.height);
				}
				g2d.drawImage(entry.icon.getImage(), n, 0, null);
				n += this.owner.tabSize + dx ;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
