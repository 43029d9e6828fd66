/*
 * Adds a menu of six items to the given menu bar and, as their one listener, routes clicks to a
 * chart dialog, a picks dialog, a simulation run, a recalculation or a calibration over the
 * primary and secondary tables, or to opening a data module widget. Recalculation fills per-layer
 * result columns from layer pressures, densities and widths, then fills marked rows by weighted
 * averaging; calibration reads those result columns back to write one output column. The
 * twenty-slot arrays are scratch state shared by these table methods and refilled for each table
 * and row. Every handler catches its own exceptions and passes them to the error logger.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class SimulationMenu implements ActionListener 
{
   protected JMenu menu=new JMenu(lookup(12));
   protected JMenuItem chartItem;
   protected JMenuItem picksItem;
   protected JMenuItem simulateItem;
   protected JMenuItem analyzeItem;
   protected JMenuItem calibrateItem;
   protected JMenuItem moduleItem;

   /**
    * These hold slots 0 to 19, and pressure, density and spacing are indexed up to the layer count
    * itself, so more than 19 layers raise an exception that the calling method's catch logs,
    * ending that method's work at that point.
    */
   protected double[] pressure=new double[20];
   protected double[] spacing=new double[20];
   protected double[] deltaPressure=new double[20];
   protected double[] density=new double[20];
   protected double[] slope=new double[20];

   protected int[] pressureColumns=new int[20];
   protected int[] widthColumns=new int[20];
   protected int[] densityColumns=new int[20];
   protected int[] resultColumns=new int[20];

   /**
    * Set by runCalibration just before computeResiduals reads its column name, rate and pressure,
    * so computeResiduals relies on that order.
    */
   protected InputSettings settings;
   /**
    * Created on the first chart click; the same dialog object is shown on every later click.
    */
   protected ChartDialog chartDialog=null;
   /**
    * Each table method reads this once at its start; when it is nonzero, every loop in that method
    * stops after its first pass.
    */
   public static int guardFlag;

   private static final String[] TEXT;

   static
   {
      // Entries are XOR-masked with a repeating five-value key
      String[] encoded={"","","","","","","","","","","","","","","","","","",""};
      TEXT=new String[encoded.length];
      for (int n=0;n<encoded.length;n++)
      {
         char[] chars=encoded[n].toCharArray();
         for (int i=0;i<chars.length;i++)
         {
            chars[i]=(char) (chars[i]^mask(i));
         }
         TEXT[n]=new String(chars).intern();
      }
      // the use, x and y columns and the keys of the simulation's parameters, which must differ (their encoded text was lost)
      TEXT[2]="use"; TEXT[0]="x"; TEXT[1]="y";
      // Running after the decoding loop, these assignments replace entries 0 to 3 and 5 to 8, so
      // the column names and parameter keys used below come from here rather than from the masked
      // table.
      TEXT[3]=SimulationConfig.NAME; TEXT[5]=SimulationConfig.TRACES; TEXT[6]=SimulationConfig.PROCESS;
      TEXT[8]=SimulationConfig.NORMALIZE; TEXT[7]=SimulationConfig.INVERT;
   }

   private static int mask(int position)
   {
      switch (position%5)
      {
         case 0: return 91;
         case 1: return 71;
         case 2: return 112;
         case 3: return 70;
         default: return 123;
      }
   }

   public SimulationMenu(JMenuBar menuBar) 
   {
      try
      {
         menuBar.add(menu);
         chartItem=createItem(menu,lookup(11));
         picksItem=createItem(menu,lookup(14));
         simulateItem=createItem(menu,lookup(16));
         analyzeItem=createItem(menu,lookup(13));
         calibrateItem=createItem(menu,lookup(15));
         menu.addSeparator();
         moduleItem=createItem(menu,lookup(10));
      }
      catch (Exception e)
      {             
         ErrorLogger.log(e);
      }
   }

   /**
    * Each item gets this menu as its listener, which is how actionPerformed tells items apart by
    * event source; if creating the item fails, null is returned and that field never matches a
    * source.
    */
   protected JMenuItem createItem(JMenu menu,String s)
   {
      try
      {
         JMenuItem menuItem=new JMenuItem(s);
         menu.add(menuItem);
         menuItem.addActionListener(this);
         return menuItem;
      }
      catch (Exception e)
      {       
         ErrorLogger.log(e);
         return null;
      }
   }

   protected void runSimulation()
   {
      try
      {
         JOptionPane.showMessageDialog(null,lookup(4),"",JOptionPane.INFORMATION_MESSAGE);
         AppContext4 context=AppContext4.getInstance();
         AppContext4.getInstance().getLayerCount();
         Broadcaster broadcaster=context.getBroadcaster();
         broadcaster.clearItems();
         SimulationConfig config=new SimulationConfig();
         config.active=true;
         config.append=false;
         config.depth=200;       
         // Besides the name, the parameters set the TRACES key to 12 and the process, normalize
         // and invert keys to false, all keyed by the SimulationConfig names placed in the static
         // block.
         config.parameters.put(lookup(3),lookup(9));
         config.parameters.put(lookup(5),12);
         config.parameters.put(lookup(6),false);
         config.parameters.put(lookup(8),false);
         config.showLabels=false;
         config.randomize=false;
         config.interval=100;
         config.visible=true;
         config.reverse=false;               
         config.parameters.put(lookup(7),false);
         broadcaster.addItem(config);
         context.refresh();
         // the queue (the simulation) runs in a wait dialog
         new WaitDialog(broadcaster);
      } 
      catch (Exception e)
      {       
         ErrorLogger.log(e);
      }
   }

   protected void reset()
   {

   }

   /**
    * For each unmarked row, works through the layers in ascending order, giving each a result from
    * its pressure drop, density and width together with the results already found for
    * lower-numbered layers; marked rows then take a weighted average of the unmarked rows'
    * results, and the result columns are exported to the console.
    */
   protected void interpolateTable(Table table)
   {
      int f=SimulationMenu.guardFlag;

      try
      {
         AppContext4 context=AppContext4.getInstance();
         int totalBlocks=AppContext4.getInstance().getLayerCount();         
          
         // Pressure and density columns run from 0 to the layer count and widths from 1, while
         // results run from 0 to one less; result i is built from the drop between pressures i and
         // i+1 and the density and width at i+1.
         densityColumns[0]=table.indexOfColumn(ColumnNames.densityColumn(0));  
         pressureColumns[0]=table.indexOfColumn(ColumnNames.pressureColumn(0));

         for (int i=1;i<=totalBlocks;i++)
         {
            densityColumns[i]=table.indexOfColumn(ColumnNames.densityColumn(i));  
            pressureColumns[i]=table.indexOfColumn(ColumnNames.pressureColumn(i));
            widthColumns[i]=table.indexOfColumn(ColumnNames.widthColumn(i));
            if (f!=0) break;
         }
                  
         for (int i=0;i<totalBlocks;i++)
         {            
            resultColumns[i]=table.addColumn(ColumnNames.resultColumn(i),ColumnType.Double);      
            context.getConsole().addColumn(table.getName(),ColumnNames.resultColumn(i),ColumnType.Double);
            if (f!=0) break;
         }

         int useColumn=table.indexOfColumn(lookup(2));
         int xColumn=table.indexOfColumn(lookup(0));
         int yColumn=table.indexOfColumn(lookup(1));

         for (int r=0;r<table.getRowCount();r++)
         {
            if (table.getBool(r,useColumn)==false)
            {
               pressure[0]=table.getDouble(r,pressureColumns[0]);
               density[0]=table.getDouble(r,densityColumns[0]);
               for (int i=1;i<=totalBlocks;i++)
               {
                  pressure[i]=table.getDouble(r,pressureColumns[i]);
                  spacing[i]=table.getDouble(r,widthColumns[i])*0.001;
                  density[i]=table.getDouble(r,densityColumns[i]);
                  deltaPressure[i-1]=pressure[i-1]-pressure[i];
                  if (f!=0) break;

               }
               for (int i=0;i<totalBlocks;i++)
               {
                  double p0=0;
                  double d=density[i+1];
                  double d1=d*d;                 
                  // The sum walks the slopes already computed for lower-numbered layers in this
                  // row, which is why layers must be handled in ascending order; for layer 0 the
                  // sum is empty and p0 stays 0.
                  for (int j=0;j<=i-1;j++)
                  {
                     double s=slope[j];
                     p0=p0+(deltaPressure[j]*Math.sqrt(d1-(s*s)))/(d*s);
                     if (f!=0) break;
                  }                           
                  // The floor of 0.001 keeps x0 positive when the earlier layers use up the whole
                  // width.
                  double x0=Math.max(0.001,spacing[i+1]-p0);
                  double p1=deltaPressure[i]*deltaPressure[i];                  
                  // Example: drop 3, density 4, a width column value of 1000 (spacing 1) and p0 0
                  // give x0 1 and slope 3·4/sqrt(9+16) = 2.4.
                  slope[i]=(deltaPressure[i]*density[i+1])/Math.sqrt((p1+(d1*x0*x0)));
                  if (f!=0) break;
               }
               for (int i=0;i<totalBlocks;i++)
               {
                  table.setDouble(r,resultColumns[i],slope[i]);  
                  if (f!=0) break;
               }
            }
            if (f!=0) break;
         }

         // Rows marked in the use column get an inverse-distance weighted average of the other rows
         for (int r=0;r<table.getRowCount();r++)
         {
            // This pass runs only after every unmarked row has its results, so each average uses
            // finished values.
            if (table.getBool(r,useColumn))
            {
               double x0=table.getDouble(r,xColumn);
               double y0=table.getDouble(r,yColumn);
               for (int i=0;i<totalBlocks;i++)
               {
                  double s=0;
                  // Starting the weight sum at 1E-20 keeps s/w defined when no row is unmarked,
                  // giving 0 instead of dividing by zero.
                  double w=1E-20;
                  for (int j=0;j<table.getRowCount();j++)
                  {
                     if (table.getBool(j,useColumn)==false)
                     {
                        double dx=x0-table.getDouble(j,xColumn);
                        double dy=y0-table.getDouble(j,yColumn);
                        double s0=table.getDouble(j,resultColumns[i]);
                        // Weights fall with squared distance: a row at the same point weighs 1 and
                        // one at distance 10 weighs 100/200 = 0.5.
                        double w0=100/(100+(dx*dx)+(dy*dy));
                        s=s+(s0*w0);
                        w=w+w0;
                     }
                     if (f!=0) break;
                  }
                  table.setDouble(r,resultColumns[i],s/w);
                  if (f!=0) break;
               }
            }
            if (f!=0) break;
         }

         for (int i=0;i<totalBlocks;i++)
         {
            context.getConsole().exportColumn(table,ColumnNames.resultColumn(i));
            if (f!=0) break;
         }
      }
      catch (Exception e)
      {       
         ErrorLogger.log(e);
      }
   }

   protected void recalculate()
   {
      try
      {
         JOptionPane.showMessageDialog(null,lookup(18),"",JOptionPane.INFORMATION_MESSAGE);
         AppContext4 context=AppContext4.getInstance();
         AppContext4.getInstance().getLayerCount();
         interpolateTable(context.getSecondaryTable());
         interpolateTable(context.getPrimaryTable());        
      }
      catch (Exception e)
      {       
         ErrorLogger.log(e);
      }
   }

   /**
    * For each row, writes 1000 times the drop from the input pressure to the last layer's pressure
    * divided by the output rate, minus the sum of each layer's pressure drop times 1000 over its
    * result; the output column is then added to the console and exported.
    */
   protected void computeResiduals(Table table)
   {
      int f=SimulationMenu.guardFlag;

      try
      {
         AppContext4 context=AppContext4.getInstance();
         String outputColumn=settings.getColumnName();
         double outputRate=settings.getOutputRate();
         double inputPressure=settings.getInputPressure();         
         int totalBlocks=AppContext4.getInstance().getLayerCount();

         densityColumns[0]=table.indexOfColumn(ColumnNames.densityColumn(0));  
         pressureColumns[0]=table.indexOfColumn(ColumnNames.pressureColumn(0));
                  
         for (int i=1;i<=totalBlocks;i++)
         {
            densityColumns[i]=table.indexOfColumn(ColumnNames.densityColumn(i)); 
            pressureColumns[i]=table.indexOfColumn(ColumnNames.pressureColumn(i));
            widthColumns[i]=table.indexOfColumn(ColumnNames.widthColumn(i));
            if (f!=0) break;
         }

         for (int i=0;i<totalBlocks;i++)
         {
            resultColumns[i]=table.addColumn(ColumnNames.resultColumn(i),ColumnType.Double);
            if (f!=0) break;
         }

         int columnIndex=table.addColumn(outputColumn,ColumnType.Double);
         
         for (int r=0;r<table.getRowCount();r++)
         {
            double sum=0;
            for (int i=0;i<totalBlocks;i++)
            {
               // Example: one layer with pressures 7 and 4 and result 2.4 adds 1000·3/2.4 = 1250.
               sum=sum+(1000*(table.getDouble(r,pressureColumns[i])-table.getDouble(r,pressureColumns[i+1])))/table.getDouble(r,resultColumns[i]);
               if (f!=0) break;
            }

            // Continuing, input pressure 10 and output rate 2 give 1000·(10-4)/2 = 3000, so the
            // row gets 3000-1250 = 1750; a zero rate or zero result makes this double division
            // non-finite rather than throwing.
            table.setDouble(r,columnIndex,(1000*(inputPressure-table.getDouble(r,pressureColumns[totalBlocks])))/outputRate-sum);     
            if (f!=0) break;
         }

         context.getConsole().addColumn(table.getName(),outputColumn,ColumnType.Double);
         context.getConsole().exportColumn(table,outputColumn);
      }
      catch (Exception e)
      {       
         ErrorLogger.log(e);
      }
   }

   protected void runCalibration()
   {
      try
      {      
         settings=new InputSettings();

         // When the settings are not accepted, neither table is touched, though the field still
         // holds the rejected instance.
         if (!settings.accepted) return;

         AppContext4 context=AppContext4.getInstance();
         computeResiduals(context.getSecondaryTable());
         computeResiduals(context.getPrimaryTable());
         context.refresh();
      }
      catch (Exception e)
      {       
         ErrorLogger.log(e);
      }
   }

   @Override
   public void actionPerformed(ActionEvent e) 
   {
      try
      {
         ActionHandler actionHandler=AppContext4.getInstance().getActionHandler();

         // Items are matched by identity with the fields set in the constructor; a click from any
         // other source does nothing.
         if (e.getSource()==moduleItem)
         {
            actionHandler.openWidget(DataModule.class.getName(),lookup(17),lookup(17),true);
            return;
         }
         if (e.getSource()==calibrateItem)
         {
            runCalibration();
            return;
         }
         if (e.getSource()==analyzeItem)
         {
            recalculate();
            return;
         }
         if (e.getSource()==simulateItem)
         {
            runSimulation();
            return;
         }
         if (e.getSource()==picksItem)
         {
            new ConfigDialog(DialogType.Picks,true);
            return;
         }
         if (e.getSource()==chartItem)
         {
            if (chartDialog==null) chartDialog=new ChartDialog(false);
            chartDialog.showDialog();
            return;
         }
      }
      catch (Exception e1)
      {       
         ErrorLogger.log(e1);
      }
   }

   private static String lookup(int index)
   {
      return TEXT[index];
   }

}
