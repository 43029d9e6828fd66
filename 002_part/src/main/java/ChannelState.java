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
  public Resampler interpolator;
  public static int initCount;
  // loop switch read by SpectrumAlignmentPlugin; stays 0
  public static int flag;

  // the channel's corrected spectrum, computed by SpectrumAlignmentPlugin: false while the record has none
  public boolean valid;
  // wavelength of the record's first sample and between its samples
  public float start;
  public float step;
  // noise share (percent) of the spectrum and the weights derived from it and from the amplitude
  public float noise;
  public float noiseWeight;
  public float amplitudeWeight;
  // factor applied to the spectrum before it is interpolated
  public float gain;
  // the corrected spectrum sampled at the derived spectrum's levels
  public float[] levels;

  protected ChannelState(SpectrumAlignmentPlugin a0)
  {
    int i = initCount;
    this.owner = a0;
    this.visible = false;
    this.scaleX = 1.0F;
    this.scaleY = 1.0F;
    this.interpolator = new Resampler();

    if (i != 0)
      AppContext4.flowFlag = (!AppContext4.flowFlag);
  }
}
