/**
 * Builds a plot view of a clamped size and draws frames into it through a Graph bound to the view
 * and a 30-entry Axis.
 */
public class SceneBuilder
{
  public Graph renderer;
  public PlotView canvas = new PlotView();

  public Painter clipper = new Painter();
  public Axis history = new Axis(30);

  public SceneBuilder(int a0, int a1)
  {
    try {
      // Each side is clamped to the range 300 to 2000, so a request of 100 by 5000 gives 300 by
      // 2000.
      int i = Math.max(300, Math.min(a0, 2000));
      int j = Math.max(300, Math.min(a1, 2000));
      this.canvas.setSize(i, j);
      this.renderer = new Graph(this.canvas, this.history);
    } catch (Exception localException) {
      ErrorLogger.log(localException);
    }
  }

  public void drawFrame() {
    try {
      this.renderer.autoFit = true;
      // The graph must update before its bounds are read, or the ranges would come from stale
      // data.
      this.renderer.update();
      Bounds localBounds1 = this.renderer.getPrimaryBounds();
      Bounds localBounds2 = this.renderer.getSecondaryBounds();

      // Widens the primary range by 1 and the secondary by 2 before they are handed to the canvas.
      localBounds1.expand(1.0D);
      localBounds2.expand(2.0D);

      this.canvas.setBasemapType(BasemapType.Inverted);
      this.canvas.setPrimaryRange(localBounds1.getMin(), localBounds1.getMax());
      this.canvas.setSecondaryRange(localBounds2.getMin(), localBounds2.getMax());

      // The canvas is refreshed with its new basemap and ranges before the graph renders onto it.
      this.canvas.refresh();
      this.renderer.render();
    } catch (Exception localException) {
      ErrorLogger.log(localException);
    }
  }
}
