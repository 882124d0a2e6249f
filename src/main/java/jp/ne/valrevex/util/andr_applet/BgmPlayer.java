package jp.ne.valrevex.util.andr_applet;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;

/**
 * BgmPlayer は BGM を鳴らすクラスです。<br>
 * One track plays at a time through a MediaPlayer made from a raw resource. Any failure of the
 * media system (no decoder, a test run) leaves the game silent instead of stopping it.
 */
public class BgmPlayer {
  private final Context context;
  private final HashMap<String, Integer> ids = new HashMap<>();
  private MediaPlayer player;
  private boolean suspended;

  public BgmPlayer(Context pContext) {
    context = pContext;
  }

  /**
   * Registers the raw resource pRawId under pName; the track is opened when played.
   */
  public void load(String pName, int pRawId) {
    ids.put(pName, pRawId);
  }

  /**
   * Stops the current track and plays pName from the start.
   */
  public void play(String pName, boolean pLoop) {
    stop();
    Integer id = ids.get(pName);
    if (id == null) return;
    try {
      player = MediaPlayer.create(context, id);
      if (player == null) return;
      player.setLooping(pLoop);
      player.start();
    } catch (RuntimeException e) {
      Log.error("bgm " + pName + " not played: " + e);
      stop();
    }
  }

  public void playOnce(String pName) {
    play(pName, false);
  }

  public void stop() {
    suspended = false;
    if (player == null) return;
    try {
      player.release();
    } catch (RuntimeException e) {
      // already gone
    }
    player = null;
  }

  /**
   * Pauses the playing track while the activity is paused.
   */
  public void pause() {
    try {
      if (player != null && player.isPlaying()) {
        player.pause();
        suspended = true;
      }
    } catch (RuntimeException e) {
      stop();
    }
  }

  /**
   * Continues a track that {@link #pause()} stopped.
   */
  public void resume() {
    try {
      if (player != null && suspended) player.start();
    } catch (RuntimeException e) {
      stop();
    }
    suspended = false;
  }
}
