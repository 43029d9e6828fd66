/*
 * Orders Segment objects by ascending id; equal ids compare as 0.
 */
import java.util.Comparator;

public class ValueComparator implements Comparator<Segment>{

  public ValueComparator(){
  }

  @Override
  public int compare(Segment c1,Segment c2){
    try{
      // A null segment makes the id access throw; the error is logged and the pair compares as
      // equal.
      if(c1.id==c2.id){
        return 0;
      }else if(c1.id>=c2.id){
        return 1;
      }else{
        return -1;
      }

    }catch(Exception error){
      ErrorLogger.log(error);
    }
    return 0;
  }


}
