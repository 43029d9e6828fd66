import javax.swing.JLabel;

/**
 * Composite layout of a chart window, made up of several panels,
 * together with its display settings.
 */

public class ViewPanel {
	
    public ChartContext toolbar;
    public BoardModel legend;
    public ScaleModel axisPanel;
    public PlotView plot;
    public JLabel statusLabel;
    public SidePanel sidebar;
    public RangeModel model;
    public int mode;
    public int index;
    public int offset;
    public double scale;
    public boolean sidebarEnabled;
    public AxisPainter settings;
    final ChartWindow owner;
	
	// constructor
	public ViewPanel(ChartWindow table) {
		int count = PlotView.counter;
		
        // initialisation
		this.owner = table;
		
        // default layout for each chart window
        this.legend = new BoardModel();
        this.statusLabel = new JLabel(statusText,0);
        this.model = new RangeModel();
        this.mode = 0;
        this.index = 0;
        this.offset = 0;
        this.scale = 1;
        this.sidebarEnabled = true;
        this.settings = new AxisPainter();
        
        if (AppContext4.flag) {
        	count++;
        	PlotView.counter = count;
        }

	} // constructor
	
	// set the visibility of each panel
	public void setPanelsVisible(boolean ena,boolean status) {
		this.toolbar.setVisible(ena);
		this.statusLabel.setVisible(status & ena);
		this.axisPanel.setVisible(ena);
		this.legend.setVisible(ena);
		this.sidebar.setVisible(ena & this.sidebarEnabled);
	}
	
	private static final String statusText;
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		for (int i = 0, end = length; i < end; i++) {
			chars[i] ^= (i%5>0 ? i%5>1 ? i%5>2 ? i%5>3 ? 'V' : ',' : '\u0012' : 'L' : '\u001c');
		}
		statusText = new String(chars).intern();
	}
	
} // class ViewPanel
