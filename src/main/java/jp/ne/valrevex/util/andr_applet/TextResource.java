package jp.ne.valrevex.util.andr_applet;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;

import java.util.Locale;

/**
 * Text (and localized image) lookup by key in the app's Android resources, in the current game
 * language. The language is the game's own choice (setLanguage, called by the view), not only
 * the system locale: a localized Resources is built for it with createConfigurationContext.
 * <p>
 * State is static: init gives the package whose R holds the resources (MainActivity, before the
 * view exists), setContext gives the Context to read them with (the view's constructor), and
 * every instance reads the same table.
 */
public class TextResource {
  private static String packageName;
  private static Context context;
  private static String language;
  private static android.content.res.Resources localized;

  /**
   * Sets the package used for Resources.getIdentifier(key, "string", packageName).
   */
  public static void init(String pPackageName) {
    packageName = pPackageName;
  }

  /**
   * Sets the Context resources are read through (its application context is kept).
   */
  public static void setContext(Context pContext) {
    Context app = pContext.getApplicationContext();
    context = app != null ? app : pContext;
    localized = null;
  }

  /**
   * Switches lookups to a game language code such as "ja", "en" or "zh_TW" ("zh_TW" reads
   * values-zh-rTW); null goes back to the system locale.
   */
  public static void setLanguage(String pLanguage) {
    language = pLanguage;
    localized = null;
  }

  /** The locale of a game language code: "ja" gives ja, "zh_TW" gives zh-TW. */
  static Locale locale(String pLanguage) {
    String[] parts = pLanguage.split("_");
    return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
  }

  private static android.content.res.Resources resources() {
    if (localized == null && context != null) {
      if (language == null) {
        localized = context.getResources();
      } else {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale(language));
        localized = context.createConfigurationContext(config).getResources();
      }
    }
    return localized;
  }

  private static int identifier(String key, String type) {
    android.content.res.Resources res = resources();
    if (res == null || key == null) {
      return 0;
    }
    return res.getIdentifier(key, type, packageName != null ? packageName : context.getPackageName());
  }

  /**
   * @return the string for key in the current language; the key itself when there is no such
   *     string (or no Context yet), never null
   */
  public String get(String key) {
    int id = identifier(key, "string");
    return id == 0 ? String.valueOf(key) : resources().getString(id);
  }

  /**
   * @return the image named key (drawable, else raw) in the current language, or null if none
   */
  public Bitmap bitmap(String key) {
    int id = identifier(key, "drawable");
    if (id == 0) {
      id = identifier(key, "raw");
    }
    if (id == 0) {
      return null;
    }
    android.graphics.Bitmap decoded = BitmapFactory.decodeResource(resources(), id);
    return decoded == null ? null : new Bitmap(decoded);
  }
}
