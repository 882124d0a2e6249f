package jp.ne.valrevex.android.game.rubber_breakout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** GameView's copy check (p_ck, phase -10000) against the installed package name. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CopyCheckTest {

  /** An install under a package that is not the game's: its application context reports it. */
  public static class CopiedApp extends Application {
    @Override
    public String getPackageName() {
      return "com.example.copied_breakout";
    }
  }

  private static final long DAY = 24L * 60 * 60 * 1000;

  @Test
  public void theRealPackageNeverRecords() {
    GameDriver driver = new GameDriver();
    GameDriver.frames(5);

    assertEquals(0L, driver.game.getLong("p_ck", 0L));
    assertEquals(0, driver.phase());
  }

  @Test
  @Config(application = CopyCheckTest.CopiedApp.class)
  public void aCopyIsRecordedAndLockedOnceTheSpanHasPassed() {
    GameDriver driver = new GameDriver();
    GameDriver.frames(5);
    long recorded = driver.game.getLong("p_ck", 0L);
    assertTrue("the first start records the time", System.currentTimeMillis() - recorded < DAY);
    assertNotEquals(-10000, driver.phase());

    // Within the 2-3 day span the copy still starts; the record is never moved on.
    driver.controller.pause().stop().destroy();
    GameDriver again = new GameDriver();
    GameDriver.frames(5);
    assertEquals(recorded, again.game.getLong("p_ck", 0L));
    assertNotEquals(-10000, again.phase());

    // Once more than three days have passed, the game starts locked on a blank screen.
    again.game.putLong("p_ck", recorded - 3 * DAY - 1000);
    again.game.saveSettings();
    again.controller.pause().stop().destroy();
    GameDriver locked = new GameDriver();
    GameDriver.frames(60);
    assertEquals(-10000, locked.phase());
    locked.tap(250, 400);
    GameDriver.frames(30);
    assertEquals(-10000, locked.phase());
    Bitmap screen = locked.screen();
    int top = screen.getHeight() - locked.game.getHeight();
    assertEquals("nothing is drawn in the game area", 0, GameDriver.lit(screen, top));
  }
}
