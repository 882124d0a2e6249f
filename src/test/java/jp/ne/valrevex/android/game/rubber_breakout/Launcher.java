/*
 * Runs the game under Robolectric as an interactive host driven by a text script. main starts a
 * local ranking server, stores the script path in a system property and runs the single test
 * through JUnit, whose result becomes the process exit code. The test reads the script line by
 * line, skips blanks and # comments, and hands the whitespace-split words to command, which drives
 * GameDriver, answers dialogs and prints one report line. After each command it takes any activity
 * the game started, so that a later "opened" can show it. A RuntimeException in a command prints
 * an error and the script goes on; "quit" or the end of the script ends the run.
 */
package jp.ne.valrevex.android.game.rubber_breakout;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Arrays;
import jp.ne.valrevex.util.andr_applet.game.ranking.RankingServer;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the ranking server stand-in on a free localhost port, then the game under Robolectric,
 * its host here, and plays a script of touches, waits, screenshots and dialog answers read from
 * the file named on the command line, or from standard input.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {
  public static void main(String[] args) throws IOException {
    // Must be set before runClasses below, since the runner reads it as it starts.
    System.setProperty("robolectric.usePreinstrumentedJars", "false");
    System.out.println("ranking server stand-in at " + RankingServer.start().getUrl());
    // Robolectric loads this class again in its own class loader, so the path goes by a property.
    System.setProperty("launcher.script", args.length > 0 ? args[0] : "-");
    // Exit code 0 when the test passed and 1 otherwise; System.exit ends the process even if other
    // threads are still running.
    System.exit(JUnitCore.runClasses(Launcher.class).wasSuccessful() ? 0 : 1);
  }

  private GameDriver driver;
  /** The dialog last printed or answered, so that "dialog" waits for the next one. */
  private AlertDialog handled;
  /** The activity the game last started, which "opened" prints. */
  private Intent opened;

  @Test
  public void run() throws Exception {
    driver = new GameDriver();
    // A missing argument becomes "-", which selects standard input.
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
          // Only "quit" returns false, and it has already destroyed the activity, so any lines
          // after it are never read.
          if (!command(w)) {
            return;
          }
          // Takes one started intent off the shadow's queue per command, so each start is printed
          // once; opened keeps only the latest.
          Intent started = shadowOf(driver.activity).getNextStartedActivity();
          if (started != null) {
            opened = started;
            System.out.println("the game started " + started);
          }
        } catch (RuntimeException e) {
          // Only runtime failures land here, such as a missing word, a number that does not parse
          // or a failed cast; a checked exception, such as an IOException from "shot", ends the
          // test.
          System.out.println("error: " + line + ": " + e);
        }
      }
    }
  }

  /**
   * Returns true to keep reading the script; w[0] is the command and the rest are its arguments.
   */
  private boolean command(String[] w) throws Exception {
    switch (w[0]) {
      case "tap":
        driver.tap(d(w[1]), d(w[2]));
        System.out.println("tapped " + w[1] + " " + w[2]);
        return true;
      case "drag":
        double x1 = d(w[1]), y1 = d(w[2]), x2 = d(w[3]), y2 = d(w[4]);
        driver.touch(MotionEvent.ACTION_DOWN, x1, y1);
        // The drag goes in five steps, each after one frame. For example, x from 100 to 200 moves
        // through 120, 140, 160, 180 and 200 before the release.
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
      case "set":
        // An int or boolean setting (run_count, cleared_max_stage, ...), then a restart to the
        // title, which reads them.
        if (w[2].equals("true") || w[2].equals("false")) {
          driver.game.putBoolean(w[1], Boolean.parseBoolean(w[2]));
        } else {
          driver.game.putInt(w[1], Integer.parseInt(w[2]));
        }
        driver.game.saveSettings();
        driver.game.restart();
        GameDriver.frames(1);
        System.out.println("set " + w[1] + " " + w[2] + ", restarted to the title");
        return true;
      case "stage":
        // What the title's start button does for a stage picked in its list.
        driver.game.setSpeedRun(false);
        // The two numbers are turned into a stage id by the game's own toStageId.
        driver.startStage(driver.game.toStageId(Integer.parseInt(w[1]), Integer.parseInt(w[2])));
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
      case "dialog":
        // Waits for a new dialog that asks for an answer.
        AlertDialog d = GameDriver.nextDialog(handled);
        // Null means no new dialog with an OK button appeared within the five seconds of polling.
        if (d == null) {
          System.out.println("no dialog");
          return true;
        }
        // Remembered so that the next "dialog" waits for a different one, even if this one is
        // still showing.
        handled = d;
        StringBuilder buttons = new StringBuilder();
        // BUTTON_NEUTRAL, BUTTON_NEGATIVE and BUTTON_POSITIVE are -3, -2 and -1, so this visits
        // all three buttons in that order.
        for (int which = DialogInterface.BUTTON_NEUTRAL; which <= DialogInterface.BUTTON_POSITIVE; which++) {
          Button b = d.getButton(which);
          if (b.getVisibility() == View.VISIBLE) {
            buttons.append(" [").append(b.getText()).append(']');
          }
        }
        System.out.println("dialog: " + shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage()
            + (shadowOf(d).getView() instanceof EditText ? " / (text field)" : "") + buttons);
        return true;
      case "type":
        // Acts on the latest dialog, whether or not it was handled; the words are rejoined with
        // single spaces. A dialog without a text field fails the cast and is reported as an error.
        d = ShadowAlertDialog.getLatestAlertDialog();
        String text = String.join(" ", Arrays.copyOfRange(w, 1, w.length));
        ((EditText) shadowOf(d).getView()).setText(text);
        System.out.println("typed " + text);
        return true;
      case "press":
        d = ShadowAlertDialog.getLatestAlertDialog();
        String label = String.join(" ", Arrays.copyOfRange(w, 1, w.length));
        // Labels match without regard to case. handled is set before the click, and the idle
        // afterwards runs the work that the click posted.
        for (int which = DialogInterface.BUTTON_NEUTRAL; which <= DialogInterface.BUTTON_POSITIVE; which++) {
          Button b = d.getButton(which);
          if (b.getVisibility() == View.VISIBLE && b.getText().toString().equalsIgnoreCase(label)) {
            handled = d;
            b.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("pressed " + label);
            return true;
          }
        }
        // A missing button is reported but does not stop the script.
        System.out.println("error: no button " + label);
        return true;
      case "opened":
        if (opened == null) {
          System.out.println("nothing opened");
        } else if (Intent.ACTION_CHOOSER.equals(opened.getAction())) {
          // A share chooser wraps the real send intent, whose text is printed.
          Intent send = opened.getParcelableExtra(Intent.EXTRA_INTENT);
          System.out.println("share chooser: " + send.getStringExtra(Intent.EXTRA_TEXT));
        } else {
          Uri uri = opened.getData();
          System.out.println("opened " + opened.getAction() + " " + uri);
          // Shows the page as a browser would, but only from this machine.
          if (uri != null && uri.getScheme().equals("http") && uri.getHost().equals("127.0.0.1")) {
            // The page is printed as fetched, with no line added after it.
            System.out.print(GameDriver.fetch(uri.toString()));
          }
        }
        return true;
      case "quit":
        // Takes the activity through pause, stop and destroy in lifecycle order before the run
        // ends.
        driver.controller.pause().stop().destroy();
        System.out.println("quit");
        return false;
      default:
        System.out.println("error: unknown command " + w[0]);
        return true;
    }
  }

  /**
   * Arguments may be fractional game coordinates; text that does not parse throws
   * NumberFormatException.
   */
  private static double d(String s) {
    return Double.parseDouble(s);
  }
}
