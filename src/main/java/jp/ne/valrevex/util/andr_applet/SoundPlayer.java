package jp.ne.valrevex.util.andr_applet;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * SoundPlayer は 効果音を鳴らすクラスです。<br>
 * Sounds are loaded into a SoundPool from raw resources under a name; playing a name that was
 * never loaded does nothing.
 */
public class SoundPlayer {
  private final Context context;
  private final HashMap<String, Integer> ids = new HashMap<>();
  private final ObjectList<Integer> streams = new ObjectList<>();
  private SoundPool pool;

  public SoundPlayer(Context pContext) {
    context = pContext;
    AudioAttributes attributes = new AudioAttributes.Builder()
      .setUsage(AudioAttributes.USAGE_GAME)
      .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
    pool = new SoundPool.Builder().setMaxStreams(8).setAudioAttributes(attributes).build();
  }

  /**
   * Loads the raw resource pRawId under pName.
   */
  public void load(String pName, int pRawId) {
    if (pool == null) return;
    try {
      ids.put(pName, pool.load(context, pRawId, 1));
    } catch (RuntimeException e) {
      Log.error("sound " + pName + " not loaded: " + e);
    }
  }

  /**
   * Plays the sound once; null or unknown names are ignored.
   */
  public void play(String pName) {
    Integer id = pName == null ? null : ids.get(pName);
    if (pool == null || id == null) return;
    int stream = pool.play(id, 1f, 1f, 1, 0, 1f);
    if (stream == 0) return;
    // Only the last few streams are kept for stop(); SoundPool drops older ones anyway.
    if (streams.size() >= 8) streams.removeAt(0);
    streams.add(stream);
  }

  /**
   * Stops the sounds still playing.
   */
  public void stop() {
    if (pool == null) return;
    for (int i = streams.size() - 1; i >= 0; i--) pool.stop(streams.get(i));
    streams.clear();
  }

  public void release() {
    if (pool != null) pool.release();
    pool = null;
    ids.clear();
  }
}
