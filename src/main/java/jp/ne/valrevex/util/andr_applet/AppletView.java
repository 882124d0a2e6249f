package jp.ne.valrevex.util.andr_applet;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import jp.ne.valrevex.util.andr_applet.game.ViewCamera;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppletView は ゲームの土台になるビューです。<br>
 * A plain View driven on the UI thread: a Handler tick runs {@link #update()} setRunFps times a
 * second and asks for a repaint; {@link #onDraw(Canvas)} paints the base area (getDrawWidth x
 * getDrawHeight) scaled to fit the view and centred, with black bars around it. Every entry point
 * (lifecycle, touches, ticks) runs on the UI thread, so game state needs no locking.
 */
public class AppletView extends View {
  protected Activity activity;
  /** App id given to {@link #setAppId}; settings-key prefix and copy-check name. */
  protected String gameName = "";
  /** Category segment of the package name; constant for this app. */
  protected String category = "game";
  /** Game ticks since the last reset; +1 after every unpaused {@link #update()}. */
  protected int frameCount;
  protected ObjectMap<String, Object> sharedData = new ObjectMap<>();
  protected ViewCamera viewCamera;
  /** Raw view points of lifted fingers, read by handleButtonTouches while paused. */
  protected ObjectList<PointF> pendingTouches = new ObjectList<>();
  /** Last raw touch position of pointer 0, in view pixels. */
  protected double mouseX, mouseY;
  protected boolean highPerformance;

  private final int baseWidth;
  private final int baseHeight;
  private float scale = 1;
  private float offsetX;
  private float offsetY;

  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Runnable ticker = new Runnable() {
    @Override
    public void run() {
      tick();
    }
  };
  private int runFps = 30;
  private double nextTickTime;
  private boolean started;
  private boolean running;
  private boolean paused;
  private boolean restartPending;

  private final ObjectList<Component> components = new ObjectList<>();
  private boolean buttonMouseOverEnabled;
  private String[] supportedLangs = {"en"};
  private String language;
  private Settings settings;

  private final Graphics graphics = new Graphics();
  private final SoundPlayer soundPlayer;
  private final BgmPlayer bgmPlayer;
  private final PlayTimer timer = new PlayTimer();

  /**
   * Stores the activity and the base size; calls no overridable hooks (subclass fields are not
   * initialized yet).
   */
  public AppletView(Activity pActivity, int pBaseWidth, int pBaseHeight) {
    super(pActivity);
    activity = pActivity;
    baseWidth = pBaseWidth;
    baseHeight = pBaseHeight;
    soundPlayer = new SoundPlayer(pActivity);
    bgmPlayer = new BgmPlayer(pActivity);
    ActivityManager am = (ActivityManager) pActivity.getSystemService(Context.ACTIVITY_SERVICE);
    highPerformance = am == null || !am.isLowRamDevice();
    TextResource.setContext(pActivity);
    setFocusable(true);
  }

  // ---- lifecycle

  /**
   * Runs the start sequence once: onInit, initGame, loadResources, the first setLanguage, reset
   * and initStorage, onStart. The frame loop is started by {@link #resume()}.
   */
  public void start() {
    if (started) return;
    onInit();
    initGame();
    loadResources();
    setLanguage(initialLanguage());
    reset();
    initStorage();
    onStart();
    started = true;
    layoutButtons();
  }

  /**
   * Runs onResume and (re)starts the frame loop and the music; does nothing before start().
   */
  public void resume() {
    if (!started || running) return;
    onResume();
    bgmPlayer.resume();
    running = true;
    nextTickTime = SystemClock.uptimeMillis();
    handler.postAtTime(ticker, (long) nextTickTime);
  }

  /**
   * Stops the frame loop, runs onPause, pauses the music and saves the settings.
   */
  public void pause() {
    if (!running) return;
    running = false;
    handler.removeCallbacks(ticker);
    onPause();
    bgmPlayer.pause();
    saveSettings();
  }

  /**
   * Stops the loop for good and releases the sound players.
   */
  public void dispose() {
    running = false;
    started = false;
    handler.removeCallbacks(ticker);
    bgmPlayer.stop();
    soundPlayer.release();
  }

  /**
   * Returns to the title: reset() and initStorage() run at the start of the next tick, because
   * callers sit inside the update that reset() clears.
   */
  public void restart() {
    restartPending = true;
  }

  public void reset() {
    frameCount = 0;
    pendingTouches.clear();
  }

  public void initStorage() {
    reloadSettings();
  }

  protected void onInit() {
  }

  protected void initGame() {
  }

  /**
   * Loads the framework's own sound "beep" (played on a connection error) from the app's raw
   * resource beep09, when the app has one.
   */
  protected void loadResources() {
    int beep = getResources().getIdentifier("beep09", "raw", activity.getPackageName());
    if (beep != 0) soundPlayer.load("beep", beep);
  }

  public void onStart() {
  }

  public void onResume() {
  }

  /**
   * Hook run by {@link #pause()}; may also be called directly, so it must not stop the game.
   */
  public void onPause() {
  }

  /**
   * Hook run once started and after every size change, to place the buttons.
   */
  protected void layoutButtons() {
  }

  // ---- frame loop

  public void setRunFps(int pFps) {
    runFps = Math.max(1, pFps);
  }

  private void tick() {
    if (!running) return;
    if (restartPending) {
      restartPending = false;
      reset();
      initStorage();
    }
    if (!paused) {
      update();
      frameCount++;
      timer.advance(1000.0 / runFps);
      pendingTouches.clear();
    } else {
      handleButtonTouches();
      updateComponents();
    }
    invalidate();
    nextTickTime += 1000.0 / runFps;
    long now = SystemClock.uptimeMillis();
    // After a stall the loop goes on from now rather than running the missed ticks at once.
    if (nextTickTime < now - 100) nextTickTime = now;
    handler.postAtTime(ticker, (long) nextTickTime);
  }

  /** One game step; called once per unpaused tick. */
  protected void update() {
  }

  /** Called on each paused tick to act on the queued touches. */
  protected void handleButtonTouches() {
    pendingTouches.clear();
  }

  protected void updateComponents() {
    for (int i = 0; i < components.size(); i++) components.get(i).update();
  }

  // ---- painting

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    updateScale(w, h);
    if (started) layoutButtons();
  }

  private void updateScale(int w, int h) {
    if (w <= 0 || h <= 0) return;
    scale = Math.min(w / (float) baseWidth, h / (float) baseHeight);
    offsetX = (w - baseWidth * scale) / 2;
    offsetY = (h - baseHeight * scale) / 2;
  }

  /**
   * Paints one frame: black letterbox, then in base coordinates paintBackground, paint, the
   * visible components in the order they were added, and paintOverlay.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    canvas.drawColor(0xff000000);
    if (!started) return;
    if (getWidth() <= 0) updateScale(canvas.getWidth(), canvas.getHeight());
    canvas.save();
    canvas.translate(offsetX, offsetY);
    canvas.scale(scale, scale);
    canvas.clipRect(0, 0, baseWidth, baseHeight);
    Graphics g = graphics;
    g.setCanvas(canvas);
    ViewCamera cam = viewCamera;
    paintBackground(g, cam == null ? 0 : (int) cam.getX(), cam == null ? 0 : (int) cam.getY(),
      getDrawWidth(), getDrawHeight());
    paint(g);
    for (int i = 0; i < components.size(); i++) {
      Component c = components.get(i);
      if (c.isVisible()) c.draw(g);
    }
    paintOverlay(g);
    canvas.restore();
  }

  /**
   * Paints behind everything. cx, cy: camera offset (0 without a camera); w, h: draw size.
   */
  protected void paintBackground(Graphics g, int cx, int cy, int w, int h) {
  }

  protected void paint(Graphics g) {
  }

  /** Paints above the components. */
  protected void paintOverlay(Graphics g) {
  }

  /**
   * The one Graphics of this view: it measures text at any time and is bound to each frame's
   * canvas in onDraw.
   */
  public Graphics getSKMGraphics() {
    return graphics;
  }

  // ---- geometry

  public int getBaseDrawWidth() {
    return baseWidth;
  }

  public int getBaseDrawHeight() {
    return baseHeight;
  }

  /** Width of the game area in base units (the base width: the area is letterboxed). */
  public int getDrawWidth() {
    return baseWidth;
  }

  public int getDrawHeight() {
    return baseHeight;
  }

  /**
   * Converts a raw view x (pixels) to base units, plus the camera's x when one is given.
   */
  public double toViewX(double pRawX, ViewCamera pCamera) {
    return (pRawX - offsetX) / scale + (pCamera == null ? 0 : pCamera.getX());
  }

  public double toViewY(double pRawY, ViewCamera pCamera) {
    return (pRawY - offsetY) / scale + (pCamera == null ? 0 : pCamera.getY());
  }

  public ViewCamera getViewCamera() {
    return viewCamera;
  }

  public void setViewCamera(ViewCamera pCamera) {
    viewCamera = pCamera;
  }

  // ---- touch

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    if (started) handleTouchEvent(e);
    return true;
  }

  /**
   * Dispatches a touch: down → touchPressed then touchMoved (a tap reaches onMoved), move →
   * touchMoved, up → the lifted point is queued in pendingTouches, then touchReleased.
   * Components are never clicked here: a press is only offered to them (onTouchDown), and with
   * mouse-over enabled they show as pressed while a finger is on them.
   */
  public boolean handleTouchEvent(MotionEvent e) {
    mouseX = e.getX();
    mouseY = e.getY();
    boolean ret = true;
    int action = e.getActionMasked();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        ret = touchPressed(e);
        touchMoved(e);
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        ret = touchPressed(e);
        break;
      case MotionEvent.ACTION_MOVE:
        touchMoved(e);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP:
      case MotionEvent.ACTION_CANCEL:
        int index = e.getActionIndex();
        pendingTouches.add(new PointF(e.getX(index), e.getY(index)));
        touchReleased(e);
        break;
      default:
        break;
    }
    double x = toViewX(mouseX, null);
    double y = toViewY(mouseY, null);
    // A press is offered to the visible components, newest first, until one uses it.
    for (int i = components.size() - 1; action == MotionEvent.ACTION_DOWN && i >= 0; i--) {
      Component c = components.get(i);
      if (c.isVisible() && c.onTouchDown(x, y)) break;
    }
    if (buttonMouseOverEnabled) {
      boolean down = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
      for (int i = 0; i < components.size(); i++) {
        Component c = components.get(i);
        c.setPressed(down && c.contains(x, y));
      }
    }
    return ret;
  }

  public boolean touchPressed(MotionEvent e) {
    return false;
  }

  public void touchMoved(MotionEvent e) {
  }

  public void touchReleased(MotionEvent e) {
  }

  public void setButtonMouseOverEnabled(boolean pFlag) {
    buttonMouseOverEnabled = pFlag;
  }

  // ---- pause and components

  /** @return true while the user pause menu is open (not the activity pause) */
  public boolean isPaused() {
    return paused;
  }

  public void togglePause() {
    paused = !paused;
  }

  /** Adds a component to be updated and drawn (in insertion order) by this view. */
  public void addComponent(Component c) {
    if (c != null && !components.contains(c)) components.add(c);
  }

  public void removeComponent(Component c) {
    if (c != null) components.remove(c);
  }

  // ---- settings

  /**
   * Sets the app id: the name of the settings store, which is opened here.
   */
  public void setAppId(String pId) {
    gameName = pId;
    settings = new Settings(activity, pId);
  }

  /** @return the settings store, null before setAppId */
  public Settings getSettings() {
    return settings;
  }

  /** Writes the settings changed by the put methods. */
  public void saveSettings() {
    if (settings != null) settings.commit();
  }

  public void reloadSettings() {
    if (settings != null) settings.load();
  }

  public int getInt(String pKey, int pDefault) {
    return settings == null ? pDefault : settings.getInt(pKey, pDefault);
  }

  public long getLong(String pKey, long pDefault) {
    return settings == null ? pDefault : settings.getLong(pKey, pDefault);
  }

  public boolean getBoolean(String pKey, boolean pDefault) {
    return settings == null ? pDefault : settings.getBoolean(pKey, pDefault);
  }

  public String getString(String pKey, String pDefault) {
    return settings == null ? pDefault : settings.getString(pKey, pDefault);
  }

  public void putInt(String pKey, int pValue) {
    if (settings != null) settings.put(pKey, pValue);
  }

  public void putLong(String pKey, long pValue) {
    if (settings != null) settings.put(pKey, pValue);
  }

  public void putDouble(String pKey, double pValue) {
    if (settings != null) settings.put(pKey, pValue);
  }

  public void putBoolean(String pKey, boolean pValue) {
    if (settings != null) settings.put(pKey, pValue);
  }

  public void putString(String pKey, String pValue) {
    if (settings != null) settings.put(pKey, pValue);
  }

  // ---- language

  public void setSupportedLangs(String[] pLangs) {
    supportedLangs = pLangs;
  }

  /**
   * Switches the game's text to pLang (a code of setSupportedLangs, e.g. "ja", "zh_TW") and
   * keeps the choice for the next start.
   */
  public void setLanguage(String pLang) {
    language = pLang;
    TextResource.setLanguage(pLang);
    putString("language", pLang);
    saveSettings();
  }

  /** @return the locale of the current language, the default locale before one is set */
  public Locale getLocale() {
    return language == null ? Locale.getDefault() : TextResource.locale(language);
  }

  public boolean isJapanese() {
    return "ja".equals(language);
  }

  /**
   * The saved language, else the device language mapped into the supported list (Chinese of
   * Taiwan and Hong Kong → zh_TW), else English, else the first supported one.
   */
  private String initialLanguage() {
    String saved = getString("language", null);
    Locale locale = Locale.getDefault();
    String device = locale.getLanguage();
    if (device.equals("zh") && (locale.getCountry().equals("TW") || locale.getCountry().equals("HK")))
      device = "zh_TW";
    String ret = null;
    for (String lang : supportedLangs) {
      if (lang.equals(saved)) return lang;
      if (lang.equals(device) || (ret == null && lang.equals("en"))) ret = lang;
    }
    return ret != null ? ret : supportedLangs[0];
  }

  // ---- media

  public SoundPlayer getSoundPlayer() {
    return soundPlayer;
  }

  public BgmPlayer getBgmPlayer() {
    return bgmPlayer;
  }

  /** Plays a loaded sound effect once; unknown names are ignored. */
  public void playSound(String pName) {
    soundPlayer.play(pName);
  }

  /** The play timer, advanced by the game ticks. */
  public PlayTimer getTimer() {
    return timer;
  }

  // ---- platform

  public Activity getActivity() {
    return activity;
  }

  /** Called by MainActivity with the view's parent; nothing reads it, so it is not kept. */
  public void setLayout(ViewGroup pLayout) {
  }

  /** Shows a dialog with an OK button; may be called from any thread. */
  public void showMessage(final String pTitle, final String pMessage) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        new AlertDialog.Builder(activity).setTitle(pTitle).setMessage(pMessage)
          .setPositiveButton(android.R.string.ok, null).show();
      }
    });
  }

  public void logError(Exception e) {
    Log.error(e);
  }

  /**
   * Offers pText with the hashtag pTag to the apps that share text.
   */
  public void share(final String pText, final String pTag) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, pText + " #" + pTag);
        try {
          activity.startActivity(Intent.createChooser(send, null));
        } catch (ActivityNotFoundException e) {
          Log.error("no app to share with");
        }
      }
    });
  }

  /**
   * Shares pText with the hashtag pHashtag (pClass and pType are not used on Android).
   */
  public void tweet(String pClass, String pText, String pHashtag, String pType) {
    share(pText, pHashtag);
  }

  /**
   * Records an app event in the log and plays the music loaded under its name, if any, looping
   * when pLoop is true (the title's "opening").
   */
  public void notifyEvent(String pName, boolean pLoop) {
    Log.info("event " + pName + " " + pLoop);
    bgmPlayer.play(pName, pLoop);
  }

  /**
   * Reads src/main/assets/pFileName as a JSON object.
   */
  public JSONObject loadJson(String pFileName) throws IOException, JSONException {
    try (InputStream in = activity.getAssets().open(pFileName)) {
      return new JSONObject(HttpRequest.readText(in));
    }
  }
}
