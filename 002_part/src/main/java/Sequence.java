/*
 * Holds a start and end value plus a list of Segment objects identified by integer id, with
 * copying, id lookup, id renaming and sorting. Every public method catches exceptions and passes
 * them to ErrorLogger.log, returning null or false where a result is expected.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class Sequence{

  public Sequence copy(){
    boolean flag = Config3.traceEnabled;
    try{
      Sequence other = new Sequence();

      // The copy takes start, end and a copy of each segment; first, last and history stay at the
      // constructor's defaults.
      other.start = this.start;
      other.end = this.end;

      Iterator it = this.segments.iterator();

      while(it.hasNext()){
        Segment segment = (Segment)( it.next() );
        other.segments.add(segment.copy() );
      
        if(flag){
          continue;
        }
    
      }

      return other;

    }catch(Exception error){
      ErrorLogger.log(error);
      return null;
    }
  }

  public void replaceId(int oldId,int newId){
    boolean flag = Config3.traceEnabled;
    try{  
      if(oldId == newId){
        return;
      }else if(oldId<1||newId<1){
        return;
      }

      // Segments already holding newId are removed first, walking backwards so removals do not
      // shift unvisited indices, even when no segment has oldId; ids 3,5,3 with replaceId(3,5)
      // become 3,3 here, then 5,5 below.
      for(int i = this.segments.size()-1;i>=0;i--){
        Segment segment = this.segments.get(i);

        try{
          if(segment.id == newId){
            this.segments.remove(i);
          }
        }catch(Exception error){
          
          throw error;
        }

        if(flag){
          continue;
        }
      }

      Iterator it = this.segments.iterator();

      while(it.hasNext()){
        Segment segment = (Segment)(it.next() );

        try{
          if(segment.id == oldId){
            segment.id = newId;
          }
        }catch(Exception error){
          
          throw error;
        }

        if(flag){
          continue;
        }

      }


    }catch(Exception error){
      ErrorLogger.log(error);
    }
  }

  public boolean containsId(int id){
    boolean flag = Config3.traceEnabled;
    try{
      Iterator it = this.segments.iterator();
      while(it.hasNext()){
        Segment segment = (Segment)( it.next() );
        if(segment.id == id){
          return true;
        }

        if(flag){
          continue;
        }
      }

      return false;

    }catch(Exception error){
      ErrorLogger.log(error);
      return false;
    }
  }

  public void sortSegments(){
    try{
      // Lists of fewer than two segments are left unchanged; otherwise ValueComparator decides the
      // order.
      if(this.segments.size()<2){
        return;
      }
      Collections.sort(this.segments,new ValueComparator() );

    }catch(Exception error){
      ErrorLogger.log(error);
    }
  }
  
  public Sequence(){
    this.start=0;
    this.end=0;
    this.segments=new ArrayList<Segment>();
    this.first=0;
    this.last=0;
    this.history=new ArrayList<Segment>();
  }

  public double start;
  public double end;
  public ArrayList<Segment> segments;

  public int first;
  public int last;
  public ArrayList<Segment> history;

}
