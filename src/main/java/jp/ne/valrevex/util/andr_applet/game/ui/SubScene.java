package jp.ne.valrevex.util.andr_applet.game.ui;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Component;
import jp.ne.valrevex.util.andr_applet.Engine;
import jp.ne.valrevex.util.andr_applet.Font;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.ObjectList;
import jp.ne.valrevex.util.andr_applet.game.GameView;

/**
 * A scene with its own phase machine, run inside the game view: as an event of the view's
 * TouchEventManager (the title) or as a panel drawn and updated by another scene.
 * <p>
 * Subclasses fill in the hooks initScene, onLayout, onUpdate, onDraw, onPhaseChanged, onTouch
 * and onSwipe. Components given to addComponent are drawn and touched by the game view, and
 * leave it again on release().
 */
public class SubScene {
  private static final int NO_PHASE = Integer.MIN_VALUE;
  /** Minimum horizontal travel, in base pixels, for a press-release pair to count as a swipe. */
  private static final int SWIPE_DISTANCE = 60;
  /** Maximum length of a swipe, in updates. */
  private static final int SWIPE_FRAMES = 30;
  private static final Font TITLE_FONT = new Font(Font.BOLD, 28);

  protected int phase;
  protected int subPhase;
  /** Updates since the last phase or sub-phase change; the first onUpdate after one sees 1. */
  protected int frameCount;
  protected int width;
  protected int height;
  /** Set by the title when it hands the view over to a stage; nothing reads it. */
  protected boolean needsRedraw;

  private int nextPhase = NO_PHASE;
  private boolean visible = true;
  private boolean finished;
  private final ObjectList<Component> components = new ObjectList<>();

  private int ticks;
  private boolean pressing;
  private double pressX;
  private double pressY;
  private int pressTick;

  public SubScene() {
    GameView game = Engine.getGame();
    if (game != null) {
      width = game.getDrawWidth();
      height = game.getDrawHeight();
    }
  }

  /** Runs initScene once. Constructors of subclasses that have an initScene call it. */
  protected void initialize() {
    initScene();
  }

  /** Changes the phase at once: onPhaseChanged still sees the old phase. */
  protected void setPhase(int newPhase) {
    onPhaseChanged(newPhase);
    phase = newPhase;
    subPhase = 0;
    frameCount = 0;
  }

  /** Asks for a phase change; it is applied at the start of the next update(). */
  protected void changePhase(int newPhase) {
    nextPhase = newPhase;
  }

  public void changeSubPhase(int newSubPhase) {
    subPhase = newSubPhase;
    frameCount = 0;
  }

  /** Registers a component with the game view, which draws it while it is visible. */
  protected void addComponent(Component c) {
    components.add(c);
    GameView game = Engine.getGame();
    if (game != null) game.addComponent(c);
  }

  public void refreshLayout() {
    onLayout();
  }

  /** Removes this scene's components from the view. Safe to call more than once. */
  public void release() {
    GameView game = Engine.getGame();
    for (int i = 0; i < components.size(); i++) {
      if (game != null) game.removeComponent(components.get(i));
    }
    components.clear();
  }

  public void draw(Graphics g) {
    if (visible) onDraw(g);
  }

  /** Fills the scene black: the panels' background. */
  protected void fillBackground(Graphics g) {
    g.setColor(Color.BLACK);
    g.fillRect(0, 0, width, height);
  }

  /** Draws a panel's title in white bold 28, centred across the scene, on baseline y. */
  protected void drawTitle(Graphics g, String title, int y) {
    g.setColor(Color.WHITE);
    g.setFont(TITLE_FONT);
    g.drawCenteredString(title, width / 2, y);
  }

  public void update() {
    ticks++;
    if (nextPhase != NO_PHASE) {
      int p = nextPhase;
      nextPhase = NO_PHASE;
      setPhase(p);
    }
    frameCount++;
    onUpdate();
  }

  /** Shows or hides the scene and the components it registered. */
  public void setVisible(boolean b) {
    visible = b;
    for (int i = 0; i < components.size(); i++) {
      components.get(i).setVisible(b);
    }
  }

  public boolean isVisible() {
    return visible;
  }

  /**
   * Called on every resume of the activity (MainActivity calls the view's onPause there), so it
   * must not freeze the scene: it only forgets a half-made swipe.
   */
  public void pause() {
    pressing = false;
  }

  /** Ends the scene; the event manager then drops and releases it. */
  public void finish() {
    finished = true;
  }

  public boolean isFinished() {
    return finished;
  }

  // Driving API used by TouchEventManager.

  public boolean touchPressed(double x, double y) {
    pressing = true;
    pressX = x;
    pressY = y;
    pressTick = ticks;
    return onTouch(x, y, 0);
  }

  public boolean touchMoved(double x, double y, int pointer) {
    return false;
  }

  /** Reports a quick mostly-horizontal press-release as onSwipe(dx), dx in base pixels. */
  public boolean touchReleased(double x, double y, int pointer) {
    if (!pressing) return false;
    pressing = false;
    double dx = x - pressX;
    double dy = y - pressY;
    if (Math.abs(dx) >= SWIPE_DISTANCE && Math.abs(dx) > Math.abs(dy) * 2
        && ticks - pressTick <= SWIPE_FRAMES) {
      onSwipe((int) dx);
      return true;
    }
    return false;
  }

  // Hooks.

  protected void initScene() {
  }

  protected void onLayout() {
  }

  protected void onUpdate() {
  }

  protected void onDraw(Graphics g) {
  }

  protected void onPhaseChanged(int newPhase) {
  }

  /** A tap at (x, y). @return true if consumed */
  public boolean onTouch(double x, double y, int touchId) {
    return false;
  }

  /** A horizontal swipe; the sign of dx gives the direction (positive = to the right). */
  protected void onSwipe(int dx) {
  }
}
