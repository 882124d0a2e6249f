package jp.ne.valrevex.util.andr_applet.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.TextResource;

/**
 * Asks the player to rate the game (started by ReviewPrompt over the game's activity). "Rate"
 * opens the store page and "never" both store request_review_done in the game's settings, so the
 * title stops asking; "later" only closes. Closing finishes this activity, uncovering the game.
 */
public class RequestReviewDialogActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TextResource text = Engine.getAppText();
    new AlertDialog.Builder(this)
        .setTitle(text.get("review_title"))
        .setMessage(text.get("review_message"))
        .setPositiveButton(text.get("review_rate"), (d, which) -> {
          markDone();
          openStorePage();
        })
        .setNeutralButton(text.get("review_later"), null)
        .setNegativeButton(text.get("review_never"), (d, which) -> markDone())
        .setOnDismissListener(d -> finish())
        .show();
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
