/*
 * Shows a map whose grid is recomputed through the terrain model at a scale the user types. The
 * constructor lays out a row holding a label, the scale field and a run button above the map view,
 * then initializes the map context. Pressing the button fills every grid cell at that scale, then
 * clears the map, re-adds the grid and two named layers and refreshes it.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class MapScaleDialog
	extends BoxPanel
	implements ActionListener
{
	protected MapPanel mapView = new MapPanel(false);
	protected JTextField scaleField = new JTextField(strings[0]);

	protected JButton runButton;

	public MapScaleDialog()
	{
		super(Orientation.Vertical,0,null);
		try
		{
			BoxPanel topConfig = addBox(Orientation.Horizontal,3,null,0);
			topConfig.addComponent(new JLabel(strings[2]),0);
			scaleField.setMinimumSize(new Dimension(200,20));
			scaleField.setPreferredSize(new Dimension(200,20));
			topConfig.addComponent(scaleField,0);
			runButton = topConfig.addButton(strings[1],this,0);
	
			topConfig.addGap(10);
			addComponent(mapView,10);
	
			mapView.getContext().initialize();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	protected Console getLayerSource()
	{
		// Stays null when the lookup throws, so callers get null after the error is logged.
		Console result = null;
		try
		{
			result = AppContext4.getInstance().getConsole();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
		return result;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		boolean x = DebugFlags.breakLoops;
		try
		{
			// The typed scale passes through clampDoubleField with 1000, 1 and 30000 before it is
			// used as the terrain scale.
			double scaleNbr = UiUtils.clampDoubleField(scaleField,1000.0,1.0,30000.0);
			AppContext4 appContext = AppContext4.getInstance();
			Grid sourceGrid = appContext.getGrid();
			float[][] targetRaster = sourceGrid.getValues();
			for (int row=0; row<sourceGrid.getRowCount(); row++)
			{
				for (int col=0; col<sourceGrid.getColumnCount(); col++)
				{
					// Each cell's grid y and x are passed as latitude and longitude, and the
					// result is written straight into the array that getValues returned.
					double lat = sourceGrid.getY(row,col);
					double lon = sourceGrid.getX(row,col);
					targetRaster[row][col] =
						appContext.getTerrain().computeValue(lat,lon,(float)scaleNbr,true);
					if (x) break;
				}
				if (x) break;
			}
			// After clearing, layers are added back in a fixed order: the grid, then the layer
			// named by strings[4], then the one named by strings[3].
			mapView.getContext().clear();
			mapView.getContext().addLayer(sourceGrid,-9999);
			mapView.getContext().addLayer(ChartUtils.createLayer(strings[4]),-9999);
			mapView.getContext().addLayer(ChartUtils.createLayer(strings[3]),-9999);
			mapView.getContext().getSettings().setBasemapType(BasemapType.Basemap);
			mapView.getContext().refresh();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	private static final String[] strings;
	static
	{
		String[] promptList = new String[5];
		promptList[0] = decode("");
		promptList[1] = decode("");
		promptList[2] = decode("");
		promptList[3] = decode("");
		promptList[4] = decode("");
		strings = promptList;
		// the two overlay layers show the program's primary and secondary points
		strings[4] = "primary";
		strings[3] = "secondary";
	}

	// Reverses the XOR cipher applied to the stored strings.
	private static String decode(String inText)
	{
		// Each character is XORed with one of five keys picked by its position modulo 5, so the
		// key pattern repeats every five characters; the result is interned.
		char[] chars = inText.toCharArray();
		for (int pos=0; pos<chars.length; pos++)
		{
			int key;
			switch (pos % 5)
			{
				case 0: key = 60; break;
				case 1: key = 108; break;
				case 2: key = 100; break;
				case 3: key = 90; break;
				default: key = 11; break;
			}
			chars[pos] = (char)(chars[pos] ^ key);
		}
		return new String(chars).intern();
	}
}
