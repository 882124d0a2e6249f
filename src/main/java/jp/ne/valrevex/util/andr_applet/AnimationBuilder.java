package jp.ne.valrevex.util.andr_applet;

/**
 * Makes animations and recoloured images.
 */
public final class AnimationBuilder {
  private AnimationBuilder() {
  }

  /** A one-frame animation of img, timed by t; returns t. */
  public static FrameTimer build(Bitmap img, FrameTimer t) {
    t.setFrames(img);
    return t;
  }

  /** A new copy of src where each pixel of the filter's source RGB gets its target RGB, alpha kept. */
  public static Bitmap recolor(Bitmap src, ColorReplaceFilter f) {
    android.graphics.Bitmap b = src.bitmap.copy(android.graphics.Bitmap.Config.ARGB_8888, true);
    int w = b.getWidth();
    int h = b.getHeight();
    int[] px = new int[w * h];
    b.getPixels(px, 0, w, 0, 0, w, h);
    for (int i = 0; i < px.length; i++) {
      if ((px[i] & 0xffffff) == f.from) {
        px[i] = px[i] & 0xff000000 | f.to;
      }
    }
    b.setPixels(px, 0, w, 0, 0, w, h);
    return new Bitmap(b);
  }
}
