package jp.ne.valrevex.android.game.rubber_breakout;

import static jp.ne.valrevex.android.game.rubber_breakout.GameDriver.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import java.util.HashSet;
import java.util.Set;
import jp.ne.valrevex.android.game.rubber_breakout.boss.BossBase;
import jp.ne.valrevex.util.andr_applet.ObjectList;
import jp.ne.valrevex.util.andr_applet.game.GameObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Each boss stage is met, fought and beaten as a player reaches it from the title. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BossStageTest {
  GameDriver driver;
  RubberBreakoutGame game;

  @Before
  public void openTitle() {
    // Robolectric's MediaPlayer plays only sources it has been told about.
    for (int id : new int[] {R.raw.oo39_ys005, R.raw.oo39_ys031, R.raw.j_20, R.raw.letstalk}) {
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
          + RuntimeEnvironment.getApplication().getPackageName() + "/" + id), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }
    driver = new GameDriver();
    game = driver.game;
    driver.tap(250, 400);
    GameDriver.frames(5);
  }

  /** The music playing now (its raw id), or 0. */
  int music() {
    MediaPlayer player = (MediaPlayer) get(game.getBgmPlayer(), "player");
    return player != null && player.isPlaying() ? shadowOf(player).getSourceResId() : 0;
  }

  int phase() {
    return (Integer) get(game, "phase");
  }

  /** Starts stage 10 of the world as the title's start button does, then plays the entrance up to its skip. */
  BossBase meet(int world, Class<?> bossClass) {
    ((StageBuilder) game.getMap()).setEditorMode(false);
    game.setSpeedRun(false);
    game.setStage(game.toStageId(world, 10));
    game.setNextPhase(1);
    GameDriver.frames(2);
    assertEquals(1, phase());
    BossBase boss = (BossBase) get(game, "bossEnemy");
    assertEquals(bossClass, boss.getClass());
    assertTrue("caution", shadowOf((SoundPool) get(game.getSoundPlayer(), "pool")).wasResourcePlayed(R.raw.caution));
    assertEquals("no stage music in the intro", 0, music());

    GameDriver.frames(80);
    assertEquals(2, phase());
    GradientButton skip = (GradientButton) get(game, "skipButton");
    assertTrue(skip.isVisible());
    assertFalse(boss.isActive());
    assertEquals(0, game.getTimer().getTime());
    driver.tap((Integer) get(skip, "screenX") + 5, skip.getY() + skip.getHeight() / 2);
    GameDriver.frames(2);
    assertTrue("the skip ends the entrance", boss.isActive());
    assertFalse(skip.isVisible());
    assertEquals(R.raw.oo39_ys031, music());
    assertTrue(game.getTimer().getTime() > 0);
    return boss;
  }

  /**
   * Fights with the ball striking the boss every 40 frames while the paddle keeps out of harm's
   * way (as a player dodging does); returns the kinds of sprites seen meanwhile.
   */
  Set<String> fight(BossBase boss) {
    PaddleScene paddle = (PaddleScene) get(game, "blockField");
    GameObject ball = ((ObjectList<GameObject>) get(paddle, "children")).get(0);
    Set<String> seen = new HashSet<>();
    for (int f = 0; boss.getLife() > 0 && f < 4000; f++) {
      paddle.setDisabled(true);
      if (f % 40 == 39) {
        boss.resolveCollision(ball);
      }
      GameDriver.frames(1);
      ObjectList<GameObject> sprites = game.getEnemies();
      for (int i = 0; i < sprites.size(); i++) {
        seen.add(sprites.get(i).getClass().getSimpleName());
      }
    }
    assertEquals(0, boss.getLife());
    return seen;
  }

  /** The boss bursts over its death span, then the stage clears with the boss music and the record. */
  void clears(BossBase boss, int world) {
    int frames = 0;
    for (; phase() == 2 && frames < 400; frames++) {
      GameDriver.frames(1);
    }
    assertTrue(frames > 170);
    assertTrue(boss.isDone());
    assertEquals(3, phase());
    assertEquals(R.raw.j_20, music());
    int stage = game.toStageId(world, 10);
    assertNotNull(game.getString("record" + stage, null));
    assertEquals(stage, game.getInt("cleared_max_stage", 0));
    GameDriver.frames(25);
    assertNotNull("result menu", get(game, "recordOverlay"));
  }

  void beat(int world, Class<?> bossClass, String attack) {
    BossBase boss = meet(world, bossClass);
    Set<String> seen = fight(boss);
    assertTrue(attack + " in " + seen, seen.contains(attack));
    clears(boss, world);
  }

  @Test
  public void sapphireBoss() {
    beat(1, jp.ne.valrevex.android.game.rubber_breakout.boss.SapphireBoss.class, "SapphireBoss");
  }

  @Test
  public void boss2() {
    beat(2, jp.ne.valrevex.android.game.rubber_breakout.boss.Boss2.class, "BossSegment");
  }

  @Test
  public void spinnerBoss() {
    beat(3, jp.ne.valrevex.android.game.rubber_breakout.boss.SpinnerBoss.class, "CakeSprite");
  }

  @Test
  public void sapphireArmBoss() {
    beat(4, jp.ne.valrevex.android.game.rubber_breakout.boss.SapphireArmBoss.class, "SwingAttack");
  }

  @Test
  public void orbitBoss() {
    beat(5, jp.ne.valrevex.android.game.rubber_breakout.boss.OrbitBoss.class, "TetheredBall");
  }

  @Test
  public void boss() {
    beat(6, jp.ne.valrevex.android.game.rubber_breakout.boss.Boss.class, "SpikeShot");
  }

  @Test
  public void twinArmBoss() {
    beat(7, jp.ne.valrevex.android.game.rubber_breakout.boss.TwinArmBoss.class, "BossArm");
  }

  @Test
  public void switchBoss() {
    beat(8, jp.ne.valrevex.android.game.rubber_breakout.boss.SwitchBoss.class, "SwitchBoss");
  }

  @Test
  public void spiralBoss() {
    beat(9, jp.ne.valrevex.android.game.rubber_breakout.boss.SpiralBoss.class, "HomingShot");
  }

  @Test
  public void boss10() {
    beat(10, jp.ne.valrevex.android.game.rubber_breakout.boss.Boss10.class, "TwinArmBoss");
  }
}
