package jp.ne.valrevex.util.andr_applet;

/**
 * File names, under the resource path, of the framework's own images. A game may supply its own
 * pause button instead (GameView.getNewPauseButton).
 */
public final class Images {
  public static final String PAUSE_BUTTON = "pause_button.png";
  public static final String PAUSE_BUTTON_TOGGLED = "pause_button_toggled.png";

  private Images() {
  }
}
