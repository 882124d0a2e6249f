package jp.ne.valrevex.util.andr_applet.game.ui;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Component;
import jp.ne.valrevex.util.andr_applet.Graphics;

/**
 * A triangle button pointing left or right that nudges toward its direction every second. Like
 * every component it fires nothing by itself: the scene hit-tests it with contains().
 */
public class ArrowButton extends Component {
  private static final Color FILL = new Color(230, 230, 230);
  private final boolean pointsRight;
  private int animFrame;

  /** @param pointsRight true for a right arrow, false for a left one */
  public ArrowButton(boolean pointsRight) {
    this.pointsRight = pointsRight;
    width = 40;
    height = 60;
  }

  /** Restarts the nudge animation from its rest position. */
  public void resetAnimation() {
    animFrame = 0;
  }

  @Override
  public void update() {
    animFrame++;
  }

  @Override
  protected void drawContent(Graphics g) {
    // Nudges 6 px outward during the first 10 of every 60 frames.
    int nudge = animFrame % 60 < 10 ? 6 : 0;
    int dir = pointsRight ? 1 : -1;
    int cx = screenX + width / 2 + dir * nudge;
    int cy = screenY + height / 2;
    int tipX = cx + dir * width / 2;
    int backX = cx - dir * width / 2;
    g.setColor(FILL);
    g.fillPolygon(new int[][] {{tipX, backX, backX}, {cy, cy - height / 2, cy + height / 2}});
  }
}
