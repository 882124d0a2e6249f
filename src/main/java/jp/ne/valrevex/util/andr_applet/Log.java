package jp.ne.valrevex.util.andr_applet;

/**
 * Static logging facade on android.util.Log with one tag for the whole app.
 */
public final class Log {
  private static String tag = "andr_applet";

  private Log() {
  }

  public static void setTag(String pTag) {
    tag = pTag;
  }

  public static void info(String message) {
    android.util.Log.i(tag, message);
  }

  public static void error(String message) {
    android.util.Log.e(tag, message);
  }

  public static void error(Throwable t) {
    android.util.Log.e(tag, String.valueOf(t), t);
  }

  /** Debug output. */
  public static void print(String message) {
    android.util.Log.d(tag, message);
  }
}
