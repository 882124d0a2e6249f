/*
 * Decides whether another object hits this MineField, and for fast objects it also checks points
 * along their last move. collidesWith first runs that sweep. For Effect objects it then drops hits
 * that are moving downward or that the paddle already holds. Any other Effect hit is reported
 * through onFire. Drawing skips frames while the sprite is flashing and still alive.
 */
package jp.ne.valrevex.android.game.rubber_breakout.boss;

import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.android.game.rubber_breakout.RubberBreakoutGame;
import jp.ne.valrevex.android.game.rubber_breakout.effect.Effect;
import jp.ne.valrevex.android.game.rubber_breakout.effect.Paddle;
import jp.ne.valrevex.util.andr_applet.game.GameObject;
import jp.ne.valrevex.util.andr_applet.game.MineField;

/**
 * 移動量の大きいオブジェクトは移動経路を分割して衝突判定する MineField.
 */
public class MineAwareSprite extends MineField {
  protected RubberBreakoutGame gameScene;
  /** ダメージ中に点滅させるか */
  protected boolean blinking = true;
  protected boolean hardMode;

  public MineAwareSprite(double x, double y, int attr) {
    super(x, y, attr);
    gameScene = (RubberBreakoutGame) Engine.getGame();
    hardMode = gameScene.isHardMode();
  }

  // 移動経路上にオブジェクトが存在すれば衝突とみなす簡易拡張の判定
  protected boolean collidesAlongPath(GameObject obj) {
    double dx = obj.getVelX();
    double dy = obj.getVelY();
    double absX = MathUtil.abs(dx);
    double absY = MathUtil.abs(dy);
    double mineSize = gameScene.getMine().getHeight() / 2;
    // Moves shorter than half the mine's height on both axes use the single-point test.
    if (absX < mineSize && absY < mineSize) {
      return super.collidesWith(obj);
    }
    // 移動経路を始点に戻しながら経路のオブジェクトを探す
    double length = MathUtil.hypot(absX, absY);
    // Splits the move into steps no longer than about half the mine height. Example: velocity (0,
    // 50) with mineSize 10 gives length 50 and rate 6. The loop then tests positions from sy-41.7
    // up to sy in steps of about 8.3.
    int rate = MathUtil.round(length / mineSize) + 1;
    dx /= rate;
    dy /= rate;
    double sx = obj.getPosX();
    double sy = obj.getPosY();
    for (int i = rate - 1; 0 <= i; i--) {
      obj.setPosition(sx - (i * dx), sy - (i * dy));
      if (super.collidesWith(obj)) {
        // The position is restored before either return, so callers always see the object where it
        // was.
        obj.setPosition(sx, sy);
        return true;
      }
    }
    obj.setPosition(sx, sy);
    return false;
  }

  @Override
  public boolean collidesWith(GameObject obj) {
    boolean result = collidesAlongPath(obj);
    if (result && obj instanceof Effect) {
      if (0 < obj.getVelY()) {
        return false; // 下向きに動いている場合は当たらない
      }
      if (obj instanceof Paddle && ((Paddle) obj).containsHit(this)) {
        return false;
      }
      ((Effect) obj).onFire(this);
    }
    return result;
  }

  @Override
  public void draw(Graphics g) {
    // life != 0 keeps a destroyed sprite from blinking. While flashing, the first 5 frames of
    // every 10 are hidden.
    if (blinking && isFlashing() && life != 0) {
      // 点滅
      if (age % 10 < 5) {
        return;
      }
    }
    super.draw(g);
  }
}
