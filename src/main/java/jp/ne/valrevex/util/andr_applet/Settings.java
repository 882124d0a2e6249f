package jp.ne.valrevex.util.andr_applet;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings は アプリの設定値を SharedPreferences に保存するクラスです。<br>
 * Values are typed (Integer, Long, Double, Boolean, String) and live in memory; put and remove
 * change only memory until {@link #commit()} writes the whole set back.
 */
public class Settings {
  private final SharedPreferences prefs;
  private final Map<String, Object> values = new HashMap<>();

  /**
   * Opens the preference file named after the app id and reads it.
   */
  public Settings(Context pContext, String pName) {
    prefs = pContext.getSharedPreferences(pName, Context.MODE_PRIVATE);
    load();
  }

  /**
   * Drops unsaved changes and reads the persisted values again.
   */
  public void load() {
    values.clear();
    values.putAll(prefs.getAll());
  }

  /**
   * Returns a snapshot of the keys, so callers may remove while iterating.
   *
   * @param pPrefix only keys starting with it, or all keys when null
   */
  public String[] getKeys(String pPrefix) {
    ObjectList<String> keys = new ObjectList<>();
    for (String key : values.keySet()) {
      if (pPrefix == null || key.startsWith(pPrefix)) keys.add(key);
    }
    String[] ret = new String[keys.size()];
    for (int i = 0; i < ret.length; i++) ret[i] = keys.get(i);
    return ret;
  }

  public Object get(String pKey) {
    return values.get(pKey);
  }

  public void put(String pKey, Object pValue) {
    values.put(pKey, pValue);
  }

  public void remove(String pKey) {
    values.remove(pKey);
  }

  public int getInt(String pKey, int pDefault) {
    Object v = values.get(pKey);
    return v instanceof Number ? ((Number) v).intValue() : pDefault;
  }

  public long getLong(String pKey, long pDefault) {
    Object v = values.get(pKey);
    return v instanceof Number ? ((Number) v).longValue() : pDefault;
  }

  public boolean getBoolean(String pKey, boolean pDefault) {
    Object v = values.get(pKey);
    return v instanceof Boolean ? (Boolean) v : pDefault;
  }

  public String getString(String pKey, String pDefault) {
    Object v = values.get(pKey);
    return v == null ? pDefault : v.toString();
  }

  /**
   * Writes every value in memory to the preference file, replacing what was there. Doubles are
   * stored as floats, the widest decimal type SharedPreferences has.
   */
  public void commit() {
    SharedPreferences.Editor editor = prefs.edit().clear();
    for (Map.Entry<String, Object> e : values.entrySet()) {
      Object v = e.getValue();
      if (v instanceof Integer) editor.putInt(e.getKey(), (Integer) v);
      else if (v instanceof Long) editor.putLong(e.getKey(), (Long) v);
      else if (v instanceof Number) editor.putFloat(e.getKey(), ((Number) v).floatValue());
      else if (v instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) v);
      else if (v != null) editor.putString(e.getKey(), v.toString());
    }
    editor.commit();
  }
}
