/*
 * Builds a horizontal panel of labelled control columns beside a histogram panel, and reports how
 * the histogram's counts split around one chosen bin. The constructor lays out a selection combo
 * and a combo box, two radio buttons, four statistics labels, and an action button with a text
 * field. The radio buttons and the action button all report to the one ActionListener the caller
 * supplies, so the caller tells events apart by their source. updateStats first resets the four
 * labels through clearStats. If the histogram has a dataset, it then sums the bin values up to and
 * including the chosen bin, sums the rest, and writes the bin number, both sums and the left share
 * as a percentage.
 */
import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Histogram control panel. Shows statistics for the selected bin and hosts
 * the histogram panel.
 *
 */
public class HistogramControlPanel extends BoxPanel {
  
  public SelectionComboBox selection = new SelectionComboBox();
  public JComboBox<String> comboBox = new JComboBox<>();

  /**
   * Grouping the two radio buttons makes selecting one deselect the other.
   */
  public ButtonGroup buttonGroup = new ButtonGroup();
  public JRadioButton radioFirst = new JRadioButton(labels[1]);
  public JRadioButton radioSecond = new JRadioButton(labels[7]);  
  /**
   * Assigned only inside the constructor's try block, so it stays null if construction fails
   * before the button is added.
   */
  public JButton actionButton;
  public JTextField textField = new JTextField(labels[4]);
      
  public JLabel pageLabel = new JLabel(" ");
  public JLabel leftCountLabel = new JLabel(" ");
  public JLabel rightCountLabel = new JLabel(" ");  
  public JLabel percentLabel = new JLabel(" ");  
    
  /**
   * Created first in the constructor because updateStats reads its dataset and the constructor
   * sets its bar color.
   */
  public HistogramPanel histogram;  
    
  public HistogramControlPanel( final PickHistogramWidget widget, Color bkgColor, final ActionListener actionListener ) {    
    super( Orientation.Horizontal, 0, null );
 
    histogram = new HistogramPanel( widget );

    try {
      
      BoxPanel pane = this.addBox( 0, null, 0 );

      BoxPanel column = pane.addBox( 0, labels[0], 0 );
      column.addComponent( selection, 0 );
      column.addComponent( comboBox, 0 );
       
      column = pane.addBox( 0, labels[3], 0 );
      column.addComponent( radioFirst, 0 );
      column.addComponent( radioSecond, 0 );
      buttonGroup.add( radioFirst );
      buttonGroup.add( radioSecond );
      // The second option starts selected, and both buttons forward their clicks to the caller's
      // listener.
      radioSecond.setSelected( true );
      radioFirst.addActionListener( actionListener );
      radioSecond.addActionListener( actionListener );
      
      column = pane.addBox( 0, labels[6], 0 );
      column.addComponent( pageLabel, 0 );
      column.addComponent( leftCountLabel, 0 );
      column.addComponent( rightCountLabel, 0 );
      column.addComponent( percentLabel, 0 );
            
      column = pane.addBox( 0, labels[5], 0 );
      actionButton = column.addButton( labels[5], actionListener, 0 );
      column.addComponent( new JLabel( labels[2] ), 0 );
      column.addComponent( textField, 0 );
        
      this.addGap( 10 );
      
      this.addComponent( histogram, 10 );

      // The bar color comes from the constructor's colour argument.
      histogram.barColor = bkgColor;
     
      
    } // try
    
    catch ( Exception ex ) {
      // A failure part way through is only logged, which can leave the panel with some columns
      // missing.
      ErrorLogger.log( ex );
    }
    
  } // constructor
     
  

  /**
   * page is a zero-based bin index and is clamped into range, so any int is accepted.
   */
  public void updateStats( final int page ) {
    boolean t = Flags2.debugMode;
    try {
      
      clearStats();
         
      if ( histogram.dataset == null ) {        
        return;
      }
        
      // clamp the selected bin to the histogram range
      int bin = Math.max( page, 0 );
      // With 8 values, page 12 gives bin 7 and page -3 gives bin 0; an empty values array gives
      // bin -1, so both loops are skipped and both sums stay 0.
      bin = Math.min( bin, histogram.dataset.values.length - 1 );  
      int sum1 = 0;
      int sum2 = 0;
      
      // the left frame
      for ( int i = 0; i <= bin; i++ ) {
        sum1 += histogram.dataset.values[ i ];
        if ( t ) break;
      }

      // the right frame
      for ( int i = bin + 1; i < histogram.dataset.values.length; i++ ) {
        sum2 += histogram.dataset.values[ i ];
        if ( t ) break;
      }
      
      // Adding 0.001 keeps the division defined when every count is zero, which yields 0 percent;
      // sums 30 and 70 give 3000 / 100.001, about 29.9997 percent.
      double total = sum1 + sum2;
      double leftPct = 100.0 * (double) sum1 / ( 0.001 + total );
      double rightPct = 100.0 * (double) sum2 / ( 0.001 + total );
      final String pct = CsvParser.formatNumber( leftPct, 3 );
      
      // The bin is shown one-based, so bin 0 appears as 1.
      pageLabel.setText( labels[9] + Integer.toString( bin+1 ) );
      leftCountLabel.setText( labels[11] + Integer.toString( sum1 ) );
      rightCountLabel.setText( labels[12] + Integer.toString( sum2 ) );
      percentLabel.setText( labels[10] + pct );
 
      
    } // try
    
    catch ( Exception z ) {            
      ErrorLogger.log( z );  
    }
    
  } // updateStats
  
  
  
  /**
   * Puts the same placeholder label into all four statistics fields; updateStats calls it first so
   * a missing dataset leaves the fields cleared.
   */
  public void clearStats() {
    pageLabel.setText( labels[8] );
    leftCountLabel.setText( labels[8] );
    rightCountLabel.setText( labels[8] );
    percentLabel.setText( labels[8] );
  }
      
  
  /**
   * Filled once when the class is initialised, before any instance field initialiser reads it.
   */
  private static final String[] labels;

  static {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    // Each character is XORed with a key chosen by its position modulo 5, and the key cycle
    // restarts for every string.
    for ( int n = 0; n < encoded.length; n++ ) {
      char[] chars = encoded[n].toCharArray();
      int pos = 0;
      // XOR each character with a five-step rotating key
      while ( pos < chars.length ) {
        int key;
        switch ( pos % 5 ) {
          case 0: key = 14; break;
          case 1: key = 43; break;
          case 2: key = 51; break;
          case 3: key = 116; break;
          default: key = 86; break;
        }
        chars[pos] = (char) ( chars[pos] ^ key );
        pos++;
      }
      // Interning makes equal labels share a single String instance.
      decoded[n] = new String( chars ).intern();
    }
    labels = decoded;
  }
  
}
