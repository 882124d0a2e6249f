/*
 * Draws one row per boolean setting, each with an on/off switch whose state is read from the
 * game's settings on every draw, and flips that setting when a tap lands inside its row. The three
 * static arrays must stay the same length, because a row index selects the setting key, the label
 * text key and the default from all three. A tap outside the rows closes a standalone panel but is
 * passed back to an embedded panel's host.
 */
package jp.ne.valrevex.util.andr_applet.game.ui;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Font;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.game.GameView;

/**
 * On/off switches for the game's boolean settings. A tap flips a switch in the settings; the
 * host scene saves them when the player leaves (GameView.save()).
 */
public class OptionPanel extends SubScene {
  /** Setting keys, their text keys and defaults, index-aligned. */
  private static final String[] KEYS = {"show_target_line"};
  private static final String[] LABELS = {"option_target_line"};
  private static final boolean[] DEFAULTS = {true};
  private static final int ROW_HEIGHT = 60;
  private static final int ROW_WIDTH = 340;
  private static final Font ROW_FONT = new Font(Font.BOLD, 20);
  private static final Color ROW = new Color(70, 70, 70);
  private static final Color ON = new Color(60, 160, 80);

  private final boolean embedded;
  private int top;

  /** @param embedded same meaning as in LanguagePanel */
  public OptionPanel(boolean embedded) {
    this.embedded = embedded;
    initialize();
  }

  @Override
  protected void initScene() {
    onLayout();
  }

  @Override
  protected void onLayout() {
    // Rows start 120 px above the centre, so the title (at top - 30) sits above them; e.g. height
    // 800 gives top 280, and row 0 spans y 280 to 340.
    top = height / 2 - 120;
  }

  @Override
  protected void onDraw(Graphics g) {
    GameView game = Engine.getGame();
    fillBackground(g);
    drawTitle(g, Engine.getAppText().get("options"), top - 30);
    g.setFont(ROW_FONT);
    int left = (width - ROW_WIDTH) / 2;
    for (int i = 0; i < KEYS.length; i++) {
      int y = top + ROW_HEIGHT * i;
      // Read again on each draw rather than cached, so a flip made in onTouch shows on the next
      // frame; a key never stored shows its default.
      boolean on = game.getBoolean(KEYS[i], DEFAULTS[i]);
      g.setColor(ROW);
      g.fillRoundRect(left, y + 5, ROW_WIDTH, ROW_HEIGHT - 10, 12, 12);
      g.setColor(Color.WHITE);
      g.drawString(Engine.getAppText().get(LABELS[i]), left + 16, y + ROW_HEIGHT / 2 + 7);
      g.setColor(on ? ON : Color.DARK_GRAY);
      // The switch is 74 px wide and ends 12 px before the row's right edge; its text at ROW_WIDTH
      // - 49 is the switch's centre (86 - 74 / 2 = 49).
      g.fillRoundRect(left + ROW_WIDTH - 86, y + 12, 74, ROW_HEIGHT - 24, 12, 12);
      g.setColor(Color.WHITE);
      g.drawCenteredString(Engine.getAppText().get(on ? "on" : "off"), left + ROW_WIDTH - 49,
          y + ROW_HEIGHT / 2 + 7);
    }
  }

  @Override
  public boolean onTouch(double x, double y, int touchId) {
    // Math.floor, not an int cast, keeps taps just above the first row out: with top 280, y 270
    // gives floor(-10 / 60) = -1, which the bounds test rejects, while a cast would truncate it to
    // row 0.
    int row = (int) Math.floor((y - top) / ROW_HEIGHT);
    if (Math.abs(x - width / 2) <= ROW_WIDTH / 2 && 0 <= row && row < KEYS.length) {
      GameView game = Engine.getGame();
      // Negates the value as read with the same default, so the first tap on an unset key stores
      // the opposite of its default (false for show_target_line).
      game.putBoolean(KEYS[row], !game.getBoolean(KEYS[row], DEFAULTS[row]));
      game.playSound("move");
      return true;
    }
    // An embedded panel leaves closing to its host; returning false lets the host handle the tap
    // too.
    if (!embedded) finish();
    return false;
  }
}
