package jp.ne.valrevex.util.andr_applet;

import java.util.Random;

/**
 * Static numeric helpers. round rounds to the nearest integer, toInt truncates toward zero.
 */
public final class MathUtil {
  private static final Random RANDOM = new Random();

  private MathUtil() {
  }

  /** Nearest integer (halves round up), e.g. 2.5 gives 3. */
  public static int round(double x) {
    return (int) Math.round(x);
  }

  /** Truncates toward zero, e.g. -2.7 gives -2. */
  public static int toInt(double x) {
    return (int) x;
  }

  public static double abs(double x) {
    return Math.abs(x);
  }

  public static double max(double a, double b) {
    return Math.max(a, b);
  }

  public static double sin(double rad) {
    return Math.sin(rad);
  }

  public static double cos(double rad) {
    return Math.cos(rad);
  }

  public static double tan(double rad) {
    return Math.tan(rad);
  }

  public static double atan2(double y, double x) {
    return Math.atan2(y, x);
  }

  public static double sqrt(double x) {
    return Math.sqrt(x);
  }

  public static double hypot(double x, double y) {
    return Math.hypot(x, y);
  }

  public static double distance(double x1, double y1, double x2, double y2) {
    return Math.hypot(x2 - x1, y2 - y1);
  }

  /** Smoothstep ease-in-out on [0,1]: slow at both ends, 0.5 at 0.5. */
  public static double ease(double t) {
    return t * t * (3 - 2 * t);
  }

  /**
   * @return a new list with the elements of list in random order; list itself is unchanged
   */
  public static <T> ObjectList<T> shuffle(ObjectList<T> list) {
    ObjectList<T> result = new ObjectList<>();
    for (int i = 0; i < list.size(); i++) {
      result.insert(RANDOM.nextInt(i + 1), list.get(i));
    }
    return result;
  }
}
