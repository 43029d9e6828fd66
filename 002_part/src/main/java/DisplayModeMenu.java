/*
 * Builds one menu on the given bar from the display mode and level held by AppContext4, and
 * handles a click on any of its items in actionPerformed. The constructor adds the items in a
 * fixed order: the two action items in full mode only, then the widget and view items, then
 * mode-switch items that depend on the current mode, a legend check box backed by user
 * preferences, and three level items with the current one marked. actionPerformed matches the
 * event source against the stored item fields. Some clicks write a preference, and others open a
 * widget or show a view built by traceView or modelSection.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class DisplayModeMenu implements ActionListener
{
    /**
     * The static initializer fills strings when the class loads, which happens before any instance
     * field initializer runs, so strings[3] is available here.
     */
    protected JMenu menu = new JMenu( strings[3] );
    protected JMenuItem fullModeItem;
    protected JMenuItem basicModeItem;
    protected JMenuItem secondaryActionItem;
    protected JMenuItem primaryActionItem;
    protected JMenuItem systemWidgetItem;
    // the chart widgets: a trace chart window, trace thumbnails, the line axis of the points
    protected JMenuItem chartWindowItem;
    protected JMenuItem thumbnailItem;
    protected JMenuItem lineAxisItem;
    // the histogram of a column of the trace table (the picks)
    protected JMenuItem pickHistogramItem;
    // the key bindings (KeyBindings' KeyLabels) in a table: the key and its shift, ctrl and alt states
    protected JMenuItem keyBindingsItem;
    // a trace view laid out from the parts of a WidgetGroup (title, grid row, scale, traces and markers on
    // a chart, legend as the legend item above says) over the first 48 traces of the current data
    protected JMenuItem traceViewItem;
    // the section of the current 3-D model along its diagonal (SurfaceSeries of a SurfaceViewer), one
    // layer a depth node: its velocities from the node's depth down to the next
    protected JMenuItem modelSectionItem;
    // the display mode chosen among the three in a ChoiceDialog (the menus are built for it at the next start)
    protected JMenuItem displayModeItem;
    protected JMenuItem levelZeroItem;
    protected JMenuItem levelMinusOneItem;
    protected JMenuItem levelMinusTwoItem;
    protected JCheckBoxMenuItem legendToggle = new JCheckBoxMenuItem( strings[14] );

    public DisplayModeMenu(JMenuBar bar)
    {
        try {
        // The mode is read once and decides which items exist. An item not built for the current
        // mode stays null, and the null field never equals a real item's event source in
        // actionPerformed.
        int mode = AppContext4.getInstance().getDisplayMode();

        try {
        bar.add( menu );

        // In full mode two action items head the menu, with a separator after them.
        if( mode == AppContext4.MODE_FULL )
        {
            primaryActionItem = createItem( menu, strings[11] );

            secondaryActionItem = createItem( menu, strings[9] );

            menu.addSeparator();
        }
        } catch (Exception ex) {
            // Rethrown to the outer catch, which logs it. Building stops there, so every item
            // after the failing one is left out and its field stays null.
            throw ex;
        }

        try {
        systemWidgetItem = createItem( menu, strings[5] );
        // These widget and view items are added in every mode, after the mode-dependent head of
        // the menu.
        chartWindowItem = createItem( menu, "Trace chart" );
        thumbnailItem = createItem( menu, "Trace thumbnails" );
        lineAxisItem = createItem( menu, "Line axis" );
        pickHistogramItem = createItem( menu, "Pick histogram" );
        keyBindingsItem = createItem( menu, "Key bindings" );
        traceViewItem = createItem( menu, "Trace view" );
        modelSectionItem = createItem( menu, "Model section" );
        menu.addSeparator();
        displayModeItem = createItem( menu, "Display mode..." );
        } catch (Exception ex) {
            throw ex;
        }

        try {
        // The current mode never gets an item of its own. Full mode offers a switch to basic,
        // mixed offers both full and basic, and basic offers full.
        if( mode == AppContext4.MODE_FULL )
{
            basicModeItem = createItem( menu, strings[10] );
        }
        } catch (Exception ex) {
            throw ex;
        }

        try {
        if( mode == AppContext4.MODE_MIXED )
        {
            fullModeItem = createItem( menu, strings[0] );

            basicModeItem = createItem( menu, strings[2] );
        }
        } catch (Exception ex) {
            throw ex;
        }

        try {
        if( mode == AppContext4.MODE_BASIC )
        {
            fullModeItem = createItem( menu, strings[0] );
        }
        } catch (Exception ex) {
            throw ex;
        }

        try {
        // The legend setting defaults to true when the key has never been stored. Unlike the other
        // blocks, a failure here is only printed, so the level items are still built.
        Preferences prefs = Preferences.userRoot();
        boolean state = prefs.getBoolean( strings[1], true );

        menu.addSeparator();

        legendToggle.addActionListener( this );

        menu.add( legendToggle );

        // setState changes the check box without firing an ActionEvent, so building the menu does
        // not flip the stored preference.
        legendToggle.setState( state );
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
        menu.addSeparator();

        levelZeroItem = createItem( menu, strings[8] );
        levelMinusOneItem = createItem( menu, strings[6] );
        levelMinusTwoItem = createItem( menu, strings[12] );

        // The item matching the current level (0, -1 or -2) gets a different label and is the only
        // one selected below. Any other level value leaves all three labels unchanged and none
        // selected.
        if( AppContext4.getInstance().level == 0 )
        {
            levelZeroItem.setText( strings[13] );
        }
        } catch (Exception ex) {
            throw ex;
        }

        try {
        if( AppContext4.getInstance().level == -1 )
        {
            levelMinusOneItem.setText( strings[7] );
        }
        } catch (Exception ex) {
            throw ex;
        }

        try {
        if( AppContext4.getInstance().level == -2 )
        {
            levelMinusTwoItem.setText( strings[4] );
        }
        } catch (Exception ex) {
            throw ex;
        }

        try {
        levelZeroItem.setSelected( AppContext4.getInstance().level == 0 );
        levelMinusOneItem.setSelected( AppContext4.getInstance().level == -1 );
        levelMinusTwoItem.setSelected( AppContext4.getInstance().level == -2 );
        } catch (Exception ex) {
            throw ex;
        }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Adds a new item with this object as its listener and returns it. If that fails, the
     * exception is logged and null is returned, which leaves the caller's field null.
     */
    protected JMenuItem createItem(JMenu menu, String label)
    {
        try
        {
            JMenuItem item = new JMenuItem( label );
            menu.add( item );
            item.addActionListener( this );
            return item;
        }
        catch( Exception exc )
        {
            ErrorLogger.log(exc);
        }

        return null;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            // The new state is taken from the stored preference, not from the check box, and is
            // then pushed back to the box so the two agree. For example, with the stored value
            // true the click writes false and sets the box to false, whatever the box already
            // showed.
            if( event.getSource() == legendToggle )
            {
                Preferences prefs = Preferences.userRoot();
                boolean state = prefs.getBoolean( strings[1], true );

                prefs.putBoolean( strings[1], !state );
                prefs.sync();

                legendToggle.setState( !state );

                return;
            }

            if( event.getSource() == displayModeItem )
            {
                // The choices are listed as Full, Mixed, Basic, and the selected index picks from
                // modes in the same order, so index 1 stores MODE_MIXED. selected must be 0 to 2;
                // any other value throws, and the outer catch logs it.
                ChoiceDialog dialog = new ChoiceDialog( Orientation.Horizontal, AppContext4.getInstance().getMainFrame(), "Display mode", "Full", "Mixed", "Basic" );
                dialog.showDialog();
                int[] modes = { AppContext4.MODE_FULL, AppContext4.MODE_MIXED, AppContext4.MODE_BASIC };
                Preferences.userRoot().putInt( "displayMode", modes[dialog.selected] );
                return;
            }

            // The mode and level items are checked first. sync and flush then run for every click
            // that gets this far, including clicks that only open a widget, before the widget
            // branches are tested.
            ActionHandler lstn = AppContext4.getInstance().getActionHandler();
            Preferences prefs = Preferences.userRoot();

            try {

            if( event.getSource() == fullModeItem )
            {
                prefs.putInt( "displayMode", AppContext4.MODE_FULL );
            }
            } catch (Exception ex) {
                throw ex;
            }

            try {
            if( event.getSource() == basicModeItem )
            {
                prefs.putInt( "displayMode", AppContext4.MODE_BASIC );
            }
            } catch (Exception ex) {
                throw ex;
            }

            try {
            if( event.getSource() == levelZeroItem )
            {
                prefs.putInt( "displayLevel", 0 );
        }
            } catch (Exception ex) {
                throw ex;
            }

            try {
            if( event.getSource() == levelMinusOneItem )
            {
                prefs.putInt( "displayLevel", -1 );
            }
            } catch (Exception ex) {
                throw ex;
            }

            try {
            if( event.getSource() == levelMinusTwoItem )
            {
                prefs.putInt( "displayLevel", -2 );
            }
            } catch (Exception ex) {
                throw ex;
            }

            prefs.sync();
            prefs.flush();

            try {
            // From here on, each branch returns after handling its item, so at most one widget or
            // view is opened per click.
            if( event.getSource() == primaryActionItem )
            {
                lstn.performPrimaryAction();
                return;
                   }
            } catch (Exception ex) {
                throw ex;
            }

            try {
            if( event.getSource() == secondaryActionItem )
            {
                lstn.performSecondaryAction();
                return;
            }
            } catch (Exception ex) {
                throw ex;
            }

            try {
            if( event.getSource() == systemWidgetItem )
            {
                lstn.openWidget( SystemWidget.class.getName(), strings[15], strings[15], false );
                return;
            }
            } catch (Exception ex) {
                throw ex;
            }

            // Each widget is opened by the class name of its type, with the menu label passed as
            // both text arguments.
            if( event.getSource() == chartWindowItem )
            {
                lstn.openWidget( ChartWindow.class.getName(), "Trace chart", "Trace chart", false );
                return;
            }
            if( event.getSource() == thumbnailItem )
            {
                lstn.openWidget( CellOwner.class.getName(), "Trace thumbnails", "Trace thumbnails", false );
                return;
            }
            if( event.getSource() == lineAxisItem )
            {
                lstn.openWidget( PieOwner.class.getName(), "Line axis", "Line axis", false );
                return;
            }
            if( event.getSource() == pickHistogramItem )
            {
                lstn.openWidget( PickHistogramWidget.class.getName(), "Pick histogram", "Pick histogram", false );
                return;
            }
            if( event.getSource() == keyBindingsItem )
            {
                // Builds a four-column text table with one row per binding. Columns 0 to 3 of
                // setText follow the order in which the columns were added: the key's label, then
                // the names of its shift, ctrl and alt states.
                Table keys = new ArrayDataTable();
                for( String column : new String[] { "key", "shift", "ctrl", "alt" } ) keys.addColumn( column, ColumnType.Text );
                for( KeyLabel key : KeyBindings.getInstance().bindings )
                {
                    int row = keys.addRow();
                    keys.setText( row, 0, key.label );
                    keys.setText( row, 1, key.shiftState.name() );
                    keys.setText( row, 2, key.ctrlState.name() );
                    keys.setText( row, 3, key.altState.name() );
                }
                AppContext4.getInstance().showResult( keys, "Key bindings" );
                return;
            }
            if( event.getSource() == traceViewItem )
            {
                // A new WidgetGroup is made on each click, so every trace view is built
                // independently of any earlier one.
                AppContext4.getInstance().show( traceView( new WidgetGroup() ), "Trace view", 600 );
                return;
            }
            // The model section opens only when a data set is loaded. With none loaded, the click
            // falls through and does nothing.
            if( event.getSource() == modelSectionItem && AppContext4.getInstance().getDataSet() != null )
            {
                AppContext4.getInstance().show( modelSection( AppContext4.getInstance().getDataSet() ), "Model section", 600 );
                return;
            }
        }
        catch( Exception exc )
        {
            ErrorLogger.log(exc);
        }
    }
    /** the parts of the group on one panel, the group's traces the first 48 of the current data */
    protected javax.swing.JPanel traceView(WidgetGroup group)
    {
        // The WidgetGroup constructor leaves canvasPanel and toolPanel unset. They must be
        // assigned here before the layer and tool calls and before updateVisibility, which calls
        // setVisible on both.
        AppContext4 app = AppContext4.getInstance();
        group.canvasPanel = new ChartContext();
        group.toolPanel = new ChartLegend();
        group.canvasPanel.getSettings().setBasemapType( BasemapType.Inverted );
        group.canvasPanel.addLayer( group.stylePanel, -9999 );
        group.canvasPanel.addLayer( group.tracePanel, 0 );
        group.canvasPanel.addLayer( group.markerPanel, 1 );
        group.canvasPanel.addTool( group.statusPanel );
        DataSet data = new DataSet();
        // Reads the traces from index 0, up to 48, only when the app has data. Otherwise the group
        // gets a new DataSet with nothing read into it.
        if( app.hasData() ) app.readRange( data, 0, 48, false );
        group.setContext( data );
        // Arguments in order: visible, funcType 1 (at least 1, so the scale may show), scale on,
        // grid on, legend from the stored preference (true if never stored), title on.
        group.updateVisibility( true, 1, true, true, Preferences.userRoot().getBoolean( strings[1], true ), true );
        javax.swing.JPanel view = new javax.swing.JPanel( new java.awt.BorderLayout() );
        // GridLayout(0, 1) stacks the title and the grid in a single column with as many rows as
        // needed.
        javax.swing.JPanel top = new javax.swing.JPanel( new java.awt.GridLayout( 0, 1 ) );
        top.add( group.titleLabel );
        top.add( group.gridPanel );
        view.add( top, java.awt.BorderLayout.NORTH );
        view.add( group.canvasPanel, java.awt.BorderLayout.CENTER );
        view.add( group.scalePanel, java.awt.BorderLayout.WEST );
        // The legend is placed inside legendPanel, so hiding legendPanel also hides it.
        group.legendPanel.add( group.toolPanel );
        view.add( group.legendPanel, java.awt.BorderLayout.SOUTH );
        return view;
    }

    /** the section of the model from its first node to its last (across the grid's diagonal), as layers one a depth node */
    protected MapPanel modelSection(DataSet2 volume)
    {
        int nx = volume.getInlineCount(), ny = volume.getCrosslineCount(), nz = volume.getSampleCount();
        float[][][] values = new float[nz][nx][ny], positions = new float[nz][nx][ny];
        for( int k = 0; k < nz; k++ )
            for( int i = 0; i < nx; i++ )
                for( int j = 0; j < ny; j++ )
                {
                    values[k][i][j] = volume.getVelocities()[i][j][k];
                    // The velocity volume is indexed [inline][crossline][sample] and is copied to
                    // [sample][inline][crossline], so each sample k becomes one layer. Every cell
                    // of a layer gets the same negated time: with start 100, interval 4 and k = 2,
                    // the position is -(100 + 8) = -108.
                    positions[k][i][j] = (float) -( volume.getStartTime() + k * volume.getSampleInterval() );
                }
        SurfaceViewer viewer = new SurfaceViewer();
        viewer.model = new SurfaceModel( volume.getOriginX(), volume.getOriginY(), volume.getAngle(), 0, 0, volume.getNodeSpacingXY(), values, positions );
        SurfaceSeries section = new SurfaceSeries( viewer );
        // The far corner is the grid extent rotated by a (radians) about the origin. With nx 11,
        // ny 6, spacing 10 and a = 0 the bounds run from the origin to origin + (100, 50); with a
        // = π/2 the corner is origin + (-50, 100).
        double gx = ( nx - 1 ) * volume.getNodeSpacingXY(), gy = ( ny - 1 ) * volume.getNodeSpacingXY(), a = volume.getAngle();
        section.setBounds( volume.getOriginX(), volume.getOriginY(), volume.getOriginX() + gx * Math.cos( a ) - gy * Math.sin( a ),
                volume.getOriginY() + gx * Math.sin( a ) + gy * Math.cos( a ) );
        MapPanel panel = new MapPanel( true );
        panel.getContext().addLayer( section, section.surfaceId );
        panel.getContext().autoScale();
        return panel;
    }

    private static final String[] strings;
    // Decodes the XOR-masked string table
    static
    {
        String[] strs = new String[18];
        // id starts at -1. The first pass stores slot 0 and sets id to 0, each later pass stores
        // slot id+1 and clears encoded, and the pass with id 16 stores slot 17 and leaves the
        // loop. All 18 slots are filled once, in order.
        int id = -1;
        String encoded = "";
        char[] chars;
        decode:
        while( true )
        {
            chars = encoded.toCharArray();
            for( int i=0; i<chars.length; )
            {
                // Each character is XORed with one of five keys picked by its position mod 5:
                // positions 0, 5, 10 and so on use 7, positions 1, 6, 11 use 101, and so on.
                switch(i%5)
                {
                    case 0: chars[i] ^= 7; break;
                    case 1: chars[i] ^= 101; break;
                    case 2: chars[i] ^= 117; break;
                    case 3: chars[i] ^= 38; break;
                    default: chars[i] ^= 4;
                }
                if( ++i >= chars.length ) break;
            }
            String str = new String( chars ).intern();
            switch( id )
            {
                case 0: strs[1] = str; id = 1;
                            encoded = ""; continue;
                case 1: strs[2] = str; id = 2;
                            encoded = ""; continue;
                case 2: strs[3] = str; id = 3;
                            encoded = ""; continue;
                case 3: strs[4] = str; id = 4;
                            encoded = ""; continue;
                case 4: strs[5] = str; id = 5;
                            encoded = ""; continue;
                case 5: strs[6] = str; id = 6;
                            encoded = ""; continue;
                case 6: strs[7] = str; id = 7;
                            encoded = ""; continue;
                case 7: strs[8] = str; id = 8;
                            encoded = ""; continue;
                case 8: strs[9] = str; id = 9;
                            encoded = ""; continue;
                case 9: strs[10] = str; id = 10;
                             encoded = ""; continue;
                case 10: strs[11] = str; id = 11;
                             encoded = ""; continue;
                case 11: strs[12] = str; id = 12;
                              encoded = ""; continue;
                case 12: strs[13] = str; id = 13;
                              encoded = ""; continue;
                case 13: strs[14] = str; id = 14;
                              encoded = ""; continue;
                case 14: strs[15] = str; id = 15;
                              encoded = ""; continue;
                case 15: strs[16] = str; id = 16;
                              encoded = ""; continue;
                case 16: strs[17] = str;
                              break decode;
                default: strs[0] = str; id = 0;
                              encoded = ""; continue;
            }
        }
        strings = strs;
    }
}
