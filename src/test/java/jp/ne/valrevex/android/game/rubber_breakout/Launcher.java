package jp.ne.valrevex.android.game.rubber_breakout;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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

  private GameDriver driver;

  @Test
  public void run() throws Exception {
    driver = new GameDriver();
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
        driver.tap(d(w[1]), d(w[2]));
        System.out.println("tapped " + w[1] + " " + w[2]);
        return true;
      case "drag":
        double x1 = d(w[1]), y1 = d(w[2]), x2 = d(w[3]), y2 = d(w[4]);
        driver.touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 5; i++) {
          GameDriver.frames(1);
          driver.touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
        }
        driver.touch(MotionEvent.ACTION_UP, x2, y2);
        GameDriver.frames(1);
        System.out.println("dragged " + w[1] + " " + w[2] + " to " + w[3] + " " + w[4]);
        return true;
      case "wait":
        GameDriver.frames(Integer.parseInt(w[1]));
        System.out.println("waited " + w[1] + " frames");
        return true;
      case "shot":
        Bitmap bitmap = driver.screen();
        try (OutputStream out = new FileOutputStream(w[1])) {
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + w[1] + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        return true;
      case "stage":
        // What the title's start button does for a stage picked in its list.
        RubberBreakoutGame game = driver.game;
        ((StageBuilder) game.getMap()).setEditorMode(false);
        game.setSpeedRun(false);
        game.setStage(game.toStageId(Integer.parseInt(w[1]), Integer.parseInt(w[2])));
        game.setNextPhase(1);
        GameDriver.frames(1);
        System.out.println("started stage " + w[1] + " - " + w[2]);
        return true;
      case "pause":
        driver.controller.pause();
        System.out.println("paused the activity");
        return true;
      case "resume":
        driver.controller.resume();
        System.out.println("resumed the activity");
        return true;
      case "quit":
        driver.controller.pause().stop().destroy();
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
}
