package jp.ne.valrevex.android.game.rubber_breakout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.lang.reflect.Field;
import java.time.Duration;
import jp.ne.valrevex.android.game.rubber_breakout.title.TitleScene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

  static Object field(Object o, String name) throws Exception {
    for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
      } catch (NoSuchFieldException e) {
        // look in the superclass
      }
    }
    throw new NoSuchFieldException(name);
  }

  @Test
  public void opensThroughTheOpeningToTheTitle() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    Object game = field(activity, "gameView");
    TitleScene title = (TitleScene) field(game, "stageProgress");
    assertEquals(TitleScene.OPENING_STEP, field(title, "phase"));

    for (int i = 0; i < 700; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
    }

    assertEquals(0, field(game, "phase"));
    assertEquals(TitleScene.TITLE_STEP, field(title, "phase"));
    View content = activity.findViewById(android.R.id.content);
    Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
    content.draw(new Canvas(bitmap));
    int lit = 0;
    for (int y = bitmap.getHeight() / 2; y < bitmap.getHeight(); y += 4) {
      for (int x = 0; x < bitmap.getWidth(); x += 4) {
        if ((bitmap.getPixel(x, y) & 0xffffff) != 0) {
          lit++;
        }
      }
    }
    assertTrue("the title is drawn below the banner", lit > 50);
  }
}
