package jp.ne.valrevex.android.game.rubber_breakout;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.lang.reflect.Field;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives MainActivity and its game under Robolectric as a person would: frames, touches, screens. */
public class GameDriver {
  public final ActivityController<MainActivity> controller;
  public final MainActivity activity;
  public final RubberBreakoutGame game;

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

  /** Sends a touch at game coordinates, turned into view pixels by inverting the view's own toViewX/Y. */
  public void touch(int action, double x, double y) {
    double ax = game.toViewX(0, null), bx = game.toViewX(1, null);
    double ay = game.toViewY(0, null), by = game.toViewY(1, null);
    long now = SystemClock.uptimeMillis();
    MotionEvent e = MotionEvent.obtain(now, now, action,
        (float) ((x - ax) / (bx - ax)), (float) ((y - ay) / (by - ay)), 0);
    game.dispatchTouchEvent(e);
    e.recycle();
  }

  /** A press and a release at game coordinates, then one frame. */
  public void tap(double x, double y) {
    touch(MotionEvent.ACTION_DOWN, x, y);
    touch(MotionEvent.ACTION_UP, x, y);
    frames(1);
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
}
