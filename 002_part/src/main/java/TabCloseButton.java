/*
 * Small square button that paints an X. When clicked, it removes the tab whose header component is
 * its owner from the tabbed pane the owner refers to.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicButtonUI;

class TabCloseButton extends JButton implements ActionListener {
  private BasicStroke stroke = new BasicStroke(2);
  final TabHeaderPanel owner; 
  
  
  public TabCloseButton(TabHeaderPanel owner) {
  	super();
  	this.owner = owner;
  	try {
	    setPreferredSize(new Dimension(17, 17));
	    setUI(new BasicButtonUI());
	    setContentAreaFilled(false);
	    setFocusable(false);
	    setBorder(BorderFactory.createEtchedBorder());
	    setBorderPainted(false);
	    addMouseListener(TabHeaderPanel.getListener());
	    setRolloverEnabled(true);
	    addActionListener(this);	  		
  	} catch (Exception e) {
  		ErrorLogger.log(e);
  	}
  }
  
  
  @Override
  public void actionPerformed(ActionEvent e) {
  	try {
	  	JTabbedPane tabbedPane = owner.tabsRef.get();
	  	// Does nothing when the tabbed pane reference yields null or the owner is no longer a tab
	  	// component (index -1).
	  	if (tabbedPane == null) return;
	    int i = tabbedPane.indexOfTabComponent(owner);
	  	try {
	  		if (i != -1) {
					tabbedPane.remove(i);
	  		}
	  	} catch (Exception ee) {
	  		throw ee;
	  	}
  	} catch (Exception ee) {
  		ErrorLogger.log(ee);
  	}
  }
  
  
  /**
   * Left empty so that look-and-feel updates do not replace the BasicButtonUI set in the
   * constructor.
   */
  @Override
  public void updateUI() {
    // disables look and feel 
  }

  
  @Override
  protected void paintComponent(Graphics g) {
  	try {
	    super.paintComponent(g);
	    // Draws on a copy of the Graphics that is disposed afterwards, so the translate and stroke
	    // do not carry over to the caller.
	    Graphics2D g2 = (Graphics2D) g.create();
	    try {
	    	if (getModel().isPressed()) {
	    		g2.translate(1, 1);
	    	}
	    } catch (Exception ee) {
	    	throw ee;
	    }
	    try {
		    g2.setStroke(stroke);
		    g2.setColor(Color.BLACK);
		    if (getModel().isRollover()) {
		      g2.setColor(Color.MAGENTA);
		    }
	    } catch (Exception ee) {
	    	throw ee;
	    }
	    // The X is inset 6 pixels on each side. At 17×17 its strokes run (6,6)-(10,10) and
	    // (10,6)-(6,10), shifted one pixel while the button is pressed.
	    int x = 6;
	    g2.drawLine(x, x, getWidth() - x - 1, getHeight() - x - 1);
	    g2.drawLine(getWidth() - x - 1, x, x, getHeight() - x - 1);
	    g2.dispose();
  	} catch (Exception e) {
  		ErrorLogger.log(e);
  	}
  }
}
