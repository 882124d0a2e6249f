package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.Graphics;

/**
 * A visual effect with no collision: the view keeps effects in lists of their own, ticks each one
 * with {@link #update()} and paints it with {@link #paint(Graphics)} until it finishes.
 * Subclasses override the hooks {@link #onUpdate()} and {@link #draw(Graphics)}.
 */
public class Effect {
  protected double posX, posY;
  protected double velX, velY;
  /** Draw position: posX and posY truncated after each tick. */
  protected int x, y;
  /** Ticks so far; the first onUpdate sees 1. */
  protected int frame;
  protected boolean finished;

  public Effect(double x, double y) {
    posX = x;
    posY = y;
    this.x = (int)x;
    this.y = (int)y;
  }

  /**
   * One tick: counts the frame, runs onUpdate, then moves by the velocity. Does nothing once
   * finished.
   */
  public void update() {
    if (finished) return;
    frame++;
    onUpdate();
    posX += velX;
    posY += velY;
    x = (int)posX;
    y = (int)posY;
  }

  public void paint(Graphics g) {
    if (!finished) draw(g);
  }

  protected void onUpdate() {
  }

  protected void draw(Graphics g) {
  }

  public boolean isFinished() {
    return finished;
  }

  /** Ends the effect: it is no longer ticked or painted and its list drops it. */
  public void finish() {
    finished = true;
  }

  /** Called by the view when it discards the effect without waiting for it to finish. */
  @Override
  public void finalize() {
    finished = true;
  }

  public void setPosition(double px, double py) {
    posX = px;
    posY = py;
    x = (int)px;
    y = (int)py;
  }

  public void setAngleSpeed(double angle, double speed) {
    velX = Math.cos(angle) * speed;
    velY = Math.sin(angle) * speed;
  }
}
