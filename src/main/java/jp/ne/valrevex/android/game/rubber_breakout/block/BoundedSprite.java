package jp.ne.valrevex.android.game.rubber_breakout.block;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Graphics;

import jp.ne.valrevex.util.andr_applet.game.Effect;
import jp.ne.valrevex.util.andr_applet.game.GameObject;

public class BoundedSprite extends Effect
{
  private Color fill;
  private int halfWidth;
  private int halfHeight;

  private double screenRight;
  private double screenLeft;
  private double screenBottom;

  /**
   * Debris piece that flies off at speed 10 along the angle from hitter to (x, y), so it moves
   * away from the object that hit the block.
   */
  public BoundedSprite(double x, double y, int size_x, int size_y, Color c, GameObject hitter)
  {
    super(x, y);
    halfWidth = size_x / 2;
    halfHeight = size_y / 2;
    fill = c;
    //当たったオブジェクトから離れる向きに飛ばす
    double a = hitter.angleTo(x, y);
    setAngleSpeed(a, 10.0);

    screenBottom = Engine.getGame().getScreenBottomY();
    screenLeft  = Engine.getGame().getScreenLeftX();
    screenRight  = Engine.getGame().getScreenRightX();
  }

  @Override
  protected void onUpdate()
  {
    velY+=1;
    if(posX < screenLeft || screenRight < posX || screenBottom < posY)
    {
      finish();
    }
  }

  @Override
  protected void draw(Graphics g)
  {
    g.setColor(fill);
    g.fillRect(x-halfWidth,y-halfHeight,
            halfWidth*2,halfHeight*2);

  }

}
