package jp.ne.valrevex.util.andr_applet.game;

/**
 * A solid object of the map (a block): the element type of the target lists that moving objects
 * are pushed out of in {@link GameObject#resolveCollisions}. Unlike {@link Obstacle} it carries no
 * heavy bit, so balls still damage it.
 */
public class Target extends GameObject {

  public Target(double x, double y, int attr) {
    super(x, y, attr);
  }

  /**
   * Extra margin kept from the view edges by objects that clamp to the view; this game uses
   * none.
   */
  public static int getEdgeMargin() {
    return 0;
  }

  /**
   * Called for each target that obj was pushed out of during its move.
   */
  public void onTouchedBy(GameObject obj) {
  }
}
