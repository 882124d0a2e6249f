package jp.ne.valrevex.util.andr_applet;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

/**
 * Platform は 端末の特徴を調べるクラスです。
 */
public class Platform {
  /**
   * @return true if the device has a hardware menu key (false when it cannot be told)
   */
  public static boolean hasMenuKey() {
    try {
      return KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_MENU);
    } catch (RuntimeException e) {
      return false;
    }
  }
}
