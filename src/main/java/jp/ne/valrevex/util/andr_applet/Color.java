package jp.ne.valrevex.util.andr_applet;

/**
 * An immutable sRGB colour with alpha, after java.awt.Color. Channels run 0..255 and are clamped.
 * The named constants past the AWT ones are the framework's theme colours.
 */
public final class Color {
  public static final Color WHITE = new Color(255, 255, 255);
  public static final Color LIGHT_GRAY = new Color(192, 192, 192);
  public static final Color GRAY = new Color(128, 128, 128);
  public static final Color DARK_GRAY = new Color(64, 64, 64);
  public static final Color BLACK = new Color(0, 0, 0);
  public static final Color RED = new Color(255, 0, 0);
  public static final Color ORANGE = new Color(255, 200, 0);
  public static final Color YELLOW = new Color(255, 255, 0);
  public static final Color GREEN = new Color(0, 255, 0);
  public static final Color CYAN = new Color(0, 255, 255);
  public static final Color BLUE = new Color(0, 0, 255);
  public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

  /** The tan "rubber" tone of the normal paddle and blocks. */
  public static final Color BASE = new Color(213, 159, 94);
  /** Emphasised text and the paddle with its barrier on. */
  public static final Color HIGHLIGHT = YELLOW;
  /** Outline of highlighted labels. */
  public static final Color OUTLINE = BLACK;
  /** Text on {@link #BACKGROUND}. */
  public static final Color FOREGROUND = WHITE;
  public static final Color BACKGROUND = BLACK;
  /** Outline of the title letters. */
  public static final Color SHADOW = DARK_GRAY;
  /** Star particles (GameObject draw type 8). */
  public static final Color STAR = WHITE;
  /** Shrinking burst circle (GameObject draw type 6). */
  public static final Color BURST = ORANGE;
  /** Spark particles (GameObject draw type 7). */
  public static final Color SPARK = YELLOW;
  public static final Color NEUTRAL = new Color(160, 160, 160);
  public static final Color SHADE = DARK_GRAY;
  public static final Color DARK = BLACK;
  public static final Color BRIGHT = WHITE;
  public static final Color ACCENT = ORANGE;

  private final int argb;

  public Color(int r, int g, int b) {
    this(r, g, b, 255);
  }

  /** @param a alpha, 0 fully transparent to 255 opaque */
  public Color(int r, int g, int b, int a) {
    argb = clamp(a) << 24 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
  }

  private static int clamp(int v) {
    return v < 0 ? 0 : (v > 255 ? 255 : v);
  }

  public int getRed() {
    return argb >> 16 & 0xff;
  }

  public int getGreen() {
    return argb >> 8 & 0xff;
  }

  public int getBlue() {
    return argb & 0xff;
  }

  int getAlpha() {
    return argb >>> 24;
  }

  /** The colour packed as 0xAARRGGBB, which is also an Android colour int. */
  public int getRGB() {
    return argb;
  }

  /** Each channel times 0.7, alpha kept (AWT). */
  public Color darker() {
    return new Color((int) (getRed() * 0.7), (int) (getGreen() * 0.7), (int) (getBlue() * 0.7),
      getAlpha());
  }

  /** Each channel divided by 0.7 up to 255, alpha kept; near-black channels start from 3 (AWT). */
  public Color brighter() {
    int r = getRed(), g = getGreen(), b = getBlue();
    if (r == 0 && g == 0 && b == 0) {
      return new Color(3, 3, 3, getAlpha());
    }
    return new Color(brighten(r), brighten(g), brighten(b), getAlpha());
  }

  private static int brighten(int v) {
    if (0 < v && v < 3) {
      v = 3;
    }
    return Math.min((int) (v / 0.7), 255);
  }
}
