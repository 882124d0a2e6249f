package jp.ne.valrevex.util.andr_applet.game.ui;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Font;
import jp.ne.valrevex.util.andr_applet.Graphics;

/**
 * How-to-play pages (text keys help_page1, help_page2, ...; lines split on "\n"). A tap turns
 * to the next page, the last page wraps to the first. The bottom 120 pixels stay free for the
 * host's back button.
 */
public class HelpPage extends SubScene {
  private static final int PAGE_COUNT = 3;
  private static final int LINE_HEIGHT = 32;
  private static final Font TEXT_FONT = new Font(20);
  private static final Font HINT_FONT = new Font(14);

  private int page;

  @Override
  public void setVisible(boolean b) {
    // Every visit starts on the first page.
    if (b && !isVisible()) page = 0;
    super.setVisible(b);
  }

  @Override
  protected void onDraw(Graphics g) {
    fillBackground(g);
    drawTitle(g, Engine.getAppText().get("how_to_play"), 110);
    g.setFont(TEXT_FONT);
    String[] lines = Engine.getAppText().get("help_page" + (page + 1)).split("\n");
    int y = height / 2 - lines.length * LINE_HEIGHT / 2;
    for (int i = 0; i < lines.length; i++) {
      g.drawCenteredString(lines[i], width / 2, y + LINE_HEIGHT * i);
    }
    g.setFont(HINT_FONT);
    g.setColor(Color.LIGHT_GRAY);
    g.drawCenteredString((page + 1) + " / " + PAGE_COUNT + "   " + Engine.getAppText().get("help_hint"),
        width / 2, height - 130);
  }

  @Override
  public boolean onTouch(double x, double y, int touchId) {
    page = (page + 1) % PAGE_COUNT;
    return true;
  }
}
