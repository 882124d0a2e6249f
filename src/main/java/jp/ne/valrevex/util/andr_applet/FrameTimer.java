package jp.ne.valrevex.util.andr_applet;

/**
 * The frames of an animation, set by {@link AnimationBuilder#build}; a button shows the first.
 */
public final class FrameTimer {
  private Bitmap[] frames = new Bitmap[0];

  void setFrames(Bitmap... frames) {
    this.frames = frames;
  }

  /** The frame to show now, or null when there are none. */
  public Bitmap getFrame() {
    return frames.length == 0 ? null : frames[0];
  }
}
