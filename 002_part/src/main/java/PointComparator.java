/*
 * Orders Point22 objects by x then y, or by y then x, ascending or descending, according to the
 * mode given at construction. Null and non-point arguments are sorted out before the casts, so
 * these never reach a cast that fails.
 */
import java.util.Comparator;

class PointComparator implements Comparator{

  public PointComparator(int mode){
    this.mode=mode;
  }
  @Override
  public int compare(Object left,Object right){
    int result=0;
    // Null sorts after any non-null value; two nulls compare as equal, as do two non-null
    // arguments when either is not a Point22.
    if(left==null||right==null||!(left instanceof Point22)||!(right instanceof Point22)){
      if(left==null&&right==null){
        result=0;
      }else if(left==null&&right!=null){
        result=1;
      }else if(left!=null&&right==null){
        result=-1;
      }
    }else{
      
      Point22 p1=(Point22)left;
      Point22 p2=(Point22)right;
      // Modes 0 to 3 pick the order; any other mode leaves result 0, so every pair counts as
      // equal.
      if(mode==0){
    //x ascending 
    //resolves ties by y ascending
    if(p1.x>p2.x){
      result=1; 
    }else if(p1.x<p2.x){
      result=-1;
    }else{

      if(p1.y>p2.y){
        result=1;
      }else if(p1.y<p2.y){
        result=-1;
      }else{
        result=0;
      }

    }
    
  }else if(mode==1){
    //x descending
    //resolves ties by y descending

    if(p1.x>p2.x){
      result=-1; 
    }else if(p1.x<p2.x){
      // Example: (1,5) against (2,0) returns 1, so the point with the larger x sorts first.
      result=1;
    }else{

      if(p1.y>p2.y){
        result=-1;
      }else if(p1.y<p2.y){
        result=1;
      }else{
        result=0;
      }

    }

  }else if(mode==2){
    //y ascending
    //resolves ties by x ascending

    if(p1.y>p2.y){
      result=1; 
    }else if(p1.y<p2.y){
      result=-1;
    }else{
      if(p1.x>p2.x){
        result=1;
      }else if(p1.x<p2.x){
        result=-1;
      }else{
        result=0;
      }

    }

  }else if(mode==3){
    //y descending
    //resolves ties by x descending

    if(p1.y>p2.y){
      result=-1; 
    }else if(p1.y<p2.y){
      result=1;
    }else{

      if(p1.x>p2.x){
        result=-1;
      }else if(p1.x<p2.x){
        result=1;
      }else{
        result=0;
      }

    }

  }
}
  return result;
}

@Override
public boolean equals(Object o){
  return false;
}

/**
 * Set only by the constructor, so one comparator always applies one order.
 */
private int mode;

}
