package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.Bitmap;
import jp.ne.valrevex.util.andr_applet.Color;
import jp.ne.valrevex.util.andr_applet.Component;
import jp.ne.valrevex.util.andr_applet.Font;
import jp.ne.valrevex.util.andr_applet.FrameTimer;
import jp.ne.valrevex.util.andr_applet.Graphics;
import jp.ne.valrevex.util.andr_applet.LinearGradient;

/**
 * UI button showing an image or a text label (not a GameObject). The label box is sized from the
 * text while auto-resize is on; setStyle sets the padding (border) around the image or label.
 * Without a subclass it draws a plain gradient body and a frame when those colours are set.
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
  private FrameTimer animation;
  private Bitmap animationFrame;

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
   * Shows the frames of animation (see AnimationBuilder.build), one per update. A frame is only
   * put into image when the animation moves on, so an image set by a subclass stays while the
   * frame does not change.
   */
  public void setAnimation(FrameTimer pAnimation) {
    animation = pAnimation;
    resetAnimation();
  }

  /** Back to the first frame. */
  public void resetAnimation() {
    if (animation != null) {
      animation.reset();
      showFrame();
    }
  }

  private void showFrame() {
    Bitmap frame = animation.getFrame();
    if (frame != null && frame != animationFrame) {
      image = frame;
    }
    animationFrame = frame;
  }

  @Override
  public void update() {
    if (animation != null) {
      animation.tick();
      showFrame();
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
  protected void drawBackground(Graphics g) {
    if (gradientTop != null && gradientBottom != null) {
      g.setPaint(new LinearGradient(screenX, screenY - borderY, gradientTop,
        screenX, screenY + height + borderY, gradientBottom));
      g.fillRect(screenX - borderX, screenY - borderY, getWidth(), getHeight());
      g.setPaint(null);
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

  @Override
  protected void drawBorder(Graphics g) {
    if (baseColor != null) {
      g.setColor(pressed ? pressedColor : baseColor);
      g.drawRect(screenX - borderX, screenY - borderY, getWidth(), getHeight());
    }
  }
}
