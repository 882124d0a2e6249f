package jp.ne.valrevex.util.andr_applet;

/**
 * A caption that pops in: after {@code delay} frames it shrinks from 2.5 times its size to its
 * size while fading in over {@code duration} frames, then rests. Its letters are filled with a
 * top-to-bottom gradient inside a 2 px outline. It plays from its creation; {@link #start} replays it.
 */
public final class TextEffect {
  private final Font font;
  private final String text;
  private final int x;
  private final int y;
  private final int duration;
  private final int delay;
  private Color top = Color.WHITE;
  private Color bottom = Color.WHITE;
  private Color outline = Color.BLACK;
  private int age;

  /**
   * @param x the centre of the text
   * @param y the baseline of the text
   * @param duration frames the pop-in lasts
   * @param delay frames after {@link #start} before it appears
   */
  public TextEffect(Font font, String text, int x, int y, int duration, int delay) {
    this.font = font;
    this.text = text;
    this.x = x;
    this.y = y;
    this.duration = Math.max(1, duration);
    this.delay = delay;
  }

  /** Sets the fill's top colour, its bottom colour and the outline colour. */
  public void setColors(int r1, int g1, int b1, int r2, int g2, int b2, int r3, int g3, int b3) {
    top = new Color(r1, g1, b1);
    bottom = new Color(r2, g2, b2);
    outline = new Color(r3, g3, b3);
  }

  /** (Re)plays the effect from the given frame of its timeline, 0 for the beginning. */
  public void start(int frame) {
    age = frame;
  }

  /** Advances one frame. */
  public void update() {
    age++;
  }

  public void draw(Graphics g) {
    if (age < delay) {
      return;
    }
    double t = Math.min(1.0, (age - delay) / (double) duration);
    int a = (int) (255 * t);
    g.save();
    g.translate(x, y);
    g.scale(1 + 1.5 * (1 - t) * (1 - t));
    g.setFont(font);
    int left = -g.getStringWidth(text) / 2;
    Color c1 = alpha(top, a);
    g.drawOutlinedString(text, left, 0, c1, alpha(outline, a), 2);
    g.setPaint(new LinearGradient(0, -font.getSize(), c1, 0, 0, alpha(bottom, a)));
    g.drawString(text, left, 0);
    g.setPaint(null);
    g.restore();
  }

  private static Color alpha(Color c, int a) {
    return new Color(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha() * a / 255);
  }
}
