package jp.ne.valrevex.util.andr_applet.game.ui;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Font;
import jp.ne.valrevex.util.andr_applet.Graphics;

/**
 * Lists the game's languages by their own names; a tap selects one. The host scene applies the
 * choice (getSelectedLanguage) when the player leaves.
 */
public class LanguagePanel extends SubScene {
  /** Codes in the form of the text key "lang" and of GameView.setLanguage. */
  private static final String[] CODES = {"ja", "en", "zh", "zh_TW", "ko", "ru", "es", "pt", "tr"};
  private static final String[] NAMES = {"日本語", "English", "简体中文", "繁體中文", "한국어",
      "Русский", "Español", "Português", "Türkçe"};
  private static final int ROW_HEIGHT = 50;
  private static final int ROW_WIDTH = 240;
  private static final Font ROW_FONT = new Font(Font.BOLD, 20);
  private static final Color ROW = new Color(70, 70, 70);
  private static final Color SELECTED = new Color(60, 120, 200);

  private final boolean embedded;
  private boolean titleVisible = true;
  private int selected;
  private int top;

  /**
   * @param embedded true when a host scene shows the panel and offers the way back; a standalone
   *     panel finishes on a tap outside its list
   */
  public LanguagePanel(boolean embedded) {
    this.embedded = embedded;
    initialize();
  }

  @Override
  protected void initScene() {
    selected = 1;
    String current = Engine.getAppText().get("lang");
    for (int i = 0; i < CODES.length; i++) {
      if (CODES[i].equals(current)) selected = i;
    }
    onLayout();
  }

  public void setTitleVisible(boolean b) {
    titleVisible = b;
  }

  public String getSelectedLanguage() {
    return CODES[selected];
  }

  @Override
  protected void onLayout() {
    top = (height - ROW_HEIGHT * CODES.length) / 2 - 20;
  }

  @Override
  protected void onDraw(Graphics g) {
    fillBackground(g);
    if (titleVisible) {
      drawTitle(g, Engine.getAppText().get("language"), top - 30);
    }
    g.setFont(ROW_FONT);
    for (int i = 0; i < CODES.length; i++) {
      int y = top + ROW_HEIGHT * i;
      g.setColor(i == selected ? SELECTED : ROW);
      g.fillRoundRect((width - ROW_WIDTH) / 2, y + 4, ROW_WIDTH, ROW_HEIGHT - 8, 12, 12);
      g.setColor(Color.WHITE);
      g.drawCenteredString(NAMES[i], width / 2, y + ROW_HEIGHT / 2 + 7);
    }
  }

  @Override
  public boolean onTouch(double x, double y, int touchId) {
    int row = (int) Math.floor((y - top) / ROW_HEIGHT);
    if (Math.abs(x - width / 2) <= ROW_WIDTH / 2 && 0 <= row && row < CODES.length) {
      if (row != selected) Engine.getGame().playSound("move");
      selected = row;
      return true;
    }
    if (!embedded) finish();
    return false;
  }
}
