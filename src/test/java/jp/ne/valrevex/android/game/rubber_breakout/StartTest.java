/*
 * Starts the app without skipping the opening and runs 700 frames. By then the game is in phase 0,
 * the title scene has moved from its opening step to its title step, and the screen's middle row
 * shows more than 50 lit pixels.
 */
package jp.ne.valrevex.android.game.rubber_breakout;

import static jp.ne.valrevex.android.game.rubber_breakout.GameDriver.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import jp.ne.valrevex.android.game.rubber_breakout.title.TitleScene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

  @Test
  public void opensThroughTheOpeningToTheTitle() {
    GameDriver driver = new GameDriver();
    TitleScene title = (TitleScene) get(driver.game, "titleScene");
    assertEquals(TitleScene.OPENING_STEP, get(title, "phase"));

    GameDriver.frames(700);

    assertEquals(0, driver.phase());
    assertEquals(TitleScene.TITLE_STEP, get(title, "phase"));
    Bitmap screen = driver.screen();
    assertTrue("the title is drawn below the banner", GameDriver.lit(screen, screen.getHeight() / 2) > 50);
  }
}
