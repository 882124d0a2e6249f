/*
 * Exercises the title screen through MainActivity. Each test presets settings, builds a
 * GameDriver, reads the TitleScene's members by name, then taps screen points or presses
 * components and checks the title's phase and the saved settings. Pixel checks draw the whole game
 * into a bitmap and count bright pixels in a box given in game coordinates. The tests cover the
 * opening, stage select and its saved index, rankings, the aiming-line and language settings, help
 * pages, donation answers, the special opening on some runs, and the review request.
 */
package jp.ne.valrevex.android.game.rubber_breakout;

import static jp.ne.valrevex.android.game.rubber_breakout.GameDriver.frames;
import static jp.ne.valrevex.android.game.rubber_breakout.GameDriver.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import jp.ne.valrevex.android.game.rubber_breakout.block.Block;
import jp.ne.valrevex.android.game.rubber_breakout.title.TitleScene;
import jp.ne.valrevex.util.andr_applet.Component;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.SelectList;
import jp.ne.valrevex.util.andr_applet.game.GameObject;
import jp.ne.valrevex.util.andr_applet.game.RequestReviewDialogActivity;
import jp.ne.valrevex.util.andr_applet.game.ui.PlayBilling;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The title screen as a player meets it, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TitleTest {
  private GameDriver driver;
  private TitleScene title;

  /** Stores ints and booleans in the game's settings, then starts the app and skips the opening. */
  private void start(boolean skipOpening, Object... keyValues) {
    // The settings are preset before the driver is built, so they are in place when the app
    // starts.
    GameDriver.presetSettings(keyValues);
    driver = new GameDriver();
    title = (TitleScene) get(driver.game, "titleScene");
    if (skipOpening) {
      driver.skipOpening();
    }
  }

  private Object field(String name) {
    return get(title, name);
  }

  private void tapOn(String component) {
    driver.press(field(component));
  }

  private int titlePhase() {
    return (Integer) field("phase");
  }

  /** Counts bright pixels (a channel above 128) of the screen in a box of game coordinates. */
  private int lit(double x0, double y0, double x1, double y1) {
    // Draws a fresh frame on each call. viewX and viewY map game coordinates to bitmap pixels, and
    // the box leaves out its right and bottom edges.
    Bitmap screen = Bitmap.createBitmap(driver.game.getWidth(), driver.game.getHeight(),
        Bitmap.Config.ARGB_8888);
    driver.game.draw(new Canvas(screen));
    int n = 0;
    for (int y = (int) driver.viewY(y0); y < driver.viewY(y1); y++) {
      for (int x = (int) driver.viewX(x0); x < driver.viewX(x1); x++) {
        int p = screen.getPixel(x, y);
        // A pixel counts when any of its red, green or blue bytes, taken from the packed ARGB int,
        // is above 128.
        if (((p >> 16) & 0xff) > 128 || ((p >> 8) & 0xff) > 128 || (p & 0xff) > 128) {
          n++;
        }
      }
    }
    return n;
  }

  private int lit(String component) {
    Component c = (Component) field(component);
    return lit(c.getX(), c.getY(), c.getX() + c.getWidth(), c.getY() + c.getHeight());
  }

  /** Opens the review request the game asked for and clicks the button with the view id name. */
  private static RequestReviewDialogActivity answerReview(Intent intent, String button) {
    // Builds the review activity from the intent, looks up the button's view id by name through
    // the resources, and clicks it. The same intent can be reused for another answer.
    RequestReviewDialogActivity dialog =
        Robolectric.buildActivity(RequestReviewDialogActivity.class, intent).setup().get();
    dialog.findViewById(dialog.getResources()
        .getIdentifier(button, "id", dialog.getPackageName())).performClick();
    return dialog;
  }

  @Test
  public void openingShowsTheLettersAndATapSkipsToTheTitle() {
    // Giving every source a media info lets the shadow MediaPlayer prepare it, so the music can
    // play.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    start(false);
    frames(100);
    assertEquals(TitleScene.OPENING_STEP, titlePhase());
    // After 100 frames, the band from y 380 to 420 holds more than 200 lit pixels.
    assertTrue("the opening letters show at full alpha", lit(0, 380, 500, 420) > 200);

    // The tap skips straight to TITLE_STEP, where the band from y 140 to 190 lights and the music
    // loops.
    driver.tap(250, 400);
    frames(2);

    assertEquals(TitleScene.TITLE_STEP, titlePhase());
    assertTrue("the title letters show", lit(0, 140, 500, 190) > 200);
    MediaPlayer music = (MediaPlayer) get(driver.game.getBgmPlayer(), "player");
    assertTrue("the opening music plays", music.isPlaying() && music.isLooping());
  }

  @Test
  public void stageSelectStepsThroughClearedStagesAndStartsTheSelectedOne() {
    // The list here holds From the start, Tutorial, 1 - 1, 1 - 2 at indexes 0 to 3, so the two
    // forward steps below move from index 0 to index 2.
    start(true, "cleared_max_stage", 1002);
    SelectList list = (SelectList) field("selectList");
    assertEquals("From the start", list.getSelectedItem());

    driver.tap(300, 300); // the box's right half steps forward
    driver.tap(330, 300); // the right arrow
    frames(2);

    assertEquals("1 - 1", list.getSelectedItem());
    // The preview's blocks are counted among the enemies; BouncingLetter blocks are left out of
    // the count.
    int blocks = 0;
    for (int i = 0; i < driver.game.getEnemies().size(); i++) {
      GameObject o = driver.game.getEnemies().get(i);
      if (o instanceof Block && !o.getClass().getSimpleName().equals("BouncingLetter")) {
        blocks++;
      }
    }
    assertTrue("the preview shows stage 1-1", blocks > 0);
    // While the speed run is locked, the condition button shows and the speed-run button stays
    // hidden.
    assertTrue(((Component) field("conditionButton")).isVisible());
    assertFalse(((Component) field("speedRunButton")).isVisible());

    tapOn("startButton");
    frames(2);

    // Start begins stage 1000 in phase 1 and saves the list index 2.
    assertEquals(1, driver.phase());
    assertEquals(1000, get(driver.game, "stage"));
    assertEquals(2, driver.game.getInt("selected_stage_index", 0));
  }

  @Test
  public void recordButtonOpensTheSpeedRunRankingAndBackReturns() {
    start(true, "cleared_max_stage", 10009);
    // recordButton is disabled on the first item. Stepping left wraps to the speed run, whose
    // selected stage is −1.
    assertFalse(((Component) field("recordButton")).isEnabled());
    assertTrue(((Component) field("speedRunButton")).isVisible());
    driver.tap(170, 300); // the left arrow wraps to the last item, the speed run

    tapOn("recordButton");

    assertEquals(TitleScene.RECORD_STEP, titlePhase());
    assertEquals(-1, title.getSelectedStage());
    assertNotNull(get(driver.game, "rankingView"));
    tapOn("backButton");
    assertEquals(TitleScene.TITLE_STEP, titlePhase());
  }

  @Test
  public void settingsToggleTheAimingLineAndSwitchTheLanguage() {
    start(true);
    tapOn("settingsButton");
    assertEquals(TitleScene.SETTINGS_STEP, titlePhase());
    // rightArrow turns to the option panel, and its first row turns show_target_line off in the
    // rubber_breakout preferences.
    tapOn("rightArrow");
    driver.tap(250, 310); // the option panel's first row
    tapOn("backButton");
    assertEquals(TitleScene.TITLE_STEP, titlePhase());
    assertFalse(RuntimeEnvironment.getApplication()
        .getSharedPreferences("rubber_breakout", Context.MODE_PRIVATE)
        .getBoolean("show_target_line", true));

    tapOn("settingsButton");
    // leftArrow turns to the language panel. Choosing Japanese and pressing back enters
    // PREPARING_STEP; after 45 frames the app text, the locale and the saved language are all ja.
    tapOn("leftArrow");
    driver.tap(250, 180); // 日本語, the language panel's first row
    tapOn("backButton");
    assertEquals(TitleScene.PREPARING_STEP, titlePhase());
    frames(45);

    // The title scene is read again after the language switch.
    title = (TitleScene) get(driver.game, "titleScene");
    assertEquals("ja", Engine.getAppText().get("lang"));
    assertEquals("スタート", Engine.getAppText().get("start"));
    assertEquals("ja", driver.game.getLocale().getLanguage());
    assertEquals("ja", driver.game.getString("language", null));
  }

  @Test
  public void helpPagesTurnOnTapsAndBackReturns() {
    start(true);
    tapOn("helpButton");
    assertEquals(TitleScene.HELP_STEP, titlePhase());
    Object help = field("helpPage");
    // Each tap turns one page. Two taps reach page 2 and a third wraps to 0, so there are three
    // pages.
    driver.tap(250, 400);
    driver.tap(250, 400);
    assertEquals(2, get(help, "page"));
    driver.tap(250, 400);
    assertEquals("the last page wraps to the first", 0, get(help, "page"));
    tapOn("backButton");
    assertEquals(TitleScene.TITLE_STEP, titlePhase());
  }

  @Test
  public void donationAnswersUnpaidUnlessTheStoreIsToldToPay() {
    start(true);
    tapOn("donationButton");
    assertEquals(TitleScene.DONATION_STEP, titlePhase());
    Object panel = field("donationPanel");
    assertTrue(((Component) field("backButton")).isVisible());

    // The taps at y 368 hit donation items. By default the answer is unpaid, giving state 3; with
    // setAnswerPaidForTest(true) it is state 2, and the finally block restores the default for
    // other tests.
    driver.tap(110, 368); // coffee
    assertEquals("donation_failed", 3, get(panel, "state"));
    try {
      PlayBilling.setAnswerPaidForTest(true);
      driver.tap(250, 368); // tea
      assertEquals("donation_thanks", 2, get(panel, "state"));
    } finally {
      PlayBilling.setAnswerPaidForTest(false);
    }
    // resetDonation puts the panel back to state 0.
    title.resetDonation();
    assertEquals(0, get(panel, "state"));
    tapOn("backButton");
    assertEquals(TitleScene.TITLE_STEP, titlePhase());
  }

  @Test
  public void specialOpeningOnRun40PointsAtHelpAndATapEndsIt() {
    // With run_count 39 preset, this start shows the special opening, and the help button lights
    // more than twice as many pixels as the settings button.
    start(true, "run_count", 39);
    frames(2);
    assertEquals(TitleScene.SPECIAL_STEP, titlePhase());
    assertTrue("the help button stays bright, its neighbours dim",
        lit("helpButton") > 2 * lit("settingsButton"));

    driver.tap(250, 400);
    frames(2);
    assertEquals(TitleScene.TITLE_STEP, titlePhase());
  }

  @Test
  public void reviewRequestOnRun20AndNeverStopsIt() {
    // With run_count 19 preset, the game starts the review request activity. The never button
    // finishes it, sets request_review_done and starts nothing.
    start(true, "run_count", 19);
    Intent intent = shadowOf(driver.activity).getNextStartedActivity();
    assertEquals(RequestReviewDialogActivity.class.getName(), intent.getComponent().getClassName());

    RequestReviewDialogActivity dialog = answerReview(intent, "review_never");

    assertTrue(dialog.isFinishing());
    assertTrue(driver.game.getBoolean("request_review_done", false));
    assertNull(shadowOf(dialog).getNextStartedActivity());
  }

  // Rules the title rests on.

  @Test
  public void theSavedSelectionComesBackAndTheTutorialStartsAtStageZero() {
    // Saved index 3 selects 1 - 2. Two steps back reach Tutorial at index 1, where records are
    // disabled; the selected stage reads 1000, yet starting it runs stage 0 and saves index 1.
    start(true, "cleared_max_stage", 1002, "selected_stage_index", 3);
    SelectList list = (SelectList) field("selectList");
    assertEquals("1 - 2", list.getSelectedItem());
    assertTrue(((Component) field("recordButton")).isEnabled());

    driver.tap(200, 300); // the box's left half steps back
    driver.tap(200, 300);
    assertEquals("Tutorial", list.getSelectedItem());
    assertFalse("no records for the tutorial", ((Component) field("recordButton")).isEnabled());
    assertEquals(1000, title.getSelectedStage());
    tapOn("startButton");
    frames(2);
    assertEquals(0, get(driver.game, "stage"));
    assertEquals(1, driver.game.getInt("selected_stage_index", 0));
  }

  @Test
  public void theLockedSpeedRunExplainsItselfUntilTheNextTouch() {
    start(true);
    // message holds the unlock hint until any tap sets it back to null.
    tapOn("conditionButton");
    assertEquals("Clear every stage to unlock the speed run.", field("message"));
    driver.tap(250, 700);
    assertNull(field("message"));
  }

  @Test
  public void backWithTheSameLanguageReturnsWithoutRestarting() {
    start(true);
    tapOn("settingsButton");
    // Choosing English, which is already active, returns straight to TITLE_STEP with no preparing
    // step.
    driver.tap(250, 230); // English, already chosen
    tapOn("backButton");
    assertEquals(TitleScene.TITLE_STEP, titlePhase());
    assertEquals("en", Engine.getAppText().get("lang"));
  }

  @Test
  public void theSpecialOpeningEndsByItself() {
    // With run_count 79 preset, the special opening shows again and ends by itself within 400
    // frames.
    start(true, "run_count", 79);
    frames(2);
    assertEquals(TitleScene.SPECIAL_STEP, titlePhase());
    frames(400);
    assertEquals(TitleScene.TITLE_STEP, titlePhase());
  }

  @Test
  public void laterOnlyClosesTheReviewRequestAndRateOpensTheStore() {
    // With run_count 59 preset, the request comes again. The later button finishes it without
    // setting request_review_done; the rate button sets it and starts an ACTION_VIEW intent whose
    // data ends with id= and the package name.
    start(true, "run_count", 59);
    Intent intent = shadowOf(driver.activity).getNextStartedActivity();
    assertNotNull("run 60 asks again", intent);

    RequestReviewDialogActivity later = answerReview(intent, "review_later");
    assertTrue(later.isFinishing());
    assertFalse(driver.game.getBoolean("request_review_done", false));

    RequestReviewDialogActivity rate = answerReview(intent, "review_rate");
    assertTrue(driver.game.getBoolean("request_review_done", false));
    Intent store = shadowOf(rate).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertTrue(store.getDataString().endsWith("id=" + rate.getPackageName()));
  }
}
