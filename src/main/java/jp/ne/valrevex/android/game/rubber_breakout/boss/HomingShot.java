/*
 * Places a shot 150 frames' worth of travel outward from its anchor point, which is the owner's
 * position plus the given offset. Each call to updateReturn moves it a fixed step back toward that
 * anchor. Once it arrives it snaps onto the anchor and becomes enabled, and from then on
 * beforeUpdate keeps it at the owner's position plus offset. The velocity from setAngleSpeed is
 * used only to work out the start point and the return step, then zeroed so it does not also drive
 * the shot.
 */
package jp.ne.valrevex.android.game.rubber_breakout.boss;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.android.game.rubber_breakout.block.ColoredBlock;

class HomingShot extends ColoredBlock {
  private SpiralBoss owner;
  private double offsetX, offsetY;
  private double anchorX, anchorY;
  private double returnVelX, returnVelY;
  private boolean arrived;

  public HomingShot(double x, double y, boolean breakable, SpiralBoss boss) {
    // A breakable shot gets life 1, otherwise 10000 (unbreakable). The shot stays disabled until it
    // arrives.
    super(0, 0, breakable ? 1 : 10000, -1, Color.BASE);
    offsetX = x;
    offsetY = y;
    owner = boss;
    keepAlive = true;
    disabled = true;
    cornersEnabled = true;
    ignoresDescendingBalls = true;
    // A zero offset gives length 0 and angleSpeed 0, so the shot starts on its anchor and counts
    // as arrived at once.
    double length = MathUtil.distance(0, 0, x, y);
    double angle = MathUtil.atan2(offsetY, offsetX);
    // The return speed grows with the offset, so every shot needs about 150 calls to return. For
    // example, offset (30, 40) gives length 50, speed 5, and a start 750 pixels out.
    double angleSpeed = length / 10;
    setAngleSpeed(angle, angleSpeed);
    anchorX = owner.getPosX() + offsetX;
    anchorY = owner.getPosY() + offsetY;
    setPosition(anchorX + (150 * velX), anchorY + (150 * velY)); // 150フレーム分先に置く
    returnVelX = -velX;
    returnVelY = -velY;
    setVelocity(0, 0);
    // 即復帰する場合
    if (angleSpeed == 0) {
      arrived = true;
      disabled = false;
    }
  }

  public void updateReturn() {
    if (arrived) {
      return;
    }
    // 撃ち出し位置に戻す
    setPosition(posX + returnVelX, posY + returnVelY);
    // Comparing squared distance with the squared step snaps the shot home once less than one step
    // remains, so it never overshoots the anchor.
    double distSqto = distanceSquaredTo(anchorX, anchorY);
    double moveSquare = (returnVelX * returnVelX) + (returnVelY * returnVelY);
    if (distSqto < moveSquare) {
      // 到着
      setPosition(anchorX, anchorY);
      arrived = true;
      disabled = false;
    }
  }

  public boolean isArrived() {
    return arrived;
  }

  @Override
  protected void beforeUpdate() {
    if (arrived) {
      // 到着後はオーナー位置に追従
      setPosition(owner.getPosX() + offsetX, owner.getPosY() + offsetY);
    }
    super.beforeUpdate();
  }
}
