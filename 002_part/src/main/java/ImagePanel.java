/*
 * Shows at most one image, centered on a pale yellow background. Loading, setting or clearing an
 * image replaces the current one and repaints, and the shown image can be copied to the clipboard.
 * Errors are logged, not thrown.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class ImagePanel extends JPanel{

	protected BufferedImage image;
	protected Color background = new Color(255,255,200);
	
	public void loadImage(String fileName){
		try{
			// The old image is dropped first, so a missing file leaves the panel blank. A read
			// failure is logged and skips the repaint.
			this.image = null;
			File file = new File(fileName);
			try{
				if(file.exists()){this.image = ImageIO.read(file);}
			}catch(Exception read){
				throw read;
			}
			this.repaint();
		}catch(Exception err){ErrorLogger.log(err);}
	}
	
	public void setImage(BufferedImage image){
		try{
			this.image = image;
			this.repaint();
		}catch(Exception err){ErrorLogger.log(err);}
	}
	
	/** puts the picture shown on the system clipboard (nothing when there is none) */
	public void copyImage(){
		try{
			if(this.image == null){return;}
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageTransferable(this, this.image), null);
		}catch(Exception err){ErrorLogger.log(err);}
	}

	public void clearImage(){
		try{
			this.image = null;
			this.repaint();
		}catch(Exception err){ErrorLogger.log(err);}
	}
	
	@Override
	public void paintComponent(Graphics g){
		try{
			Graphics2D gc = (Graphics2D)g;

			int width = this.getSize().width;
			int height = this.getSize().height;

			gc.setColor(this.background);
			gc.fillRect(0, 0, width, height);

			if((this.image != null)){
				int x = 0;
				// When the image is wider than the panel, x stays 0 and the right side is clipped.
				// For example, a panel width of 400 with an image width of 300 gives x = 50.
				if(width > this.image.getWidth()){
					x = (width - this.image.getWidth()) / 2;
				}
				int y = 0;
				if(height > this.image.getHeight()){
					y = (height - this.image.getHeight()) / 2;
				}
				gc.drawImage(this.image, x, y, null);
			}

		}catch(Exception err){ErrorLogger.log(err);}
	}
}
