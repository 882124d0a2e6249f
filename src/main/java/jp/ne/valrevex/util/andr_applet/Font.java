package jp.ne.valrevex.util.andr_applet;

import android.graphics.Typeface;

/**
 * An immutable font: the default typeface in a style at a size in base-area pixels.
 */
public final class Font {
  public static final int BOLD = 1;

  private final int style;
  private final int size;

  public Font(int style, int size) {
    this.style = style;
    this.size = size;
  }

  /** A plain font. */
  public Font(int size) {
    this(0, size);
  }

  /** The Android typeface for this style. */
  Typeface typeface() {
    return (style & BOLD) != 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
  }

  int getSize() {
    return size;
  }
}
