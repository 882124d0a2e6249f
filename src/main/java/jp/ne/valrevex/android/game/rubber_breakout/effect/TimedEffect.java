/*
 * An effect whose drawn size and hit size are both set from one width and height, and which
 * destroys itself when its age reaches the given duration.
 */
package jp.ne.valrevex.android.game.rubber_breakout.effect;

import jp.ne.valrevex.util.andr_applet.game.GameObject;

public class TimedEffect extends Effect
{

  private int lifetime;

  public TimedEffect(double pX, double pY, int pW, int pH, int pDuration, int pAttr, int pN, GameObject pO)
  {
    super(pX, pY, 0, 0, pAttr, pN, pO);

    hitWidth = pW;
    width = pW;
    hitHeight = pH;
    height = pH;
    lifetime = pDuration;
    life = 10000;
  }

  @Override
  protected void beforeUpdate()
  {
    // Only the exact age triggers destruction, so subclasses that override this must call it, as
    // BurstEffect does.
    if (age == lifetime)
      destroy();
  }
}
