/*
 * Keeps a grid of PointSeries cells, each centred on an origin, collects samples into cells within
 * a radius, stores the cells in a binary file, draws them and copies the nearest cell's samples
 * into a DataSet. buildGrid must run first: it sets the cell size and radius and lays cell origins
 * over the combined x and y bounds of the primary and secondary tables. addSample then adds a row
 * to the store of every cell whose origin is strictly within the radius. apply converts each
 * non-empty cell's origin to screen coordinates and keeps them in the cell's flags and dirty
 * fields, which selectNearest compares against, so drawing must happen before selection. save
 * drops cells whose count is below 1 before writing, and load reads back a file in the same
 * layout. A nonzero PolygonShape.loopMode stops each loop after its first pass.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

public class PointCache implements NodeLinker {
   /**
    * The order of this list is the order in which cells are written to and read from the file.
    */
   protected ArrayList<PointSeries> points = new ArrayList<>();
   protected String fileName;
   public boolean dirty = false;
   /**
    * lastX, lastY, lastScreenX and lastScreenY hold the origin and screen position of the cell
    * most recently picked by selectNearest.
    */
   public double lastX;
   public double lastY;
   public int lastScreenX;
   public int lastScreenY;
   protected double cellSize;
   protected double radius;
   /**
    * radiusSquared is kept so addSample can compare squared distances without taking a square
    * root.
    */
   protected double radiusSquared;
   // string table, each entry XOR-decoded with a repeating five-value key
   private static final String[] decodedStrings;

   static {
      // Uses the same position-modulo-5 XOR scheme, with its own key values.
      String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
      String[] decoded = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
         char[] chars = encoded[n].toCharArray();
         for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
               case 0:
                  key = 69;
                  break;
               case 1:
                  key = 13;
                  break;
               case 2:
                  key = 19;
                  break;
               case 3:
                  key = 76;
                  break;
               default:
                  key = 117;
                  break;
            }
            chars[i] = (char) (chars[i] ^ key);
         }
         decoded[n] = new String(chars).intern();
      }
      // the file mode and the column names must not be blank
      decoded[0] = "rw";
      decoded[9] = "x";
      decoded[8] = "y";
      decoded[3] = "x";
      decoded[4] = "y";
      decoded[6] = "value";
      decoded[2] = "weight";
      decodedStrings = decoded;
   }

   /**
    * Only the file name is stored here; the file is not touched until load or save.
    */
   public PointCache(String fileName) {
      try {
         this.fileName = fileName;
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }

   public void loadAll() {
      int loopMode = PolygonShape.loopMode;

      try {
         for (PointSeries series : this.points) {
            // Each cell loads its own data, after which the collector is asked to reclaim memory.
            series.loadFromStore();
            if (loopMode != 0) {
               break;
            }
         }

         System.gc();
         return;
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public void save() {
      int loopMode = PolygonShape.loopMode;

      try {
         RandomAccessFile file = new RandomAccessFile(this.fileName, decodedStrings[0]);

         // Walking backwards lets remove(i) run without shifting the cells that have not yet been
         // visited.
         for (int i = this.points.size() - 1; i >= 0; --i) {
            PointSeries series = this.points.get(i);

            try {
               if (series.count < 1) {
                  this.points.remove(i);
               }
            } catch (Exception e) {
               throw e;
            }

            if (loopMode != 0) {
               break;
            }
         }

         // header: magic number and format version
         int magic = 34553;
         int version = 1000;
         file.writeInt(magic);
         file.writeInt(version);
         if (version == 1000) {
            // The count is written after pruning, so it matches the number of cell records that
            // follow.
            file.writeInt(this.getCount());
            Iterator<PointSeries> iterator = this.points.iterator();

            while (iterator.hasNext()) {
               iterator.next().save(file);
               if (loopMode != 0) {
                  break;
               }
            }
         }

         file.close();
         return;
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public void load() {
      int loopMode = PolygonShape.loopMode;

      try {
         // The list is cleared first, so a missing or unreadable file leaves the cache empty.
         this.clear();
         if (!FileUtils.exists(this.fileName)) {
            return;
         }

         RandomAccessFile file = new RandomAccessFile(this.fileName, decodedStrings[0]);
         int magic = file.readInt();

         try {
            // A wrong magic number raises an exception that the outer catch logs, so no cells are
            // read.
            if (magic != 34553) {
               throw new Exception(decodedStrings[1]);
            }
         } catch (Exception e) {
            throw e;
         }

         // Any version other than 1000 skips the cell records and leaves the list empty.
         if (file.readInt() == 1000) {
            int count = file.readInt();

            for (int i = 0; i < count; ++i) {
               // Each PointSeries reads its own record from the current file position, so records
               // must be read in the same order save wrote them.
               this.points.add(new PointSeries(this, file));
               if (loopMode != 0) {
                  break;
               }
            }
         }

         file.close();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public boolean hasPoints() {
      return this.points.size() > 0;
   }

   public int getCount() {
      return this.points.size();
   }

   public void reset() {
      try {
         this.clear();
         // After clear, save writes just the header and a count of 0.
         this.save();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public void clear() {
      try {
         System.out.println(decodedStrings[7]);
         this.points.clear();
         System.gc();
         System.gc();
         System.gc();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public boolean selectNearest(DataSet dataSet, int x, int y) {
      int loopMode = PolygonShape.loopMode;

      try {
         dataSet.setActive(false);
         PointSeries nearest = null;
         // Only cells with more than one sample can be picked, by Manhattan distance from the
         // given screen point to the cell's last drawn position; for a point (100, 50) and a cell
         // at (103, 46) the distance is 3 + 4 = 7. The strict comparison keeps the earlier cell on
         // a tie, and a cell 1000000 or more away is never picked.
         int bestDistance = 1000000;

         for (PointSeries series : this.points) {
            if (series.count > 1) {
               int distance = Math.abs(x - series.flags) + Math.abs(y - series.dirty);
               if (distance < bestDistance) {
                  bestDistance = distance;
                  nearest = series;
               }
            }

            if (loopMode != 0) {
               break;
            }
         }

         if (nearest == null) {
            return false;
         }

         this.lastX = nearest.originX;
         this.lastY = nearest.originY;
         this.lastScreenX = nearest.flags;
         this.lastScreenY = nearest.dirty;
         // Four columns are added to the data set's schema, and their indexes place each sample's
         // fields in the new records.
         int xColumn = dataSet.getSchema().addColumn(decodedStrings[5], decodedStrings[3], ColumnType.Int);
         int yColumn = dataSet.getSchema().addColumn(decodedStrings[5], decodedStrings[4], ColumnType.Int);
         int valueColumn = dataSet.getSchema().addColumn(decodedStrings[5], decodedStrings[6], ColumnType.Float);
         int weightColumn = dataSet.getSchema().addColumn(decodedStrings[5], decodedStrings[2], ColumnType.Float);

         // One record is created for each of the first count entries of the cell's sample arrays.
         for (int i = 0; i < nearest.count; ++i) {
            DrawState record = dataSet.newRecord();
            record.getValues().setInt(xColumn, nearest.xs[i]);
            record.getValues().setInt(yColumn, nearest.ys[i]);
            record.getValues().setFloat(valueColumn, nearest.values[i]);
            record.getValues().setFloat(weightColumn, nearest.weights[i]);
            if (loopMode != 0) {
               break;
            }
         }

         AppContext4.getInstance().display(dataSet, true, true);
         return true;
      } catch (Exception e) {
         ErrorLogger.log(e);
         return false;
      }
   }

   public void buildGrid(double cellSize, double radius) {
      int loopMode = PolygonShape.loopMode;

      try {
         this.radius = radius;
         // A radius of 2.5 gives a radiusSquared of 6.25.
         this.radiusSquared = radius * radius;
         this.cellSize = cellSize;
         this.points.clear();
         Bounds xBounds = new Bounds();
         Bounds yBounds = new Bounds();
         // x and y bounds are widened over both tables, so the grid covers the area of either one.
         AppContext4.getInstance().getPrimaryTable().extendBounds(decodedStrings[9], xBounds);
         AppContext4.getInstance().getPrimaryTable().extendBounds(decodedStrings[8], yBounds);
         AppContext4.getInstance().getSecondaryTable().extendBounds(decodedStrings[9], xBounds);
         AppContext4.getInstance().getSecondaryTable().extendBounds(decodedStrings[8], yBounds);

         // Origins start half a cell inside the minimum and continue while below the maximum: with
         // min 0, max 10 and cell size 4, x takes 2 and 6, but not 10.
         for (double x = xBounds.getMin() + 0.5D * this.cellSize; x < xBounds.getMax(); x += this.cellSize) {
            for (double y = yBounds.getMin() + 0.5D * this.cellSize; y < yBounds.getMax(); y += this.cellSize) {
               PointSeries series = new PointSeries(this, x, y);
               this.points.add(series);
               if (loopMode != 0) {
                  break;
               }
            }

            if (loopMode != 0) {
               return;
            }
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public void addSample(double x, double y, int screenX, int screenY, float value, float weight) {
      int loopMode = PolygonShape.loopMode;

      try {
         for (PointSeries series : this.points) {
            double dx = x - series.originX;
            double dy = y - series.originY;
            // The test is strict, so a sample exactly on the radius is left out, and one sample
            // can go into several cells when the radius is more than half the cell spacing.
            if (dx * dx + dy * dy < this.radiusSquared) {
               int row = series.store.addRow();
               series.store.setInt(row, series.xColumn, screenX);
               series.store.setInt(row, series.yColumn, screenY);
               series.store.setFloat(row, series.valueColumn, value);
               series.store.setFloat(row, series.weightColumn, weight);
            }

            if (loopMode != 0) {
               break;
            }
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public boolean isAvailable(int index) {
      // Always false; countAt likewise always returns 0.
      return false;
   }

   @Override
   public int countAt(int index) {
      return 0;
   }

   @Override
   public void apply(Painter painter, int pass) {
      int loopMode = PolygonShape.loopMode;

      try {
         // Drawing is done only when the painter's lineWidth is 0.
         if (painter.lineWidth != 0) {
            return;
         }

         Axis axis = painter.model;
         PlotView view = painter.view;
         Graphics2D graphics = painter.graphics;
         double scaleX = view.getScaleX();
         double offsetX = view.getOffsetX();
         double scaleY = view.getScaleY();
         double offsetY = view.getOffsetY();
         int size = 13;
         // Integer division gives half = 6, so an oval drawn from position minus 6 with size 13 is
         // centred on the point.
         int half = size / 2;
         graphics.setColor(Color.magenta);

         for (PointSeries series : this.points) {
            try {
               if (series.count > 0) {
                  // The screen position is stored in flags and dirty, which selectNearest reads
                  // later.
                  series.flags = (int) (scaleX * series.originX + offsetX);
                  series.dirty = (int) (scaleY * series.originY + offsetY);
                  graphics.drawOval(series.flags - half, series.dirty - half, size, size);
               }
            } catch (Exception e) {
               throw e;
            }

            if (loopMode != 0) {
               break;
            }
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public void connect(Bounds xBounds, Bounds yBounds, int index) {
      int loopMode = PolygonShape.loopMode;

      try {
         for (PointSeries series : this.points) {
            try {
               // Only non-empty cells widen the bounds, using their origins rather than their
               // samples.
               if (series.count > 0) {
                  xBounds.include(series.originX);
                  yBounds.include(series.originY);
               }
            } catch (Exception e) {
               throw e;
            }

            if (loopMode != 0) {
               break;
            }
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public void attach(Bounds bounds, int index) {
   }
}
