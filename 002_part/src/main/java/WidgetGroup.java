/*
 * Groups the parts of one trace display (canvas, legend, scale, grid, title, status, trace, marker
 * and style parts) with title, margin and zoom settings. setContext gives one DataSet to the grid,
 * scale, trace and marker parts. hideAll and updateVisibility show or hide the visible parts
 * together. The constructor builds every part except canvasPanel, toolPanel, viewPanel and
 * headerComponent, so canvasPanel and toolPanel must be assigned before either visibility method
 * runs. The constructor and updateVisibility also read and change the static CycleCounter.value
 * and CycleFlag.active, which every group shares.
 */
import javax.swing.JComponent;
import javax.swing.JLabel;

public class WidgetGroup
{
    public ChartContext canvasPanel;
    public BoardModel legendPanel;
    public ChartLegend toolPanel;
    public PlotView viewPanel;
    public ScaleModel scalePanel;
    public GridModel gridPanel;
    public JLabel titleLabel;
    public JComponent headerComponent;
    public RangeModel statusPanel;
    public SpacingMode headerMode;
    public String titleText;
    public String subtitleText;
    public int leftMargin;
    public int rightMargin;
    public int zoomLevel;
    public WiggleRenderer tracePanel;
    public MarkerModel markerPanel;
    public AxisPainter stylePanel;
    protected DataSet context;
    public Bounds stateHolder;

    public WidgetGroup()
    {
        super();

        // The counter is read before the parts are built. If it is non-zero, CycleFlag.active is
        // flipped at the end of construction, and the flip affects every group because the flag is
        // static.
        int counter = CycleCounter.value;
        legendPanel = new BoardModel();
        scalePanel = new ScaleModel();
        gridPanel = new GridModel();
        titleLabel = new JLabel( strings[0], JLabel.CENTER );
        headerComponent = null;
        statusPanel = new RangeModel();
        headerMode = SpacingMode.TraceHeader;
        titleText = strings[1];
        subtitleText = strings[2];
        leftMargin = 0;
        rightMargin = 0;
        zoomLevel = 0;
        tracePanel = new WiggleRenderer();
        markerPanel = new MarkerModel();
        stylePanel = new AxisPainter();
        stateHolder = new Bounds();
        if( counter != 0 )
        {
            CycleFlag.active = !CycleFlag.active;
        }
    }

    public void setContext(DataSet ctx)
    {
        try
        {
            // The context is stored first so all four models receive the same instance. If one
            // setModel throws, the models before it hold the new data and the ones after it keep
            // their old model; the exception is only logged.
            context = ctx;

            gridPanel.setModel(this.context);
            scalePanel.setModel(this.context);
            tracePanel.setModel( this.context );
            markerPanel.setModel(this.context);
        }
        catch( Exception ex )
        {
            ErrorLogger.log(ex);
        }
    }

    public DataSet getContext()
    {
        return context;
    }

    /**
     * Hides the six visible parts whatever flags were last passed. The status, trace, marker and
     * style parts are not touched.
     */
    public void hideAll()
    {
        canvasPanel.setVisible( false );
        titleLabel.setVisible( false );
        gridPanel.setVisible( false );
        scalePanel.setVisible( false );
        toolPanel.setVisible( false );
        legendPanel.setVisible( false );
    }

    public void updateVisibility(boolean visible,
                                 int funcType, boolean scaleFlg, boolean gridFlg, boolean legendFlg, boolean titleFlg )
    {
        int counter = CycleCounter.value;
        canvasPanel.setVisible( visible );
        titleLabel.setVisible( visible && titleFlg );
        gridPanel.setVisible( visible && gridFlg );
        // The scale shows only when visible and scaleFlg are both true and funcType is at least 1.
        // funcType 0 hides it even when scaleFlg is true.
        scalePanel.setVisible( visible && scaleFlg && funcType >= 1 );
        toolPanel.setVisible( visible );
        legendPanel.setVisible( visible && legendFlg );
        // While CycleFlag.active is set, each call raises the shared CycleCounter.value by one
        // from the value read on entry.
        if( CycleFlag.active )
        {
            counter++;
            CycleCounter.value = counter;
        }
    }
    private static final String[] strings;
    // Decodes the XOR-masked string table
    static
    {
        // Three passes: id -1 stores slot 0, id 0 stores slot 1, and id 1 stores slot 2 and leaves
        // the loop. Each character is XORed with one of five keys by its position mod 5.
        String[] strs = new String[3];
        int id = -1;
        String encoded = "";
        char[] chars;
        decode:
        while( true )
        {
            chars = encoded.toCharArray();
            for( int i=0; i<chars.length; )
            {
                switch(i%5)
                {
                    case 0: chars[i] ^= 12; break;
                    case 1: chars[i] ^= 121; break;
                    case 2: chars[i] ^= 50; break;
                    case 3: chars[i] ^= 46; break;
                    default: chars[i] ^= 21;
                }
                if( ++i >= chars.length ) break;
            }
            String str = new String( chars ).intern();
            switch( id )
            {
                case 0: strs[1] = str; id = 1;
                            encoded = ""; continue;
                case 1: strs[2] = str;
                              break decode;
                default: strs[0] = str; id = 0;
                              encoded = ""; continue;
            }
        }
        strings = strs;
    }
}
