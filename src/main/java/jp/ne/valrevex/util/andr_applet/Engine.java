package jp.ne.valrevex.util.andr_applet;

import jp.ne.valrevex.util.andr_applet.game.GameView;
import jp.ne.valrevex.util.andr_applet.game.util.TouchEventManager;

/**
 * Engine は ゲーム全体から使う共有オブジェクトの置き場です。<br>
 * GameView.initStatics fills it (on start and on every resume); the game reads it from anywhere.
 */
public final class Engine {
  private static final TextResource appText = new TextResource();
  private static GameView game;
  private static EffectSpawner random;
  private static Settings settings;
  private static Graphics graphics;
  private static SoundPlayer sound;

  private Engine() {
  }

  /** @return the running game view */
  public static GameView getGame() {
    return game;
  }

  public static void setGameView(GameView pGame) {
    game = pGame;
  }

  /** @return the random source of the game */
  public static EffectSpawner getRandom() {
    return random;
  }

  public static void setEffectSpawner(EffectSpawner pRandom) {
    random = pRandom;
  }

  /** Called by GameView.initStatics; nothing reads a second random source, so it is not kept. */
  public static void setSubEffectSpawner(EffectSpawner pRandom) {
  }

  /** @return the text of the current game language (the view switches it in setLanguage) */
  public static TextResource getAppText() {
    return appText;
  }

  /** @return the settings store, null before the view's setAppId */
  public static Settings getSettings() {
    return settings;
  }

  public static void setSettings(Settings pSettings) {
    settings = pSettings;
  }

  /** @return the view's long-lived Graphics, usable to measure text outside painting */
  public static Graphics getGraphics() {
    return graphics;
  }

  public static void setGraphics(Graphics pGraphics) {
    graphics = pGraphics;
  }

  /** @return the sound-effect player */
  public static SoundPlayer getSound() {
    return sound;
  }

  public static void setSoundPlayer(SoundPlayer pSound) {
    sound = pSound;
  }

  public static ImageManager getImageManager() {
    return ImageManager.getInstance();
  }

  /** Called by GameView.initStatics; nothing reads the map back, so it is not kept. */
  public static void setSharedData(ObjectMap<String, Object> pData) {
  }

  /** Called by GameView.initStatics; the game uses the view's own manager, so it is not kept. */
  public static void setEventManager(TouchEventManager pManager) {
  }
}
