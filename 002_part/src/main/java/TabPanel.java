/*
 * Lays out a tab strip above a card area and switches the shown card when a tab is chosen. addTab
 * registers each component under a generated card key, and selectTab, removeTab or a mouse press
 * shows the matching card. The bar stores each tab's hit range when it paints, mouseMoved turns
 * the pointer x into hoverIndex, and mousePressed selects that tab. selectedIndex and hoverIndex
 * are shared by the bar's painting, the tooltip and the mouse handlers.
 */
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class TabPanel extends BoxPanel implements MouseMotionListener, MouseListener {

	/**
	 * List order is the on-screen order from left to right, and selectedIndex and hoverIndex are
	 * indices into this list.
	 */
	public ArrayList<ButtonEntry> tabs=new ArrayList<ButtonEntry>();

	protected int tabSize = 24;
	/**
	 * Stays -1 until the first tab is added, and updateToolTip reads the tab at this index.
	 */
	protected int selectedIndex = -1;
	protected int hoverIndex = -1;
	// names the cards: each tab's card gets a name of its own (the tab texts may repeat)
	protected int cardCount = 0;

	protected JPanel cardPanel = new JPanel();

	protected CardLayout cardLayout = new CardLayout();

	protected TabBar tabBar = new TabBar(this);

	public TabPanel() {
		super(Orientation.Vertical, 3,null);

		try {
			this.cardPanel.setLayout(this.cardLayout);
	
			this.tabBar.setMinimumSize(new Dimension(this.tabSize, this.tabSize + 2));
			this.tabBar.setPreferredSize(new Dimension(this.tabSize, this.tabSize + 2));
	
			addComponent(this.tabBar, 0);
			addComponent(this.cardPanel, 10);
	
			this.tabBar.addMouseListener(this);
			this.tabBar.addMouseMotionListener(this);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void removeTab(JComponent component) {
		try {
			// Components are matched by identity, and only the first match found from the end is
			// removed.
			for (int n = this.tabs.size() - 1; n >= 0; --n) {
				ButtonEntry entry = this.tabs.get(n);
	
				if (entry.component == component) {
					this.tabs.remove(n);
					this.cardPanel.remove(component);
	
					// After a removal the first remaining tab becomes the selected and shown one,
					// whichever tab was selected before.
					this.selectedIndex = 0;
					this.hoverIndex = -1;
					if (!this.tabs.isEmpty()) this.cardLayout.show(this.cardPanel, this.tabs.get(0).key);
	
					this.tabBar.repaint();
					updateToolTip();
					return;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void addTab(ActionType action, JComponent component, String text) {
		try {
			ButtonEntry entry = new ButtonEntry(this);
			entry.component = component;
			entry.icon = ButtonFactory.createIcon(action.Bitmap);
			entry.text = text;
			entry.action = action;
			// The pre-increment makes the first key "1", and since cardCount only grows, a key is
			// not handed out again after its tab is removed.
			entry.key = Integer.toString(++this.cardCount);
	
			this.tabs.add(entry);
			// the bar is as wide as its tabs (TabBar: tabSize pixels each, 5 apart)
			Dimension size = new Dimension(this.tabs.size() * (this.tabSize + 5), this.tabSize + 2);
			this.tabBar.setMinimumSize(size);
			this.tabBar.setPreferredSize(size);
	
			this.cardPanel.add(component, entry.key);
			// Only the first tab is selected and shown automatically; later tabs are added without
			// changing the selection.
			if (this.tabs.size() <= 1) {
				this.cardLayout.show(this.cardPanel, entry.key);
	
				this.selectedIndex = 0;
				this.hoverIndex = -1;
				updateToolTip();
			}
			this.tabBar.repaint();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void selectTab(JComponent component) {
		try {
			for (int n = this.tabs.size() - 1; n >= 0; --n) {
				ButtonEntry entry = this.tabs.get(n);
				if (entry.component == component) {
					this.selectedIndex = n;
					this.hoverIndex = -1;
	
					this.tabBar.repaint();
	
					this.cardLayout.show(this.cardPanel, entry.key);
					updateToolTip();
					return;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// Shows the hovered tab's text, or the selected tab's text when nothing else is hovered
	protected void updateToolTip() {
		try {
			if (this.tabs.size() < 1) {
				return;
			}
			ButtonEntry entry = this.tabs.get(this.selectedIndex);
			if (this.hoverIndex < 0 || this.hoverIndex == this.selectedIndex) {
				this.tabBar.setToolTipText(entry.text);
			}
			else {
				entry = this.tabs.get(this.hoverIndex);
				this.tabBar.setToolTipText(entry.text);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
		try {
			// Focus goes to the whole panel, not to the bar the pointer entered.
			this.requestFocus();
		} catch (Exception e2) {
			ErrorLogger.log(e2);
		}
	}

	@Override
	public void mouseExited(final MouseEvent e) {
		try {
			// Clearing the hover makes the tooltip fall back to the selected tab's text.
			this.hoverIndex = -1;
			updateToolTip();
		} catch (Exception e2) {
			ErrorLogger.log(e2);
		}
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		try {
			// A press outside every tab's hit range leaves the selection unchanged.
			if (this.hoverIndex < 0) {
				return;
			}
			this.selectedIndex = this.hoverIndex;
	
			updateToolTip();
	
			this.tabBar.repaint();
	
			ButtonEntry entry = this.tabs.get(this.selectedIndex);
	
			this.cardLayout.show(this.cardPanel, entry.key);
		} catch (Exception e2) {
			ErrorLogger.log(e2);
		}
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
	}

	@Override
	public void mouseDragged(final MouseEvent e) {
	}

	@Override
	public void mouseMoved(final MouseEvent e) {
		try {
			int x = e.getX();
	
			this.hoverIndex = -1;
	
			for (int i = 0; i < this.tabs.size(); ++i) {
				ButtonEntry entry = this.tabs.get(i);
	
				// Neighbouring ranges share one pixel (27 in the TabBar example), and because the
				// loop keeps the last match, that pixel belongs to the right-hand tab.
				if ((x >= entry.width) && x <= entry.height) {
					this.hoverIndex = i;
				}
			}
			// The tooltip is refreshed on every move, even when the hovered tab has not changed.
			updateToolTip();
		} catch (Exception e2) {
			ErrorLogger.log(e2);
		}
	}




}
