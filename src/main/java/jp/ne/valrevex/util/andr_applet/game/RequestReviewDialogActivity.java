package jp.ne.valrevex.util.andr_applet.game;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.TextResource;

/**
 * Asks the player to rate the game (started by ReviewPrompt over the game's activity; shown as a
 * dialog by its theme). "Rate" opens the store page and "never" both store request_review_done in
 * the game's settings, so the title stops asking; "later" only closes. Every choice finishes this
 * activity, uncovering the game.
 */
public class RequestReviewDialogActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getResources().getIdentifier("request_review_dialog", "layout", getPackageName()));
    TextResource text = Engine.getAppText();
    setTitle(text.get("review_title"));
    ((TextView) findView("review_message")).setText(text.get("review_message"));
    Button rate = (Button) findView("review_rate");
    rate.setText(text.get("review_rate"));
    rate.setOnClickListener(v -> {
      markDone();
      openStorePage();
      finish();
    });
    Button later = (Button) findView("review_later");
    later.setText(text.get("review_later"));
    later.setOnClickListener(v -> finish());
    Button never = (Button) findView("review_never");
    never.setText(text.get("review_never"));
    never.setOnClickListener(v -> {
      markDone();
      finish();
    });
  }

  /** The layout lives in the app's package (its R), which the framework cannot name. */
  private android.view.View findView(String name) {
    return findViewById(getResources().getIdentifier(name, "id", getPackageName()));
  }

  private void markDone() {
    GameView game = Engine.getGame();
    if (game != null) {
      game.putBoolean("request_review_done", true);
      game.saveSettings();
    }
  }

  private void openStorePage() {
    String pkg = getPackageName();
    try {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
    } catch (ActivityNotFoundException e) {
      try {
        startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
      } catch (ActivityNotFoundException e2) {
        // No store and no browser: nothing to open.
      }
    }
  }
}
