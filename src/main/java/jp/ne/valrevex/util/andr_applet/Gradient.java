package jp.ne.valrevex.util.andr_applet;

import android.graphics.Shader;

/**
 * The common base of the gradients that {@link Graphics#setPaint} takes. A gradient is immutable;
 * its coordinates are in the user space in force when a shape is drawn with it.
 */
public abstract class Gradient {
  /** The stops: colors[i] (as 0xAARRGGBB) at fraction fractions[i], ascending in 0..1. */
  final float[] fractions;
  final int[] colors;
  private Shader shader;

  Gradient(float[] fractions, Color[] colors) {
    this.fractions = fractions.clone();
    this.colors = argb(colors);
  }

  /** The Android shader, made once. */
  Shader shader() {
    if (shader == null) {
      shader = createShader();
    }
    return shader;
  }

  abstract Shader createShader();

  private static int[] argb(Color[] colors) {
    int[] a = new int[colors.length];
    for (int i = 0; i < a.length; i++) {
      a[i] = colors[i].getRGB();
    }
    return a;
  }
}
