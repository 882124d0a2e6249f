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
    TitleScene title = (TitleScene) get(driver.game, "stageProgress");
    assertEquals(TitleScene.OPENING_STEP, get(title, "phase"));

    GameDriver.frames(700);

    assertEquals(0, get(driver.game, "phase"));
    assertEquals(TitleScene.TITLE_STEP, get(title, "phase"));
    Bitmap screen = driver.screen();
    int lit = 0;
    for (int y = screen.getHeight() / 2; y < screen.getHeight(); y += 4) {
      for (int x = 0; x < screen.getWidth(); x += 4) {
        if ((screen.getPixel(x, y) & 0xffffff) != 0) {
          lit++;
        }
      }
    }
    assertTrue("the title is drawn below the banner", lit > 50);
  }
}
