import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

//Tool for drawing a line by dragging from a series' start point
public class LineDrawTool extends Tool {


	//state
	public boolean enabled = false; 
	public Color lineColor = Color.BLUE;
	public Stroke lineStroke = new BasicStroke(3);	
	
	
	//state
	public boolean dragging = false; //are we dragging currently?	
	public boolean released = false; //user done dragging?
	public boolean liveUpdate = true; //tool changes right away after each drag point? or after edit is complete?	
	public int mouseButton = MouseEvent.BUTTON1; //mouse button for edits
	
	
	
	//setup
	public double startX, startY, endX, endY; //the current user input
	
	//tool's availability depends on a valid series selection
	public boolean active = true;
	
	
	private static final String[] strings;
    static {
        String[] result = new String[2];
        String[] current = result;
        int index = 0;
        String text = "";
        int state = -1;
        l1: while (true) {
        	int prevState = state;
        	char[] chars = text.toCharArray();
        	int len = chars.length;
        	int pos = 0;
        	int end = len;
        	char[] data = chars;
        	int phase;
        	if (len == 1) phase = 0; else phase = 1;
        	while (true) {
        		if (phase == 0) {
        			char[] buf = data;
        			int k = pos;
        			while (true) {
        				char ch = buf[k];
        				int mask;
        				switch (pos % 5) {
        				case 0: mask = 12; break;
        				case 1: mask = 78; break;
        				case 2: mask = 1; break;
        				case 3: mask = 67; break;
        				default: mask = 120; break;
        				}
        				buf[k] = (char)(ch ^ mask);
        				pos++;
        				if (end != 0) break;
                        buf = data;
                        k = end;
        			}
        			phase = 1;
        		} else if (end > pos) {
        			phase = 0;
        		} else {
					String piece = new String(data).intern();
        			int k = end;
                    switch (prevState) {
                    case 0: current[index] = piece; strings = result; break l1;
                    default: current[index] = piece; current = result; index = 1; text = ""; state = 0; continue l1;
                    }
        		}
        	}
        }
    }
	
	
	
	
//Control
//-------------------------------------------------------------------------	
	//get the start point from given selected series
	public void selectSeries(DataSet dataSet, String varId) {
		try {
			active = false; //unless determined otherwise
			dragging = false;
			released = false;
	
			
			if (dataSet == null) return;
			if (dataSet.getRecordCount() < 1) return;

			
			//get data's X var
			int xVarId = dataSet.getSchema().getColumnIndex(varId, "x");
			int yVarId = dataSet.getSchema().getColumnIndex(varId, "y");
			if (xVarId < 0 || yVarId < 0) return;

			
			startX = dataSet.getRecord(0).getValues().getDouble(xVarId);
			startY = dataSet.getRecord(0).getValues().getDouble(yVarId);
			
			//ok!
			active = true;
			
		} catch (Exception e) { ErrorLogger.log(e); }
	}

	
	
	//Respond to keyboard or mouse and update state
	@Override
	public void handleEvent(InputEvent event) {
		try {
			if (!active) return;
			
			
			//dragging?
			if (dragging) {
				//still dragging?
				if (event.type == EventType3.MouseDragged) {
					dirty = true;
					
					endX = event.view.toWorldX(event.x);
					endY = event.view.toWorldY(event.y);

					//refresh right away?
					if (liveUpdate) 
						notifyListeners(this, null);
				
				} else if (event.type == EventType3.MouseReleased) {
					released = true;
					dirty  = false;
					
					dragging = false;
					
					
					//last location
					endX = event.view.toWorldX(event.x);
					endY = event.view.toWorldY(event.y);
					
					
					//tool now ready
					notifyListeners(this, null);
				}
				
				return;
			}
			
			//not dragging yet!
			released = false;
			dirty = false;
			if (event.type != EventType3.MousePressed) return;
			if (event.mouseEvent.getButton() != mouseButton) return;
			
			
			//maybe new drawing?
			endX = event.view.toWorldX(event.x);
			endY = event.view.toWorldY(event.y);
						
			//we are dragging
			dragging = true;
			
			
		} catch (Exception e) { ErrorLogger.log(e); }
	}
	
					
	
	

//Draw
//---------------------------------------------------------------------	
	//user is currently drawing the line?
	@Override
	public void draw(Painter painter) {
		try {
			if (!dragging) return;
			
			
			double sx = painter.view.getScaleX();
			double dx = painter.view.getOffsetX();


			double sy = painter.view.getScaleY();
			double dy = painter.view.getOffsetY();

			
			//create line color and stroke
			Graphics2D g = painter.graphics;
			g.setColor(lineColor);
			g.setStroke(lineStroke);


			//draw
			g.drawLine((int)((sx*startX) + dx), (int)((sy*startY) + dy), (int)((sx*endX) + dx), (int)((sy*endY) + dy));
			
		} catch (Exception e) { ErrorLogger.log(e); }
	}


	
	//reset all
	@Override
	public void reset() {
		try {
			dragging = false;
			dirty = false;
		} catch (Exception e) { ErrorLogger.log(e); }
	}
	
	
}
