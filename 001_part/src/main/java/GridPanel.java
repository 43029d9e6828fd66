import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GridPanel is a simple wrapper for a JPanel using a GridBagLayout, with convenience
 * methods that add labels, text fields, buttons and other components at grid positions.
 * Every component is centered, fills its cell and gets the same margin on all sides.
 */

public class GridPanel extends JPanel {
  protected int margin = 2;
  protected GridBagLayout layout = new GridBagLayout();
  
  /** Creates a GridPanel with the given margin and a titled border, or a raised
   * bevel border if no title is given.
   * @param margin The margin added around every component; negative values count as 0.
   * @param label The border title, or null for a raised bevel border. */
  public GridPanel(int margin, String label) {
    // Exceptions are logged and not rethrown, so construction always returns a panel, possibly
    // without the GridBagLayout installed if setBorder throws first.
    try {
      this.margin = Math.max(0, margin);
      // The two tests are complementary, so exactly one border is set: a titled one for a non-null
      // label, otherwise a raised bevel.
      if (label != null) {
        setBorder(BorderFactory.createTitledBorder(label)); }
      if (label == null) {
        setBorder(BorderFactory.createRaisedBevelBorder()); }
      setLayout(layout); }
    catch (Exception err) {
 ErrorLogger.log(err); } }

  /** Creates a GridPanel with the given margin and no border.
   * @param margin The margin added around every component; negative values count as 0. */
  public GridPanel(int margin) {
    try {
      // No border is set here, so the panel keeps whatever border JPanel starts with.
      this.margin = Math.max(0, margin);
      setLayout(layout); }
    catch (Exception err) {
 ErrorLogger.log(err); } }
  
  /** Convenience method creates a JLabel, puts it in the panel as specified,
   * and then returns a reference to the new label so modifications can be done
   *  externally as desired.
   * @param label The string to display for the new label.
   * @param row The grid bag row number, starting with 0.
   * @param column The grid bag column number, which also starts with 0.
   * @return A reference to the new label, also already added to the panel at the given grid location.
   *  */
  public JLabel addLabel(String label, int row, int column)throws Exception {
    try {
    return addLabelAt(label, row, column, 0, 0, 1, 1); }
    catch(Exception err) {
 // Each wrapper logs and rethrows, so one failure in placeComponent reaching addLabel is logged
 // three times: there, in addLabelAt and here.
 ErrorLogger.log(err);  
  throw err; } }
  
  
 /** Adds a JLabel at a specified location, this version has parameters controlling
  * how the label is laid out.
   * @param label The string to show in the label.
   * @param row The gridBag row number, the topmost row being row 0.
   * @param column The gridBag column number, with the leftmost column being column 0.
   * @param ySpread The vertical weight of the cell; negative values count as 0.
   * @param xSpread The horizontal weight of the cell; negative values count as 0.
   * @param rowSpan The number of rows the label spans; values below 1 count as 1.
   * @param colSpan The number of columns the label spans; values below 1 count as 1.
  */ public JLabel addLabelAt(String label, int row, int column, double ySpread, double xSpread,
         int rowSpan, int colSpan) throws Exception {
    try {
    JLabel myLabel = new JLabel(label);
    placeComponent(myLabel, row, column, ySpread, xSpread, rowSpan, colSpan);
    return myLabel; }
    catch (Exception err) {
 ErrorLogger.log(err);  
  throw err; } }
  

  
 /** Adds a JLabel with the given horizontal text alignment at a specified location.
   * @param label The string to show in the label.
   * @param row The gridBag row number, the topmost row being row 0.
   * @param column The gridBag column number, with the leftmost column being column 0.
   * @param unused Not used.
   * @param alignment The horizontal alignment of the label text, e.g. JLabel.RIGHT.
  */ public JLabel addAlignedLabel(String label, int row, int column, int unused, int alignment)
         throws Exception {
    boolean trace = Toggles.active;
    JLabel myLabel;
    try {
    // Alignment goes straight to the JLabel constructor, which rejects values that are not a valid
    // horizontal alignment; that exception is logged and rethrown.
    myLabel = new JLabel(label, alignment);
    placeComponent(myLabel, row, column, 0, 0, 1, 1); }
    catch (Exception err) {
 ErrorLogger.log(err);  
  throw err; }
    if (ErrorLogger.verbose) { Toggles.active = !trace; }
    return myLabel; }
  
  
 /** Adds a JTextField at a specified location, use this version if you want
  * to control how the text field is laid out.
   * @param contents The initial text of the text field.
   * @param row What row of the Grid Bag the new JTextField will have, the topmost row being row 0.
   * @param column What column of the Grid Bag the new JTextField will have, the leftmost column is column 0.
   * @param ySpread The vertical weight of the cell; negative values count as 0.
   * @param xSpread The horizontal weight of the cell; negative values count as 0.
   * @param rowSpan The number of rows the text field spans; values below 1 count as 1.
   * @param colSpan The number of columns the text field spans; values below 1 count as 1.
   * @return A reference to the new JTextField.
   *  */
  public JTextField addTextField(String contents, int row, int column, double ySpread,
         double xSpread,
         int rowSpan, int colSpan) throws Exception {
    try {
    JTextField myField = new JTextField(contents);
    placeComponent(myField, row, column, ySpread, xSpread, rowSpan, colSpan);
    return myField; }
    catch(Exception err) {
 ErrorLogger.log(err);
  throw err; } }
  

    
  /** Adds a button at the specified location in this panel.
   * @param text The text or "label" to show in the button
   * @param labelActionListener The action listener to notify when the button is pushed,
   * or null for none.
   * @param row What row of the Grid Bag the new JButton will have, the topmost row being row 0.
   * @param column What column of the Grid Bag the new JButton will have, the leftmost column is column 0.
   * @return A reference to the new JButton. */
  public JButton addButton(String text, ActionListener labelActionListener,
                           int row, int column) throws Exception {
    try {
 JButton newButton = new JButton(text);
    // A null listener is skipped, leaving a button that does nothing when pushed.
    if (labelActionListener != null) {
      newButton.addActionListener(labelActionListener); }
    // Buttons go through placeAt, so they always take one cell with zero weight.
    placeAt(newButton, row, column);
    return newButton; }
    catch (Exception err) {
 ErrorLogger.log(err);
  throw err; }
    }


  

  /** Use this version if you don't want to change weight parameters. */
  public void placeAt(Component leaf, int row, int column) throws Exception {
    try {
    placeComponent(leaf, row, column, 0, 0, 1, 1); }
    catch (Exception err) {
 ErrorLogger.log(err);
  throw err; }
    }


 /** Use this method to place only two components, put them in columns 0 and 1 respectively. */
 public void placeRow2(int row, Component leaf, Component leaf2)  {
   // Errors are logged and swallowed, so callers get no signal; if the first placement throws, the
   // second component is never added.
   try {
    placeWeighted(leaf, row, 0, 0, 0);
    // Column 0 has weight 0 and column 1 has weight 9, so all extra width goes to the second
    // column and the first keeps its preferred width.
    placeWeighted(leaf2, row, 1, 0, 9); }
  catch (Exception err) {
   ErrorLogger.log(err);
 }
  }

 /** Use this method to place only three components, put them in columns 0,1,2 respectively. */
 public void placeRow3(int row, Component leaf, Component leaf2, Component leaf3)  {
  try {
  // Columns 1 and 2 share the same weight, so extra width is split evenly between them and column
  // 0 stays at its preferred width.
  placeWeighted(leaf, row, 0, 0, 0);
  placeWeighted(leaf2, row, 1, 0, 9);
  placeWeighted(leaf3, row, 2, 0, 9); }
  catch (Exception err) {
   ErrorLogger.log(err);
 } }

 /** Use this method to place only three components, put them in columns 0,1,2 respectively. */
 public void placeRow3Spaced(int row, Component leaf, Component leaf2, Component leaf3,
                             int leftWeight, int middleWeight, int	rightWeight) {
  try {
  // Weights are relative, so 1, 2, 1 gives the middle column half of the extra width; if all three
  // are 0, the row keeps preferred widths.
  placeWeighted(leaf, row, 0, 0, leftWeight);
  placeWeighted(leaf2, row, 1, 0, middleWeight);
  placeWeighted(leaf3, row, 2, 0, rightWeight); }
  catch (Exception err) {
   ErrorLogger.log(err);
 } }


 /** Place 4 components in a row, put them in columns 0,1,2,3 respectively. */
 public void placeRow4(int row, Component leaf, Component leaf2, Component leaf3,
                       Component leaf4)  {

  try {
  // All four columns have the same weight, so extra width is split into four equal shares.
  placeWeighted(leaf, row, 0, 0, 9);
  placeWeighted(leaf2, row, 1, 0, 9);
  placeWeighted(leaf3, row, 2, 0, 9);
  placeWeighted(leaf4, row, 3, 0, 9); }
  catch (Exception err) {
   ErrorLogger.log(err);
 } }

 /** Place 4 components in a row, in columns 0,1,2,3.
  * The things that are different from a regular row are the weights. */
 public void placeRow4Spaced(int row, Component leaf, Component leaf2, Component leaf3,
                       Component leaf4, int firstWeight, int secondWeight,
                              int thirdWeight, int fourthWeight)  {
  try {
  placeWeighted(leaf, row, 0, 0,firstWeight );
  placeWeighted(leaf2, row, 1, 0, secondWeight);
  placeWeighted(leaf3, row, 2, 0, thirdWeight);
  placeWeighted(leaf4, row, 3, 0, fourthWeight); }
  catch (Exception err) {
   ErrorLogger.log(err);
 } }



 /** Use this version if you want to control the weight parameters. Larger
  * weight numbers mean that the object gets more of the available area if things
  * are resizable. Negative values are interpreted as zero values (the minimum). */
 public void placeWeighted(Component leaf, int row, int column, double ySpread, double xSpread) throws Exception{
  try {
 placeComponent(leaf, row, column, ySpread, xSpread, 1,1); }
  catch (Exception err) {
   ErrorLogger.log(err);
  throw err;
 } }
  
 /** Places a component in the specified position, using the given column and row spans with
  * the given weight parameters. The component is centered and fills its cell.
  * @param component The new swing component, e.g. a label, that is to be put into a panel.
   * @param row The gridBag row number, the topmost row being row 0.
   * @param column The gridBag column number, with the leftmost column being column 0.
   * @param ySpread The vertical weight of the cell; negative values count as 0.
   * @param xSpread The horizontal weight of the cell; negative values count as 0.
   * @param rowSpan The number of rows the component spans; values below 1 count as 1.
   * @param colSpan The number of columns the component spans; values below 1 count as 1.
 */
 public void placeComponent(Component component, int row, int column,
                            double ySpread, double xSpread,
                            int rowSpan, int colSpan) throws Exception {
 boolean trace = Toggles.active;
 try {
    GridBagConstraints constraints = new GridBagConstraints();
    // Parameters come in row, column order but map to gridy, gridx, so swapping these two lines
    // transposes the whole layout.
    constraints.gridx = column;
    constraints.gridy = row;
    // GridBagLayout hands out spare space in proportion to weight; with all weights 0 the grid
    // stays at preferred size and centers in the panel.
    constraints.weightx = Math.max(xSpread, 0);
    constraints.weighty = Math.max(ySpread, 0);
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = GridBagConstraints.BOTH;
    // Values below 1 are raised to 1, so callers cannot pass GridBagConstraints.REMAINDER (0) or
    // RELATIVE (-1) through this method; every span is an explicit cell count.
    constraints.gridheight = Math.max(rowSpan, 1);
    constraints.gridwidth = Math.max(colSpan, 1);
    // margin is protected, so a subclass can set it negative after construction; clamping here as
    // well as in the constructors keeps every inset at 0 or more.
    constraints.insets = new Insets(Math.max(margin, 0), Math.max(margin, 0), Math.max(margin, 0), Math.max(margin, 0));
    layout.setConstraints(component, constraints);
    add(component); }
    catch (Exception err) {
  ErrorLogger.log(err);
   throw err; }
    // Toggles.active is read into trace before the try and this flip runs only after a successful
    // add, so a component that fails to place changes nothing here.
    if (trace) { ErrorLogger.verbose = !ErrorLogger.verbose; } }

  } // end class GridPanel



//eof
