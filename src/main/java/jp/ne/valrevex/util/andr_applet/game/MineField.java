package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.Bitmap;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.ObjectList;

/**
 * An object that owns child objects (the player's balls and shots, a boss's lasers). The owner
 * updates and draws its children, and the view tests the children of each side against the other
 * side. A child is dropped (and finalized) once it is done.
 */
public class MineField extends GameObject {
  protected ObjectList<GameObject> children = new ObjectList<>();
  protected Bitmap image;
  /** Ticks between attacks: an attack falls on ages where age % attackInterval == attackInterval - 1. */
  protected int attackInterval;
  /** Speed given to the shots this object fires. */
  protected double shotSpeed;

  public MineField(double x, double y, int attr) {
    super(x, y, attr);
  }

  public void addChild(GameObject obj) {
    children.add(obj);
  }

  /**
   * Back to a fresh live state in place: children dropped, life back to its start value, no
   * death sequence, motion or flash.
   */
  public void reset() {
    for (int i = children.size() - 1; i >= 0; i--) {
      children.get(i).finalize();
    }
    children.clear();
    life = mode;
    started = false;
    age = 0;
    flashTimer = 0;
    velX = velY = 0;
    nudgeX = nudgeY = 0;
  }

  /**
   * Updates this object, then each child; children that are done are removed.
   */
  @Override
  public void update(ObjectList<Target> targets) {
    super.update(targets);
    for (int i = children.size() - 1; i >= 0; i--) {
      if (i >= children.size()) continue;
      GameObject child = children.get(i);
      child.update(targets);
      if (child.isDone()) {
        child.finalize();
        children.remove(child);
      }
    }
  }

  /**
   * Draws this object, then its children.
   */
  @Override
  public void draw(Graphics g) {
    super.draw(g);
    for (int i = children.size() - 1; i >= 0; i--) {
      children.get(i).draw(g);
    }
  }
}
