/*
 * Lets the user drag with one mouse button to draw a set of parallel lines in world coordinates.
 * handleEvent is a two-state machine on dragging: a press of mouseButton records the start point
 * in pixels and world units, and each drag moves the end point and recomputes angle and length. A
 * release ends the drag and always notifies listeners. While dragging, draw paints width lines
 * from the start to the current point, spaced sideways by extent world units. reset drops an
 * unfinished drag.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

public class MouseLineTool extends Tool
{
	// configuration
	public Color lineColor = Color.MAGENTA;
	public Stroke lineStroke = new BasicStroke( 3.0f );
	public boolean dragging = false;
	
	// configuration: should we also fire on every drag update? (release always fires)
	public boolean fireOnRelease = true;
	/**
	 * Only a press from this button starts a drag; drag and release events are not checked for
	 * their button.
	 */
	public int mouseButton = MouseEvent.BUTTON1; 

	// state	
	public int startPixelX, startPixelY;
	public int currentPixelX, currentPixelY;
	public double startModelX, startModelY;
	public double currentModelX, currentModelY;
	/**
	 * True while the end point is within 3 pixels of the start on both axes; angle and length are
	 * then zeroed and draw paints nothing.
	 */
	public boolean tooSmall = true;
	
	/**
	 * Direction from the start to the current point in world units, in radians from Math.atan2, so
	 * the range is -pi to pi.
	 */
	public double angle = 0.0;
	public double length;
	
	/**
	 * With width 3, widthHalf is 1 and lines are drawn at offsets -1, 0 and +1. An even width such
	 * as 4 also gives widthHalf 2, so 5 lines.
	 */
	public int width = 3; //number of lines
	
	public double extent = 5000; //offset between neighbouring lines
	
	
	@Override
	public void handleEvent( InputEvent e )
	{
		try {
			if ( !dragging )
			{
				dirty = false;

				// button pressed?
				if ( e.type != EventType3.MousePressed )
					return;
			
				// from desired button?
				if ( e.mouseEvent.getButton() != mouseButton )
					return;
				
				// save state
				startPixelX = e.x;
				startPixelY = e.y;
				startModelX = e.view.toWorldX(startPixelX);
				startModelY = e.view.toWorldY(startPixelY);
				
				currentPixelX = e.x;
				currentPixelY = e.y;
				currentModelX = e.view.toWorldX(currentPixelX);
				currentModelY = e.view.toWorldY(currentPixelY);

				// can start dragging now
				dragging = true;		
			}
			else
			{
				// button dragged?
				if ( e.type == EventType3.MouseDragged )
				{
					// On each drag listeners are notified only when fireOnRelease is true, whereas
					// the release branch below always notifies.
					dirty = true;
					
					// update current location
					currentPixelX = e.x;
					currentPixelY = e.y;
					currentModelX = e.view.toWorldX(currentPixelX);
					currentModelY = e.view.toWorldY(currentPixelY);
					
					// check if it's weirdly small
					tooSmall = Math.abs(currentPixelX - startPixelX) < 3 && Math.abs(currentPixelY - startPixelY ) < 3;
					if ( tooSmall )
						angle = length = 0;
					else
					{
						// calculate cursor
						double dx = currentModelX - startModelX;
						double dy = currentModelY - startModelY;
						angle = Math.atan2( dy, dx);
						// For example, a drag of dx 3000 and dy 4000 world units gives length 5000
						// and angle about 0.927 rad.
						length = Math.sqrt( dx*dx + dy*dy );
					}
					
					// fire?
					if ( fireOnRelease )
						notifyListeners(this,null);
				}
					
				// button released?
				else
					if ( e.type == EventType3.MouseReleased )
					{
						// no longer dragging, update coordinates one last time
						dirty = false;
						// The release ends the drag, so draw stops painting, but the final end
						// point, angle and length stay in the fields for listeners to read.
						dragging = false;
						currentPixelX = e.x;
						currentPixelY = e.y;
						currentModelX = e.view.toWorldX(currentPixelX);
						currentModelY = e.view.toWorldY(currentPixelY);
	
						// check if it's weirdly small
						tooSmall = Math.abs(currentPixelX - startPixelX) < 3 && Math.abs(currentPixelY - startPixelY ) < 3;
						if ( tooSmall )
							angle = length = 0;
						else
						{
							// calculate cursor
							double dx = currentModelX - startModelX;
							double dy = currentModelY - startModelY;
							angle = Math.atan2( dy, dx);
							length = Math.sqrt( dx*dx + dy*dy );
						}
						
						// fire now
						notifyListeners(this,null);
					}
			}
		} catch ( Exception e3 ) {
			ErrorLogger.log(e3);
		}
	}

	@Override
	public void draw( Painter painter )
	{
		try {
			// should draw?
			if ( !dragging )
				return;
			if ( tooSmall )
				return;
			
			// configure graphics
			Graphics2D graphics = painter.graphics;
			graphics.setStroke( lineStroke );
			graphics.setColor( lineColor );
			
			
			int widthHalf = width / 2; //used plus/minus
			// lines are offset perpendicular to the drag direction
			double dx = currentModelX - startModelX;
			double dy = currentModelY - startModelY;
			// Adding pi/2 turns the drag direction into its perpendicular. A drag due east gives
			// an offset of (0, extent), so the lines stack north and south of the dragged line.
			double thisAngle = Math.atan2(dy, dx) + (Math.PI/2);
			double offsetX = extent * Math.cos(thisAngle);
			double offsetY = extent * Math.sin(thisAngle);
			
			int i = -widthHalf;
			// Runs i from -widthHalf to widthHalf and shifts both ends of each line by i times the
			// perpendicular offset.
			while (i <= widthHalf)
			{
				painter.drawLine(
					startModelX+(i*offsetX),
					startModelY+(i*offsetY),
					currentModelX+(i*offsetX),
					currentModelY+(i*offsetY));
				i++;
			}
		} catch ( Exception e3 ) {
			ErrorLogger.log(e3);
		}
	}
	
	
	@Override
	public void reset()
	{
		try {
			// With dragging cleared, the next event is handled as a possible new press.
			dragging = false;
			dirty = false;
		} catch ( Exception e3 ) {
			ErrorLogger.log(e3);
		}
	}
}
