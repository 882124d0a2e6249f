package jp.ne.valrevex.util.andr_applet;

import android.graphics.Shader;

/**
 * A linear gradient from (x1, y1) to (x2, y2), padded with the end colours beyond the ends
 * (AWT LinearGradientPaint / GradientPaint).
 */
public final class LinearGradient extends Gradient {
  private final float x1, y1, x2, y2;

  /** A multi-stop gradient: colors[i] at fraction fractions[i] of the way (ascending, 0..1). */
  public LinearGradient(double x1, double y1, double x2, double y2, float[] fractions,
    Color[] colors) {
    super(fractions, colors);
    this.x1 = (float) x1;
    this.y1 = (float) y1;
    this.x2 = (float) x2;
    this.y2 = (float) y2;
  }

  /** A two-colour gradient, c1 at (x1, y1) and c2 at (x2, y2). */
  public LinearGradient(double x1, double y1, Color c1, double x2, double y2, Color c2) {
    this(x1, y1, x2, y2, new float[] {0, 1}, new Color[] {c1, c2});
  }

  @Override
  Shader createShader() {
    return new android.graphics.LinearGradient(x1, y1, x2, y2, colors, fractions,
      Shader.TileMode.CLAMP);
  }
}
