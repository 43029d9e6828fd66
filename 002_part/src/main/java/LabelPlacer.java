/*
 * Keeps padded rectangles for labels already placed and accepts a new label only if its box
 * overlaps none of them. Rectangle objects are reused across passes: usedCount marks how many are
 * live, and reset only sets it back to 0 so the next pass overwrites old boxes instead of
 * allocating.
 */
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class  LabelPlacer{

  public LabelPlacer(){
    this.rects=new ArrayList<Rectangle2D.Float>();
    this.usedCount=0;
    this.probe=new Rectangle2D.Float();
    // Each stored box is grown by padding on every side, so labels keep this gap from one another.
    this.padding=6;
  }

  //returns false when placement intersects other labels
  public boolean tryPlace(float x
    ,float y
    ,float w
    ,float h){
    int mode=PlotView.mode;
    try{

      // The candidate box stays unpadded; only stored boxes carry padding, so placed labels end up
      // at least padding apart.
      this.probe.x=x;
      this.probe.y=y;
      this.probe.width=w;
      this.probe.height=h;

      for(int i=0;i<this.usedCount;i++){
        Rectangle2D.Float other=this.rects.get(i);

        if(other.intersects(this.probe)){
          return false;
        }

        // With PlotView.mode nonzero only the first stored box is compared.
        if(mode!=0){
          break;
        }
      }

      Rectangle2D.Float region=null;
      // Reuses a slot left from before the last reset when one exists, otherwise grows the list.
      if(this.usedCount<this.rects.size()){
        region=this.rects.get(this.usedCount);
        this.usedCount++;
      }else{
        region=new Rectangle2D.Float();
        this.rects.add(region);
        this.usedCount=this.rects.size();
      }

      // Example: a 20 by 10 label at (100, 50) with padding 6 is stored as a 32 by 22 box at (94,
      // 44).
      region.x=x-this.padding;
      region.y=y-this.padding;
      region.width=w+2*this.padding;
      region.height=h+2*this.padding;

      return true;

    }catch(Exception error){
      ErrorLogger.log(error);
    }
    // Reached only after an exception, so a failed placement is reported as overlapping.
    return false;
  }

  public void reset(){
    try{
      this.usedCount=0;
    }catch(Exception error){
      ErrorLogger.log(error);
    }
  }

  protected ArrayList<Rectangle2D.Float>rects;
  protected int usedCount;
  protected Rectangle2D.Float probe;

  public float padding;
}
