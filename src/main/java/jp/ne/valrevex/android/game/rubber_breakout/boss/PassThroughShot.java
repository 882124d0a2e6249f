/*
 * A Sprite shot that has no hit sound and uses draw type 6. Its collision test always reports a
 * miss against any Effect and otherwise defers to Sprite.
 */
package jp.ne.valrevex.android.game.rubber_breakout.boss;

import jp.ne.valrevex.android.game.rubber_breakout.effect.Effect;
import jp.ne.valrevex.util.andr_applet.game.GameObject;
import jp.ne.valrevex.util.andr_applet.game.Sprite;

/**
 * Effect には当たらない弾.
 */
public class PassThroughShot extends Sprite {

  public PassThroughShot(double x, double y, double angle, double speed
    , int attr, int shootSnd, GameObject shooter) {
    super(x, y, angle, speed, attr, shootSnd, shooter);
    hitSound = null;
    drawType = 6;
  }

  @Override
  public boolean collidesWith(GameObject f) {
    // Effect には当たらない
    if (f instanceof Effect) {
      return false;
    }
    return super.collidesWith(f);
  }

}
