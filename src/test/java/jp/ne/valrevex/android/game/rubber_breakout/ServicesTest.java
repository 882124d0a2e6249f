/*
 * Runs the network and settings features against a local RankingServer, started before each test
 * and stopped after it. The tests cover sending a record after a name dialog, the server's
 * refusals, an unreachable server, cancelling a send, the connection check, share and tweet, and
 * exporting, importing and clearing settings as JSON. Dialogs are taken one at a time with
 * GameDriver.nextDialog, which is given the previous dialog. After each button press, the main
 * looper is idled so that the work posted by the click runs before the test goes on.
 */
package jp.ne.valrevex.android.game.rubber_breakout;

import static jp.ne.valrevex.android.game.rubber_breakout.GameDriver.fetch;
import static jp.ne.valrevex.android.game.rubber_breakout.GameDriver.get;
import static jp.ne.valrevex.android.game.rubber_breakout.GameDriver.nextDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.game.ScoreRegistrar;
import jp.ne.valrevex.util.andr_applet.game.ranking.RankingServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The game's online and GameView services: send record and the connection check against the
 * ranking server stand-in, settings export/import/clear, share and tweet.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
  private RankingServer server;
  private GameDriver driver;
  private RubberBreakoutGame game;

  @Before
  public void startServerAndGame() throws IOException {
    // Each test gets its own server; in the send test, the first user registered gets id 1.
    server = RankingServer.start();
    driver = new GameDriver();
    game = driver.game;
  }

  @After
  public void stopServer() {
    server.stop();
  }

  static String title(AlertDialog d) {
    return shadowOf(d).getTitle().toString();
  }

  static void press(AlertDialog d, int which) {
    d.getButton(which).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Starts stage 1-1 and, once it plays, clears it (phase 3); then taps the named button of the
   * result menu that appears.
   */
  private void tapResultMenu(String name) {
    // Runs 120 frames to reach play, then forces phase 3 with setNextPhase instead of breaking
    // blocks. The result menu exists 30 frames later.
    driver.startStage(game.toStageId(1, 1));
    GameDriver.frames(120);
    assertEquals(2, driver.phase());
    game.setNextPhase(3);
    GameDriver.frames(30);
    driver.press(get(get(game, "resultMenu"), name));
  }

  @Test
  public void sendsRecordAsksNameAndRankingShowsIt() throws Exception {
    tapResultMenu("sendRecordButton");
    // With no user_id stored, sending first asks for a name. Confirming registers the user, stores
    // id "1", sends the record and shows a second dialog.
    AlertDialog ask = nextDialog(null);
    assertEquals("Your name in the ranking", title(ask));
    ((EditText) shadowOf(ask).getView()).setText("Alice");
    press(ask, DialogInterface.BUTTON_POSITIVE);

    AlertDialog done = nextDialog(ask);
    assertEquals("Your record was sent.", shadowOf(done).getMessage().toString());
    assertEquals("1", game.getString("user_id", null));
    // The neutral button starts an ACTION_VIEW intent to the ranking page for stage 1000. Fetching
    // that page shows the name with a time under ten seconds.
    press(done, DialogInterface.BUTTON_NEUTRAL);
    Intent view = shadowOf(driver.activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    String url = view.getData().toString();
    assertEquals(server.getUrl() + "/soft/game/ranking?game=rubber_breakout&stage=1000", url);
    String ranking = fetch(url);
    assertTrue(ranking, ranking.matches("(?s).*<li>Alice 0'0\\d''\\d\\d</li>.*"));
  }

  @Test
  public void refusedOrFailedSendShowsTheErrorAndTheGameGoesOn() throws Exception {
    String error = Engine.getAppText().get("TITLE_ERROR_INTERNET_CONNECTION");
    // A user id the server does not know: the server refuses the record.
    game.putString("user_id", "9");
    tapResultMenu("sendRecordButton");
    AlertDialog refused = nextDialog(null);
    assertEquals(error, title(refused));
    assertEquals("{\"users\":0,\"records\":0}",
        fetch(server.getUrl() + "/soft/game/common/connection_test.json"));
    press(refused, DialogInterface.BUTTON_POSITIVE);

    // An empty name: the server refuses the user.
    game.putString("user_id", null);
    game.submitScore();
    AlertDialog ask = nextDialog(refused);
    press(ask, DialogInterface.BUTTON_POSITIVE);
    AlertDialog noName = nextDialog(ask);
    assertEquals(error, title(noName));
    assertNull(game.getString("user_id", null));

    // No server at all.
    server.stop();
    game.putString("user_id", "1");
    game.submitScore();
    AlertDialog failed = nextDialog(noName);
    assertEquals(error, title(failed));
    int frame = (int) get(game, "frameCount");
    GameDriver.frames(10);
    assertEquals(3, driver.phase());
    assertEquals(frame + 10, get(game, "frameCount"));
  }

  @Test
  public void cancelStopsTheSend() throws Exception {
    tapResultMenu("sendRecordButton");
    AlertDialog ask = nextDialog(null);
    // The negative button closes the name dialog.
    press(ask, DialogInterface.BUTTON_NEGATIVE);
    assertFalse(ask.isShowing());

    // post registers a user directly on the server; with its id stored, submitScore goes straight
    // to sending.
    String id = post(game.getRegisterUserUrl(), "name=Bob");
    game.putString("user_id", id);
    game.submitScore();
    AlertDialog sending = ShadowAlertDialog.getLatestAlertDialog();
    // Cancelled before the main looper can take the answer (its Cancel button calls the same).
    ((ScoreRegistrar) get(game, "scoreRegistrar")).cancel();
    // The record still reaches the server, but nothing waits for its answer.
    String test = server.getUrl() + "/soft/game/common/connection_test.json";
    // Polls up to 500 times, 10 ms apart, until the server has counted the record.
    for (int i = 0; i < 500 && !fetch(test).endsWith("\"records\":1}"); i++) {
      Thread.sleep(10);
    }
    assertEquals("{\"users\":1,\"records\":1}", fetch(test));
    GameDriver.frames(10);
    // No new dialog appears after the cancel, and the sending dialog is closed.
    assertEquals(sending, ShadowAlertDialog.getLatestAlertDialog());
    assertFalse(sending.isShowing());
  }

  @Test
  public void connectionCheckCallsBackOrShowsTheError() throws Exception {
    final int[] calls = {0};
    // The callback runs on the main looper, so the loop idles the looper between sleeps; it must
    // run exactly once.
    game.checkConnection(response -> calls[0]++);
    for (int i = 0; i < 500 && calls[0] == 0; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertEquals(1, calls[0]);

    // With no server, the check shows the connection error and plays beep09, and the callback is
    // not called again.
    server.stop();
    game.checkConnection(response -> calls[0]++);
    AlertDialog error = nextDialog(null);
    assertEquals(Engine.getAppText().get("TITLE_ERROR_INTERNET_CONNECTION"), title(error));
    assertEquals(Engine.getAppText().get("ERROR_INTERNET_CONNECTION"),
        shadowOf(error).getMessage().toString());
    assertTrue(driver.soundPlayed(R.raw.beep09));
    assertEquals(1, calls[0]);
  }

  /**
   * Posts the body as UTF-8 and returns the whole response as text. For an error status,
   * getInputStream throws IOException.
   */
  static String post(String url, String body) throws IOException {
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    conn.setDoOutput(true);
    conn.getOutputStream().write(body.getBytes("UTF-8"));
    try (InputStream in = conn.getInputStream()) {
      return new String(in.readAllBytes(), "UTF-8");
    }
  }

  @Test
  public void shareOpensTheShareChooserWithTheText() {
    // Share wraps an ACTION_SEND text/plain intent in a chooser. The text is getShareString
    // followed by a space and the hashtag.
    tapResultMenu("shareButton");
    Intent chooser = shadowOf(driver.activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("text/plain", send.getType());
    assertEquals(game.getShareString() + " #rubberbreakout", send.getStringExtra(Intent.EXTRA_TEXT));

    // tweet builds the same text from its message and tag.
    game.tweet(null, "Cleared 1-1", "rubberbreakout", null);
    send = shadowOf(driver.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("Cleared 1-1 #rubberbreakout", send.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void settingsRoundTripThroughJsonKeepingTheKeptKeys() throws Exception {
    // Values of four types are saved. The export holds them, but it holds neither user_id nor
    // run_count.
    game.putInt("level", 12);
    game.putDouble("speed", 1.5);
    game.putBoolean("sound", false);
    game.putString("nick", "Ann");
    game.putString("user_id", "7");
    game.saveSettings();
    String json = game.getAllSettingDataString();
    JSONObject exported = new JSONObject(json);
    assertEquals(12, exported.getInt("level"));
    assertFalse(exported.has("user_id"));
    assertFalse(exported.has("run_count"));

    // No key is kept by this game's shouldKeepSetting, so clearing drops them all.
    game.clearSettings();
    game.reloadSettings();
    // After the reload, no key is left.
    assertEquals(0, game.getSettings().getKeys(null).length);

    // A user_id set before the import survives it, while the exported keys come back with their
    // types.
    game.putString("user_id", "8");
    game.setAllSettingDataString(json);
    assertEquals(12, game.getInt("level", 0));
    assertEquals(1.5, ((Number) game.getSettings().get("speed")).doubleValue(), 0);
    assertFalse(game.getBoolean("sound", true));
    assertEquals("Ann", game.getString("nick", null));
    assertEquals("8", game.getString("user_id", null));
    // Exporting again gives as many keys as the first export.
    assertEquals(exported.length(), new JSONObject(game.getAllSettingDataString()).length());
  }

  @Test
  public void badSettingsJsonLeavesOnlyTheKeptKeys() {
    game.putInt("level", 12);
    game.putString("user_id", "7");
    game.saveSettings();
    // Malformed JSON drops the exported keys: level falls back to its default, user_id stays, and
    // the export is empty.
    game.setAllSettingDataString("{\"level\": 3,");
    assertEquals(-1, game.getInt("level", -1));
    assertEquals("7", game.getString("user_id", null));
    assertEquals("{}", game.getAllSettingDataString());
  }
}
