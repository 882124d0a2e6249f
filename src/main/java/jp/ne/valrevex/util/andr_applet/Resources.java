package jp.ne.valrevex.util.andr_applet;

/**
 * Resources は フレームワークが使うリソース名の定数です。
 */
public class Resources {
  /** Key of the localized reset button image in the pause menu. */
  public static final String RESET_BUTTON = "reset_button";
}
