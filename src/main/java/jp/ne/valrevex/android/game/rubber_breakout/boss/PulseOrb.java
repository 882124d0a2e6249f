package jp.ne.valrevex.android.game.rubber_breakout.boss;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.game.GameObject;

/**
 * 振動させる球
 */
public class PulseOrb extends PassThroughShot {
  private boolean followMine; // Mine の X 座標を追尾する
  private boolean anchored;
  private double moveAngle; // 移動角度

  public PulseOrb(double x, double y, double angle, double speed
    , int moveType, GameObject shooter) {
    // Passes 0 and 1 to super.
    super(x, y, angle, speed, 0, 1, shooter);
    height = 30;
    width = 30;
    hitHeight = 20;
    hitWidth = 20;
    // With 1, angle is kept as a fixed angle and speed grows by 0.1 each frame.
    if (moveType == 1) {
      moveAngle = angle;
      anchored = true;
    }
  }

  @Override
  protected void beforeUpdate() {
    if (anchored) {
      speed += 0.1;
      setAngleSpeed(moveAngle, speed);
    }
    if (followMine) {
      // Mine の X 座標へ追尾
      double mineX = Engine.getGame().getMine().getScreenX();
      // Closes one eighth of the X gap each frame, easing in.
      setVelX((mineX - posX) / 8);
    }
  }

  @Override
  protected void drawStart(Graphics g) {
    int v = age % 20;
    // With width 30, v from 0 to 19 gives r from 17 down to 7, and blue from 15 to 243.
    int r = (width - v) / 2 + 2; // 脈動させる
    g.setColor(new Color(255, 255, 15 + v * 12));
    g.fillOval(prevScreenX - r, prevScreenY - r, r * 2, r * 2);
  }

  public void setFollowMine(boolean value) {
    followMine = value;
  }
}
