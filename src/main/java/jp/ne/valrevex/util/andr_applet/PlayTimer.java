package jp.ne.valrevex.util.andr_applet;

/**
 * PlayTimer は プレイ時間を計るクラスです。<br>
 * It counts game time, not wall time: the view advances it by one frame's length on every tick
 * that runs the game, so the user pause and the activity pause are not counted.
 */
public class PlayTimer {
  private double time;
  private boolean running;

  public void start() {
    running = true;
  }

  public void stop() {
    running = false;
  }

  /**
   * Sets the time back to zero; a running timer keeps running.
   */
  public void reset() {
    time = 0;
  }

  /**
   * @return the counted time in milliseconds
   */
  public long getTime() {
    return (long) time;
  }

  /**
   * Adds pMillis if the timer is running (called by AppletView once per game tick).
   */
  public void advance(double pMillis) {
    if (running) time += pMillis;
  }
}
