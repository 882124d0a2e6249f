package jp.ne.valrevex.util.andr_applet.game;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import jp.ne.valrevex.util.andr_applet.Callback;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.HttpRequest;
import jp.ne.valrevex.util.andr_applet.TextResource;

/**
 * Sends one record to the online ranking and shows the progress and the outcome in a dialog.
 * <p>
 * Protocol (form-encoded POSTs, UTF-8): without a stored setting "user_id", {@link #show} first
 * asks for a user name and posts {@code registerUserUrl} with {@code key, series, name}; its
 * response body (trimmed) is the new user id, stored in the settings. Then {@code registerScoreUrl}
 * with {@code key, series, user_id, record}. Any 2xx answer counts as done; no answer or a refusal
 * is a connection error.
 */
public class ScoreRegistrar {
  /** Mode in which a successful send offers to open the ranking page. */
  private static final int MODE_OFFER_RANKING = 2;

  private final String registerScoreUrl;
  private final String registerUserUrl;
  private final String key;
  private final int series;
  private final String record;
  private String rankingUrl;
  private int mode;
  private boolean needsName;
  private boolean cancelled;
  private boolean done;
  private boolean succeeded;
  private Activity activity;
  private AlertDialog dialog;

  /**
   * @param key application key sent with each request
   * @param series record series sent with each request
   * @param record "category,time" and, for a speed run, ",id:ms,..."
   */
  public ScoreRegistrar(String registerScoreUrl, String registerUserUrl, String key, int series,
      String record) {
    this.registerScoreUrl = registerScoreUrl;
    this.registerUserUrl = registerUserUrl;
    this.key = key;
    this.series = series;
    this.record = record;
  }

  public void setRankingUrl(String url) {
    rankingUrl = url;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  /** Starts sending when a user id is stored; otherwise the send waits for {@link #show}. */
  public void start() {
    String userId = Engine.getGame().getString("user_id", null);
    if (userId != null && userId.length() > 0) {
      sendScore(userId);
    } else {
      needsName = true;
    }
  }

  private void registerUser(String name) {
    post(registerUserUrl, "key=" + encode(key) + "&series=" + series + "&name=" + encode(name),
        new Callback() {
      public void onResult(String response) {
        String id = response == null ? "" : response.trim();
        if (id.length() == 0) {
          finish(false);
          return;
        }
        GameView game = Engine.getGame();
        game.putString("user_id", id);
        game.saveSettings();
        sendScore(id);
      }
    });
  }

  private void sendScore(String userId) {
    if (cancelled) return;
    post(registerScoreUrl, "key=" + encode(key) + "&series=" + series + "&user_id=" + encode(userId)
        + "&record=" + encode(record), new Callback() {
      public void onResult(String response) {
        finish(response != null);
      }
    });
  }

  private void post(String url, String body, Callback cb) {
    HttpRequest req = new HttpRequest();
    req.setUrl(url);
    req.send(body, cb);
  }

  private static String encode(String s) {
    try {
      return URLEncoder.encode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return s;
    }
  }

  private void finish(boolean ok) {
    if (cancelled) return;
    done = true;
    succeeded = ok;
    if (activity != null) showResult();
  }

  /**
   * Shows over the activity the user name dialog when a name is needed, else the progress dialog,
   * or the outcome if the send already ended.
   */
  public void show(Activity activity) {
    if (cancelled || activity == null) return;
    this.activity = activity;
    if (done) {
      showResult();
      return;
    }
    TextResource text = Engine.getAppText();
    if (needsName) {
      needsName = false;
      final EditText name = new EditText(activity);
      name.setSingleLine();
      dialog = new AlertDialog.Builder(activity)
          .setTitle(text.get("user_name"))
          .setView(name)
          .setPositiveButton(text.get("ok"), (d, which) -> {
            registerUser(name.getText().toString().trim());
            show(activity);
          })
          .setNegativeButton(text.get("cancel"), (d, which) -> cancel())
          .setCancelable(false)
          .show();
      return;
    }
    dialog = new AlertDialog.Builder(activity)
        .setTitle(text.get("send_record"))
        .setMessage(text.get("sending"))
        .setNegativeButton(text.get("cancel"), (d, which) -> cancel())
        .setCancelable(false)
        .show();
  }

  private void showResult() {
    dismiss();
    TextResource text = Engine.getAppText();
    AlertDialog.Builder b = new AlertDialog.Builder(activity)
        .setTitle(text.get(succeeded ? "send_record" : "TITLE_ERROR_INTERNET_CONNECTION"))
        .setMessage(text.get(succeeded ? "send_done" : "ERROR_INTERNET_CONNECTION"))
        .setPositiveButton(text.get("ok"), null);
    if (succeeded && mode == MODE_OFFER_RANKING && rankingUrl != null) {
      final Activity a = activity;
      b.setNeutralButton(text.get("show_ranking"), (d, which) -> {
        try {
          a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rankingUrl)));
        } catch (ActivityNotFoundException e) {
          // No browser: nothing to open.
        }
      });
    }
    dialog = b.show();
  }

  private void dismiss() {
    if (dialog != null && dialog.isShowing()) dialog.dismiss();
    dialog = null;
  }

  /** Stops waiting for the server and closes the dialog; safe to call more than once. */
  public void cancel() {
    cancelled = true;
    dismiss();
  }
}
