/**
 * Scroll pane showing a ChartTableModel table with its first two columns set to 400 and 800 wide;
 * a double click on a row takes the name in its first column and shows a DataTabbedPane for it
 * through the AppContext4 singleton.
 */
public class  ChartPanel2 extends TableScrollPane {
  public ChartPanel2(){
    try{
      this.table.setModel(new ChartTableModel(this));
        this.setColumnWidth(0,400);
        this.setColumnWidth(1,800);
        this.table.addMouseListener(new java.awt.event.MouseAdapter() {
          @Override
          public void mouseClicked(java.awt.event.MouseEvent e) {
            // rowAtPoint gives -1 when the click lands below the last row; openTable returns early
            // on that.
            if (e.getClickCount() == 2) openTable(table.rowAtPoint(e.getPoint()));
          }
        });
    }catch(Exception error){
      ErrorLogger.log(error);
    }
  }

  // opens the tabbed view (DataTabbedPane) of the catalog table in that row
  protected void openTable(int row){
    try{
      if (row < 0) return;
      // Column 0 must hold a String; any other type makes the cast throw, which is logged.
      String name = (String) this.table.getValueAt(row, 0);
      AppContext4 context = AppContext4.getInstance();
      context.show(new DataTabbedPane(context.getConsole(), name, GeometryMode.Geometry), name, 600);
    }catch(Exception error){
      ErrorLogger.log(error);
    }
  }
}
