package jp.ne.valrevex.util.andr_applet;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayDeque;

/**
 * A Java2D-like drawing context over an android.graphics.Canvas. AppletView makes one and binds it
 * to each frame's canvas with {@link #setCanvas}; without a canvas it can still set a font and
 * measure text. Coordinates are base-area pixels; y of text is the baseline; arcs are in degrees,
 * 0 at 3 o'clock, counter-clockwise on screen; rotations are radians.
 */
public class Graphics {
  private Canvas canvas;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
  private final RectF rect = new RectF();

  private Color color = Color.BLACK;
  private Gradient gradient;
  private Font font;
  private float strokeWidth = 1;

  /** Saved colour, gradient, font and stroke width of {@link #save()}. */
  private final ArrayDeque<Object[]> states = new ArrayDeque<>();
  private final ArrayDeque<Float> strokes = new ArrayDeque<>();

  public Graphics() {
    setFont(new Font(12));
  }

  /** Binds the canvas that later calls draw on; the state stacks start empty. */
  public void setCanvas(Canvas c) {
    canvas = c;
    states.clear();
    strokes.clear();
  }

  // ---- state

  /** Sets the solid colour of fills, lines and text, and drops any gradient. */
  public void setColor(Color c) {
    color = c;
    gradient = null;
  }

  /** Fills, lines and text use the gradient until it is set to null, which returns to the colour. */
  public void setPaint(Gradient p) {
    gradient = p;
  }

  public void setFont(Font f) {
    font = f;
    paint.setTypeface(f.typeface());
    paint.setTextSize(f.getSize());
  }

  /** The width of lines and outlines; 1 at first. */
  public void setStrokeWidth(float w) {
    strokeWidth = w;
  }

  /** Saves the transform, colour, gradient, font and stroke width for {@link #restore()}. */
  public void save() {
    canvas.save();
    states.push(new Object[] {color, gradient, font, strokeWidth});
  }

  public void restore() {
    canvas.restore();
    Object[] s = states.pop();
    color = (Color) s[0];
    gradient = (Gradient) s[1];
    setFont((Font) s[2]);
    strokeWidth = (Float) s[3];
  }

  /** Saves the transform only. */
  public void saveTransform() {
    canvas.save();
  }

  public void restoreTransform() {
    canvas.restore();
  }

  /** Saves the stroke width only, on a stack of its own. */
  public void saveStroke() {
    strokes.push(strokeWidth);
  }

  public void restoreStroke() {
    strokeWidth = strokes.pop();
  }

  // ---- transforms, composed onto the current one

  public void translate(double dx, double dy) {
    canvas.translate((float) dx, (float) dy);
  }

  /** Turns by theta radians about (px, py). */
  public void rotate(double theta, double px, double py) {
    canvas.rotate((float) Math.toDegrees(theta), (float) px, (float) py);
  }

  public void scale(double s) {
    canvas.scale((float) s, (float) s);
  }

  // ---- paints

  private Paint fill() {
    paint.setStyle(Paint.Style.FILL);
    return shade();
  }

  private Paint stroke() {
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(strokeWidth);
    paint.setStrokeCap(Paint.Cap.SQUARE);
    paint.setStrokeJoin(Paint.Join.MITER);
    return shade();
  }

  private Paint shade() {
    if (gradient != null) {
      paint.setShader(gradient.shader());
      paint.setColor(0xff000000);
    } else {
      paint.setShader(null);
      paint.setColor(color.getRGB());
    }
    return paint;
  }

  private RectF box(double x, double y, double w, double h) {
    rect.set((float) x, (float) y, (float) (x + w), (float) (y + h));
    return rect;
  }

  // ---- shapes

  public void fillRect(double x, double y, double w, double h) {
    if (0 < w && 0 < h) {
      canvas.drawRect(box(x, y, w, h), fill());
    }
  }

  public void drawRect(double x, double y, double w, double h) {
    canvas.drawRect(box(x, y, w, h), stroke());
  }

  /** Fills the oval inside the box. */
  public void fillOval(double x, double y, double w, double h) {
    if (0 < w && 0 < h) {
      canvas.drawOval(box(x, y, w, h), fill());
    }
  }

  public void drawOval(double x, double y, double w, double h) {
    canvas.drawOval(box(x, y, w, h), stroke());
  }

  /** Fills the pie wedge of the box's oval from startDeg through arcDeg, counter-clockwise. */
  public void fillArc(double x, double y, double w, double h, int startDeg, int arcDeg) {
    canvas.drawArc(box(x, y, w, h), -startDeg, -arcDeg, true, fill());
  }

  /** Strokes the arc of the box's oval from startDeg through arcDeg, counter-clockwise. */
  public void drawArc(double x, double y, double w, double h, int startDeg, int arcDeg) {
    canvas.drawArc(box(x, y, w, h), -startDeg, -arcDeg, false, stroke());
  }

  /** arcW and arcH are the corner diameters, as in AWT. */
  public void fillRoundRect(double x, double y, double w, double h, double arcW, double arcH) {
    canvas.drawRoundRect(box(x, y, w, h), (float) arcW / 2, (float) arcH / 2, fill());
  }

  public void drawRoundRect(double x, double y, double w, double h, double arcW, double arcH) {
    canvas.drawRoundRect(box(x, y, w, h), (float) arcW / 2, (float) arcH / 2, stroke());
  }

  public void drawLine(double x1, double y1, double x2, double y2) {
    canvas.drawLine((float) x1, (float) y1, (float) x2, (float) y2, stroke());
  }

  private static Path polygon(int[] xs, int[] ys) {
    Path p = new Path();
    int n = Math.min(xs.length, ys.length);
    for (int i = 0; i < n; i++) {
      if (i == 0) {
        p.moveTo(xs[i], ys[i]);
      } else {
        p.lineTo(xs[i], ys[i]);
      }
    }
    p.close();
    return p;
  }

  /** Fills the closed polygon with x values xy[0] and y values xy[1]. */
  public void fillPolygon(int[][] xy) {
    fillPolygon(xy[0], xy[1]);
  }

  public void fillPolygon(int[] xs, int[] ys) {
    canvas.drawPath(polygon(xs, ys), fill());
  }

  /** Outlines the closed polygon with x values xy[0] and y values xy[1]. */
  public void drawPolygon(int[][] xy) {
    canvas.drawPath(polygon(xy[0], xy[1]), stroke());
  }

  // ---- images

  /** Draws the image with its top-left corner at (x, y) and its own alpha. */
  public void drawImage(Bitmap b, double x, double y) {
    imagePaint.setAlpha(b.alpha);
    canvas.drawBitmap(b.bitmap, (float) x, (float) y, imagePaint);
  }

  /** Draws the image centred on (x, y). */
  public void drawImageCentered(Bitmap b, double x, double y) {
    drawImage(b, x - b.getWidth() / 2.0, y - b.getHeight() / 2.0);
  }

  // ---- text; y is the baseline

  public void drawString(String s, double x, double y) {
    canvas.drawText(s, (float) x, (float) y, fill());
  }

  /** Draws s centred horizontally on cx. */
  public void drawCenteredString(String s, double cx, double y) {
    drawString(s, cx - paint.measureText(s) / 2, y);
  }

  /** Draws s in fill inside a 1 px outline. */
  public void drawOutlinedString(String s, double x, double y, Color fill, Color outline) {
    drawOutlinedString(s, x, y, fill, outline, 1);
  }

  /** Draws s in fill inside an outline reaching outlineWidth px beyond the letters. */
  public void drawOutlinedString(String s, double x, double y, Color fill, Color outline,
    int outlineWidth) {
    paint.setShader(null);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(outlineWidth * 2);
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setColor(outline.getRGB());
    canvas.drawText(s, (float) x, (float) y, paint);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(fill.getRGB());
    canvas.drawText(s, (float) x, (float) y, paint);
  }

  public void drawCenteredOutlinedString(String s, double cx, double y, Color fill,
    Color outline) {
    drawOutlinedString(s, cx - paint.measureText(s) / 2, y, fill, outline);
  }

  /** Draws s centred on cx over a copy in shadow 2 px down and right. */
  public void drawCenteredShadowString(String s, double cx, double y, Color text, Color shadow) {
    float x = (float) cx - paint.measureText(s) / 2;
    paint.setShader(null);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(shadow.getRGB());
    canvas.drawText(s, x + 2, (float) y + 2, paint);
    paint.setColor(text.getRGB());
    canvas.drawText(s, x, (float) y, paint);
  }

  /** The advance width of s in the current font. Needs no canvas. */
  public int getStringWidth(String s) {
    return Math.round(paint.measureText(s));
  }

  /** The line height (ascent plus descent) of the current font. Needs no canvas. */
  public int getFontHeight() {
    Paint.FontMetrics m = paint.getFontMetrics();
    return Math.round(m.descent - m.ascent);
  }
}
