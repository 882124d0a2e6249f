/*
 * A coloured block whose hits toggle one on/off state shared by every switch block. On each hit it
 * plays a sound, flips the state and asks the stage builder to reverse the movers. It also draws a
 * lever that leans right when the state is on and left when it is off. Constructing any switch
 * block resets the shared state to on.
 */
package jp.ne.valrevex.android.game.rubber_breakout.block;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.android.game.rubber_breakout.StageBuilder;
import jp.ne.valrevex.util.andr_applet.game.GameObject;

public class SwitchBlock extends ColoredBlock
{
  /**
   * Static, so hitting one switch block changes the lever drawn on all of them.
   */
  private static boolean switchOn;

  public SwitchBlock(int pRow, int pCol, Color pColor)
  {
    super(pRow, pCol, 10000, -1, pColor);

    switchOn = true;
  }

  @Override
  protected void playHitSound(int pDamage, GameObject pFrom)
  {
    // The breaking hit plays a different sound, but the toggle below still runs for it.
    if (life == 0)
      gameMain.playSound("break");
    else
    {
      gameMain.playSound("switch");
    }
    // Every hit flips the state and reverses the movers. The cast requires the game's
    // map to be a StageBuilder.
    switchOn = !switchOn;
    StageBuilder builder = (StageBuilder) Engine.getGame().getMap();
    builder.reverseMovers(switchOn);
  }

  @Override
  protected void drawBody(Graphics g)
  {
    super.drawBody(g);

    // スイッチのレバーを描く
    int r = 6;
    // The lever tip sits 10 px right of centre when on and 10 px left when off.
    int dx = (switchOn) ? 1 : -1;
    int lean = 10;
    int x = prevScreenX + (dx * lean);
    // The tip is 6 px above centre and the pivot 6 px below. With the state on and centre (100,
    // 50), the stick runs from (110, 44) to (100, 56).
    int y = prevScreenY - r;
    g.setColor(Color.LIGHT_GRAY);

    g.saveStroke();
    g.setStrokeWidth(4.0f);
    int midX = prevScreenX;
    int midY = prevScreenY + r;
    g.drawLine(x, y, midX, midY);
    g.restoreStroke();

    g.setColor(Color.RED);
    // The knob is 10 px across, offset by 1 px so it stays centred on the lever tip.
    g.fillOval(x - r + 1, y - r + 1, r * 2 - 2, r * 2 - 2);
    g.setColor(Color.DARK_GRAY);
    // The upper half of a 26 x 20 ellipse is drawn last, so this base covers the pivot end of the
    // stick.
    g.fillArc(prevScreenX - 13, prevScreenY, 13 * 2, 20, 0, 180);
  }


}
