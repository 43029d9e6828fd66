/**
 * Indicator rule that, on each tick, combines the pass flags of its rule list, three optional
 * filters, an optional hit-count check and an optional value range, and when the result is true
 * records the current tick index and threshold to output. The result starts true and any failed
 * check clears it; the bounds check, when on, then replaces the result outright. Errors are logged
 * and rethrown to the caller.
 */
public class  RangeRule extends BaseIndicator{
  public RangeRule()throws Exception{
    super();

    // rowIndex keeps -9999 until the first passing tick; threshold keeps -9999 unless the caller
    // sets it.
    this.rowIndex=-9999;
    this.threshold=-9999;
    this.checkRange=false;
    this.useBounds=false;
    this.lowerBound=0;
    this.upperBound=0;

  }

  @Override
  public void prepare()throws Exception{
  }

  @Override
  public void processTick()throws Exception{
    int mode=BaseIndicator.mode;
    try{
      boolean result=true;

      for(int rule=0;rule<this.rules.size();rule++){
        // With BaseIndicator.mode nonzero only the first rule is checked; an empty rule list
        // leaves result true.
        if(rules.get(rule).passed!=true){
          result=false;
        }

        if(mode!=0){
          break;
        }
      }

      try{
        if(this.firstFilter){
          if(this.firstPassed!=true){
            result=false;
          }
        }
      }catch(Exception error){throw error;}

      try{
        if(this.secondFilter){
          if(this.secondPassed!=true){
            result=false;
          }
        }
      }catch(Exception error){throw error;}

      try{
        if(this.thirdFilter){
          if(this.thirdPassed!=true){
            result=false;
          }
        }
      }catch(Exception error){throw error;}

      try{
        if(this.checkRange==true){
          // One or more recorded hits fail the rule while checkRange is on.
          if(this.hitCount>=1){
            result=false;
          }
        }
      }catch(Exception error){throw error;}

      try{
        if(this.useBounds==true){
          //inside the bounds the rule passes regardless of the earlier checks
          if(	this.value>=this.lowerBound
            && this.value<=this.upperBound
          ){
            result=true;
            // With mode nonzero an in-range value fails too.
            if(mode!=0){
              result=false;
            }
          }else{
            result=false;
          }
        }
      }catch(Exception error){throw error;}

      try{
        if(result==true){
          this.rowIndex=(int)this.tickIndex; // the passing row is the current tick's
          this.output.record(this.source,this.rowIndex,this.threshold);
        }
      }catch(Exception error){throw error;}

    }catch(Exception error){
      ErrorLogger.log(error);
      // After logging, the error is rethrown so the caller sees the failure.
      throw error;
    }
  }


  public int rowIndex;
  public float threshold;
  public boolean checkRange;
  public boolean useBounds;
  public double lowerBound;
  public double upperBound;

}
