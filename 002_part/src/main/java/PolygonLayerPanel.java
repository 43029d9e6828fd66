/*
 * Shows a map chart with a project layer or dataset layer that the user picks, adds its point and
 * line features, and lets the user pick features or redraw the project polygon. setDataset fills
 * the layer combo and the parallel featureList; updateDisplay then reads the combo selection and
 * the two checkboxes, rebuilds every chart layer and refreshes. The combo, the checkboxes and the
 * button all lead back to updateDisplay. The chart tools report through accept: the mouse tracker
 * selects the nearest feature, and the polygon tool replaces the shared project polygon and
 * announces the change.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public class PolygonLayerPanel extends BoxPanel implements ActionListener, ItemListener, PairVisitor {
   protected ShapeKind shapeType = ShapeKind.Polygon;
   public MapPanel chartPanel;
   /**
    * One record per record entry in the combo, in the same order and offset by one, because combo
    * index 0 is the project entry.
    */
   ArrayList<ModelRecord> featureList = new ArrayList();
   public JComboBox<String> layerCombo = new JComboBox();
   public JCheckBox pointBox = new JCheckBox(strings[9]);
   public JCheckBox lineBox = new JCheckBox(strings[7]);
   public JButton actionButton;
   /**
    * Set while setDataset rebuilds the combo, so that the item events fired by removeAllItems and
    * addItem do not each trigger a redraw.
    */
   public boolean updating = false;
   protected MouseTracker pointTool;
   protected PolygonDrawTool polygonTool;
   ConfigLoader dataset;
   /**
    * Extra cross-section layers drawn on top of the map; setDataset resets this to null.
    */
   ArrayList<CrossSectionLayer> overlays;
   private static final String[] strings;

   static {
      String[] decoded = new String[10];
      decoded[0] = decode("");
      decoded[1] = decode("");
      decoded[2] = decode("");
      decoded[3] = decode("");
      decoded[4] = decode("");
      decoded[5] = decode("");
      decoded[6] = decode("");
      decoded[7] = decode("");
      decoded[8] = decode("");
      decoded[9] = decode("");
      strings = decoded;
      // the kinds of map layer (the names of the project's tables), the value shown for the project itself and the
      // coordinate columns (their encoded text was lost)
      strings[2] = "lines";
      strings[3] = "points";
      strings[4] = ConfigLoader.ELEVATION_COLUMN;
      strings[5] = ConfigLoader.Y_COLUMN;
      strings[6] = ConfigLoader.X_COLUMN;
   }

   // Strings are stored XOR-masked with a repeating five-value key
   private static String decode(String masked) {
      char[] chars = masked.toCharArray();

      for(int index = 0; index < chars.length; ++index) {
         int key;
         switch (index % 5) {
            case 0:
               key = 14;
               break;
            case 1:
               key = 78;
               break;
            case 2:
               key = 126;
               break;
            case 3:
               key = 114;
               break;
            default:
               key = 14;
               break;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      return new String(chars).intern();
   }

   public PolygonLayerPanel(boolean standalone, boolean editablePolygon) {
      super(Orientation.Vertical, 0, (String)null);

      try {
         BoxPanel selectorRow = this.addBox(0, (String)null, 0);
         selectorRow.addComponent(this.layerCombo, 0);
         this.layerCombo.addItemListener(this);
         BoxPanel optionRow = this.addBox(0, (String)null, 0);

         try {
            optionRow.addComponent(this.lineBox, 0);
            // Both feature kinds start visible, so the first updateDisplay draws points and lines.
            this.lineBox.setSelected(true);
            this.lineBox.addActionListener(this);
            optionRow.addComponent(this.pointBox, 0);
            this.pointBox.setSelected(true);
            this.pointBox.addActionListener(this);
            this.actionButton = optionRow.addButton(strings[8], this, 0);
            optionRow.addGap(10);
            LayoutUtils.configure(selectorRow, -2, (String)null, true);
            LayoutUtils.configure(optionRow, -2, (String)null, true);
            this.chartPanel = new MapPanel(true);
            this.chartPanel.setAxesVisible(true, true);
            this.chartPanel.setGridVisible(true, true);
            this.addComponent((JComponent)this.chartPanel, 10);
            // The polygon tool is registered before the mouse tracker and exists only in editable
            // mode; accept compares against it, so it stays null otherwise.
            if (editablePolygon) {
               this.polygonTool = new PolygonDrawTool();
               this.polygonTool.addListener(this);
               this.polygonTool.editable = true;
               this.chartPanel.getContext().addTool(this.polygonTool);
            }
         } catch (Exception e) {
            throw e;
         }

         // The mouse tracker is added in both modes; its events reach accept and end in
         // selectNearestPoint.
         this.pointTool = new MouseTracker();
         this.pointTool.addListener(this);
         this.chartPanel.getContext().addTool(this.pointTool);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   /**
    * Redraws at once so that the new overlays appear without any other user action.
    */
   public void setOverlays(ArrayList<CrossSectionLayer> overlays) {
      try {
         this.overlays = overlays;
         this.updateDisplay();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public void setDataset(ConfigLoader loader) {
      int guard = ConfigLoader.flowFlag;

      try {
         // The new dataset replaces the old one in full: old overlays, records and combo entries
         // are dropped before the combo is filled again.
         this.updating = true;
         this.dataset = loader;
         this.overlays = null;
         this.featureList.clear();
         this.layerCombo.removeAllItems();
         this.layerCombo.addItem(strings[1]);

         int folderCount;
         int folderIndex;
         FolderNode folder;
         EntryInfo[] entries;
         int entryCount;
         int entryIndex;
         EntryInfo entry;
         ModelRecord record;
         String itemName;
         // Each folder contributes one combo entry per key, labelled with the folder name, a
         // separator and the key, and its record is appended to featureList in the same order. A
         // nonzero ConfigLoader.flowFlag stops this loop and the next one after their first pass.
         for(folderCount = this.dataset.getLayerCount(), folderIndex = 0; folderIndex < folderCount; ++folderIndex) {
            folder = this.dataset.getLayer(folderIndex);
            entries = folder.getKeys();
            entryCount = entries.length;

            for(entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
               entry = entries[entryIndex];
               record = folder.getEntry(entry);
               itemName = folder.getName() + strings[0] + entry.toString();
               this.layerCombo.addItem(itemName);
               this.featureList.add(record);
               if (guard != 0) {
                  break;
               }
            }

            if (guard != 0) {
               break;
            }
         }

         // Layer names come after all record entries, so any combo index past featureList.size()
         // refers to a name entry.
         ArrayList layerNames = this.dataset.getLayerNames();

         for(int nameIndex = 0; nameIndex < layerNames.size(); ++nameIndex) {
            itemName = (String)layerNames.get(nameIndex);
            this.layerCombo.addItem(itemName);
            if (guard != 0) {
               break;
            }
         }

         // The flag is cleared before the selection is set, so a selection change here also
         // redraws; the explicit updateDisplay covers the case where index 0 was already selected.
         this.updating = false;
         this.layerCombo.setSelectedIndex(0);
         this.updateDisplay();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   /**
    * Clears the chart and rebuilds it from the combo selection: the chosen layer name feeds
    * buildLayer for points and for lines, then the overlays and the project polygon are added and
    * the chart is refreshed. With no dataset only an empty chart is refreshed.
    */
   public void updateDisplay() {
      int guard = ConfigLoader.flowFlag;

      try {
         ChartContext context = this.chartPanel.getContext();
         context.clear();
         if (this.dataset == null) {
            context.refresh();
            return;
         }

         Boolean isExtraEntry = false;
         Boolean isDefaultEntry = false;
         int selectedIndex = this.layerCombo.getSelectedIndex();
         // With nothing selected the chart stays cleared and is not refreshed.
         if (selectedIndex < 0) {
            return;
         }

         String layerName = "";
         // The project entry is matched by its text, not by its position, and uses the elevation
         // column name as its layer name.
         if (this.layerCombo.getItemAt(selectedIndex).toString().equals(strings[1])) {
            isDefaultEntry = true;
            layerName = strings[4];
         }

         // Example with three records: index 0 is the project entry, indexes 1 to 3 are records
         // and index 4 or higher is a layer-name entry.
         if (selectedIndex >= this.featureList.size() + 1) {
            isExtraEntry = true;
         }

         if (isExtraEntry) {
            layerName = this.layerCombo.getItemAt(selectedIndex).toString();
         }

         // entries listed after the records use their own text; record entries are resolved through the dataset
         if ((!isExtraEntry || guard != 0) && !isDefaultEntry) {
            // Record entries map to featureList at index minus one, so index 2 reads
            // featureList.get(1), and the name comes from the dataset using the record's folder
            // path and label.
            ModelRecord record = this.featureList.get(selectedIndex - 1);
            FolderNode folder = record.getHolder();
            layerName = this.dataset.resolveLayerName(folder.getPath(), record.getLabel());
         }

         // Each feature layer is built in its own try, so if one kind fails the other is still
         // drawn.
         if (this.pointBox.isSelected()) {
            try {
               context.addLayer(this.dataset.buildLayer(strings[3], layerName), 0);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         if (this.lineBox.isSelected()) {
            try {
               context.addLayer(this.dataset.buildLayer(strings[2], layerName), 0);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         // Overlays are added in list order with the CrossSectionLayer code.
         if (this.overlays != null) {
            for(int overlayIndex = 0; overlayIndex < this.overlays.size(); ++overlayIndex) {
               CrossSectionLayer overlay = this.overlays.get(overlayIndex);
               context.addLayer(overlay, CrossSectionLayer.altCode);
               if (guard != 0) {
                  break;
               }
            }
         }

         // The shared project polygon is added on every redraw, so edits made through accept show
         // after the next refresh.
         PolygonShape polygon = AppContext4.getInstance().getProjectPolygon();
         context.addLayer(polygon, -9999);
         context.getSettings().setBasemapType(BasemapType.Basemap);
         context.refresh();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public void itemStateChanged(ItemEvent event) {
      try {
         if (this.updating) {
            return;
         }

         if (event.getSource() == this.layerCombo) {
            this.updateDisplay();
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         this.updateDisplay();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   /**
    * Finds the feature row nearest the last mouse position over the point table, then over the
    * line table, with each table searched only while its checkbox is selected. With neither box
    * selected bestIndex stays -1 and nothing is selected.
    */
   void selectNearestPoint() {
      int guard = ConfigLoader.flowFlag;

      try {
         double clickX = this.pointTool.valueX;
         double clickY = this.pointTool.valueY;
         double bestDistance = Double.MAX_VALUE;
         Table pointTable = this.dataset.getPrimaryTable();
         Table lineTable = this.dataset.getSecondaryTable();
         int pointCount = pointTable.getRowCount();
         int lineCount = lineTable.getRowCount();
         Boolean isPoint = true;
         int bestIndex = -1;
         // Column positions are looked up per table because the two tables may order their columns
         // differently.
         int xColumn = pointTable.indexOfColumn(strings[6]);
         int yColumn = pointTable.indexOfColumn(strings[5]);
         if (this.pointBox.isSelected()) {
            for(int row = 0; row < pointCount; ++row) {
               double x = pointTable.getDouble(row, xColumn);
               double y = pointTable.getDouble(row, yColumn);
               double dx = x - clickX;
               double dy = y - clickY;
               // Squared distance gives the same order as true distance, so no square root is
               // needed.
               double distance = dx * dx + dy * dy;
               // Strict comparison keeps the first row found on a tie, so a point beats a line
               // vertex at the same distance. Example: a click at (0,0), a point at (3,4) scoring
               // 25 and a line vertex at (1,1) scoring 2 select that line row with isPoint false.
               if (distance < bestDistance) {
                  bestDistance = distance;
                  isPoint = true;
                  bestIndex = row;
               }

               if (guard != 0) {
                  break;
               }
            }
         }

         xColumn = lineTable.indexOfColumn(strings[6]);
         yColumn = lineTable.indexOfColumn(strings[5]);
         if (this.lineBox.isSelected()) {
            for(int row = 0; row < lineCount; ++row) {
               double x = lineTable.getDouble(row, xColumn);
               double y = lineTable.getDouble(row, yColumn);
               double dx = x - clickX;
               double dy = y - clickY;
               double distance = dx * dx + dy * dy;
               if (distance < bestDistance) {
                  bestDistance = distance;
                  isPoint = false;
                  bestIndex = row;
               }

               if (guard != 0) {
                  break;
               }
            }
         }

         // isPoint tells selectFeature which table bestIndex belongs to.
         if (bestIndex >= 0) {
            this.dataset.selectFeature(bestIndex, isPoint);
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   /**
    * Callback shared by both chart tools and told apart by the source object. Polygon-tool events
    * go on to the pointTool check and return there.
    */
   public void accept(Object source, Object detail) {
      int guard = ConfigLoader.flowFlag;

      try {
         if (source == this.polygonTool) {
            // Only a finished polygon with at least three vertices is applied, so strokes in
            // progress and degenerate shapes leave the project polygon unchanged.
            if (this.polygonTool.busy) {
               return;
            }

            if (!this.polygonTool.complete) {
               return;
            }

            int count = this.polygonTool.getPointCount();
            if (this.polygonTool.getPointCount() < 3) {
               return;
            }

            PolygonShape polygon = AppContext4.getInstance().getProjectPolygon();
            // New arrays replace the old vertex arrays instead of being filled in place, so their
            // length always matches the new vertex count.
            polygon.xs = new double[count];
            polygon.ys = new double[count];

            for(int index = 0; index < count; ++index) {
               polygon.xs[index] = this.polygonTool.getX(index);
               polygon.ys[index] = this.polygonTool.getY(index);
               if (guard != 0) {
                  break;
               }
            }

            // The context is told of the change before the bus event, so listeners that read the
            // polygon see the new vertices.
            AppContext4.getInstance().polygonChanged();
            EventBus.publish(EventType2.ProjectPolygonModified, source, (Object)null);
         }

         if (source != this.pointTool) {
            return;
         }

         this.selectNearestPoint();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

}
