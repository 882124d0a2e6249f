/*
 * Robolectric tests that drive the game through GameDriver from the title into stage 10 of each
 * world and check the boss fight. meet() starts the stage, checks the intro (phase 1) and the
 * entrance (phase 2), then presses skip. fight() hits the boss every 40 frames with a striker
 * until its life is 0, and clears() waits for phase 3 and checks the music, the saved record and
 * the result menu. Private fields are read and set by name through GameDriver.get and set. The
 * remaining tests check single rules: entrance timing, damage, death bursts, screen shake, losing
 * and hard-mode cannons.
 */
package jp.ne.valrevex.android.game.rubber_breakout;

import static jp.ne.valrevex.android.game.rubber_breakout.GameDriver.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import jp.ne.valrevex.android.game.rubber_breakout.block.Block;
import jp.ne.valrevex.android.game.rubber_breakout.boss.Boss;
import jp.ne.valrevex.android.game.rubber_breakout.boss.Boss10;
import jp.ne.valrevex.android.game.rubber_breakout.boss.Boss2;
import jp.ne.valrevex.android.game.rubber_breakout.boss.BossBase;
import jp.ne.valrevex.android.game.rubber_breakout.boss.Cannon;
import jp.ne.valrevex.android.game.rubber_breakout.boss.OrbitBoss;
import jp.ne.valrevex.android.game.rubber_breakout.boss.SapphireArmBoss;
import jp.ne.valrevex.android.game.rubber_breakout.boss.SapphireBoss;
import jp.ne.valrevex.android.game.rubber_breakout.boss.SpinnerBoss;
import jp.ne.valrevex.android.game.rubber_breakout.boss.SpiralBoss;
import jp.ne.valrevex.android.game.rubber_breakout.boss.SwitchBoss;
import jp.ne.valrevex.android.game.rubber_breakout.boss.TwinArmBoss;
import jp.ne.valrevex.android.game.rubber_breakout.effect.LaserEffect;
import jp.ne.valrevex.android.game.rubber_breakout.effect2.BurstEffect;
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
  /**
   * Built anew before each test by openTitle, so no test sees another's game.
   */
  GameDriver driver;
  RubberBreakoutGame game;

  @Before
  public void openTitle() {
    // Robolectric's MediaPlayer plays only sources it has been told about.
    for (int id : new int[] {R.raw.oo39_ys005, R.raw.oo39_ys031, R.raw.j_20, R.raw.letstalk}) {
      // Each track is registered with a 3,600,000 ms (one hour) duration and no preparation delay,
      // so it is still playing when music() checks it.
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
          + RuntimeEnvironment.getApplication().getPackageName() + "/" + id), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }
    driver = new GameDriver();
    game = driver.game;
    driver.skipOpening();
    // The tests play single stages, outside the speed run.
    game.setSpeedRun(false);
  }

  /** The music playing now (its raw id), or 0. */
  int music() {
    MediaPlayer player = (MediaPlayer) get(game.getBgmPlayer(), "player");
    // Returns 0 both when there is no player and when it is paused or stopped, so 0 means silence
    // either way.
    return player != null && player.isPlaying() ? shadowOf(player).getSourceResId() : 0;
  }

  /** Starts stage 10 of the world as the title's start button does, then plays the entrance up to its skip. */
  BossBase meet(int world, Class<?> bossClass) {
    driver.startStage(game.toStageId(world, 10));
    // One frame takes the stage from the title into its intro phase 1.
    GameDriver.frames(1);
    assertEquals(1, driver.phase());
    BossBase boss = (BossBase) get(game, "bossEnemy");
    assertEquals(bossClass, boss.getClass());
    // The stage label <name> shows the boss's text, for the bosses whose class names one.
    int name = game.getResources().getIdentifier("boss" + world, "string", game.getContext().getPackageName());
    if (name != 0) {
      assertEquals(game.getResources().getString(name), boss.getText());
    }
    assertTrue("caution", driver.soundPlayed(R.raw.caution));
    assertEquals("no stage music in the intro", 0, music());

    // After 80 frames the entrance (phase 2) is running and can be skipped, but the boss is not
    // yet active and the timer has not started.
    GameDriver.frames(80);
    assertEquals(2, driver.phase());
    GradientButton skip = (GradientButton) get(game, "skipButton");
    assertTrue(skip.isVisible());
    assertFalse(boss.isActive());
    assertEquals(0, game.getTimer().getTime());
    driver.press(skip);
    assertTrue("the skip ends the entrance", boss.isActive());
    assertFalse(skip.isVisible());
    assertEquals(R.raw.oo39_ys031, music());
    assertTrue(game.getTimer().getTime() > 0);
    return boss;
  }

  /**
   * Fights: every 40 frames the striker hits each live boss that can be hit (Boss10 only once its
   * three forerunners are gone) while the paddle dodges. Returns the kinds of sprites seen
   * meanwhile, and "moved" once the boss has left its place.
   */
  Set<String> fight(BossBase boss, GameObject striker) {
    Set<String> seen = new HashSet<>();
    int x = boss.getScreenX();
    // The 5000-frame cap makes a boss that cannot be beaten fail the assertion below instead of
    // hanging the test.
    for (int f = 0; boss.getLife() > 0 && f < 5000; f++) {
      dodge();
      GameDriver.frames(1);
      ObjectList<GameObject> sprites = game.getEnemies();
      // Walks backward so the indexes stay valid if a hit takes a sprite off the list.
      for (int i = sprites.size() - 1; i >= 0; i--) {
        GameObject sprite = sprites.get(i);
        seen.add(sprite.getClass().getSimpleName());
        // Adds an empty entry while the boss has not moved; that entry matches no attack name.
        seen.add(boss.getScreenX() != x ? "moved" : "");
        // f % 40 == 39 strikes on frames 39, 79, 119 and so on, and only at sprites that are
        // bosses, still alive and not disabled.
        if (f % 40 == 39 && sprite instanceof BossBase && sprite.getLife() > 0 && !sprite.getDisabled()) {
          sprite.resolveCollision(striker);
        }
      }
    }
    assertEquals(0, boss.getLife());
    return seen;
  }

  /** Keeps the paddle out of harm's way for a frame, as a dodging player does. */
  void dodge() {
    ((PaddleScene) get(game, "paddleScene")).setDisabled(true);
  }

  /** The boss bursts over its death span, then the stage clears with the boss music and the record. */
  void clears(BossBase boss, int world) {
    // The death span counts from the hit that ended the boss: age restarts once it has begun.
    int frames = (Boolean) get(boss, "started") ? (Integer) get(boss, "age") : 0;
    // Waits at most 400 frames; the death span must last longer than 170 of them before phase 3.
    for (; driver.phase() == 2 && frames < 400; frames++) {
      dodge();
      GameDriver.frames(1);
    }
    assertEquals(3, driver.phase());
    assertTrue(frames > 170);
    assertTrue(boss.isDone());
    assertEquals(R.raw.j_20, music());
    int stage = game.toStageId(world, 10);
    assertNotNull(game.getString("record" + stage, null));
    // Each test starts from a fresh game, so the highest cleared stage is this one.
    assertEquals(stage, game.getInt("cleared_max_stage", 0));
    // The result menu exists 25 frames after the clear.
    GameDriver.frames(25);
    assertNotNull("result menu", get(game, "resultMenu"));
  }

  void beat(int world, Class<?> bossClass, String attack) {
    BossBase boss = meet(world, bossClass);
    // Balls pass boss 6: the laser that its guard orb of type 51 fires upward hurts it.
    GameObject striker = world == 6 ? new LaserEffect(0, 0, -Math.PI / 2, 15, (PaddleScene) get(game, "paddleScene")) : driver.ball();
    Set<String> seen = fight(boss, striker);
    // On failure the message lists every sprite kind that was seen.
    assertTrue(attack + " in " + seen, seen.contains(attack));
    clears(boss, world);
  }

  @Test
  public void sapphireBoss() {
    beat(1, SapphireBoss.class, "moved");
  }

  @Test
  public void boss2() {
    beat(2, Boss2.class, "BossSegment");
  }

  @Test
  public void spinnerBoss() {
    beat(3, SpinnerBoss.class, "CakeSprite");
  }

  @Test
  public void sapphireArmBoss() {
    beat(4, SapphireArmBoss.class, "SwingAttack");
  }

  @Test
  public void orbitBoss() {
    beat(5, OrbitBoss.class, "TetheredBall");
  }

  @Test
  public void boss() {
    beat(6, Boss.class, "SpikeShot");
  }

  @Test
  public void twinArmBoss() {
    beat(7, TwinArmBoss.class, "BossArm");
  }

  @Test
  public void switchBoss() {
    BossBase boss = meet(8, SwitchBoss.class);
    List<GameObject> cannons = new ArrayList<>();
    for (int i = 0; i < game.getEnemies().size(); i++) {
      if (game.getEnemies().get(i) instanceof Cannon) {
        cannons.add(game.getEnemies().get(i));
      }
    }
    assertEquals("the stage's cannons", 2, cannons.size());
    // The first cannon's flag before the hit; after the hit every cannon must hold its opposite.
    boolean reversed = (Boolean) get(cannons.get(0), "reversed");
    // The ball, launched at the boss where it stops, hits it.
    for (int f = 0; f < 3000 && boss.getLife() == 8; f++) {
      if (boss.getVelX() == 0 && boss.getVelY() == 0) {
        driver.launchAt(boss.getScreenX(), true);
      }
      dodge();
      GameDriver.frames(1);
    }
    assertEquals(7, boss.getLife());
    for (GameObject cannon : cannons) {
      assertEquals("a hit reverses every cannon", !reversed, get(cannon, "reversed"));
    }
    // After the first hit the ordinary fight must finish it, and the boss must move away from its
    // place.
    assertTrue(fight(boss, driver.ball()).contains("moved"));
    clears(boss, 8);
  }

  @Test
  public void spiralBoss() {
    BossBase boss = meet(9, SpiralBoss.class);
    ObjectList<?> spiral = (ObjectList<?>) get(boss, "blocks");
    int spiralBlocks = spiral.size();
    // Its life is every breakable block: the stage's and the core in the middle of its spiral.
    int stageBlocks = boss.getLife() - 1;
    assertTrue(stageBlocks >= 4);
    // The ball breaks the stage's blocks on the side the spiral has left, and each one takes
    // the outermost block off the spiral.
    for (int i = 0; i < 100 && boss.getLife() > 1; i++) {
      // Aims away from the spiral: with the boss right of x 250 it launches at 50 and 75 in turn,
      // otherwise at 450 and 425.
      driver.launchAt(boss.getScreenX() > 250 ? 50 + i % 2 * 25 : 450 - i % 2 * 25, true);
    }
    assertEquals(1, boss.getLife());
    // Each stage block broken took exactly one block off the spiral.
    assertEquals(spiralBlocks - stageBlocks, spiral.size());
    // The fourth one gone opened the spiral below its core, which the ball now hits from there.
    for (int i = 0; i < 50 && boss.getLife() > 0; i++) {
      driver.launchAt(boss.getScreenX(), true);
    }
    assertEquals(0, boss.getLife());
    clears(boss, 9);
  }

  @Test
  public void boss10() {
    beat(10, Boss10.class, "Cannon");
  }

  // ---- rules the bosses rest on

  @Test
  public void everyEntranceEndsByItselfAndSkipWorksOnlyThen() {
    // For every world, waits up to 900 frames after the 79-frame intro for the boss to become
    // active without a skip.
    for (int world = 1; world <= 10; world++) {
      driver.startStage(game.toStageId(world, 10));
      GameDriver.frames(79);
      BossBase boss = (BossBase) get(game, "bossEnemy");
      int frames = 0;
      for (; !boss.isActive() && frames < 900; frames++) {
        dodge();
        GameDriver.frames(1);
      }
      assertTrue("boss " + world + " after " + frames, boss.isActive());
      GameDriver.frames(2);
      assertEquals(R.raw.oo39_ys031, music());
      // Once the boss is active, a finish request no longer changes it: it stays active two frames
      // later.
      boss.requestFinish();
      GameDriver.frames(2);
      assertTrue(boss.isActive());
    }
  }

  @Test
  public void leavingAnEntranceForTheTitleLeavesAimingOnForTheNextStage() {
    driver.startStage(game.toStageId(3, 10));
    GameDriver.frames(90);
    assertFalse(((BossBase) get(game, "bossEnemy")).isActive());
    // Goes back to the title in the middle of the entrance, through the pause menu.
    driver.press(get(game, "pauseButton"));
    driver.press(get(game, "toTitleButton"));
    GameDriver.frames(3);
    assertEquals(0, driver.phase());
    driver.startStage(game.toStageId(1, 2));
    GameDriver.frames(90);
    // In the next stage a tap at x 100 must move the paddle there, so aiming was not left switched
    // off.
    driver.tap(100, 300);
    assertEquals(100.0, ((PaddleScene) game.getMine()).getPaddleX(), 0);
  }

  @Test
  public void damageRules() {
    BossBase boss = meet(6, Boss.class);
    GameObject ball = driver.ball();
    // A plain object stands for any shot that is not a ball.
    GameObject shot = new GameObject(0, 0, 0);
    assertFalse("balls pass this boss", boss.collidesWith(ball));
    // Damage 3 still takes a single life.
    boss.takeDamage(3, shot);
    assertEquals("every hit costs it one life", 7, boss.getLife());
    assertTrue(boss.isFlashing());
    boss.resolveCollision(shot);
    assertEquals("no damage while it blinks", 7, boss.getLife());
    boss.resolveCollision(ball);
    assertEquals("a ball strikes through the blink", 6, boss.getLife());

    // meet() is called again on the same game, which starts the next boss stage straight away.
    BossBase twin = meet(7, TwinArmBoss.class);
    GameObject arm = game.getEnemies().get(0);
    assertEquals("BossArm", arm.getClass().getSimpleName());
    arm.takeDamage(1, shot);
    assertEquals("an arm passes its hits to the body", 9, twin.getLife());
    assertTrue(arm.isFlashing());

    BossBase spiral = meet(9, SpiralBoss.class);
    int life = spiral.getLife();
    ObjectList<GameObject> sprites = game.getEnemies();
    for (int i = 0; i < sprites.size(); i++) {
      if (sprites.get(i) instanceof Block
          && ((Block) sprites.get(i)).isBreakable()) {
        // Damage 100 is meant to break the first breakable block in a single hit.
        sprites.get(i).takeDamage(100, ball);
        break;
      }
    }
    // The boss's life follows its blocks two frames later.
    GameDriver.frames(2);
    assertEquals("its life is its breakable blocks", life - 1, spiral.getLife());
  }

  @Test
  public void deathStopsTheTimerAndBurstsOverItsSpan() {
    BossBase boss = meet(3, SpinnerBoss.class);
    // It dies while throwing cakes.
    for (int f = 0; f < 600 && !game.getEnemies().get(0).getClass().getSimpleName().equals("CakeSprite"); f++) {
      dodge();
      GameDriver.frames(1);
    }
    assertEquals("CakeSprite", game.getEnemies().get(0).getClass().getSimpleName());
    boss.takeDamage(100, new GameObject(0, 0, 0));
    GameDriver.frames(2);
    // The timer value just after the death; it must not change during the death span.
    long time = game.getTimer().getTime();
    Set<Object> bursts = new HashSet<>();
    // Sprites alive at the death; any cake that appears afterwards would fail the check below.
    Set<GameObject> before = new HashSet<>();
    for (int i = 0; i < game.getEnemies().size(); i++) {
      before.add(game.getEnemies().get(i));
    }
    for (int f = 0; f < 170; f++) {
      dodge();
      GameDriver.frames(1);
      GameObject first = game.getEnemies().get(0);
      assertTrue("no new cakes once it dies", before.contains(first) || !first.getClass().getSimpleName().equals("CakeSprite"));
      ObjectList<?> effects = (ObjectList<?>) get(game, "effects");
      for (int i = 0; i < effects.size(); i++) {
        if (effects.get(i) instanceof BurstEffect) {
          bursts.add(effects.get(i));
        }
      }
    }
    assertEquals(time, game.getTimer().getTime());
    // Bursts are counted as distinct objects across the 170 frames.
    assertEquals("a burst every 20 frames up to 90", 5, bursts.size());
    assertFalse("the stage waits for the death span", boss.isDone());
    assertEquals(2, driver.phase());
    // Thirty more frames, 200 in all, end the death span and clear the stage.
    GameDriver.frames(30);
    assertEquals(3, driver.phase());
  }

  @Test
  public void screenShakeSettles() {
    game.setScreenShake(true);
    int most = 0;
    for (int f = 0; f < 40; f++) {
      GameDriver.frames(1);
      most = Math.max(most, Math.abs((Integer) get(game, "shakeX")));
    }
    // Within 40 frames the shake went past 5 px and settled back to 0 on both axes.
    assertTrue(most > 5);
    assertEquals(0, get(game, "shakeX"));
    assertEquals(0, get(game, "shakeY"));
  }

  @Test
  public void losingThePaddleToTheBossEndsTheGame() {
    BossBase boss = meet(4, SapphireArmBoss.class);
    int frames = 0;
    // No dodge here, so the paddle stays in the boss's reach until phase 5 (game over), within 900
    // frames.
    for (; driver.phase() == 2 && frames < 900; frames++) {
      GameDriver.frames(1);
    }
    assertEquals("its swings reach a paddle that stays put", 5, driver.phase());
    assertTrue(boss.getLife() > 0);
    assertEquals(0, music());
    long time = game.getTimer().getTime();
    GameDriver.frames(25);
    assertEquals(time, game.getTimer().getTime());
    // A lost game saves no record for the stage.
    assertEquals(null, game.getString("record" + game.toStageId(4, 10), null));
    assertNotNull("result menu", get(game, "resultMenu"));
  }

  @Test
  public void hardBoss2PlacesCannonsUntilItsLastSegmentDefeatsIt() {
    // Difficulty 2 is set directly on the field before the stage starts.
    GameDriver.set(game, "difficulty", 2);
    BossBase boss = meet(2, Boss2.class);
    // One ball hit on the body, then one point of damage to each segment; the walk runs backward
    // in case the list shrinks.
    boss.resolveCollision(driver.ball());
    ObjectList<GameObject> sprites = game.getEnemies();
    for (int i = sprites.size() - 1; i >= 0; i--) {
      if (sprites.get(i).getClass().getSimpleName().equals("BossSegment")) {
        sprites.get(i).takeDamage(1, driver.ball());
      }
    }
    int cannons = 0;
    for (int i = 0; i < sprites.size(); i++) {
      cannons += sprites.get(i).getClass().getSimpleName().equals("Cannon") ? 1 : 0;
    }
    assertEquals("each segment costs it a life", 0, boss.getLife());
    // Each segment that is destroyed while the boss still lives places a cannon, three in all.
    assertEquals("and places a cannon while it lives", 3, cannons);
    clears(boss, 2);
  }
}
