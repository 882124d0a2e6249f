/*
 * A paddle-derived projectile that draws an expanding starburst in one of six randomly chosen
 * colours, fading out as it ages. Its attack power is 2 scaled by the mine's scale. life and mode
 * start equal, and beforeUpdate checks them every age. Once a block hit after age 1 lowers life,
 * or the firework is fired on, it deactivates.
 */
package jp.ne.valrevex.android.game.rubber_breakout.effect;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.RadialGradient;
import jp.ne.valrevex.android.game.rubber_breakout.BreakoutColors;
import jp.ne.valrevex.android.game.rubber_breakout.block.Block;
import jp.ne.valrevex.android.game.rubber_breakout.boss.MineAwareSprite;

public class Firework extends Paddle
{
  private int red;
  private int green;
  private int blue;

  public Firework(double pX, double pY, double pAngle)
  {
    super(pX, pY, pAngle);

    // life and mode are equal at start, so the check in beforeUpdate passes until onCollide lowers
    // life.
    life = 10000;
    // beforeUpdate deactivates the firework as soon as life falls below mode, which happens on its first
    // counted block hit.
    mode = 10000;  // mode==lifeの時だけ消えない
    basePower = 2;
    // For example, a scale of 1.5 gives round(3.0) = 3.
    attackPower = MathUtil.round(2 * Engine.getGame().getMine().getScale());
    color = BreakoutColors.darkColor;
    lifeSpan = 60;
    burstSound = "firework";

    // A draw of 0 falls to the last branch, so each of the six colours is equally likely.
    int n = Engine.getRandom().nextInt(6);
    if (n == 1)
    {
      red = 150;
      green = 255;
      blue = 150;
    } else if (n == 2)
    {
      red = 255;
      green = 220;
      blue = 40;
    } else if (n == 3)
    {
      red = 255;
      green = 100;
      blue = 200;
    } else if (n == 4)
    {
      red = 100;
      green = 200;
      blue = 255;
    } else if (n == 5)
    {
      red = 200;
      green = 150;
      blue = 255;
    } else
    {
      red = 255;
      green = 140;
      blue = 0;
    }
  }

  @Override
  protected void beforeUpdate()
  {
    // The return skips the paddle's own update once the firework has deactivated.
    if (mode != life)
    {
      deactivate();
      return;
    }
    super.beforeUpdate();
  }

  @Override
  protected void drawEffect(Graphics g)
  {
    // Alpha drops by 9 per age: age 10 gives 165, and age 29 would give -6, which is clamped to 0
    // to keep Color's argument in range.
    int a = 255 - (age * 3 * 3);
    a = (a < 0) ? 0 : a;
    // Radii grow with age; at age 10 they are w1 15, w2 45, w3 51 and w4 36.
    int w1 = MathUtil.round(age * 3 * 0.5);
    int w2 = MathUtil.round(age * 3 * 1.5);
    int w3 = MathUtil.round(age * 3 * 1.7);
    int w4 = MathUtil.round(age * 3 * 1.2);

    Color c2 = new Color(255, 255, 255, a / 2);
    Color c3 = new Color(red, green, blue, a / 4);
    RadialGradient gp;
    // The inner glow fades from half-alpha white to quarter-alpha colour. The +1 keeps the
    // gradient radius at least 1 at age 0.
    gp = new RadialGradient(screenX, screenY, w1 + 1, c2, c3);
    g.setPaint(gp);

    g.fillOval(screenX - w4, screenY - w4, w4 * 2, w4 * 2);

    Color c4 = new Color(255, 255, 255, a);
    Color c5 = new Color(red, green, blue, a);
    gp = new RadialGradient(screenX, screenY, 100.0f, c4, c5);
    g.setPaint(gp);

    int linew = 4;
    g.saveStroke();
    g.setStrokeWidth(linew);

    g.saveTransform();
    // Each rotation of PI/12 builds on the last, so 24 rays are drawn 15 degrees apart. Each ray
    // is a line from w1 to w2 plus a 12 px dot at w3.
    for (int i = 0; i < 24; i++)
    {
      g.rotate(Math.PI / 12.0, screenX, screenY);
      g.drawLine(screenX + w1, screenY, screenX + w2, screenY);
      g.fillOval(screenX + w3 - 6, screenY - 6, 12, 12);
    }

    g.restoreStroke();
    // Restores both the stroke width and the accumulated rotations.
    g.restoreTransform();

    g.setPaint(null);
  }

  @Override
  public void onFire(MineAwareSprite pSprite)
  {
    deactivate();
  }

  @Override
  public void onCollide(Block pBlock)
  {
    // 壁にあたると消滅
    if (1 < age)
      life--;
  }
}
