package jp.ne.valrevex.util.andr_applet.game.ui;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Component;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Font;
import jp.ne.valrevex.util.andr_applet.Graphics;

/**
 * A short notice over the title: the screen dims except the target button, which a blinking
 * frame marks, and a message (text key special_opening) stands above it. It finishes on
 * a tap or after DURATION updates.
 */
public class SpecialOpening extends SubScene {
  private static final int DURATION = 360;
  private static final int LINE_HEIGHT = 28;
  private static final Font TEXT_FONT = new Font(Font.BOLD, 20);
  private static final Color DIM = new Color(0, 0, 0, 170);

  private final Component target;

  public SpecialOpening(Component target) {
    this.target = target;
  }

  @Override
  protected void onUpdate() {
    if (frameCount >= DURATION) finish();
  }

  @Override
  protected void onDraw(Graphics g) {
    int left = target.getX() - 10;
    int right = target.getX() + target.getWidth() + 10;
    int top = target.getY() - 10;
    int bottom = target.getY() + target.getHeight() + 10;
    g.setColor(DIM);
    g.fillRect(0, 0, width, top);
    g.fillRect(0, bottom, width, height - bottom);
    g.fillRect(0, top, left, bottom - top);
    g.fillRect(right, top, width - right, bottom - top);
    // The frame blinks: 20 updates on, 10 off.
    if (frameCount % 30 < 20) {
      g.save();
      g.setStrokeWidth(3f);
      g.setColor(Color.YELLOW);
      g.drawRect(left, top, right - left, bottom - top);
      g.restore();
    }
    g.setFont(TEXT_FONT);
    g.setColor(Color.WHITE);
    String[] lines = Engine.getAppText().get("special_opening").split("\n");
    int y = top - 30 - LINE_HEIGHT * (lines.length - 1);
    for (int i = 0; i < lines.length; i++) {
      g.drawCenteredString(lines[i], width / 2, y + LINE_HEIGHT * i);
    }
  }

  @Override
  public boolean onTouch(double x, double y, int touchId) {
    finish();
    return true;
  }
}
