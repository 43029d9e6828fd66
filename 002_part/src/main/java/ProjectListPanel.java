/*
 * Lets the user pick an item from the application registry's list, reload that list, or create a
 * new named item. It notifies one PairVisitor whenever the selection changes or an item is
 * created. The constructor registers the panel as an observer of the registry taken from
 * AppContext4, as a listener on the combo box's selection notifier, and as the handler of both
 * buttons, then fills the list once. Registry VersionAdded events and the refresh button both
 * rerun reloadItems, which replaces the combo contents with repository.list(). Notifications carry
 * the panel as sender and null arguments, so listeners read the chosen value through getSelection.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Panel with a selection list of registry items, with buttons to refresh the
 * list and to create a new item.
 *
 */
public class ProjectListPanel extends BoxPanel implements ActionListener, ItemListener, PairVisitor, VersionObserver {

  protected ColorMapRegistry repository;
  protected SelectionComboBox itemModel = new SelectionComboBox();
  protected JButton refreshButton;
  protected JButton newButton;
    
  /**
   * Holds the listener given to the constructor; it is notified with this panel as sender and no
   * arguments.
   */
  protected ListenerList eventSupport = new ListenerList();

  public ProjectListPanel( PairVisitor listener ) {
    super( Orientation.Horizontal, 3, labels[0] );
    try {
      
      eventSupport.addListener( listener );
      repository = AppContext4.getInstance().getRegistry();  
      // Registered before the first reload, so items added later also refresh the list.
      repository.addObserver( this );
      int pct = 100;    
      addComponent( itemModel, pct );
      itemModel.getSelectionNotifier().addListener( this );
          
      // Both buttons report to actionPerformed, which tells them apart by comparing the event
      // source.
      refreshButton = ButtonFactory.createButton( this, ActionType.Refresh, this );    
      newButton = ButtonFactory.createButton( this, ActionType.FileNew, this );

      reloadItems();
        
    } // try

    catch ( Exception ex ) {      
      ErrorLogger.log( ex );
    }
    
  }

  @Override
  public void onNameValue( String changeId, VersionEvent e ) {
    try {
      // Only additions trigger a reload; other version events are ignored.
      if ( e == VersionEvent.VersionAdded ) {
        reloadItems();
      }
    } // try
            
    catch ( Exception ex ) {
      ErrorLogger.log( ex );
    }
    
  }

  public String getSelection() {
    try {
      
      return itemModel.getSelectedValue();
    }
    catch ( Exception ex ) {
      ErrorLogger.log( ex );
    }
    // null is returned only when reading the selection threw.
    return null;
  }
  
  public void reloadItems() {  
    try {
      
      ArrayList items = repository.list();
    
      itemModel.setItems( items );
    
    }
    catch ( Exception ex ) {      
      ErrorLogger.log( ex );
    }
  }
  
  public void accept( Object sender, Object args ) {
    try {
      
      // Only selection events from the combo box are forwarded; events from any other sender are
      // ignored.
      if ( sender == itemModel ) { eventSupport.notifyListeners( this, null ); }
            
    }      
    catch ( Exception x ) {      
      ErrorLogger.log( x );
    }  
  }

  /**
   * Left empty because selection changes arrive through accept instead.
   */
  @Override
  public void itemStateChanged( ItemEvent event ) {
  }
  
  @Override
  public void actionPerformed( ActionEvent e ) {
    try {
      
      if ( e.getSource() == refreshButton ) {
        reloadItems();
        return;
      }

      if ( e.getSource() != newButton ) { return; }
      
      String input = JOptionPane.showInputDialog( null,
        labels[3], labels[1], JOptionPane.PLAIN_MESSAGE );

      // A null result means the dialog was cancelled, so nothing is created.
      if ( input == null ) { return; }
      
      // An empty name is rejected with an error dialog before the name check runs.
      if ( input.length() < 1 ) {
        JOptionPane.showMessageDialog( null, labels[5], labels[2],
          JOptionPane.ERROR_MESSAGE );
        return;
      }

      if ( !CsvParser.isValidName( input, true, true ) ) {
        JOptionPane.showMessageDialog( null, labels[4], labels[2],
          JOptionPane.ERROR_MESSAGE );
        return;
      }

      // The registry's returned name is what gets selected, not the raw input.
      String t = repository.create( input );
      
      itemModel.setSelectedValue( t );

      eventSupport.notifyListeners( this, null );
    }
    catch ( Exception ex ) {     
      ErrorLogger.log( ex );
    }
  }
  
  private static final String[] labels;

  static {
    String[] encoded = { "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for ( int n = 0; n < encoded.length; n++ ) {
      char[] chars = encoded[n].toCharArray();
      int pos = 0;
      // XOR each character with a five-step rotating key
      if ( chars.length > 0 ) do {
        int key;
        switch ( pos % 5 ) {
          case 0: key = 82; break;
          case 1: key = 123; break;
          case 2: key = 23; break;
          case 3: key = 70; break;
          default: key = 112; break;
        }
        chars[pos] = (char) ( chars[pos] ^ key );
        pos++;
      } while ( pos < chars.length );
      decoded[n] = new String( chars ).intern();
    }
    labels = decoded;
  }
  
}
