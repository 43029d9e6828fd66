public class  ChartPanel2 extends TableScrollPane {
  public ChartPanel2(){
    try{
      this.table.setModel(new ChartTableModel(this));
        this.setColumnWidth(0,400);
        this.setColumnWidth(1,800);
    }catch(Exception error){
      ErrorLogger.log(error);
    }
  }
}
