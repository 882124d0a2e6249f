/*
 * Runs a block-breaking game on GameView as a phase machine: title (0), stage intro or tutorial
 * (1), play (2), stage clear (3) and game over (5). onPhaseChanged sets up each phase, the
 * updatePhaseN methods advance it every frame and the drawPhaseN methods paint its overlay. Phase
 * 1 decodes the stage id into world and stage, resets the world and lets the map build the stage.
 * A boss, if the map adds one, switches the clear rule from "no breakable blocks left" to "boss
 * done". Touches either hit buttons in onMoved or move the paddle through updateAimTarget.
 * Speed-run mode plays a shuffled list of stage ids and records split times for upload and
 * ranking.
 */
package jp.ne.valrevex.android.game.rubber_breakout;

import jp.ne.valrevex.util.andr_applet.Log;
import jp.ne.valrevex.util.andr_applet.Bitmap;
import jp.ne.valrevex.util.andr_applet.Layout;
import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Clock;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Font;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.ObjectMap;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.ObjectList;
import jp.ne.valrevex.util.andr_applet.TextBuilder;
import jp.ne.valrevex.util.andr_applet.TextEffect;
import jp.ne.valrevex.util.andr_applet.TextResource;

import jp.ne.valrevex.android.game.rubber_breakout.block.Block;
import jp.ne.valrevex.android.game.rubber_breakout.boss.BossBase;
import jp.ne.valrevex.android.game.rubber_breakout.title.TitleScene;
import jp.ne.valrevex.util.andr_applet.game.GameObject;
import jp.ne.valrevex.util.andr_applet.game.GameView;
import jp.ne.valrevex.util.andr_applet.game.ScoreRegistrar;
import jp.ne.valrevex.util.andr_applet.game.ToggleSprite;
import jp.ne.valrevex.util.andr_applet.game.ranking.RankingView;
import jp.ne.valrevex.util.andr_applet.game.ranking.ScoreRecord;

public class RubberBreakoutGame extends GameView {
  private int worldNumber;
  private int stageNumber;
  private double bottomY;
  private PaddleScene paddleScene;
  private StageBuilder stageBuilder;
  private GradientButton nextButton;
  private GradientButton finishButton;
  private GradientButton retryButton;
  private GradientButton toTitleButton;
  private GradientButton backButton;
  private TitleScene titleScene;
  private StageResultMenu resultMenu;
  private RankingView rankingView;
  private boolean speedRunMode;
  private int speedRunIndex;
  /**
   * Speed-run splits as comma-separated "stageId:ms" pairs, appended in phase 3 and sent with the
   * score.
   */
  private TextBuilder speedRunRecord;
  /**
   * Ordered stage ids for the current speed run, indexed by speedRunIndex.
   */
  private ObjectList<Integer> speedRunStages;
  /**
   * Clock time of the last clear, used to highlight the matching entry in the ranking view.
   */
  private long clearTime;
  private String currentLang;
  /**
   * Exit action waiting to run: 0 none, 1 restart stage, 2 back to title.
   */
  private int pendingAction;
  /**
   * While true, updateWorld skips the world update, so play freezes until the pending action runs.
   */
  private boolean pendingExit;
  private TextEffect stageClearPopup;
  /**
   * Set by addSprite when the map adds a boss, and cleared by resetStageState, so it is non-null
   * only on boss stages.
   */
  private BossBase bossEnemy;
  private GradientButton skipButton;
  /**
   * True from the start of play until the boss reports it is active; aiming is ignored and the
   * timer waits during this time.
   */
  private boolean bossEntering;
  /**
   * Keeps bgm1 from restarting on each stage start; cleared when the music stops so the next stage
   * plays it again.
   */
  private boolean bgmPlaying;
  /**
   * 1 for normal play and 2 in speed-run mode; isHardMode tests for 2.
   */
  private int difficulty;
  private ScoreRegistrar scoreRegistrar;
  private boolean showTargetLine;

  /**
   * Uses a 500x800 logical view at 60 fps with the engine's pause button and mouse-over
   * highlighting.
   */
  public RubberBreakoutGame(android.app.Activity activity) {
    super(activity, 500, 800);
    setRunFps(60);
    setButtonMouseOverEnabled(true);
    setUsePauseButton(true);
    setSupportedLangs(new String[]{"ja", "en", "zh", "zh_TW", "ko", "ru", "es", "pt", "tr"});
  }

  /**
   * Scans the sprites from the end and stops at the first breakable block with life left. With no
   * boss, updatePhase2 uses a false result as the clear condition.
   */
  private final boolean hasBreakableBlocks() {
    for (int i = this.sprites.size() - 1; i >= 0; --i) {
      GameObject sprite = this.sprites.get(i);
      if (!(sprite instanceof Block))
        continue;
      Block block = (Block) sprite;
      if (block.isBreakable() && block.getLife() != 0)
        return true;
    }
    return false;
  }

  /**
   * World 0, stage 1 (stage id 0) is the tutorial, which has its own intro screens and buttons.
   */
  private final boolean isTutorialStage() {
    return this.worldNumber == 0 && this.stageNumber == 1;
  }

  private final void updateAimTarget() {
    // Aiming only works with lives left, no boss entrance running, and phase 2 or 3.
    if (this.paddleScene.getLife() == 0 || this.bossEntering || this.phase != 2 && this.phase != 3)
      return;
    int touchX = MathUtil.toInt(this.toViewX(this.mouseX, this.getViewCamera()));
    int touchY = MathUtil.toInt(this.toViewY(this.mouseY, this.getViewCamera()));
    // A touch at or below bottomY does not move the paddle. It raises the barrier instead, which
    // onReleased lowers again.
    if (this.bottomY <= touchY) {
      this.paddleScene.setBarrierOn(true);
      this.stageBuilder.fireFastMovers();
      return;
    }
    // Snap the paddle to the nearest 25-pixel column.
    int columnWidth = 25;
    int rem = touchX % columnWidth;
    // touchX 37 gives rem 12 and base 24; 12 is not above 12, so the target is 25. touchX 38 gives
    // rem 13, so base 24 + 25 = 49 and the target is 50. A tie at rem 12 rounds down.
    int targetBase = touchX - rem - 1;
    if (columnWidth / 2 < rem)
      targetBase += columnWidth;
    int target = targetBase + 1;
    this.paddleScene.setPaddleX(target);
    this.playSound("move");
    // The optional stripe overlay marks the paddle's new column across the full game area height.
    if (this.showTargetLine) {
      this.addOverlay(new FadingStripes(MathUtil.toInt(this.paddleScene.getPaddleX()), this.getGameAreaTopY(), this.getGameAreaBottomY()));
    }
  }

  /**
   * Lists are cleared before createPaddleScene, so the fresh paddle scene starts in an empty world.
   * Any pending score submission is cancelled.
   */
  private final void resetStageState() {
    // Restores 60 fps and empties every sprite, overlay and effect list, then drops the view
    // camera, the boss and the clear popup.
    this.setRunFps(60);
    this.clearExtraObjects();
    this.clearSprites();
    this.clearOverlays();
    this.clearFrontSprites();
    this.setViewCamera(null);
    this.secondaryEffects.clear();
    this.effects.clear();
    if (this.scoreRegistrar != null) {
      this.scoreRegistrar.cancel();
      this.scoreRegistrar = null;
    }
    this.bossEnemy = null;
    this.bossEntering = false;
    this.stageClearPopup = null;
    this.createPaddleScene();
    if (this.resultMenu != null) {
      this.resultMenu.dispose();
      this.resultMenu = null;
    }
  }

  @Override
  public void setLanguage(String lang) {
    // Setting the same language again returns early, so buttons are only rebuilt on a real change.
    if (lang.equals(this.currentLang))
      return;
    this.currentLang = lang;
    super.setLanguage(lang);
    // fallbackText is refreshed here because the tutorial text in drawPhase1 is read from it.
    this.fallbackText = Engine.getAppText();
    // The base reset button is taken off both the component list and the button list.
    this.removeComponent(this.resetButton);
    this.buttons.remove(this.resetButton);
    // Old buttons exist only after a first call, so the initial call goes straight to creating
    // them.
    if (this.retryButton != null) {
      this.removeComponent(this.retryButton);
      this.removeComponent(this.toTitleButton);
      this.removeComponent(this.backButton);
      this.removeComponent(this.skipButton);
      this.removeComponent(this.nextButton);
      this.removeComponent(this.finishButton);
      this.removeButton(this.retryButton);
      this.removeButton(this.toTitleButton);
      // On the title screen, entering phase 0 again runs onPhaseChanged, which builds a new
      // TitleScene with the new language.
      if (this.phase == 0) {
        this.setPhase(0);
      }
    }
    TextResource text = Engine.getAppText();
    this.retryButton = new GradientButton(text.get("retry"));
    this.toTitleButton = new GradientButton(text.get("to_title"));
    this.backButton = new GradientButton(text.get("back"));
    this.skipButton = new GradientButton(text.get("skip"));
    this.nextButton = new GradientButton(text.get("next"));
    this.finishButton = new GradientButton(text.get("finish"));
    this.retryButton.setAction(new TimedPhaseAction());
    this.toTitleButton.setAction(new PhaseTwoAction());
    // Pause-menu buttons stay hidden until togglePause lays them out.
    this.retryButton.setVisible(false);
    this.toTitleButton.setVisible(false);
    this.addComponent(this.retryButton);
    this.addComponent(this.toTitleButton);
    this.addComponent(this.backButton);
    this.addComponent(this.skipButton);
    this.addComponent(this.nextButton);
    this.addComponent(this.finishButton);
    // Only retry and title are registered as buttons. The other four are hit-tested by hand in
    // onMoved.
    this.addButton(this.retryButton);
    this.addButton(this.toTitleButton);
    this.layoutButtons();
  }

  @Override
  protected void drawPhase3(Graphics g) {
    if (this.stageClearPopup != null) {
      this.stageClearPopup.draw(g);
    }
  }

  @Override
  protected void drawPhase1(Graphics g) {
    int w = this.getDrawWidth();
    int h = this.getDrawHeight();
    // A translucent black layer dims the world behind the intro text.
    g.setColor(new Color(0, 0, 0, 180));
    g.fillRect(0, 0, w + 1, h + 1);
    String s = null;
    // Tutorial subPhase 0 shows the goal, then 1 and 2 explain the two touch zones on each side of
    // bottomY.
    if (this.isTutorialStage()) {
      switch (this.subPhase) {
        case 0: {
          g.setFont(new Font(Font.BOLD, 28));
          String msg = this.fallbackText.get("tutorial_purpose");
          int cx = w / 2;
          int cy = h / 2;
          g.drawCenteredShadowString(msg, cx, cy - 60, Color.WHITE, Color.GRAY);
          g.setFont(new Font(Font.BOLD, 18));
          ObjectList<String> lines = new ObjectList<String>();
          int maxWidth = 0;
          // Collects the lines of two texts, split on newlines, and tracks the widest. The block
          // is then drawn left-aligned at one shared x, so it is centred as a whole.
          for (int n = 0; n < 2; ++n) {
            String text = this.fallbackText.get("tutorial_purpose" + (n + 1));
            String[] split = text.split("\n");
            for (int i = 0; i < split.length; ++i) {
              int width = g.getStringWidth(split[i]);
              if (maxWidth < width) {
                maxWidth = width;
              }
              lines.add(split[i]);
            }
          }
          int lineStartX = (w - maxWidth) / 2;
          for (int i = lines.size() - 1; i >= 0; --i) {
            g.drawOutlinedString(lines.get(i), lineStartX, cy + 20 + i * 36, Color.WHITE, Color.BLACK);
          }
          break;
        }
        case 1:
        case 2: {
          g.setFont(new Font(Font.BOLD, 28));
          String msg = Engine.getAppText().get("how_to_play");
          int cx = w / 2;
          int cy = h / 2;
          g.drawCenteredShadowString(msg, cx, cy - 60, Color.WHITE, Color.GRAY);
          // Highlight fades out over a 140-frame cycle.
          int alpha = 200 - this.frameCount % 140 * 2;
          if (alpha > 0) {
            Color c = new Color(255, 255, 100, alpha);
            g.setColor(c);
            int sy = 0;
            int sh = 0;
            // subPhase 1 lights the area above bottomY, where touches move the paddle. subPhase 2
            // lights the strip from bottomY down, where touches raise the barrier.
            if (this.subPhase == 1) {
              sh = MathUtil.toInt(this.bottomY);
              sy = 0;
            } else {
              sy = MathUtil.toInt(this.bottomY);
              sh = MathUtil.toInt(h - this.bottomY + 1);
            }
            g.fillRect(0, sy, w, sh);
          }
          g.setFont(new Font(Font.BOLD, 18));
          String text = this.fallbackText.get("tutorial_how_to_play" + this.subPhase);
          String[] split = text.split("\n");
          int maxWidth = 0;
          for (int n = split.length - 1; n >= 0; --n) {
            int width = g.getStringWidth(split[n]);
            if (maxWidth < width) {
              maxWidth = width;
            }
          }
          // Outside subPhase 1 the text is lifted so its last line ends above bottomY and the lit
          // strip below stays clear. With 3 lines it starts at bottomY - 108.
          if (this.subPhase != 1) {
            cy = MathUtil.toInt(this.bottomY - split.length * 36);
          }
          for (int n = split.length - 1; n >= 0; --n) {
            g.drawCenteredOutlinedString(split[n], cx, cy + n * 36, Color.WHITE, Color.BLACK);
          }
          break;
        }
      }
      g.setFont(new Font(Font.BOLD, 36));
      String title = Engine.getAppText().get("tutorial");
      g.drawCenteredShadowString(title, w / 2, 140, Color.WHITE, Color.GRAY);
    } else {
      if (this.bossEnemy == null) {
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.BOLD, 32));
        if (this.speedRunMode) {
          StringBuilder numberBuilder = new StringBuilder();
          numberBuilder.append("No. ").append(this.speedRunIndex + 1);
          numberBuilder.append(" (");
          // World 100 is shown as "X".
          if (this.worldNumber == 100) {
            numberBuilder.append("X");
          } else {
            numberBuilder.append(this.worldNumber);
          }
          numberBuilder.append(" - ").append(this.stageNumber).append(")");
          s = numberBuilder.toString();
        } else {
          StringBuilder numberBuilder = new StringBuilder();
          numberBuilder.append(this.worldNumber).append(" - ").append(this.stageNumber);
          s = numberBuilder.toString();
        }
        g.drawCenteredString(s, w / 2, h / 2 - 70);
        // In 2 of every 25 frames (positions 23 and 24) the second text is skipped, which makes
        // "ready" or "caution" blink. The stage number above it stays steady.
        if (this.frameCount % 25 >= 23) {
          return;
        }
        s = Engine.getAppText().get("ready");
      } else {
        g.setColor(Color.RED);
        g.setFont(new Font(Font.BOLD, 64));
        if (this.frameCount % 25 >= 23) {
          return;
        }
        s = Engine.getAppText().get("caution");
      }
      g.drawCenteredString(s, w / 2, h / 2);
    }
  }

  @Override
  public boolean addSprite(GameObject sprite) {
    boolean added = super.addSprite(sprite);
    // Registering a boss is what marks the stage as a boss stage and stills the cannons while it
    // enters.
    if (added && sprite instanceof BossBase) {
      this.bossEnemy = (BossBase) sprite;
      this.stageBuilder.setMoversActive(false);
    }
    return added;
  }

  @Override
  protected void drawDefaultPhase(Graphics g) {
    int i;
    // The HUD is drawn only during play, clear and game over.
    if (this.phase != 2 && this.phase != 3 && this.phase != 5) {
      return;
    }
    g.setColor(Color.WHITE);
    g.setFont(new Font(24));
    int w = this.getBaseDrawWidth();
    // The label is "T - n" in the tutorial, the boss name in angle brackets on boss stages, and
    // otherwise the stage number. It is right-aligned 10 pixels from the edge.
    String s = this.isTutorialStage()
        ? "T - " + this.stageNumber
        : (this.bossEnemy == null
            ? (this.speedRunMode
                ? new StringBuilder().append("No. ").append(this.speedRunIndex + 1).append(" (").append(this.worldNumber == 100 ? "X" : this.worldNumber).append(" - ").append(this.stageNumber).append(")").toString()
                : new StringBuilder().append(this.worldNumber).append(" - ").append(this.stageNumber).toString())
            : new StringBuilder().append("<").append(this.bossEnemy.getText()).append(">").toString());
    i = w - 10 - g.getStringWidth(s);
    g.drawString(s, i, 26);
    s = this.formatTime(this.getTimer().getTime());
    // The timer's x comes from the width of a sample "0'00''00" string. It is widened by 12 pixels
    // for a 9-character time and by 24 for 10 or more, so longer times keep a steady right edge.
    i = g.getStringWidth("0'00''00");
    if (9 < s.length()) {
      i += 24;
    } else if (8 < s.length()) {
      i += 12;
    }
    g.drawString(s, w - 10 - i, 54);
  }

  @Override
  protected void updatePhase2() {
    // The boss stage's timer and bgm2 start only once the entering boss becomes active. This
    // happens once, since bossEntering is then cleared.
    if (this.bossEnemy != null && this.bossEntering && this.bossEnemy.isActive()) {
      this.bossEntering = false;
      this.skipButton.setVisible(false);
      this.getBgmPlayer().play("bgm2", true);
      this.getTimer().start();
    }
    this.updateWorld();
    // Game over is checked before the clear, so a frame where both would hold ends the game.
    if (this.paddleScene.isDone()) {
      this.setPhase(5);
    } else if (this.paddleScene.getLife() != 0 && (this.bossEnemy == null ? !this.hasBreakableBlocks() : this.bossEnemy.isDone())) {
      this.setPhase(3);
    }
  }

  @Override
  protected void initGame() {
    this.setAppId("rubber_breakout");
    // bottomY lies 80 pixels above the screen bottom and splits the paddle zone from the barrier
    // zone below it.
    this.bottomY = this.getScreenBottomY() - 80.0;
    this.createPaddleScene();
    this.stageBuilder = new StageBuilder();
    // The stage builder also serves as the base class's map, which builds stages in onSelect.
    this.map = this.stageBuilder;
    // The target-line overlay is on unless the setting is false.
    this.showTargetLine = this.getBoolean("show_target_line", true);
    this.speedRunStages = new ObjectList<Integer>();
  }

  @Override
  protected void updatePhase5() {
    // The world keeps updating after game over, so effects finish playing under the overlay.
    this.updateWorld();
    // The result menu appears once frameCount reaches 20 after game over; true selects its
    // game-over form.
    if (this.frameCount == 20) {
      this.resultMenu = new StageResultMenu(true);
      this.resultMenu.setVisible(true);
      this.layoutButtons();
    }
    if (this.rankingView != null) {
      this.rankingView.update();
    }
  }

  @Override
  protected void updatePhase0() {
    if (this.rankingView != null) {
      this.rankingView.update();
    } else {
      super.updatePhase0();
    }
  }

  @Override
  protected void updatePhase3() {
    this.updateWorld();
    if (this.frameCount == 20) {
      // Same timing as game over; false selects the clear form of the menu.
      this.resultMenu = new StageResultMenu(false);
      this.resultMenu.setVisible(true);
      this.layoutButtons();
    }
    if (this.stageClearPopup != null) {
      this.stageClearPopup.update();
      // The clear popup animation restarts every 160 frames.
      if (this.frameCount % 160 == 0) {
        this.stageClearPopup.start(0);
      }
    }
    if (this.rankingView != null) {
      this.rankingView.update();
    }
  }

  @Override
  protected void updatePhase1() {
    // Normal stages move to play at frame 75. The tutorial waits for the next or finish button in
    // onMoved.
    if (!this.isTutorialStage() && this.frameCount == 75) {
      this.setPhase(2);
    }
  }

  @Override
  protected int compareRecords(int category, ScoreRecord a, ScoreRecord b) {
    // Negating compareTo reverses the values' natural order.
    return -a.getValue().compareTo(b.getValue());
  }

  @Override
  public void onPause() {
    // A queued exit runs before the game pauses.
    this.handlePendingAction();
    if (this.titleScene != null) {
      this.titleScene.pause();
    }
    super.onPause();
  }

  // Stage ids keep the world in the thousands and the zero-based stage below.
  public int toStageId(int world, int stage) {
    // World 3, stage 7 gives 3006, and toWorldNumber and toStageNumber turn it back into 3 and 7.
    // World 100, stage 5 gives 100004.
    return world * 1000 + (stage - 1);
  }

  public int toStageNumber(int id) {
    // Id -1 gives stage 0 here and world 0 in toWorldNumber, because the remainder in Java keeps
    // the sign.
    return id % 1000 + 1;
  }

  @Override
  public String recordKey(int category, int page, ObjectMap<String, String> options) {
    // Only the category picks the storage key, so "record3006" holds stage 3006 and "record-1"
    // holds speed runs.
    return "record" + category;
  }

  public int toWorldNumber(int id) {
    return id / 1000;
  }

  @Override
  protected void paintOverlay(Graphics g) {
  }

  public void createPaddleScene() {
    this.paddleScene = new PaddleScene(this.bottomY);
    // mine is set to the same object, so the base class works with the current paddle scene.
    this.mine = this.paddleScene;
  }

  @Override
  public String numberToString(int category) {
    // Category -1 is the speed-run ranking.
    if (category == -1) {
      return Engine.getAppText().get("speed_run");
    }
    return this.toWorldNumber(category) + " - " + this.toStageNumber(category);
  }

  public void handlePendingAction() {
    int action = this.pendingAction;
    // Action 1 restarts the stage and action 2 returns to the title. The action is cleared after
    // it runs, so it only runs once.
    if (action != 0) {
      if (action == 1) {
        // Clearing pendingExit lets updateWorld run again for the restarted stage.
        this.pendingExit = false;
        this.setNextPhase(1);
      } else if (action == 2) {
        this.restart();
      }
      this.pendingAction = 0;
    }
  }

  @Override
  public void dispose() {
    // The map is finalized and any score upload cancelled before the base class disposes.
    this.map.finalize();
    if (this.scoreRegistrar != null) {
      this.scoreRegistrar.cancel();
      this.scoreRegistrar = null;
    }
    super.dispose();
  }

  public boolean isHardMode() {
    return this.difficulty == 2;
  }

  public boolean isLegacyDevice() {
    // API levels below 26 count as legacy, as does any device with highPerformance off.
    return android.os.Build.VERSION.SDK_INT < 26 || !highPerformance;
  }

  public boolean hasClearedAllStages() {
    int clearedMax = this.getInt("cleared_max_stage", 0);
    // cleared_max_stage keeps the highest cleared stage id. Reaching toStageId(10, 10), 10009,
    // means every numbered stage is cleared.
    int lastStage = this.toStageId(10, 10);
    return lastStage <= clearedMax;
  }

  @Override
  public boolean canChangePhase(int phase) {
    // This override returns false for every phase.
    return false;
  }

  public boolean isLastStageOfWorld() {
    // Gives false in world 0 and true for every other normal stage. In speed-run mode it is true
    // only at the last entry of the run list.
    if (this.worldNumber == 0) {
      return false;
    }
    if (this.speedRunMode) {
      return this.speedRunIndex == this.speedRunStages.size() - 1;
    }
    return true;
  }

  @Override
  public void initStorage() {
    super.initStorage();
    // Any open ranking view is discarded before storage is reloaded.
    if (this.rankingView != null) {
      this.rankingView.dispose();
      this.rankingView = null;
    }
    Log.print("****** " + this.getInt("record_version", 0));
    // Rewrite records saved in the first record format once.
    if (this.getInt("record_version", 0) == 0) {
      // Visits keys for worlds 1 to 10, stages 1 to 10, then one extra pass with w 11 that uses id
      // -1, the speed-run key, and breaks after its first stage.
      for (int w = 1; w <= 11; ++w) {
        for (int s = 1; s <= 10; ++s) {
          int stageId = w == 11 ? -1 : this.toStageId(w, s);
          String key = this.recordKey(stageId, -1, null);
          String recordGlobal = this.getString(key, null);
          if (recordGlobal != null) {
            String[] split = recordGlobal.split(",");
            TextBuilder sb = new TextBuilder();
            for (int n = 0; n < split.length; ++n) {
              // Each entry is expected as "value+date". The date part is rewritten as the number
              // Clock.getTime returns.
              String[] valueAndDate = split[n].split("\\+");
              // Entries are rejoined with commas in their stored order, each as value, "+", and
              // the converted time.
              if (n != 0) {
                sb.append(",");
              }
              sb.append(valueAndDate[0]);
              sb.append("+");
              sb.append("" + new Clock(valueAndDate[1]).getTime());
            }
            this.putString(key, sb.toString());
          }
          if (w == 11)
            break;
        }
      }
      // Version 1 is stored and saved, so the rewrite does not repeat on later loads.
      this.putInt("record_version", 1);
      this.saveSettings();
    }
    Engine.getSettings().load();
    this.bgmPlaying = false;
    this.pendingExit = false;
    // Each storage load resets to normal difficulty and a clean world, then shows the title.
    this.difficulty = 1;
    this.resetStageState();
    this.setPhase(0);
  }

  public boolean isSpeedRunMode() {
    return this.speedRunMode;
  }

  public int getBreakableBlockNum() {
    int num = 0;
    // Counts blocks by the same rule as hasBreakableBlocks: breakable and with life left.
    for (int i = this.sprites.size() - 1; i >= 0; --i) {
      GameObject sprite = this.sprites.get(i);
      if (!(sprite instanceof Block))
        continue;
      Block block = (Block) sprite;
      if (!block.isBreakable() ||
          block.getLife() == 0)
        continue;
      ++num;
    }
    return num;
  }

  public int getDifficulty() {
    return this.difficulty;
  }

  public ObjectList<GameObject> getEnemies() {
    // Returns the live sprite list itself, so callers see and change the same objects the game
    // updates.
    return this.sprites;
  }

  /**
   * The game area is the same as the screen bounds.
   */
  public double getGameAreaBottomY() {
    return this.getScreenBottomY();
  }

  public int getGameAreaHeight() {
    return MathUtil.toInt(this.getGameAreaBottomY() - this.getGameAreaTopY());
  }

  public double getGameAreaLeftX() {
    return this.getScreenLeftX();
  }

  public double getGameAreaRightX() {
    return this.getScreenRightX();
  }

  public double getGameAreaTopY() {
    return this.getScreenTopY();
  }

  public int getGameAreaWidth() {
    return MathUtil.toInt(this.getGameAreaRightX() - this.getGameAreaLeftX());
  }

  public int getLowestBlockBottomY() {
    int maxY = 0;
    int mapHeight = this.stageBuilder.getMapHeight();
    for (int i = this.sprites.size() - 1; i >= 0; --i) {
      GameObject gameObject = this.sprites.get(i);
      if (!(gameObject instanceof Block)) continue;
      Block block = (Block) gameObject;
      // A block's bottom is its screen y plus half its height. The scan stops as soon as a bottom
      // equals the map height, and returns 0 when there are no blocks.
      int y = block.getScreenY() + block.getHeight() / 2;
      if (y == mapHeight) {
        maxY = mapHeight;
        break;
      }
      if (maxY < y) {
        maxY = y;
      }
    }
    return maxY;
  }

  @Override
  protected ToggleSprite getNewPauseButton() {
    // The toggle shows the pause image while playing and the play image while paused.
    Bitmap pauseImage = new Bitmap(R.raw.my_pause_button);
    Bitmap playImage = new Bitmap(R.raw.my_play_button);
    return new ToggleSprite(pauseImage, playImage);
  }

  public String getShareString() {
    // Japanese text uses full-width brackets, parentheses and colon. Other languages use "[", "]
    // ", " (", ") " and ": ".
    boolean jp = isJapanese();
    TextResource appText = Engine.getAppText();
    String lb = jp ? "\u3010" : "[";
    String rb = jp ? "\u3011" : "] ";
    TextBuilder sb = new TextBuilder(lb);
    sb.append(appText.get("app_name"));
    sb.append(rb);
    String worldStr = this.speedRunMode ? appText.get("speed_run")
        : appText.get("stage").replace("$n", this.worldNumber + " - " + this.stageNumber);
    String time = appText.get("time");
    sb.append(appText.get("stage_clear"));
    if (!jp) {
      sb.append(" (");
      sb.append(worldStr);
      sb.append(") ");
      sb.append(time);
      sb.append(": ");
    } else {
      sb.append("\uff08");
      sb.append(worldStr);
      sb.append("\uff09");
      sb.append(time);
      sb.append("\uff1a");
    }
    sb.append(this.formatTime(this.getTimer().getTime()));
    return sb.toString();
  }

  @Override
  protected void paintBackground(Graphics gh, int x, int y, int w, int h) {
    // Ignores the given position and fills the whole area with black.
    gh.setColor(Color.BLACK);
    gh.fillRect(0, 0, w + 1, h + 1);
  }

  public void advanceStage() {
    // Boss music is stopped before moving on.
    if (this.bossEnemy != null) {
      this.getBgmPlayer().stop();
    }
    int nextStage;
    if (this.speedRunMode) {
      // Speed-run mode takes the next id from the run list. Moving past the last entry would fail,
      // which isLastStageOfWorld lets callers avoid.
      nextStage = this.speedRunStages.get(++this.speedRunIndex);
    } else {
      int w = this.worldNumber;
      int s = this.stageNumber + 1;
      // Worlds up to 10 roll over after stage 10, and world 0 always moves on. World 4, stage 10
      // leads to 5000, and world 10, stage 10 wraps to 1000. Stages in worlds above 10 just count
      // up, so 100003 leads to 100004.
      if (w <= 10 && 10 < s || w == 0) {
        // Leaving the tutorial clears bgmPlaying, so world 1 starts bgm1 again.
        if (w == 0) {
          this.bgmPlaying = false;
        }
        if (10 < ++w) {
          w = 1;
        }
        s = 1;
      }
      nextStage = this.toStageId(w, s);
    }
    // Setting stage and then entering phase 1 makes onPhaseChanged decode and build the new stage.
    this.stage = nextStage;
    this.setNextPhase(1);
  }

  public void showRecordList() {
    this.setShowRecord(true);
  }

  @Override
  protected boolean onMoved(double x0, double y0, int pointerId) {
    // Touches the base class handles are not checked again here.
    if (super.onMoved(x0, y0, pointerId)) {
      return true;
    }
    if (this.phase == 1) {
      if (this.nextButton.contains(x0, y0)) {
        // The tutorial's next button goes through subPhases 0 to 2, then starts play.
        if (this.subPhase == 2) {
          this.setNextPhase(2);
        } else {
          this.setNextSubPhase(this.subPhase + 1);
        }
        return true;
      }
      if (this.finishButton.contains(x0, y0)) {
        // Finish skips the rest of the tutorial and starts world 1, stage 1 (id 1000).
        this.setStage(1000);
        this.setNextPhase(1);
        return true;
      }
    } else {
      if (this.phase == 2) {
        if (this.finishButton.contains(x0, y0)) {
          this.setStage(1000);
          this.setNextPhase(1);
          return true;
        }
        if (this.skipButton.contains(x0, y0)) {
          this.skipButton.setVisible(false);
          // Skip asks the boss to end at once.
          this.bossEnemy.requestFinish();
          return true;
        }
      } else {
        // Other phases take the touch without acting on it.
        if (this.phase != 3 && this.phase != 5) {
          return true;
        }
        if (this.retryButton.contains(x0, y0)) {
          // Boss music is stopped before a retry.
          if (this.bossEnemy != null) {
            this.getBgmPlayer().stop();
          }
          this.retryButton.performAction();
          return true;
        }
        if (this.toTitleButton.contains(x0, y0)) {
          this.toTitleButton.performAction();
          return true;
        }
        if (this.backButton.contains(x0, y0)) {
          this.setShowRecord(false);
          return true;
        }
        if (this.resultMenu != null &&
            this.resultMenu.handleTouch(x0, y0, pointerId)) {
          return true;
        }
      }
      // In phase 2, or in phases 3 and 5 when no button was hit, the touch aims the paddle.
      // updateAimTarget then ignores phase 5 and any phase other than 2 or 3.
      this.updateAimTarget();
    }
    return true;
  }

  @Override
  protected boolean onReleased(double x0, double y0, int pointerId) {
    super.onReleased(x0, y0, pointerId);
    // Any release lowers the barrier that a touch below bottomY raised.
    this.paddleScene.setBarrierOn(false);
    return false;
  }

  public void updateWorld() {
    if (this.pendingExit) {
      return;
    }
    super.updatePhase2();
    // After the base world update, each frame the paddle scene snaps its balls to their targets.
    this.paddleScene.snapBallsToTargets();
  }

  public void submitScore() {
    // Only one upload runs at a time; an earlier one is cancelled.
    if (this.scoreRegistrar != null) {
      this.scoreRegistrar.cancel();
    }
    int category = this.speedRunMode ? -1 : this.stage;
    // The record is "category,time". In speed-run mode the split list is added, for example
    // "-1,<time>,1000:5230,3006:11020".
    String record = category + "," + this.formatTime(this.getTimer().getTime());
    if (this.speedRunMode) {
      record += "," + this.speedRunRecord.toString();
    }
    this.scoreRegistrar = new ScoreRegistrar(
        this.getRegisterScoreUrl(), this.getRegisterUserUrl(),
        "19.27007", 1, record
    );
    // The ranking URL asks for the same category as the record.
    this.scoreRegistrar.setRankingUrl(this.getRankingUrl() + "&stage=" + category);
    this.scoreRegistrar.setMode(2);
    this.scoreRegistrar.start();
    this.scoreRegistrar.show(activity);
  }

  @Override
  protected final void onPhaseChanged(int phase) {
    // Every phase change hides the manually tested buttons and discards the result menu. The new
    // phase shows again only what it needs.
    this.backButton.setVisible(false);
    this.skipButton.setVisible(false);
    this.nextButton.setVisible(false);
    this.finishButton.setVisible(false);
    if (this.resultMenu != null) {
      this.resultMenu.dispose();
      this.resultMenu = null;
    }
    this.layoutButtons();
    int w = this.getDrawWidth();
    int h = this.getDrawHeight();
    switch (phase) {
      case 0: {
        this.bgmPlaying = false;
        this.titleScene = new TitleScene();
        this.eventManager.add(this.titleScene);
        break;
      }
      case 1: {
        this.worldNumber = this.toWorldNumber(this.stage);
        this.stageNumber = this.toStageNumber(this.stage);
        // resetStageState clears bossEnemy before onSelect builds the stage. The boss check below
        // therefore reflects whether the new stage added a boss through addSprite.
        this.resetStageState();
        this.paddleScene.resetStage();
        this.map.onSelect(this.stage);
        this.getTimer().stop();
        // In speed-run mode the timer is only reset when this.phase is 0; otherwise it keeps
        // running time across stages.
        if (this.phase == 0 || !this.speedRunMode) {
          this.getTimer().reset();
        }
        if (this.bossEnemy != null) {
          this.getBgmPlayer().stop();
          this.bgmPlaying = false;
          this.playSound("caution");
        }
        if (this.isTutorialStage()) {
          this.nextButton.setVisible(true);
          this.finishButton.setVisible(true);
        }
        break;
      }
      case 2: {
        if (this.isTutorialStage()) {
          this.finishButton.setVisible(true);
        }
        if (this.bossEnemy == null) {
          if (!this.bgmPlaying) {
            this.bgmPlaying = true;
            this.getBgmPlayer().play("bgm1", true);
          }
          this.getTimer().start();
        } else {
          // With a boss, the timer and music wait in updatePhase2 until the boss is active, and
          // the skip button can cut the entrance short.
          this.bossEntering = true;
          this.skipButton.setVisible(true);
        }
        break;
      }
      case 3: {
        this.paddleScene.setDisabled(true);
        this.getTimer().stop();
        if (this.bossEnemy != null) {
          this.getBgmPlayer().stop();
          this.getBgmPlayer().playOnce("defeat_boss");
        }
        long now = new Clock().getTime();
        this.clearTime = now;
        if (this.speedRunMode) {
          // Each clear appends the stage id and the timer value, and the last stage of the run
          // also stores the final time under category -1.
          long ms = this.getTimer().getTime();
          if (this.speedRunRecord.length() != 0) {
            this.speedRunRecord.append(",");
          }
          this.speedRunRecord.appendInt(this.speedRunStages.get(this.speedRunIndex));
          this.speedRunRecord.append(":");
          this.speedRunRecord.appendLong(ms);
          if (this.speedRunIndex == this.speedRunStages.size() - 1) {
            this.addRecord(-1, -1, null, -1, this.formatTime(ms), now);
          }
        } else {
          int world = this.worldNumber;
          // Only worlds 1 to 10 go to the ranking. World 0 and the replacement stages in world 100
          // are not recorded.
          if (1 <= world && world <= 10) {
            long ms = this.getTimer().getTime();
            if (ms != 0) {
              this.addRecord(this.stage, -1, null, -1, this.formatTime(ms), now);
            } else {
              System.out.println("???");
            }
          }
          // cleared_max_stage only grows, since it is written only when the cleared id is higher.
          int clearedMax = this.getInt("cleared_max_stage", 0);
          int cleared = this.stage;
          if (clearedMax < cleared) {
            this.putInt("cleared_max_stage", cleared);
            this.saveSettings();
          }
        }
        Font font = new Font(Font.BOLD, 42);
        String clearText = Engine.getAppText().get("stage_clear");
        // The clear popup is centred at a third of the screen height. updatePhase3 drives it, and
        // drawPhase3 draws it.
        this.stageClearPopup = new TextEffect(font, clearText, w / 2, h / 3, 40, 0);
        this.stageClearPopup.setColors(255, 200, 0, 255, 200, 0, 20, 20, 20);
        break;
      }
      case 5: {
        this.getTimer().stop();
        this.getBgmPlayer().stop();
        this.bgmPlaying = false;
      }
    }
    this.layoutButtons();
  }

  public void requestExit(int exitType) {
    // pendingExit freezes the world at once. The action waits in pendingAction until
    // handlePendingAction runs it, as onPause does.
    this.bgmPlaying = false;
    this.pendingExit = true;
    this.getBgmPlayer().stop();
    this.pendingAction = exitType;
    ((MainActivity) activity).showInterstitialAd();
  }

  @Override
  protected void drawHud(Graphics g) {
    // The ranking view is drawn both as HUD and in drawEvents, and in drawEvents it replaces the
    // normal event drawing.
    if (this.rankingView != null) {
      this.rankingView.draw(g);
    }
  }

  @Override
  protected void drawEvents(Graphics g) {
    if (this.rankingView != null) {
      this.rankingView.draw(g);
    } else {
      super.drawEvents(g);
    }
  }

  public void setShowRecord(boolean showRecord) {
    if (this.resultMenu != null) {
      // The result menu is hidden while rankings are shown and shown again when they close.
      this.resultMenu.setVisible(!showRecord);
    }
    if (showRecord) {
      this.rankingView = new RankingView();
      ObjectList<Integer> ids = new ObjectList<Integer>();
      // Categories are the 100 stage ids of worlds 1 to 10, then -1 for speed runs.
      for (int w = 1; w <= 10; ++w) {
        for (int s = 1; s <= 10; ++s) {
          ids.add(this.toStageId(w, s));
        }
      }
      ids.add(-1);
      this.rankingView.setCategories(ids);
      this.rankingView.load();
      // From the title the view opens in mode 1 at the title's selected stage. After a stage it
      // opens at the current stage and highlights the latest clear.
      if (this.phase == 0) {
        this.rankingView.setMode(1);
        this.rankingView.selectCategory(this.titleScene.getSelectedStage());
      } else {
        this.rankingView.setHighlightTime(this.clearTime);
        this.rankingView.selectCategory(this.toStageId(this.worldNumber, this.stageNumber));
      }
    } else {
      if (this.rankingView != null) {
        this.rankingView.dispose();
        this.rankingView = null;
      }
    }
    this.backButton.setVisible(showRecord);
  }

  public void setSpeedRun(boolean enabled) {
    this.speedRunMode = enabled;
    this.speedRunIndex = 0;
    this.speedRunStages.clear();
    // Turning speed-run mode off only restores normal difficulty; the list stays empty.
    if (!enabled) {
      this.difficulty = 1;
      return;
    }
    this.difficulty = 2;
    this.speedRunRecord = new TextBuilder();
    // Pairs of (stage, replacement): each stage at an even index is swapped for the one after it.
    int[][] swaps = {
        {1, 1},
        {100, 1},
        {1, 2},
        {100, 2},
        {1, 3},
        {100, 3},
        {1, 4},
        {100, 4},
        {1, 5},
        {100, 5},
        {1, 6},
        {100, 6},
        {1, 7},
        {100, 7},
        {1, 8},
        {100, 8},
        {2, 1},
        {100, 9},
        {2, 2},
        {100, 10},
        {2, 4},
        {100, 11},
        {3, 1},
        {100, 12},
        {3, 3},
        {100, 13},
        {3, 6},
        {100, 14},
        {5, 1},
        {100, 15},
        {5, 3},
        {100, 16},
        {5, 5},
        {100, 17},
        {6, 1},
        {100, 18},
        {6, 7},
        {100, 19},
        {8, 7},
        {100, 20}
    };
    ObjectList<Integer> normal = new ObjectList<Integer>();
    ObjectList<Integer> special = new ObjectList<Integer>();
    for (int w = 1; w <= 10; ++w) {
      for (int s = 1; s <= 10; ++s) {
        if (w == 10 && s == 10) {
          continue;
        }
        int id = this.toStageId(w, s);
        // Checks only even rows, from the end, and stops once a row's world is below w. The even
        // rows rise by world, so earlier rows cannot match. For world 3, stage 6, rows 38 down to
        // 28 have worlds 8, 6, 6, 5, 5 and 5 and do not match. Row 26 matches, so the id becomes
        // toStageId(100, 14), which is 100013.
        for (int i = 38; i >= 0 && swaps[i][0] >= w; i -= 2) {
          if (swaps[i][0] == w && swaps[i][1] == s) {
            id = this.toStageId(swaps[i + 1][0], swaps[i + 1][1]);
            break;
          }
        }
        // Stage 10 of worlds 1 to 9 goes to the special pool (9 ids) and stages 1 to 9 of all
        // worlds go to the normal pool (90 ids). World 10, stage 10 is held back for the end.
        if (s == 10) {
          special.add(id);
        } else {
          normal.add(id);
        }
      }
    }
    ObjectList<Integer> specialDeck = MathUtil.shuffle(special);
    ObjectList<Integer> normalDeck = MathUtil.shuffle(normal);
    // Each of 10 rounds takes 9 normal ids, and the first 9 rounds also end with a special id.
    // That uses both pools exactly and, with the final stage, makes a 100-stage run.
    for (int w = 1; w <= 10; ++w) {
      for (int s = 1; s < 10; ++s) {
        this.speedRunStages.add(normalDeck.removeAt(0));
      }
      if (specialDeck.size() != 0) {
        this.speedRunStages.add(specialDeck.removeAt(0));
      }
    }
    this.speedRunStages.add(this.toStageId(10, 10));
    // The run starts at its first entry.
    this.setStage(this.speedRunStages.get(0));
  }

  public void setStageForOpeningRecord(int stageId) {
    this.stage = stageId;
    this.worldNumber = this.toWorldNumber(stageId);
    this.stageNumber = this.toStageNumber(stageId);
    // Id -1 opens the speed-run record.
    this.speedRunMode = stageId == -1;
  }

  @Override
  protected void drawPhase5(Graphics g) {
    int cx = this.getDrawWidth() / 2;
    int cy = this.getDrawHeight() / 3;
    // A dark translucent layer covers the world behind the game-over text.
    g.setColor(new Color(0, 0, 0, 180));
    g.fillRect(0, 0, this.getDrawWidth(), this.getDrawHeight());
    g.setFont(new Font(Font.BOLD, 42));
    String overMsg = Engine.getAppText().get("game_over");
    g.drawCenteredOutlinedString(overMsg, cx, cy, Color.GRAY.darker(), Color.WHITE);
  }

  @Override
  public void drawWorld(Graphics g) {
    super.drawWorld(g);
  }

  @Override
  protected void layoutButtons() {
    int w = this.getBaseDrawWidth();
    int h = this.getBaseDrawHeight();
    int margin = 20;
    // The back button sits at the bottom centre, skip in the bottom-right corner with a 10-pixel
    // margin, and next and finish in a right-aligned row 60 pixels above the bottom.
    this.backButton.setPosition(w / 2, h - 60);
    this.skipButton.setPosition(w - this.skipButton.getWidth() - 10, h - this.skipButton.getHeight() - 10);
    Layout.alignRight(w - margin, h - 60, margin, this.nextButton, this.finishButton);
    if (this.resultMenu != null) {
      this.resultMenu.layout();
    }
  }

  @Override
  protected void loadResources() {
    super.loadResources();
    Bitmap.setResourcePath("jp/ne/valrevex/game/rubber_breakout/res/image/");
    // Each sound name is loaded with the resource id at the same index, so both arrays must keep
    // the same length and order.
    String[] seNames = {
        "move", "break", "hit", "block_damage", "unbreakable",
        "item_appear", "item_get", "item_down", "bomb",
        "inflect", "laser", "laser_thin", "dead", "caution",
        "firework", "bowann", "swing", "clay", "guard",
        "attack", "switch", "barrier", "byon"
    };
    int[] seIds = {
        R.raw.magic_wave3, R.raw.tm2_bom000, R.raw.hit79,
        R.raw.bom05, R.raw.puu77_b,
        R.raw.button31, R.raw.s002_se_kira2, R.raw.se_sua02, R.raw.s_burst,
        R.raw.fm006, R.raw.laser, R.raw.laser_thin, R.raw.fm001, R.raw.caution,
        R.raw.firework2_2, R.raw.bowann,
        R.raw.swing35, R.raw.swing20, R.raw.beep09, R.raw.byoro06, R.raw.open55, R.raw.barrier, R.raw.ta_ta_biyobiyobiyo01
    };
    for (int i = 0; i < seNames.length; ++i) {
      this.getSoundPlayer().load(seNames[i], seIds[i]);
    }
    // Music names are paired with resource ids by index in the same way.
    String[] bgmNames = {
        "bgm1", "bgm2", "defeat_boss", "opening"
    };
    int[] bgmIds = {
        R.raw.oo39_ys005, R.raw.oo39_ys031, R.raw.j_20, R.raw.letstalk
    };
    for (int j = 0; j < bgmNames.length; ++j) {
      this.getBgmPlayer().load(bgmNames[j], bgmIds[j]);
    }
  }
}
