package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.Bitmap;
import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Component;
import jp.ne.valrevex.util.andr_applet.Font;
import jp.ne.valrevex.util.andr_applet.FrameTimer;
import jp.ne.valrevex.util.andr_applet.Graphics;

/**
 * UI button showing an image or a text label (not a GameObject). The label box is sized from the
 * text while auto-resize is on; setStyle sets the padding (border) around the image or label.
 * It draws only the image or label; the gradient, base and pressed colours are for subclasses
 * that draw a body and a frame (GradientButton).
 */
public class AnimatedSprite extends Component {
  /** Measures labels; needs no canvas. */
  private static final Graphics MEASURE = new Graphics();

  protected Bitmap image;
  protected Color textColor = Color.WHITE;
  protected Color gradientTop, gradientBottom;
  protected Color baseColor;
  protected Color pressedColor = Color.LIGHT_GRAY;
  /** Drawn darkened like a not-enabled button, but still hit-tested by its enabled state. */
  protected boolean disabled;

  private String label;
  private Font font = new Font(Font.BOLD, 16);
  private boolean autoResize = true;

  /** A text button sized to its label. */
  public AnimatedSprite(String pLabel) {
    label = pLabel;
    resize();
  }

  /** An image button with its top-left corner at (x, y); a null image gives an empty button. */
  public AnimatedSprite(Bitmap pImage, int x, int y) {
    image = pImage;
    screenX = x;
    screenY = y;
    if (image != null) {
      width = image.getWidth();
      height = image.getHeight();
    }
  }

  /**
   * Shows the frame of animation (see AnimationBuilder.build, which makes one-frame animations)
   * as the image; a subclass may set another image later.
   */
  public void setAnimation(FrameTimer pAnimation) {
    Bitmap frame = pAnimation.getFrame();
    if (frame != null) {
      image = frame;
    }
  }

  /** Padding around the image or label: the outer box grows by padX on each side, padY above and below. */
  public void setStyle(int padX, int padY) {
    borderX = padX;
    borderY = padY;
  }

  public void setFont(Font pFont) {
    font = pFont;
    resize();
  }

  /** Off keeps the current size when the font changes (e.g. after setGroup). */
  public void setAutoResize(boolean pAutoResize) {
    autoResize = pAutoResize;
  }

  private void resize() {
    if (autoResize && label != null) {
      MEASURE.setFont(font);
      setSize(MEASURE.getStringWidth(label), MEASURE.getFontHeight());
    }
  }

  @Override
  protected void drawContent(Graphics g) {
    if (image != null) {
      g.drawImage(image, screenX, screenY);
    }
    if (label != null) {
      g.setFont(font);
      g.setColor(enabled ? textColor : textColor.darker());
      g.drawCenteredString(label, screenX + width / 2, screenY + height / 2 + g.getFontHeight() * 3 / 10);
    }
  }
}
