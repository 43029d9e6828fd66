/*
 * Combo box listing MarkerShape constants by their toString text in declaration order, so an
 * item's index equals the constant's position in values(); select and getSelected convert between
 * shapes and indices on that basis.
 */
import javax.swing.JComboBox;

public class  ModeCombo extends JComboBox<String>{
  public ModeCombo(){
    super();
    int mode=PlotView.mode;

    try{
      MarkerShape[]shapes=MarkerShape.values();  
      for(MarkerShape shape : shapes){
        this.addItem(shape.toString() );

        // With PlotView.mode nonzero only the first shape is added, so no index past 0 exists.
        if(mode!=0){
          break;
        }
      }

      // Selecting index 0 needs at least one item; with none, the exception is logged.
      this.setSelectedIndex(0);

    }catch(Exception error){
      ErrorLogger.log(error);
    }

  }

  public void select(MarkerShape m){
    int mode=PlotView.mode;

    try{
      MarkerShape[]shapes=MarkerShape.values();
      for(int i=0;i<shapes.length;i++){
        try{
          // A shape not in the list, or null, matches nothing and leaves the selection unchanged.
          if(shapes[i]==m){
            this.setSelectedIndex(i);
          }
        }catch(Exception error){
          
          throw error;
        }

        if(mode!=0){
          break;
        }

      }
    }catch(Exception error){
      ErrorLogger.log(error);
    }  
  } 

  public MarkerShape getSelected(){
    try{
      int index=this.getSelectedIndex();
      // With nothing selected the index is -1, the array access throws, and the catch returns
      // MarkerShape.X.
      return MarkerShape.values() [index];

    }catch(Exception error){
      ErrorLogger.log(error);
      return MarkerShape.X;
    }
  }

}
