package jp.ne.valrevex.util.andr_applet;

/**
 * One colour swap for {@link AnimationBuilder#recolor}: pixels of RGB {@code from} become RGB
 * {@code to}. Alpha bytes in the arguments are ignored.
 */
public final class ColorReplaceFilter {
  final int from;
  final int to;

  public ColorReplaceFilter(int fromRGB, int toRGB) {
    from = fromRGB & 0xffffff;
    to = toRGB & 0xffffff;
  }
}
