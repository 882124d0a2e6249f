/*
 * A timed effect that fills its area with overlapping copies of one burst animation frame. It
 * advances one frame every two ages and draws nothing once the frames run out. It sets its
 * disabled flag at age 2, and TimedEffect destroys it at the given lifetime.
 */
package jp.ne.valrevex.android.game.rubber_breakout.effect;

import jp.ne.valrevex.util.andr_applet.Bitmap;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.ImageManager;
import jp.ne.valrevex.util.andr_applet.game.GameObject;

public class BurstEffect extends TimedEffect
{

  private Bitmap[] burstFrames;

  public BurstEffect(double pX, double pY, int pW, int pH, int pLifetime, GameObject pO)
  {
    // Attribute 2, lasting pLifetime ages.
    super(pX, pY, pW, pH, pLifetime, 2, 2, pO);
    // The first row of the tile sheet supplies the animation frames.
    burstFrames = ImageManager.getInstance().loadTiles("burst.png", 0, 0, 64, 64)[0];
  }

  @Override
  protected void beforeUpdate()
  {
    // The flag is set at age 2, and the TimedEffect lifetime check still runs afterwards.
    if (age == 2)
    {
      disabled = true;
    }
    super.beforeUpdate();
  }

  @Override
  protected void drawStart(Graphics g)
  {
    // Ages 0 and 1 show frame 0, ages 2 and 3 show frame 1, and so on.
    int i = age / 2;
    if (burstFrames.length <= i)
    {
      return;
    }
    // 範囲内を少し重ねながら敷き詰める
    int w = burstFrames[0].getWidth();
    // Columns overlap by 14 px, while rows are spaced by the full frame height; a 64-px-wide frame
    // gives a 50 px column step.
    w -= 14;
    int h = burstFrames[0].getHeight();

    int left = prevScreenX - (width / 2);
    int top = prevScreenY - (height / 2);
    int right = prevScreenX + (width / 2);
    int bottom = prevScreenY + (height / 2);
    // Tiles start at the top-left corner and continue while their start lies inside the area, so
    // the last row and column can spill past it.
    for (int x = left; x < right; x += w)
    {
      for (int y = top; y < bottom; y += h)
      {
        g.drawImage(burstFrames[i], x, y);
      }
    }

  }
}
