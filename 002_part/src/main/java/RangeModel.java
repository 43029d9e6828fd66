/*
 * Tracks a mouse drag made with a chosen button and draws the dragged area, either as a rectangle
 * or, in band mode, as a full-width strip between the press y and the current y. handleEvent
 * switches between idle and dragging. It keeps pixel and world coordinates for the press point and
 * the current point and notifies listeners on drag and on release. draw paints only while a drag
 * is in progress, and reset abandons the drag.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class RangeModel extends Tool {
   public boolean drawOutline = false;
   public Color outlineColor;
   public Stroke outlineStroke;
   public boolean fillEnabled;
   public Color fillColor;
   public boolean dragging;
   public boolean repaintOnDrag;
   /**
    * Compared with MouseEvent.getButton(); the default 3 matches BUTTON3 in AWT.
    */
   public int mouseButton;
   public int pressX;
   public int pressY;
   public int currentX;
   public int currentY;
   public double pressModelX;
   public double pressModelY;
   public double currentModelX;
   public double currentModelY;
   /**
    * True only after a release that moved far enough from the press point.
    */
   public boolean selectionValid;
   public boolean verticalBand;

   public RangeModel() {
      this.outlineColor = Color.BLACK;
      this.outlineStroke = new BasicStroke(2.0F);
      this.fillEnabled = true;
      this.fillColor = new Color(192, 192, 255, 128);
      this.dragging = false;
      this.repaintOnDrag = true;
      this.mouseButton = 3;
      this.selectionValid = true;
      this.verticalBand = false;
   }

   @Override
   public void handleEvent(InputEvent event) {
      try {
         if (!this.dragging) {
            // Any event while idle clears the previous selection before the press check, so
            // listeners must read the selection during the release notification.
            this.selectionValid = false;
            this.dirty = false;
            if (event.type != EventType3.MousePressed) {
               return;
            }

            if (event.mouseEvent.getButton() != this.mouseButton) {
               return;
            }

            this.pressX = event.x;
            this.pressY = event.y;
            this.pressModelX = event.view.toWorldX(this.pressX);
            this.pressModelY = event.view.toWorldY(this.pressY);
            this.currentY = event.y;
            this.currentX = event.x;
            this.currentModelX = event.view.toWorldX(this.currentX);
            this.currentModelY = event.view.toWorldY(this.currentY);
            this.dragging = true;
            return;
         }

         if (event.type != EventType3.MouseDragged) {
            if (event.type != EventType3.MouseReleased) {
               return;
            }

            this.dirty = false;
            this.dragging = false;
            this.currentY = event.y;
            this.currentX = event.x;
            this.currentModelX = event.view.toWorldX(this.currentX);
            this.currentModelY = event.view.toWorldY(this.currentY);
            // a release close to the press point on either axis counts as a click
            boolean click = Math.abs(this.currentX - this.pressX) < 5 || Math.abs(this.currentY - this.pressY) < 5;
            // A press at (10,10) and release at (100,12) differ by 2 in y, so this counts as a
            // click and the selection stays invalid.
            this.selectionValid = !click;
            this.notifyListeners(this, (String)null);
            return;
         }

         // During the drag the selection is provisional, and dirty marks that a repaint is due.
         this.selectionValid = false;
         this.dirty = true;
         this.currentY = event.y;
         this.currentX = event.x;
         this.currentModelX = event.view.toWorldX(this.currentX);
         this.currentModelY = event.view.toWorldY(this.currentY);
         if (this.repaintOnDrag) {
            this.notifyListeners(this, (String)null);
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public void draw(Painter painter) {
      try {
         if (!this.dragging) {
            return;
         }

         Graphics2D graphics = painter.graphics;
         int left;
         int width;
         int top;
         int height;
         if (this.verticalBand) {
            // In band mode left holds the view width, so the strip runs from x 0 across the whole
            // view.
            left = painter.view.getPixelWidth();

            try {
               top = Math.min(this.pressY, this.currentY);
               height = 1 + Math.abs(this.pressY - this.currentY);
               if (this.fillEnabled) {
                  graphics.setColor(this.fillColor);
                  graphics.fillRect(0, top, left, height);
               }
            } catch (Exception e) {
               throw e;
            }

            // The rectangle is also drawn over the band only when Tool.passThrough is set.
            if (!Tool.passThrough) {
               return;
            }
         }

         left = Math.min(this.pressX, this.currentX);
         // The +1 includes both end pixels: press x 20 and current x 10 give left 10 and width 11.
         width = 1 + Math.abs(this.pressX - this.currentX);
         top = Math.min(this.pressY, this.currentY);
         height = 1 + Math.abs(this.pressY - this.currentY);

         try {
            // The outline is painted before the translucent fill, so the fill lies over it.
            if (this.drawOutline) {
               graphics.setColor(this.outlineColor);
               graphics.setStroke(this.outlineStroke);
               graphics.drawRect(left, top, width, height);
            }
         } catch (Exception e) {
            throw e;
         }

         try {
            if (this.fillEnabled) {
               graphics.setColor(this.fillColor);
               graphics.fillRect(left, top, width, height);
            }
         } catch (Exception e) {
            throw e;
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   /**
    * Ends any drag without notifying listeners, so draw paints nothing afterwards.
    */
   @Override
   public void reset() {
      try {
         this.dragging = false;
         this.dirty = false;
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }
}
