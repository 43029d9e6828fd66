import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class TabPanel extends BoxPanel implements MouseMotionListener, MouseListener {
	
	///////////////////////////////////////////////////
	public ArrayList<ButtonEntry> tabs = new ArrayList(); 
	protected int tabWidth = 24; 
	protected int selectedIndex = -1; 
	protected int hoverIndex = -1; 
	protected JPanel cardPanel = new JPanel(); 
	protected CardLayout cardLayout = new CardLayout();
	protected TabBar tabBar = new TabBar(this);
	/////////////////////////////////////////////////
	
	public TabPanel() {
		super(Orientation.Vertical, 3, null); 
		try {
			cardPanel.setLayout(cardLayout);
			tabBar.setMinimumSize(new Dimension(tabWidth, tabWidth+2)); 
			tabBar.setPreferredSize(new Dimension(tabWidth, tabWidth+2)); 
			addComponent(this.tabBar, 0); 
			addComponent(this.cardPanel, 10);			
			tabBar.addMouseListener(this); 
			tabBar.addMouseMotionListener(this); 						
		} catch(Exception ex) { ErrorLogger.log(ex); } 		
	}
	
	public void removeTab(JComponent comp) {
		int debug = SelectionComboBox.debugMode; 
		try {
			for(int i = tabs.size()-1; i >= 0; --i) {
				ButtonEntry btn = tabs.get(i); 
				if(btn.component == comp) {
					tabs.remove(i); 
					cardPanel.remove(comp); 
					selectedIndex = 0; 
					hoverIndex = -1; 
					tabBar.repaint(); 
					updateToolTip(); 
					break; 
				}
				if(debug != 0) break; 
			}
		} catch(Exception ex) { ErrorLogger.log(ex); }
	}
	
	public void addTab(ActionType action, JComponent comp, String tooltip) {
		try {
			ButtonEntry btn = new ButtonEntry(this); 
			btn.component = comp; 
			btn.icon = ButtonFactory.getIcon(action.Bitmap); 
			btn.text = tooltip; 
			btn.action = action; 
			tabs.add(btn); 
			cardPanel.add(comp, tooltip); 
			if(tabs.size() <= 1) {
				cardLayout.show(this.cardPanel, tooltip); 
				selectedIndex = 0; 
				hoverIndex = -1; 
				updateToolTip(); 
			}
			tabBar.repaint(); 
		} catch(Exception ex) { ErrorLogger.log(ex); } 
	}

	public void selectTab(JComponent comp) {
		int debug = SelectionComboBox.debugMode; 
		try {
			for(int i = tabs.size()-1; i >= 0; --i) {
				ButtonEntry btn = tabs.get(i); 
				if(btn.component == comp) {
					selectedIndex = i; 
					hoverIndex = -1; 
					tabBar.repaint();
					cardLayout.show(this.cardPanel, btn.text); 					
					updateToolTip(); 
					break; 
				}
				if(debug != 0) break; 
			}
		} catch(Exception ex) { ErrorLogger.log(ex); } 		
	}
	
	protected void updateToolTip() {
		try {
			if(tabs.size() < 1) return;
			ButtonEntry selectedBtn = tabs.get(selectedIndex); 		
			if(hoverIndex >= 0 && hoverIndex != selectedIndex) {
				ButtonEntry hoverBtn = tabs.get(hoverIndex); 
				tabBar.setToolTipText(hoverBtn.text);
				return; 
			}
			tabBar.setToolTipText(selectedBtn.text);
		} catch(Exception ex) { ErrorLogger.log(ex); } 
	}
	
	@Override
	public void mouseClicked(MouseEvent e) { }
	@Override
	public void mouseEntered(MouseEvent e) { 
		try {
			this.requestFocus();
		} catch(Exception ex) { ErrorLogger.log(ex); } 
	}
	@Override
	public void mouseExited(MouseEvent e) { 
		try {
			hoverIndex = -1; 
			updateToolTip(); 
		} catch(Exception ex) { ErrorLogger.log(ex); } 
	}
	@Override
	public void mousePressed(MouseEvent e) {
		try {
			if(hoverIndex < 0) return; 			
			selectedIndex = hoverIndex; 
			updateToolTip(); 
			tabBar.repaint();
			ButtonEntry btn = tabs.get(selectedIndex); 
			cardLayout.show(this.cardPanel, btn.text); 			
		} catch(Exception ex) { ErrorLogger.log(ex); } 
	}
	@Override
	public void mouseReleased(MouseEvent e) { }
	
	@Override
	public void mouseDragged(MouseEvent e) { }
	
	@Override
	public void mouseMoved(MouseEvent e) {
		int debug = SelectionComboBox.debugMode; 
		try {
			int x = e.getX();			
			hoverIndex = -1; 			
			for(int i = 0; i < tabs.size(); ++i) {
				ButtonEntry btn = tabs.get(i); 
				if(x >= btn.width) {
					if(x <= btn.height) hoverIndex = i;
				}
				if(debug != 0) break; 
			}
			updateToolTip(); 
		} catch(Exception ex) { ErrorLogger.log(ex); } 		
	}
}
