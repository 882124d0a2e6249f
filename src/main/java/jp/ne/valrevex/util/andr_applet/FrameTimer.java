package jp.ne.valrevex.util.andr_applet;

/**
 * The clock of an animation: it holds the frames (set by {@link AnimationBuilder#build}) and shows
 * each for one tick, looping.
 */
public final class FrameTimer {
  private Bitmap[] frames = new Bitmap[0];
  private int tick;

  void setFrames(Bitmap... frames) {
    this.frames = frames;
    tick = 0;
  }

  /** The frame to show now, or null when there are none. */
  public Bitmap getFrame() {
    return frames.length == 0 ? null : frames[tick % frames.length];
  }

  /** Advances one frame. */
  public void tick() {
    tick++;
  }

  /** Goes back to the first frame. */
  public void reset() {
    tick = 0;
  }
}
