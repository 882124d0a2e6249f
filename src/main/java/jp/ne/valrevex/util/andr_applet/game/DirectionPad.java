package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Graphics;

/**
 * Square virtual direction pad. Key bits: 1 up, 2 left, 4 right, 8 down. A touch within the
 * middle third of an axis sets neither key of that axis. While invisible it ignores touches.
 */
public class DirectionPad {
  protected int x, y, size;
  protected boolean visible = true;
  protected boolean pressed;
  protected int keyBits;

  /**
   * @param x left edge
   * @param y top edge
   * @param size width and height
   */
  public DirectionPad(int x, int y, int size) {
    this.x = x;
    this.y = y;
    this.size = size;
  }

  public void setVisible(boolean flag) {
    visible = flag;
    if (!flag) release();
  }

  public boolean isPressed() {
    return pressed;
  }

  public void setPressed(boolean flag) {
    pressed = flag;
  }

  public boolean contains(double px, double py) {
    return visible && x <= px && px < x + size && y <= py && py < y + size;
  }

  /**
   * Presses the pad at a point and returns the key bits held there (0 outside the pad).
   */
  public int press(double px, double py) {
    keyBits = 0;
    if (contains(px, py)) {
      pressed = true;
      double third = size / 3.0;
      double dx = px - x;
      double dy = py - y;
      if (dy < third) keyBits |= 1;
      else if (dy >= 2 * third) keyBits |= 8;
      if (dx < third) keyBits |= 2;
      else if (dx >= 2 * third) keyBits |= 4;
    }
    return keyBits;
  }

  /**
   * Lets go: returns the key bits that were held and clears them.
   */
  public int release() {
    int bits = keyBits;
    keyBits = 0;
    pressed = false;
    return bits;
  }

  public void paint(Graphics g) {
    if (!visible) return;
    int t = size / 3;
    g.setColor(new Color(255, 255, 255, 80));
    g.fillRect(x + t, y, t, size);
    g.fillRect(x, y + t, size, t);
    g.setColor(new Color(255, 255, 255, 160));
    if ((keyBits & 1) != 0) g.fillRect(x + t, y, t, t);
    if ((keyBits & 2) != 0) g.fillRect(x, y + t, t, t);
    if ((keyBits & 4) != 0) g.fillRect(x + 2 * t, y + t, t, t);
    if ((keyBits & 8) != 0) g.fillRect(x + t, y + 2 * t, t, t);
  }
}
