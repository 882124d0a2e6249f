package jp.ne.valrevex.util.andr_applet.game;

/**
 * A moving object launched by an owner: a projectile, a ball or an effect area.
 */
public class Sprite extends GameObject {
  /** The object that launched this one. */
  protected GameObject owner;

  /**
   * @param angle direction of travel in radians
   * @param speed initial speed (0 for an object that does not move by itself)
   * @param attr attribute bits and type
   * @param n kept by callers for their own accounting; not used here
   * @param owner the launching object
   */
  public Sprite(double x, double y, double angle, double speed, int attr, int n, GameObject owner) {
    super(x, y, attr);
    setAngleSpeed(angle, speed);
    this.speed = speed;
    this.owner = owner;
  }

  /**
   * Undoes power-ups on the base state: scale back to 1 and no nudge. Subclasses reset their own
   * state after calling this.
   */
  public void reset() {
    setScale(1.0);
    nudgeX = nudgeY = 0;
  }
}
