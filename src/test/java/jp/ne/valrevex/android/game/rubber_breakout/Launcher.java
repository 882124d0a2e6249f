package jp.ne.valrevex.android.game.rubber_breakout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game under Robolectric, its host here, and plays a script of touches, waits and
 * screenshots read from the file named on the command line, or from standard input.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {
  public static void main(String[] args) {
    System.setProperty("robolectric.usePreinstrumentedJars", "false");
    // Robolectric loads this class again in its own class loader, so the path goes by a property.
    System.setProperty("launcher.script", args.length > 0 ? args[0] : "-");
    System.exit(JUnitCore.runClasses(Launcher.class).wasSuccessful() ? 0 : 1);
  }

  private ActivityController<MainActivity> controller;
  private RubberBreakoutGame game;

  @Test
  public void run() throws Exception {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    game = find(controller.get().getWindow().getDecorView());
    String scriptPath = System.getProperty("launcher.script", "-");
    Reader in = scriptPath.equals("-") ? new InputStreamReader(System.in) : new FileReader(scriptPath);
    try (BufferedReader script = new BufferedReader(in)) {
      for (String line; (line = script.readLine()) != null; ) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
          continue;
        }
        String[] w = line.split("\\s+");
        try {
          if (!command(w)) {
            return;
          }
        } catch (RuntimeException e) {
          System.out.println("error: " + line + ": " + e);
        }
      }
    }
  }

  private boolean command(String[] w) throws Exception {
    switch (w[0]) {
      case "tap":
        touch(MotionEvent.ACTION_DOWN, d(w[1]), d(w[2]));
        touch(MotionEvent.ACTION_UP, d(w[1]), d(w[2]));
        frames(1);
        System.out.println("tapped " + w[1] + " " + w[2]);
        return true;
      case "drag":
        double x1 = d(w[1]), y1 = d(w[2]), x2 = d(w[3]), y2 = d(w[4]);
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 5; i++) {
          frames(1);
          touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(1);
        System.out.println("dragged " + w[1] + " " + w[2] + " to " + w[3] + " " + w[4]);
        return true;
      case "wait":
        frames(Integer.parseInt(w[1]));
        System.out.println("waited " + w[1] + " frames");
        return true;
      case "shot":
        View root = controller.get().findViewById(android.R.id.content);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(w[1])) {
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + w[1] + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        return true;
      case "pause":
        controller.pause();
        System.out.println("paused the activity");
        return true;
      case "resume":
        controller.resume();
        System.out.println("resumed the activity");
        return true;
      case "quit":
        controller.pause().stop().destroy();
        System.out.println("quit");
        return false;
      default:
        System.out.println("error: unknown command " + w[0]);
        return true;
    }
  }

  private static double d(String s) {
    return Double.parseDouble(s);
  }

  /** Idles the main looper for n frames at 60 fps. */
  private static void frames(int n) {
    for (int i = 0; i < n; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(1_000_000_000L / 60));
    }
  }

  /** Sends a touch at game coordinates, turned into view pixels by inverting the view's own toViewX/Y. */
  private void touch(int action, double x, double y) {
    double ax = game.toViewX(0, null), bx = game.toViewX(1, null);
    double ay = game.toViewY(0, null), by = game.toViewY(1, null);
    long now = SystemClock.uptimeMillis();
    MotionEvent e = MotionEvent.obtain(now, now, action, (float) ((x - ax) / (bx - ax)), (float) ((y - ay) / (by - ay)), 0);
    game.dispatchTouchEvent(e);
    e.recycle();
  }

  private static RubberBreakoutGame find(View v) {
    if (v instanceof RubberBreakoutGame) {
      return (RubberBreakoutGame) v;
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        RubberBreakoutGame g = find(((ViewGroup) v).getChildAt(i));
        if (g != null) {
          return g;
        }
      }
    }
    return null;
  }
}
