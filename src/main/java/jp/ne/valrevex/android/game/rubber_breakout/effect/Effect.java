package jp.ne.valrevex.android.game.rubber_breakout.effect;

import jp.ne.valrevex.android.game.rubber_breakout.block.Block;
import jp.ne.valrevex.android.game.rubber_breakout.boss.MineAwareSprite;
import jp.ne.valrevex.util.andr_applet.game.GameObject;
import jp.ne.valrevex.util.andr_applet.game.Sprite;

/**
 * 効果オブジェクト。
 */


public class Effect extends Sprite
{
  /**
   * Base class for effect sprites. basePower, the attack power a reset restores, starts at 1.
   */
  protected int basePower;

  public Effect(double pX, double pY, double pAngle, double pSpeed, int pAttr, int pN, GameObject pO)
  {
    super(pX, pY, pAngle, pSpeed, pAttr, pN, pO);
    basePower = 1;
  }

  /**
   * No-op by default. Subclasses override to react to blocks or firing.
   */
  public void onCollide(Block pBlock)
  {

  }

  public void onFire(MineAwareSprite pSprite)
  {

  }

}
