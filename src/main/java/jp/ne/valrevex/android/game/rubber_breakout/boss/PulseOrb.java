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
  private double anchorX; // 移動角度

  public PulseOrb(double x, double y, double dx2, double dy2
    , int decayRate, GameObject shooter) {
    // Passes 0 and 1 to super. decayRate only acts as a flag here.
    super(x, y, dx2, dy2, 0, 1, shooter);
    height = 30;
    width = 30;
    hitHeight = 20;
    hitWidth = 20;
    // With 1, dx2 is kept as a fixed angle and speed grows by 0.1 each frame.
    if (decayRate == 1) {
      anchorX = dx2;
      anchored = true;
    }
  }

  @Override
  protected void beforeUpdate() {
    if (anchored) {
      speed += 0.1;
      setAngleSpeed(anchorX, speed);
    }
    if (followMine) {
      // Mine の X 座標へ追尾
      double x2 = Engine.getGame().getMine().getScreenX();
      // Closes one eighth of the X gap each frame, easing in.
      setVelX((x2 - posX) / 8);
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
