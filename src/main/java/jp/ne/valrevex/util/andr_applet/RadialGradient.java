package jp.ne.valrevex.util.andr_applet;

import android.graphics.Shader;

/**
 * A radial gradient around (cx, cy): fraction 0 at the centre, 1 at radius r, the last colour
 * beyond it (AWT RadialGradientPaint).
 */
public final class RadialGradient extends Gradient {
  private final float cx, cy, r;

  /** A multi-stop gradient: colors[i] at fraction fractions[i] of the radius (ascending, 0..1). */
  public RadialGradient(double cx, double cy, double r, float[] fractions, Color[] colors) {
    super(fractions, colors);
    this.cx = (float) cx;
    this.cy = (float) cy;
    // Android refuses a radius of 0.
    this.r = (float) Math.max(r, 0.001);
  }

  /** A two-colour gradient, c1 at the centre and c2 from radius r out. */
  public RadialGradient(double cx, double cy, double r, Color c1, Color c2) {
    this(cx, cy, r, new float[] {0, 1}, new Color[] {c1, c2});
  }

  @Override
  Shader createShader() {
    return new android.graphics.RadialGradient(cx, cy, r, colors, fractions,
      Shader.TileMode.CLAMP);
  }
}
