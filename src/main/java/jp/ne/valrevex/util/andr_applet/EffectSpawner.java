package jp.ne.valrevex.util.andr_applet;

import java.util.Random;

/**
 * The game's random source (time-seeded java.util.Random).
 */
public class EffectSpawner {
  private final Random random = new Random();

  /**
   * Uniform in [0, n).
   *
   * @throws IllegalArgumentException if n &lt;= 0 (loops over empty lists end on it)
   */
  public int nextInt(int n) {
    return random.nextInt(n);
  }

  /**
   * Uniform in [lo, hi), e.g. nextInt(2, 4) gives 2 or 3. An empty range (hi &lt;= lo) gives lo,
   * so a zero spread around a point is the point itself.
   */
  public int nextInt(int lo, int hi) {
    return hi <= lo ? lo : lo + random.nextInt(hi - lo);
  }

  /** Uniform signed offset in [-r, r]; r = 0 gives 0. */
  public int nextOffset(int r) {
    return random.nextInt(2 * Math.abs(r) + 1) - Math.abs(r);
  }
}
