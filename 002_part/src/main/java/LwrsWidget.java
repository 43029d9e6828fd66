/*
 * Builds a horizontal split pane whose left side holds tabs for profile settings, an input form
 * with an export button, the sequence catalog and a pick control, and whose right side holds a
 * sample list, a map run view, a table and three charts. The constructor must call
 * createProfilePanel before createTabs, because the table and charts receive the action catalog
 * that the first call sets up. Recompute draws the current profile's trace and samples on the map
 * and adds a marker. Marker callbacks select the nearest sample, and config callbacks or recompute
 * events push the profile into every view. Export reads the form fields into clamped parameters
 * and submits a report request.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LwrsWidget extends JSplitPane 
	implements ItemListener,PairVisitor, DatasetHolder, ActionListener, ChangeListener, ChangeObserver{

		
	/**
	 * One model instance is handed to the table and to every chart, so all of them read the same
	 * data.
	 */
	protected ProfileModel model = new ProfileModel();
	
	protected AppConfig config;
	protected TabPanel tabPanel = new TabPanel(); 
	protected Constants constants;
	/**
	 * Comes from constants in createProfilePanel and stays null until then; the table, charts and
	 * exportReport all use it.
	 */
	protected ActionCatalog sequenceController;
	protected JTabbedPane tabs = new JTabbedPane();
	protected tab pickControl;

	protected GridPanel formPanel;
	/**
	 * These initializers can index strings because the static block runs when the class is
	 * initialized, before any instance exists.
	 */
	protected JTextField	minPrice = new JTextField(strings[33]);
	protected JTextField	maxPrice = new JTextField(strings[30]);
	protected JTextField	steps = new JTextField(strings[31]);
	protected JTextField	minRate = new JTextField("");
	protected JTextField	maxRate = new JTextField(strings[34]);
	protected JTextField	rateStep = new JTextField("");							
	protected JTextField	minLoan = new JTextField(strings[35]);
	protected JTextField	maxLoan = new JTextField(strings[33]);
	protected JTextField	samples = new JTextField(strings[32]);						
	protected JButton exportButton;
	
	protected ListPanel listPanel;
	protected SemblanceTable tablePanel;
	protected ArrayList<ChartPanel> charts = new ArrayList<ChartPanel>();
	protected JButton recomputeButton;		
	
	protected MapPanel runPanel;
	protected JLabel statusLabel = new JLabel("",JLabel.LEFT);	
	/**
	 * Created lazily on the first recompute, which also registers this widget as its listener, so
	 * accept can tell marker callbacks apart by identity.
	 */
	protected Marker marker;
	private static final String[] strings;
	@Override public String getTitle() { return LwrsWidget.strings[0];}
	@Override public String getSubtitle() { return LwrsWidget.strings[11];}
	@Override public String getDescription() { return LwrsWidget.strings[11];}	
	@Override public boolean isAvailable(){ return true;}
	/**
	 * Returns null when config throws, not only when there is no profile, and callers treat null
	 * as "no profile".
	 */
	public Profile getCurrentProfile(){
		try {
			return config.getProfile();
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
	}
	
public LwrsWidget(){
	super(JSplitPane.HORIZONTAL_SPLIT);
	try { 
		JComponent profile = createProfilePanel();
		setLeftComponent(profile);
		JComponent diagram = createTabs();
		setRightComponent(diagram);
		EventBus.getInstance().register(this);
	} 
	catch(Exception ex){
		ErrorLogger.log(ex);
	}

}


protected JComponent createProfilePanel(){
	try { 
		
		// This widget is passed in, so config callbacks come back through accept and trigger
		// refreshViews.
		config = new AppConfig(false,this,0);
		tabPanel.addTab(ActionType.Profile,config,LwrsWidget.strings[17]);
		
		constants = new Constants(LwrsWidget.strings[11], Mode.Interactive);
		sequenceController = constants.getActionCatalog();		
		sequenceController.addListener(this);
		
		tabPanel.addTab(ActionType.Diagram,createDiagramPanel(),LwrsWidget.strings[18]);
		tabPanel.addTab(ActionType.Sequence,constants,LwrsWidget.strings[19]);
		pickControl = new tab();
		tabPanel.addTab(ActionType.PickControl,pickControl,LwrsWidget.strings[20]);
		
		return tabPanel;
		
	}
	catch(Exception ex){
		ErrorLogger.log(ex);
		return null;
	}
}


protected JComponent createTabs(){
	try {
		// Listens for tab switches so that opening the map tab recomputes it.
		tabs.addChangeListener(this);
		
		listPanel = new ListPanel(null);			
		tabs.addTab(strings[26],listPanel);
				
		BoxPanel panel,
				buttons;			
						
		// Tab index 1, which stateChanged checks for, is this map panel, because it is the second
		// tab added.
		panel  = BoxPanel.create(3,null);
		buttons = panel.addBox(3, null,0);
		recomputeButton = buttons.addButton(strings[29],this,0);
				buttons.addComponent(statusLabel,10);				
				
		runPanel = new MapPanel(false);
		panel.addComponent(runPanel, 10);

		
		tabs.addTab(strings[28],panel);
						
		tablePanel = new SemblanceTable(model, null,sequenceController);
		tabs.addTab(strings[27],tablePanel);
		
		charts = new ArrayList<ChartPanel>();
				
		for (int i=1; i<=3;i++){
			ChartPanel chartPanel = new ChartPanel(model,null,sequenceController);
			charts.add(chartPanel);
	
			tabs.addTab(strings[25] + Integer.toString(i),chartPanel);
		}
		return tabs;
	}
	catch(Exception ex){
		ErrorLogger.log(ex);
		return null;
	}
}


///  --- LWRS LOGIC ---


							
protected JComponent createDiagramPanel(){
	
	try {
		BoxPanel diagrams = BoxPanel.create(4,null);	
				
		JComponent inputForm = createInputForm();			
		diagrams.addComponent(inputForm,0);
			
		JLabel noImage = new JLabel(strings[22]);
		noImage.setBorder(BorderFactory.createRaisedBevelBorder());
		noImage.setBackground(Color.yellow);
			
		diagrams.addComponent(noImage,0);	
			
		
			exportButton = diagrams.addButton(LwrsWidget.strings[21],this,0);
			diagrams.addGap(10);
			return diagrams;
		}
		catch(Exception ex){
			ErrorLogger.log(ex);
			return null;
		}
}


protected JComponent createInputForm(){
	/// form: min/max price, steps, min/max rate, rate step, samples, min/max loan

	try {
		GridPanel form = new GridPanel(0, LwrsWidget.strings[6]);
		int row = 0;
	
		form.placeRow2(row++,new JLabel(LwrsWidget.strings[5]), minPrice);
		form.placeRow2(row++,new JLabel(LwrsWidget.strings[4]), maxPrice);
		form.placeRow2(row++,new JLabel(LwrsWidget.strings[9]), steps);
		form.placeRow2(row++,new JLabel(LwrsWidget.strings[10]), minRate);
		form.placeRow2(row++,new JLabel(LwrsWidget.strings[1]), maxRate);
		form.placeRow2(row++,new JLabel(LwrsWidget.strings[3]), rateStep);
		form.placeRow2(row++,new JLabel(LwrsWidget.strings[7]), samples);
		form.placeRow2(row++,new JLabel(LwrsWidget.strings[2]), minLoan);
		form.placeRow2(row++,new JLabel(LwrsWidget.strings[8]), maxLoan);
		return form;
		}
		catch(Exception ex){
			ErrorLogger.log(ex);
			return null;
		}
}

protected void applyParameters(Parameters params){
	
	try {
		double min,max;					
		params.onlyFinLoan = false;
					
		// Each maximum gets the minimum just read plus 100 as its third argument, so a minimum
		// loan of 500 passes 600.
		min = UiUtils.clampDoubleField(minLoan,0.0,0.0,25000.0);
		max = UiUtils.clampDoubleField(maxLoan,0.0,min+100.0,30000.0);		
				params.setLoanRange(min,max);
		
		min = UiUtils.clampDoubleField(minPrice,1000.0, 10.0,25000.0);
		max = UiUtils.clampDoubleField(maxPrice,7000.0,min+100.0,30000.0);
		int s = UiUtils.clampIntField(steps,50,20,200);
				params.setPriceRange(min,max);
				params.setSteps(s);
	
		// The rate block follows the same pattern: a minimum of 300 passes 400 to the maximum-rate
		// clamp.
		min = UiUtils.clampDoubleField(minRate,100.0, 0.0,3000.0);
		max = UiUtils.clampDoubleField(maxRate,2000.0,min+100.0,100000.0);
		double res = UiUtils.clampDoubleField(rateStep,8.0,1.0,32.0);
				params.setRateRange(min,max);
				params.setRateStep(res);
	
				
				params.setSamples(UiUtils.clampDoubleField(samples,25.0,5.0,200.0));
	}
		catch(Exception ex){
			ErrorLogger.log(ex);
		}
	
}
				


public void stateChanged(ChangeEvent e) {
	try {
		System.out.println(strings[12] + tabs.getSelectedIndex());
		// Only a switch to the map tab triggers a redraw, so the other tabs keep their current
		// contents.
		if (tabs.getSelectedIndex()==1) recompute();
	}
	catch(Exception ex){
		ErrorLogger.log(ex);
	}
	
}

public void actionPerformed(ActionEvent ev) {
	try {
		// Dispatches by comparing the event source with each button, so a source that is neither
		// button is ignored.
		if (ev.getSource() == exportButton){ exportReport(); return;}
		if (ev.getSource() == recomputeButton){ recompute(); return;}
	}
	catch(Exception ex){
		ErrorLogger.log(ex);
	}
	
}

public void recompute() {
	
	
	try {
		
	statusLabel.setText(" ");
	statusLabel.setForeground(Color.red);
	
	Profile nProfile = getCurrentProfile();

	runPanel.setCaption(strings[14]);
	ChartContext ctx = runPanel.getContext();
	try {
		ctx.clear();
		ctx.clearTools();
		ctx.autoScale();
		// The null check keeps one marker for the widget's lifetime, so listeners are not added
		// again on later redraws.
		if (marker == null) { marker = new Marker(1); marker.addListener(this);}
	}catch (Exception ex){ throw ex;}
	
	
	// the basemap is redrawn even when only a status message is shown
	try {
		// Checks run in order: no profile, then an invalid state, then no non-empty samples. Only
		// when all three pass are the trace, the samples and the marker tool added.
		if (nProfile == null) { statusLabel.setText(strings[15]);}
		else if (!nProfile.getState().isValid()) {statusLabel.setText(strings[13]);}
		else if (nProfile.getSamples().countNonEmpty()<1){statusLabel.setText(strings[16]);}
		else {
			ctx.addLayer(nProfile.getTrace(),-9999);
			ctx.addLayer(nProfile.getSamples(),-9999);
			ctx.addTool(marker);
		}
	}catch (Exception ex){ throw ex;}
	
	
		
	// Runs for the status-only branches as well, so the map is always refreshed with the inverted
	// basemap.
	ctx.getSettings().setBasemapType(BasemapType.Inverted);
	ctx.refresh();
	}catch (Exception ex){
		ErrorLogger.log(ex);
	}
}






protected void selectClosestSample(){

	try { 
		Profile profile = getCurrentProfile();
		DataSeries list = profile.getSamples();
		// mindt starts at 100000, so any sample closer than that can win. If the list is empty, L
		// stays 0 and row 0 is selected.
		int t = marker.pressX; int mindt = 100000;
		int L = 0;
		// nearest sample to the marker; empty samples get a penalty
		for (int i=0; i<list.size(); i++){
			SamplePoint s = list.getSlot(i);
			int dt = Math.abs(s.screenX - t);
			// Example: with pressX 120, an empty sample at 118 scores 2+10=12, while a non-empty
			// one at 125 scores 5 and is chosen.
			if (s.size()<1) dt += 10;					
			// The strict less-than keeps the earlier index when two scores tie.
			if (dt < mindt) { mindt=dt; L = i; }
			}
		// Switches to the list tab (index 0) so the selected row is visible.
		listPanel.selectRow(L); tabs.setSelectedIndex(0);	
	}
	catch(Exception ex){
		ErrorLogger.log(ex);
	}
		
}

	
public void exportReport(){
	
	try {
		ReportRequest p = new ReportRequest();
			p.profile = getCurrentProfile();	
		if (p.profile == null) {
			JOptionPane.showMessageDialog(null,strings[23],"",JOptionPane.ERROR_MESSAGE);
			return;
		}
		// A profile with no results is rejected with a dialog before any parameters are read.
		if (p.profile.resultCount()<1){
				JOptionPane.showMessageDialog(null,strings[24],"",JOptionPane.ERROR_MESSAGE);
				return;
			}
	
		
		applyParameters(p.parameters);
		// The catalog is prepared before it is attached to the request, and the request is then
		// submitted through the shared context.
		sequenceController.prepare();
		p.controller = sequenceController;
		
		AppContext4.getInstance().submit(p);
	}		
	catch(Exception ex){
			ErrorLogger.log(ex);
		}

}


public void refreshViews(){

	try {
	// getCurrentProfile is called once for each view, so each view gets whatever config returns at
	// that moment.
	listPanel.setProfile(getCurrentProfile());			
	tablePanel.setProfile(getCurrentProfile());	
			
	for (ChartPanel cp: charts){
		cp.setProfile(getCurrentProfile());
	}
	}
	catch(Exception ex){
		ErrorLogger.log(ex);
	}
}


public void onEvent(EventType2 eventType, Object param1, Object param2) {
	try {
		if (eventType == EventType2.ProfileSemblanceRecomputed) refreshViews();
	}
	catch(Exception ex){
		ErrorLogger.log(ex);
	}
}

public void itemStateChanged(ItemEvent ev) {

}
		
/**
 * Marker events select the nearest sample, config events refresh all views, and other sources are
 * ignored.
 */
public void accept(Object source, Object param) {
	try {
		if (source == marker) { selectClosestSample();}
		else if (source == config ) { refreshViews(); }
	}
	catch(Exception ex){
		ErrorLogger.log(ex);
	}
}
static {
	// every entry is XOR-encoded with a repeating five-value key
	String[] encoded = {
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", ""
	};
	String[] table = new String[36];
	// Each character is XORed with a key that cycles by position modulo 5, and each result is
	// interned into the table of 36 entries.
	for (int index = 0; index < encoded.length; index++) {
		char[] chars = encoded[index].toCharArray();
		int length = chars.length;
		int pos = 0;
		while (pos < length) {
			int key;
			switch (pos % 5) {
				case 0: key = 45; break;
				case 1: key = 16; break;
				case 2: key = 106; break;
				case 3: key = 6; break;
				default: key = 74; break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		}
		table[index] = new String(chars).intern();
	}
	strings = table;
}
	
}
