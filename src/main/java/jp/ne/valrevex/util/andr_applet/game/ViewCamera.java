package jp.ne.valrevex.util.andr_applet.game;

/**
 * Top-left corner of a scrolled view in view coordinates. The game never sets a camera; views
 * and objects refuse to work relative to one.
 */
public class ViewCamera {
  protected double x, y;

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }
}
