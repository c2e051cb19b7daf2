package lt.selmera.chart.chart3D;

/**
 * Edge smoothing of the 3D renderer. The scene is rendered this many times larger in each direction
 * and scaled down onto the chart, so each pixel averages scale x scale samples.
 */
public enum AntiAliasing {
  None(1), Low(2), Medium(3), High(4);

  private final int scale;

  private AntiAliasing(int scale) {
    this.scale = scale;
  }

  public int getScale() {
    return scale;
  }
}
