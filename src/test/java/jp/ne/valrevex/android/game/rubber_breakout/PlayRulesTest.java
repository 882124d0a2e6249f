/*
 * Checks the rules that play rests on, with each test building its own game through GameDriver and
 * advancing it with frames. Every world JSON file is read row by row, and each stage is built
 * through the StageBuilder; the sprites built are then counted against the letters of its rows.
 * Stage ids are converted both ways, and records are added and read back from the settings. Item
 * effects are queued on the paddle and read one frame later, a switch block is hit to turn the
 * cannons, and the speed-run list is built and then cleared. Private members are read with get, by
 * their names as strings.
 */
package jp.ne.valrevex.android.game.rubber_breakout;

import static jp.ne.valrevex.android.game.rubber_breakout.GameDriver.frames;
import static jp.ne.valrevex.android.game.rubber_breakout.GameDriver.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import jp.ne.valrevex.android.game.rubber_breakout.block.Block;
import jp.ne.valrevex.android.game.rubber_breakout.block.Bumper;
import jp.ne.valrevex.android.game.rubber_breakout.block.ColoredBlock;
import jp.ne.valrevex.android.game.rubber_breakout.block.SwitchBlock;
import jp.ne.valrevex.android.game.rubber_breakout.boss.BossBase;
import jp.ne.valrevex.android.game.rubber_breakout.boss.Cannon;
import jp.ne.valrevex.android.game.rubber_breakout.effect.Firework;
import jp.ne.valrevex.android.game.rubber_breakout.effect.MirrorPaddle;
import jp.ne.valrevex.android.game.rubber_breakout.sprite.BaseSprite;
import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.ObjectList;
import jp.ne.valrevex.util.andr_applet.game.GameObject;
import jp.ne.valrevex.util.andr_applet.game.ranking.ScoreRecord;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rules play rests on: stage data, stage ids, record keys and order, items, the speed-run list. */
@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {

  /**
   * Counts every character of every row that occurs anywhere in letters. For rows "aAb" and "xB"
   * with letters "bB", it counts the b and the B, giving 2; an empty array gives 0.
   */
  private static int count(JSONArray rows, String letters) throws Exception {
    int n = 0;
    for (int r = 0; r < rows.length(); r++) {
      for (char c : rows.getString(r).toCharArray()) {
        n += letters.indexOf(c) >= 0 ? 1 : 0;
      }
    }
    return n;
  }

  /** A block of the stage's grid, not one a boss brings. */
  private static boolean isStageBlock(GameObject o) {
    // Compares the two packages with ==, so a Block subclass declared in another package fails
    // here even though instanceof accepts it.
    return o instanceof Block && o.getClass().getPackage() == Block.class.getPackage();
  }

  @Test
  public void everyStageBuildsFromItsWorldFile() throws Exception {
    // The map from getMap is cast to StageBuilder, and editor mode is switched off before any
    // stage is selected.
    RubberBreakoutGame game = new GameDriver().game;
    StageBuilder builder = (StageBuilder) game.getMap();
    builder.setEditorMode(false);
    Set<Integer> items = new HashSet<>();
    Set<Integer> dirs = new HashSet<>();
    Set<Character> letters = new HashSet<>();
    // World 0 must hold one stage, world 100 twenty, and worlds 1 to 10 ten each, as the next
    // assertion requires.
    int[] worlds = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 100};
    for (int world : worlds) {
      JSONArray stages = game.loadJson("world" + world + ".json").getJSONArray("map_data");
      assertEquals(world == 0 ? 1 : world == 100 ? 20 : 10, stages.length());
      for (int i = 0; i < stages.length(); i++) {
        JSONObject s = stages.getJSONObject(i);
        int stage = s.getInt("stage_number");
        // Stage numbers run 1, 2, 3 in file order with no gap, so the index in map_data is always
        // the stage number minus one.
        assertEquals(i + 1, stage);
        JSONArray rows = s.getJSONArray("blocks");
        for (int r = 0; r < rows.length(); r++) {
          // A row holds at most ten characters; shorter rows pass.
          assertTrue(rows.getString(r).length() <= 10);
          for (char c : rows.getString(r).toCharArray()) {
            letters.add(c);
          }
        }
        JSONArray it = s.optJSONArray("items");
        JSONArray in = s.optJSONArray("inflect_dirs");
        // Each side array holds exactly one entry per matching letter: items per A to D, hards per
        // b or B, and inflect_dirs per c or C. A missing array counts as zero entries, so a stage
        // without those letters may leave it out.
        assertEquals(count(rows, "ABCD"), it == null ? 0 : it.length());
        assertEquals(count(rows, "bB"), s.has("hards") ? s.getJSONArray("hards").length() : 0);
        assertEquals(count(rows, "cC"), in == null ? 0 : in.length());
        for (int k = 0; it != null && k < it.length(); k++) {
          items.add(it.getInt(k));
        }
        for (int k = 0; in != null && k < in.length(); k++) {
          dirs.add(in.getInt(k));
        }
        // Only stage 10 of worlds 1 to 10 may name a boss, for example boss3 for world 3; every
        // other stage must leave the key out or empty.
        assertEquals(stage == 10 && world <= 10 ? "boss" + world : "", s.optString("boss"));

        // The previous stage's sprites are cleared first so that the counts below cover only this
        // stage. The id comes from toStageId; for example, world 3 stage 7 gives 3006.
        game.clearSprites();
        builder.onSelect(game.toStageId(world, stage));
        int blocks = 0;
        int cannons = 0;
        int bosses = 0;
        ObjectList<GameObject> sprites = game.getEnemies();
        for (int k = 0; k < sprites.size(); k++) {
          GameObject o = sprites.get(k);
          blocks += o instanceof Block ? 1 : 0;
          cannons += o instanceof Cannon ? 1 : 0;
          bosses += o instanceof BossBase ? 1 : 0;
          // Only grid blocks that can break are checked; all other sprites are skipped.
          if (!isStageBlock(o) || !((Block) o).isBreakable()) {
            continue;
          }
          // Rule 1: the ball goes straight up, so below a breakable block in its column there
          // are only breakable blocks and bumpers that point straight up.
          for (int m = 0; m < sprites.size(); m++) {
            GameObject below = sprites.get(m);
            // An equal screen X means the same column, and a larger screen Y means a lower
            // position on the screen.
            if (isStageBlock(below) && below.getScreenX() == o.getScreenX() && below.getScreenY() > o.getScreenY()) {
              // A bumper passes only if its deflectAngle equals 3π/2 exactly, because the
              // comparison uses == on the double.
              assertTrue(world + "-" + stage + " under " + o.getScreenX() + "," + o.getScreenY(), ((Block) below).isBreakable()
                  || below instanceof Bumper && (Double) get(below, "deflectAngle") == Math.PI * 3 / 2);
            }
          }
        }
        boolean boss = stage == 10 && world <= 10;
        // A boss may bring blocks of its own.
        assertTrue(world + "-" + stage, boss ? blocks >= count(rows, "abcdABCD") : blocks == count(rows, "abcdABCD"));
        // Item codes 55 to 74, and code 84, each make the block a cannon, so their count must
        // equal the Cannon sprites built.
        int cannonItems = 0;
        for (int k = 0; it != null && k < it.length(); k++) {
          int code = it.getInt(k);
          cannonItems += (55 <= code && code <= 74) || code == 84 ? 1 : 0;
        }
        assertEquals(cannonItems, cannons);
        // A BossBase sprite is present exactly when the stage is a boss stage.
        assertEquals(boss, bosses > 0);
        // The map height is 26 per row plus 70; a stage of 8 rows gives 8 × 26 + 70 = 278.
        assertEquals(rows.length() * 26 + 70, builder.getMapHeight());
      }
    }
    // Every code the game handles is used, and no other: 0-14, 16 and 17 drop an item, 50-84 act
    // as the block breaks or make it a cannon.
    for (int code = 0; code <= 90; code++) {
      // Checks codes 0 to 90. A code must appear in some stage exactly when forType builds a
      // sprite for it or it lies in 50 to 84, so a handled code left unused fails, and so does a
      // used code that nothing handles.
      assertEquals("item " + code, BaseSprite.forType(code, 0, 0) != null || 50 <= code && code <= 84, items.contains(code));
    }
    // All eight bumper directions, 0 to 7, must appear somewhere across the worlds.
    for (int dir = 0; dir < 8; dir++) {
      assertTrue("bumper direction " + dir, dirs.contains(dir));
    }
    // Only the lowercase letters a to d are required to appear.
    for (char c : "abcd".toCharArray()) {
      assertTrue("block letter " + c, letters.contains(c));
    }
  }

  @Test
  public void stageIdsLabelsAndRecords() {
    GameDriver d = new GameDriver();
    RubberBreakoutGame game = d.game;
    // A stage id is world × 1000 + stage − 1: 3 and 7 give 3006, 10 and 10 give 10009, and 100 and
    // 20 give 100019.
    assertEquals(3006, game.toStageId(3, 7));
    assertEquals(10009, game.toStageId(10, 10));
    assertEquals(100019, game.toStageId(100, 20));
    // Converting back splits the id the same way. Id −1, used for the speed run, reports world 0.
    assertEquals(3, game.toWorldNumber(3006));
    assertEquals(7, game.toStageNumber(3006));
    assertEquals(0, game.toWorldNumber(-1));
    // A label reads as world, a dash, then stage; id −1 is labelled with the speed_run string
    // resource.
    assertEquals("10 - 10", game.numberToString(10009));
    assertEquals(game.getResources().getString(R.string.speed_run), game.numberToString(-1));
    // A record key is "record" followed by the id, so the speed run uses record-1.
    assertEquals("record2004", game.recordKey(2004, -1, null));
    assertEquals("record-1", game.recordKey(-1, -1, null));

    // Best (shortest) time first; an equal time goes below the one already there.
    assertEquals(0, game.addRecord(2004, -1, null, -1, "0'05''00", 1000L));
    assertEquals(0, game.addRecord(2004, -1, null, -1, "0'03''50", 2000L));
    assertEquals(1, game.addRecord(2004, -1, null, -1, "0'04''00", 3000L));
    assertEquals(2, game.addRecord(2004, -1, null, -1, "0'04''00", 4000L));
    ObjectList<ScoreRecord> records = game.loadRecords(2004, -1, null);
    String[] order = {"0'03''50", "0'04''00", "0'04''00", "0'05''00"};
    for (int i = 0; i < order.length; i++) {
      assertEquals(order[i], records.get(i).getValue());
    }
    // Rank 1 keeps the time stamp 3000 of the first 0'04''00 added, which shows that equal times
    // stay in the order they were added.
    assertEquals(3000L, (long) records.get(1).getTime());
    // The stored form joins value+timestamp pairs with commas, in rank order.
    assertEquals("0'03''50+2000,0'04''00+3000,0'04''00+4000,0'05''00+1000", game.getString("record2004", null));
    // A key that was never written loads as an empty list.
    assertEquals(0, game.loadRecords(2005, -1, null).size());

    // Only worlds 1-10 are ranked, and cleared_max_stage only rises.
    d.game.putInt("cleared_max_stage", 5000);
    // Stage 100003 is world 100, stage 4. Clearing it reaches phase 3 but stores no record.
    d.startStage(100003);
    frames(90);
    d.breakAll();
    frames(2);
    assertEquals(3, d.phase());
    assertEquals(null, game.getString("record100003", null));
    d.startStage(2001);
    frames(90);
    d.breakAll();
    frames(2);
    assertTrue(game.getString("record2001", null) != null);
    // Clearing 2001 after 100003 did not lower the value.
    assertEquals(100003, game.getInt("cleared_max_stage", 0));
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void itemsChangeThePaddleAndTheBalls() {
    GameDriver d = PlayTest.startStage(1000);
    frames(90);
    PaddleScene scene = (PaddleScene) d.game.getMine();
    // Each queued effect applies on the next frame. Item 9 takes the width to 200, two item 10s
    // then give 50, item 12 drops it to the minimum of 4, and item 0 restores 100.
    scene.addPendingEffect(9);
    frames(1);
    assertEquals(200, scene.getWidth());
    scene.addPendingEffect(10);
    scene.addPendingEffect(10);
    frames(1);
    assertEquals(50, scene.getWidth());
    scene.addPendingEffect(12);
    frames(1);
    assertEquals("the minimum width", 4, scene.getWidth());
    scene.addPendingEffect(0);
    frames(1);
    assertEquals(100, scene.getWidth());
    scene.addPendingEffect(6);
    scene.addPendingEffect(6);
    frames(1);
    // Two item 6s give a scale of 3.0, and one item 7 then gives 2.0, both checked with zero
    // tolerance.
    assertEquals(3.0, scene.getScale(), 0);
    scene.addPendingEffect(7);
    frames(1);
    assertEquals(2.0, scene.getScale(), 0);
    scene.addPendingEffect(17);
    frames(1);
    // Item 17 turns the ball into a MirrorPaddle.
    assertTrue(d.ball() instanceof MirrorPaddle);

    // A barrier takes one hit for the paddle.
    scene.addPendingEffect(16);
    frames(1);
    int life = scene.getLife();
    // Damage equal to the whole life leaves the life unchanged while the barrier is on.
    scene.takeDamage(life, new ColoredBlock(5, 5, 1, -1, Color.BASE));
    assertEquals(life, scene.getLife());

    // An item block drops its item, and the paddle that catches it gets the effect.
    scene.addPendingEffect(0);
    frames(1);
    ColoredBlock block = new ColoredBlock(20, 5, 1, 9, Color.BASE);
    d.game.addSprite(block);
    block.takeDamage(1, d.ball());
    assertEquals(0, block.getLife());
    // Waits up to 200 frames for the dropped item to reach the paddle, and stops as soon as the
    // width changes.
    for (int i = 0; i < 200 && scene.getWidth() == 100; i++) {
      frames(1);
    }
    assertEquals(200, scene.getWidth());

    // A firework (item 50) flying fast into a block counts one hit.
    ColoredBlock wall = new ColoredBlock(5, 5, 1, -1, Color.BASE);
    Firework firework = new Firework(wall.getPosX(), wall.getPosY(), 0);
    firework.launch();
    // age is set by name to 5; after the hit, the firework's life reads 9999.
    GameDriver.set(firework, "age", 5);
    assertTrue(wall.collidesWith(firework));
    assertEquals(9999, firework.getLife());

    // The twin bar item (17) draws its left bar navy, as blue as its right one.
    Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
    Graphics g = new Graphics();
    g.setCanvas(new Canvas(bitmap));
    BaseSprite.forType(17, 100, 100).draw(g);
    assertEquals(BreakoutColors.navyColor.getRGB(), bitmap.getPixel(84, 100));
  }

  @Test
  public void aSwitchBlockTurnsEveryCannon() {
    // Stage 1003 must hold exactly two cannons and a switch block. Each cannon's reversed flag is
    // read by name before the hit and must flip after one hit.
    GameDriver d = PlayTest.startStage(1003);
    frames(90);
    List<Cannon> cannons = new ArrayList<>();
    SwitchBlock lever = null;
    for (int i = 0; i < d.game.getEnemies().size(); i++) {
      GameObject o = d.game.getEnemies().get(i);
      if (o instanceof Cannon) {
        cannons.add((Cannon) o);
      } else if (o instanceof SwitchBlock) {
        lever = (SwitchBlock) o;
      }
    }
    assertEquals(2, cannons.size());
    boolean[] before = new boolean[2];
    for (int i = 0; i < 2; i++) {
      before[i] = (Boolean) get(cannons.get(i), "reversed");
    }
    lever.takeDamage(1, d.ball());
    assertTrue("a switch block holds", lever.getLife() > 0);
    for (int i = 0; i < 2; i++) {
      assertEquals(!before[i], get(cannons.get(i), "reversed"));
    }
  }

  @Test
  public void theSpeedRunListHoldsEveryStageOnceInItsPattern() {
    RubberBreakoutGame game = new GameDriver().game;
    // Turning the speed run on sets difficulty 2 and fills speedRunStages with 100 distinct ids.
    // The first is the current stage and the last is 10009, world 10 stage 10.
    game.setSpeedRun(true);
    assertEquals(2, game.getDifficulty());
    ObjectList<?> list = (ObjectList<?>) get(game, "speedRunStages");
    assertEquals(100, list.size());
    List<Integer> ids = new ArrayList<>();
    for (int i = 0; i < list.size(); i++) {
      ids.add((Integer) list.get(i));
    }
    assertEquals(100, new HashSet<>(ids).size());
    assertEquals(Integer.valueOf(10009), ids.get(99));
    assertEquals(ids.get(0), Integer.valueOf(game.getStage()));
    for (int i = 0; i < 99; i++) {
      // A boss stage is stage 10 of worlds 1 to 10, so id % 1000 is 9 and the id is below 100000.
      // Among positions 0 to 98, these land exactly at 9, 19 and so on to 89.
      boolean bossStage = ids.get(i) % 1000 == 9 && ids.get(i) < 100000;
      assertEquals("position " + i, i % 10 == 9, bossStage);
    }
    // All 20 stages of world 100 are in the list.
    for (int s = 1; s <= 20; s++) {
      assertTrue(ids.contains(game.toStageId(100, s)));
    }
    // None of these fourteen world and stage pairs is in the list, while 2-3 is.
    int[][] replaced = {{1, 1}, {1, 8}, {2, 1}, {2, 2}, {2, 4}, {3, 1}, {3, 3}, {3, 6}, {5, 1}, {5, 3}, {5, 5},
        {6, 1}, {6, 7}, {8, 7}};
    for (int[] ws : replaced) {
      assertFalse(ids.contains(game.toStageId(ws[0], ws[1])));
    }
    assertTrue(ids.contains(game.toStageId(2, 3)));
    // Turning it off sets difficulty 1 and empties the same list object, so the reference held
    // here reads size 0.
    game.setSpeedRun(false);
    assertEquals(1, game.getDifficulty());
    assertEquals(0, list.size());
  }
}
