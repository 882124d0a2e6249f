package jp.ne.valrevex.util.andr_applet.game.ranking;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Font;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.ObjectList;
import jp.ne.valrevex.util.andr_applet.game.GameView;

/**
 * Full-screen list of the local records of one category (a stage id, or -1 for the speed run),
 * read from the game's settings. The record saved at the highlight time blinks. The bottom 120
 * pixels stay free for the caller's back button.
 */
public class RankingView {
  private static final int MAX_ROWS = 10;
  private static final Font TITLE_FONT = new Font(Font.BOLD, 28);
  private static final Font ROW_FONT = new Font(18);
  private static final Color PANEL = new Color(0, 0, 0, 210);
  private static final Color HIGHLIGHT = new Color(255, 220, 80);

  private ObjectList<Integer> categories = new ObjectList<>();
  private ObjectList<ObjectList<ScoreRecord>> records = new ObjectList<>();
  private int selected;
  private int mode;
  private long highlightTime = -1;
  private int frameCount;

  public void setCategories(ObjectList<Integer> ids) {
    categories = ids;
  }

  /** Reads the saved records of every category. */
  public void load() {
    GameView game = Engine.getGame();
    records = new ObjectList<>();
    for (int i = 0; i < categories.size(); i++) {
      records.add(game.loadRecords(categories.get(i), -1, null));
    }
  }

  /** @param mode 1 when browsing from the title, 0 for the result of the game just played */
  public void setMode(int mode) {
    this.mode = mode;
  }

  /** Shows the given category; an id not among the categories keeps the current one. */
  public void selectCategory(int id) {
    for (int i = 0; i < categories.size(); i++) {
      if (categories.get(i) == id) {
        selected = i;
        return;
      }
    }
  }

  public void setHighlightTime(long time) {
    highlightTime = time;
  }

  public void update() {
    frameCount++;
  }

  public void draw(Graphics g) {
    GameView game = Engine.getGame();
    int w = game.getDrawWidth();
    int h = game.getDrawHeight();
    g.setColor(PANEL);
    g.fillRect(0, 0, w, h);
    if (categories.size() == 0) return;

    g.setFont(TITLE_FONT);
    g.setColor(Color.WHITE);
    String title = Engine.getAppText().get("record");
    g.drawCenteredString(title, w / 2, 90);
    g.drawCenteredString(game.numberToString(categories.get(selected)), w / 2, 135);

    g.setFont(ROW_FONT);
    g.setColor(Color.LIGHT_GRAY);
    int top = 190;
    g.drawString(game.getTimeLabel(0), w / 2 - 90, top);
    ObjectList<ScoreRecord> list = selected < records.size() ? records.get(selected) : null;
    if (list == null || list.size() == 0) {
      g.setColor(Color.WHITE);
      g.drawCenteredString(Engine.getAppText().get("no_record"), w / 2, top + 60);
      return;
    }
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    for (int i = 0; i < list.size() && i < MAX_ROWS; i++) {
      ScoreRecord r = list.get(i);
      int y = top + 45 * (i + 1);
      boolean mine = mode == 0 && r.getTime() == highlightTime;
      // The highlighted record blinks: 20 frames lit, 10 frames plain.
      g.setColor(mine && frameCount % 30 < 20 ? HIGHLIGHT : Color.WHITE);
      g.drawString((i + 1) + ".", w / 2 - 200, y);
      g.drawString(r.getValue(), w / 2 - 90, y);
      g.drawString(dateFormat.format(new Date(r.getTime())), w / 2 + 70, y);
    }
  }

  public void dispose() {
    categories = new ObjectList<>();
    records = new ObjectList<>();
  }
}
