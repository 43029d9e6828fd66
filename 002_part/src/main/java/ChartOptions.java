/**
 * Holds the options for a chart of three data series. The constructor creates the three empty
 * series and a stats object, stores the owning settings, then picks a layout and axes from the
 * shared alternate-mode flag and applies the owner's current settings. Labels come from a static
 * string table that is built before any instance exists. Any exception during setup is logged and
 * the constructor still returns, leaving whichever fields were already set.
 */
public class ChartOptions extends AppContext
{

    // fields 
      public int mode = 1;
      public String label;
      public DataSet firstSeries;
      public DataSet secondSeries;
      public DataSet thirdSeries;
      public ChartStats stats;
      /**
       * Set only in the constructor; its current value is applied at the end of setup.
       */
      final Settings2 owner;
      private static final String[] strings;
    
    public ChartOptions( final Settings2 settings )
    {
        super( 1 );
        this.firstSeries = new DataSet();
        this.secondSeries = new DataSet();
        this.thirdSeries = new DataSet();
        this.stats = new ChartStats();
        this.label = ChartOptions.strings[1];
        this.mode = 1;
        this.owner = settings;
        try {
            final boolean alternate = AppContext4.getInstance().alternateMode;
            if (alternate) {
                this.layout = 0;
                this.setAxes(0, 1);
                this.setLabels(0, 0, ChartOptions.strings[0], ChartOptions.strings[1]);
            }
            // Both blocks can run: when alternate mode and the legacy flag are both true, this
            // block overwrites the first, so layout ends as 1 with axes (0, 0).
            if (!alternate || Settings2.legacy) {
                this.layout = 1;
                this.setAxes(0, 0);
                this.setLabels(0, 0, ChartOptions.strings[0], ChartOptions.strings[1]);
            }
            this.active = true;
            this.dirty = false;
            this.apply(settings.current);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    static {
        final String[] encoded = { "", "" };
        final String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            int index = 0;
            // Each character is XORed with a mask that cycles through five values.
            while (index < chars.length) {
                int mask;
                switch (index % 5) {
                    case 0: {
                        mask = 113;
                        break;
                    }
                    case 1: {
                        mask = 85;
                        break;
                    }
                    case 2: {
                        mask = 89;
                        break;
                    }
                    case 3: {
                        mask = 55;
                        break;
                    }
                    default: {
                        mask = 16;
                        break;
                    }
                }
                chars[index] = (char)(chars[index] ^ mask);
                ++index;
            }
            // Interned so that equal entries share one instance.
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
