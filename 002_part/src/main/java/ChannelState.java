public class ChannelState
{
  final SpectrumAlignmentPlugin owner;
  public float offsetX;
  public float offsetY;
  public float positionX;
  public float positionY;
  public float scaleX;
  public float scaleY;
  public boolean visible;
  public float[] matrix;
  public Resampler transform;
  public static int initCount;

  protected ChannelState(SpectrumAlignmentPlugin a0)
  {
    int i = initCount;
    this.owner = a0;
    this.visible = false;
    this.scaleX = 1.0F;
    this.scaleY = 1.0F;
    this.transform = new Resampler();

    if (i != 0)
      AppContext4.flowFlag = (!AppContext4.flowFlag);
  }
}
