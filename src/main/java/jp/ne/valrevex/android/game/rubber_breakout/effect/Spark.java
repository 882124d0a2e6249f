/*
 * An invisible hit area that LaserEffect places along its beam. It records block hits, and on each
 * step from the laser it either shrinks by 2 px every third age, clamped at 0, or is destroyed at
 * age 3 if it has hit something while owned by a PaddleScene.
 */
package jp.ne.valrevex.android.game.rubber_breakout.effect;

import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.android.game.rubber_breakout.PaddleScene;
import jp.ne.valrevex.android.game.rubber_breakout.block.Block;
import jp.ne.valrevex.util.andr_applet.game.GameObject;

final class Spark extends Effect
{
  private boolean collided;

  public Spark(double x, double y, int pN, int pHitWidth, int pHitHeight, int pAttr, GameObject pO)
  {
    super(x, y, 0.0, 0.0, pAttr, pN, pO);

    hitWidth = pHitWidth;
    hitHeight = pHitHeight;
    noHitReaction = true;
    keepAlive = true;
  }

  @Override
  protected void drawStart(Graphics g)
  {
    // 表示なし
  }

  @Override
  public void onCollide(Block pBlock)
  {
    // Never cleared, so any earlier hit counts at age 3.
    collided = true;
  }

  void step()
  {
    // 3フレームあとに壊れる、縮む
    if ((age == 3) && collided && (owner instanceof PaddleScene))
    {
      destroy();
    } else if ((age % 3) == 0)
    {
      hitWidth -= 2;
      hitHeight -= 2;
      if (hitWidth < 0)
      {
        hitWidth = 0;
      }
      if (hitHeight < 0)
      {
        hitHeight = 0;
      }
    }
  }
}
