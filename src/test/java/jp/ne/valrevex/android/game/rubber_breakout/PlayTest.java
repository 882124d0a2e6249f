/*
 * Drives the game frame by frame through its activity with GameDriver and checks what a player
 * meets over a stage's life. This covers the ready and play phases, aiming and launching, and
 * clearing, with the record saved and the result menu shown. It also covers game over with retry,
 * the tutorial pages, pause, and a speed run to its last stage. In these tests, phase 0 is the
 * title, 1 is ready, 2 is play, 3 is cleared and 5 is game over. The rules tests use startStage
 * too.
 */
package jp.ne.valrevex.android.game.rubber_breakout;

import static jp.ne.valrevex.android.game.rubber_breakout.GameDriver.frames;
import static jp.ne.valrevex.android.game.rubber_breakout.GameDriver.get;
import static jp.ne.valrevex.android.game.rubber_breakout.GameDriver.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import jp.ne.valrevex.util.andr_applet.Component;
import jp.ne.valrevex.util.andr_applet.ObjectList;
import jp.ne.valrevex.util.andr_applet.game.GameObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Play through MainActivity: a stage, the tutorial, clear, game over, results, pause, speed run. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {

  /** Skips the opening and starts a stage. */
  static GameDriver startStage(int id) {
    // The stage begins in phase 1 and plays after 75 frames, so callers run 90 frames before
    // acting.
    GameDriver d = new GameDriver();
    d.skipOpening();
    d.startStage(id);
    return d;
  }

  @Test
  public void playsAStage() {
    // Stage 1000 is world 1 stage 1 and holds 30 breakable blocks. At 70 frames it is still ready;
    // at 80 it plays.
    GameDriver d = startStage(1000);
    assertEquals(1, d.phase());
    int blocks = d.game.getBreakableBlockNum();
    assertEquals(30, blocks);
    frames(70);
    assertEquals("ready for 75 frames", 1, d.phase());
    frames(10);
    assertEquals(2, d.phase());

    // A tap at x 215 puts the paddle at 225 after 15 frames, since 225 is 10 px away and 200 is 15
    // px away.
    d.tap(215, 300);
    frames(15);
    PaddleScene paddle = (PaddleScene) d.game.getMine();
    assertEquals("snapped to the nearest 25 px column", 225.0, paddle.getPaddleX(), 0);
    assertEquals(225, paddle.getScreenX());
    // overlays is read by name, and its first entry must be FadingStripes.
    assertTrue("the target line shows", ((ObjectList<?>) get(d.game, "overlays")).get(0) instanceof FadingStripes);

    // A touch held low on the screen keeps the barrier on; releasing it turns the barrier off.
    d.touch(MotionEvent.ACTION_DOWN, 250, 770);
    assertTrue(paddle.getBarrierOn());
    frames(3);
    d.touch(MotionEvent.ACTION_UP, 250, 770);
    assertFalse(paddle.getBarrierOn());
    // Waits up to 300 frames and stops at the first broken block.
    for (int i = 0; i < 300 && d.game.getBreakableBlockNum() == blocks; i++) {
      frames(1);
    }
    assertTrue("the ball broke a block", d.game.getBreakableBlockNum() < blocks);
    assertTrue(d.game.getTimer().getTime() > 0);
  }

  @Test
  public void aStageClearsByAimingEachColumnInTurnAndLaunching() {
    GameDriver d = startStage(1001);
    frames(90);
    // Aims at each 25 px column from 50 to 450, which is 17 columns, for up to three sweeps, and
    // stops once the phase leaves 2.
    for (int sweep = 0; sweep < 3 && d.phase() == 2; sweep++) {
      for (int x = 50; x <= 450 && d.phase() == 2; x += 25) {
        d.launchAt(x, false);
      }
    }
    assertEquals(3, d.phase());
  }

  @Test
  public void tutorialStepsThroughItsPagesAndFinishes() {
    GameDriver d = new GameDriver();
    d.skipOpening();
    // The tutorial starts as stage 0 in phase 1. Two presses of nextButton set subPhase to 1 and
    // then 2, a third press gives phase 2, and finishButton then starts stage 1000.
    d.press(get(get(d.game, "titleScene"), "startButton"));
    assertEquals(0, d.game.getStage());
    assertEquals(1, d.phase());
    Object next = get(d.game, "nextButton");
    for (int page = 1; page <= 2; page++) {
      d.press(next);
      assertEquals(page, get(d.game, "subPhase"));
    }
    d.press(next);
    assertEquals(2, d.phase());
    d.press(get(d.game, "finishButton"));
    assertEquals(1000, d.game.getStage());
    assertEquals(1, d.phase());
  }

  @Test
  public void clearSavesTheRecordAndTheResultMenuWorks() {
    GameDriver d = startStage(3004);
    frames(90);
    // Breaking every block at once clears the stage in under two seconds, so the saved value must
    // read 0'00 or 0'01, then hundredths, +, and a time stamp.
    d.breakAll();
    frames(1);
    assertEquals(3, d.phase());
    assertTrue("the paddle no longer takes hits", d.game.getMine().getDisabled());
    assertNotNull(get(d.game, "stageClearPopup"));
    String saved = d.game.getString("record3004", null);
    assertTrue(saved, saved.matches("0'0[01]''\\d\\d\\+\\d+"));
    assertEquals(3004, d.game.getInt("cleared_max_stage", 0));
    // The result menu appears 20 frames after the clear, not at once.
    assertNull(get(d.game, "resultMenu"));
    frames(20);
    Object menu = get(d.game, "resultMenu");
    assertNotNull("the result menu after 20 frames", menu);

    d.press(get(menu, "recordButton"));
    assertNotNull(get(d.game, "rankingView"));
    d.press(get(d.game, "backButton"));
    assertNull(get(d.game, "rankingView"));

    // nextButton starts the next id, 3005, in phase 1.
    d.press(get(menu, "nextButton"));
    assertEquals(3005, d.game.getStage());
    assertEquals(1, d.phase());
  }

  @Test
  public void gameOverOffersRetryTitleAndRecord() {
    GameDriver d = startStage(1000);
    frames(90);
    // Destroying the paddle reaches phase 5 within 100 frames. The menu that follows hides the
    // next and share buttons.
    d.game.getMine().destroy();
    for (int i = 0; i < 100 && d.phase() != 5; i++) {
      frames(1);
    }
    assertEquals(5, d.phase());
    frames(20);
    Object menu = get(d.game, "resultMenu");
    assertFalse(((Component) get(menu, "nextButton")).isVisible());
    assertFalse(((Component) get(menu, "shareButton")).isVisible());
    assertTrue(((Component) get(menu, "recordButton")).isVisible());
    d.press(get(menu, "retryButton"));
    assertEquals(1, d.phase());
    assertEquals(1000, d.game.getStage());

    // After retry, 80 frames put the stage back in play. A second loss opens a menu whose
    // toTitleButton returns to phase 0.
    frames(80);
    d.game.getMine().destroy();
    frames(80);
    d.press(get(get(d.game, "resultMenu"), "toTitleButton"));
    frames(2);
    assertEquals(0, d.phase());
  }

  @Test
  public void pauseMenuAndActivityPauseKeepTheStage() {
    GameDriver d = startStage(2003);
    frames(90);
    Component pause = (Component) get(d.game, "pauseButton");
    d.press(pause);
    assertTrue(d.game.isPaused());
    assertTrue(((Component) get(d.game, "retryButton")).isVisible());
    assertTrue(((Component) get(d.game, "toTitleButton")).isVisible());
    // While paused, the timer reads the same after 30 frames; the same button resumes play.
    long time = d.game.getTimer().getTime();
    frames(30);
    assertEquals(time, d.game.getTimer().getTime());
    d.press(pause);
    assertFalse(d.game.isPaused());
    assertFalse(((Component) get(d.game, "retryButton")).isVisible());

    // An activity pause and resume through the controller keeps stage 2003 in play.
    d.controller.pause();
    d.controller.resume();
    frames(5);
    assertEquals(2, d.phase());
    assertEquals(2003, d.game.getStage());

    d.press(pause);
    d.press(get(d.game, "toTitleButton"));
    frames(3);
    assertEquals(0, d.phase());
  }

  @Test
  public void speedRunPlaysTheListAndSavesTheTotal() {
    // cleared_max_stage 10009 is preset before the driver is built, so the speed-run button is
    // there to press.
    GameDriver.presetSettings("cleared_max_stage", 10009);
    GameDriver d = new GameDriver();
    d.skipOpening();
    d.press(get(get(d.game, "titleScene"), "speedRunButton"));
    assertTrue(d.game.isSpeedRunMode());
    assertTrue(d.game.isHardMode());
    ObjectList<?> stages = (ObjectList<?>) get(d.game, "speedRunStages");
    assertEquals(stages.get(0), d.game.getStage());

    frames(90);
    d.breakAll();
    // 25 frames after the clear the result menu exists. Its nextButton starts the list's second
    // stage, and the timer keeps counting on from the first stage's time.
    frames(25);
    long time = d.game.getTimer().getTime();
    d.press(get(get(d.game, "resultMenu"), "nextButton"));
    assertEquals(stages.get(1), d.game.getStage());
    frames(90);
    assertTrue("one running time", d.game.getTimer().getTime() > time);

    // On to the last stage, 10-10 and its boss.
    set(d.game, "speedRunIndex", 98);
    d.game.advanceStage();
    frames(2);
    assertEquals(10009, d.game.getStage());
    for (int i = 0; i < 600 && d.phase() != 2; i++) {
      frames(1);
    }
    ((GameObject) get(d.game, "bossEnemy")).destroy();
    for (int i = 0; i < 600 && d.phase() != 3; i++) {
      frames(1);
    }
    assertEquals(3, d.phase());
    String total = d.game.getString("record-1", null);
    assertNotNull("the total is saved under category -1", total);
    assertTrue(get(d.game, "speedRunRecord").toString().matches(stages.get(0) + ":\\d+,10009:\\d+"));
    frames(20);
    Object menu = get(d.game, "resultMenu");
    // After the last stage, nextButton is disabled.
    assertFalse(((Component) get(menu, "nextButton")).isEnabled());
    d.press(get(menu, "recordButton"));
    assertNotNull(get(d.game, "rankingView"));
  }
}
