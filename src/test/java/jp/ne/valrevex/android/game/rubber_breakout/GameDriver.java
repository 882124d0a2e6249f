package jp.ne.valrevex.android.game.rubber_breakout;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import jp.ne.valrevex.android.game.rubber_breakout.block.Block;
import jp.ne.valrevex.util.andr_applet.Component;
import jp.ne.valrevex.util.andr_applet.ObjectList;
import jp.ne.valrevex.util.andr_applet.game.GameObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives MainActivity and its game under Robolectric as a person would: frames, touches, screens. */
public class GameDriver {
  public final ActivityController<MainActivity> controller;
  public final MainActivity activity;
  public final RubberBreakoutGame game;

  /** Stores ints and booleans in the game's saved settings, for the next start to read. */
  public static void presetSettings(Object... keyValues) {
    SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
        .getSharedPreferences("rubber_breakout", Context.MODE_PRIVATE).edit();
    for (int i = 0; i < keyValues.length; i += 2) {
      if (keyValues[i + 1] instanceof Integer) {
        e.putInt((String) keyValues[i], (Integer) keyValues[i + 1]);
      } else {
        e.putBoolean((String) keyValues[i], (Boolean) keyValues[i + 1]);
      }
    }
    e.commit();
  }

  public GameDriver() {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    game = (RubberBreakoutGame) get(activity, "gameView");
  }

  /** Reads a field, private or inherited, of the game's own classes. */
  public static Object get(Object o, String name) {
    return field(o, name, null, false);
  }

  /** Writes a field, private or inherited, of the game's own classes. */
  public static void set(Object o, String name, Object value) {
    field(o, name, value, true);
  }

  private static Object field(Object o, String name, Object value, boolean write) {
    for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        if (write) {
          f.set(o, value);
        }
        return f.get(o);
      } catch (NoSuchFieldException e) {
        // look in the superclass
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
    throw new IllegalArgumentException("no field " + name + " in " + o.getClass());
  }

  private static long framesIdled;

  /**
   * Idles the main looper for n frames at 60 fps. The looper's clock counts whole milliseconds,
   * so the steps alternate between 16 and 17 ms to keep to 1000/60 ms a frame.
   */
  public static void frames(int n) {
    for (int i = 0; i < n; i++) {
      long from = framesIdled * 1000 / 60;
      framesIdled++;
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(framesIdled * 1000 / 60 - from));
    }
  }

  /** The view pixel column of game coordinate x, by inverting the view's own toViewX. */
  public double viewX(double x) {
    double a = game.toViewX(0, null);
    return (x - a) / (game.toViewX(1, null) - a);
  }

  /** The view pixel row of game coordinate y, by inverting the view's own toViewY. */
  public double viewY(double y) {
    double a = game.toViewY(0, null);
    return (y - a) / (game.toViewY(1, null) - a);
  }

  /** Sends a touch at game coordinates, turned into view pixels. */
  public void touch(int action, double x, double y) {
    long now = SystemClock.uptimeMillis();
    MotionEvent e = MotionEvent.obtain(now, now, action, (float) viewX(x), (float) viewY(y), 0);
    game.dispatchTouchEvent(e);
    e.recycle();
  }

  /** A press and a release at game coordinates, then one frame. */
  public void tap(double x, double y) {
    touch(MotionEvent.ACTION_DOWN, x, y);
    touch(MotionEvent.ACTION_UP, x, y);
    frames(1);
  }

  /**
   * Aims the paddle at x and launches the ball from the touch zone below it, as a player does, then
   * runs frames until the ball rests on the paddle again or play ends. A dodging paddle keeps two
   * barriers (item 16) up meanwhile, so that no hit ends play.
   */
  public void launchAt(double x, boolean dodging) {
    tap(x, 300);
    for (int i = 0; i < 300 && phase() == 2; i++) {
      if (i == 15) {
        touch(MotionEvent.ACTION_DOWN, x, 770);
      } else if (i == 17) {
        touch(MotionEvent.ACTION_UP, x, 770);
      } else if (i > 17 && ball().getVelY() == 0 && (Integer) get(ball(), "launchTimer") == 0
          && (Integer) get(ball(), "reloadTimer") == 0) {
        return;
      }
      if (dodging && ((ObjectList<?>) get(game.getMine(), "barriers")).size() < 2) {
        ((PaddleScene) game.getMine()).addPendingEffect(16);
      }
      frames(1);
    }
  }

  /** Taps through the opening to the title. */
  public void skipOpening() {
    tap(250, 400);
    frames(2);
  }

  /** Taps the centre of a component that is shown, then runs two frames. */
  public void press(Object component) {
    Component c = (Component) component;
    assertTrue(c + " is shown", c.isVisible() && c.isEnabled());
    tap(c.getX() + c.getWidth() / 2.0, c.getY() + c.getHeight() / 2.0);
    frames(2);
  }

  /** The game's phase: 0 title, 1 stage intro, 2 play, 3 clear, 5 game over. */
  public int phase() {
    return (Integer) get(game, "phase");
  }

  /** The first of the paddle's balls (its children). */
  @SuppressWarnings("unchecked")
  public GameObject ball() {
    return ((ObjectList<GameObject>) get(game.getMine(), "children")).get(0);
  }

  /** Breaks every breakable block at once, as the last ball hit would. */
  public void breakAll() {
    for (int i = game.getEnemies().size() - 1; i >= 0; i--) {
      GameObject o = game.getEnemies().get(i);
      if (o instanceof Block && ((Block) o).isBreakable()) {
        set(o, "life", 0);
      }
    }
  }

  /** Whether the game's sound player has played the raw sound. */
  public boolean soundPlayed(int rawId) {
    return shadowOf((SoundPool) get(game.getSoundPlayer(), "pool")).wasResourcePlayed(rawId);
  }

  /** Starts a stage as the title's start button does: preview off, then phase 1 on the next frame. */
  public void startStage(int id) {
    ((StageBuilder) game.getMap()).setEditorMode(false);
    game.setStage(id);
    game.setNextPhase(1);
    frames(1);
  }

  /** Draws the activity's whole content view, banner and game, into a new bitmap. */
  public Bitmap screen() {
    View root = activity.findViewById(android.R.id.content);
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    return bitmap;
  }

  /** Counts the pixels, every fourth across and down, that are not black from row top down. */
  public static int lit(Bitmap screen, int top) {
    int lit = 0;
    for (int y = top; y < screen.getHeight(); y += 4) {
      for (int x = 0; x < screen.getWidth(); x += 4) {
        if ((screen.getPixel(x, y) & 0xffffff) != 0) {
          lit++;
        }
      }
    }
    return lit;
  }

  /**
   * Idles the main looper, polling for up to five seconds (the network answers on its own thread),
   * until a dialog other than previous shows with an OK button, which skips the progress dialog
   * that only offers Cancel. Returns null if none came.
   */
  public static AlertDialog nextDialog(AlertDialog previous) throws InterruptedException {
    for (int i = 0; i < 500; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
      if (d != null && d != previous && d.isShowing()
          && d.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE) {
        return d;
      }
      Thread.sleep(10);
    }
    return null;
  }

  /** The page at url, read as a browser would. */
  public static String fetch(String url) throws IOException {
    try (InputStream in = new URL(url).openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
