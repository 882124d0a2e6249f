package jp.ne.valrevex.util.andr_applet;

/**
 * Base of the on-screen UI parts (buttons, select lists). A component has an inner box
 * (screenX, screenY, width, height) and a border of borderX/borderY around it; the outer box is
 * what getWidth/getHeight report and what contains tests. setPosition places the centre.
 * <p>
 * A component never fires by itself: the game hit-tests it with contains and then calls click,
 * which runs onPressed and so the Action. The view draws visible components, calls update once
 * per frame and offers each visible one a press with onTouchDown; only components that act on
 * touches themselves (SelectList) take it.
 */
public class Component {
  protected int screenX, screenY, width, height;
  protected int borderX, borderY;
  protected boolean visible = true;
  protected boolean enabled = true;
  /** Pressed look only (e.g. hover under the finger); it does not fire anything. */
  protected boolean pressed;
  private Action action;

  /**
   * Gives every member the largest width and height among them, so a row of buttons lines up.
   * The sizes are shared once, at this call; id only names the group.
   */
  public static void setGroup(int id, Component[] members) {
    int w = 0;
    int h = 0;
    for (Component c : members) {
      w = Math.max(w, c.width);
      h = Math.max(h, c.height);
    }
    for (Component c : members) {
      c.setSize(w, h);
    }
  }

  /** Centres the component on (cx, cy). */
  public void setPosition(int cx, int cy) {
    screenX = cx - width / 2;
    screenY = cy - height / 2;
  }

  /** Sets the inner size, keeping the centre. */
  public void setSize(int w, int h) {
    int cx = screenX + width / 2;
    int cy = screenY + height / 2;
    width = w;
    height = h;
    setPosition(cx, cy);
  }

  /** Outer width, border included. */
  public int getWidth() {
    return width + 2 * borderX;
  }

  /** Outer height, border included. */
  public int getHeight() {
    return height + 2 * borderY;
  }

  /** Left edge of the outer box. */
  public int getX() {
    return screenX - borderX;
  }

  /** Top edge of the outer box. */
  public int getY() {
    return screenY - borderY;
  }

  public void setVisible(boolean pVisible) {
    visible = pVisible;
  }

  public boolean isEnabled() { return enabled; }

  public boolean isVisible() {
    return visible;
  }

  public void setEnabled(boolean pEnabled) {
    enabled = pEnabled;
  }

  public void setPressed(boolean pPressed) {
    pressed = pPressed;
  }

  /**
   * @return true if (x, y) is inside the outer box; always false while invisible or disabled
   */
  public boolean contains(double x, double y) {
    return visible && enabled
      && screenX - borderX <= x && x < screenX + width + borderX
      && screenY - borderY <= y && y < screenY + height + borderY;
  }

  public void setAction(Action pAction) {
    action = pAction;
  }

  /** Runs the Action, if one is set. */
  public void performAction() {
    if (action != null) {
      action.perform();
    }
  }

  /** User activation: runs onPressed. */
  public void click() {
    onPressed();
  }

  /** Hook of click; the base runs the Action. Overriders call super to keep it. */
  public void onPressed() {
    performAction();
  }

  /**
   * A press at (x, y) in base coordinates, offered by the view to each visible component.
   *
   * @return true if the component used it; the base ignores touches
   */
  public boolean onTouchDown(double x, double y) {
    return false;
  }

  /** Per-frame hook (animation). */
  public void update() {
  }

  /**
   * Draws background, content, border, whether visible or not: the caller decides.
   */
  public void draw(Graphics g) {
    drawBackground(g);
    drawContent(g);
    drawBorder(g);
  }

  protected void drawBackground(Graphics g) {
  }

  protected void drawContent(Graphics g) {
  }

  protected void drawBorder(Graphics g) {
  }
}
