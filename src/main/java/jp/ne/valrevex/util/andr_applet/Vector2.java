package jp.ne.valrevex.util.andr_applet;

/**
 * An immutable 2D vector.
 */
public final class Vector2 {
  private final double x;
  private final double y;

  public Vector2(double x, double y) {
    this.x = x;
    this.y = y;
  }

  /** The z of the 3D cross product, x * o.y - y * o.x. */
  public double cross(Vector2 o) {
    return x * o.y - y * o.x;
  }

  public double dot(Vector2 o) {
    return x * o.x + y * o.y;
  }

  public double lengthSquared() {
    return x * x + y * y;
  }
}
