package jp.ne.valrevex.util.andr_applet.game.ranking;

/**
 * One saved record: a value (a score or a formatted time such as 1'05''43) and the time it was
 * made, in epoch milliseconds. Stored as "value+millis"; records are joined with commas, so the
 * value must hold neither ',' nor '+'.
 */
public class ScoreRecord {
  private final int score;
  private final String value;
  private final long time;

  /** Parses the stored form "value+millis"; a malformed string gives an invalid record. */
  public ScoreRecord(String stored) {
    String v = "";
    long t = 0;
    int plus = stored == null ? -1 : stored.lastIndexOf('+');
    if (plus > 0) {
      v = stored.substring(0, plus);
      try {
        t = Long.parseLong(stored.substring(plus + 1).trim());
      } catch (NumberFormatException e) {
        t = 0;
      }
    }
    value = v;
    time = t;
    score = parseScore(v);
  }

  public ScoreRecord(int score, String value, long millis) {
    this.score = score;
    this.value = value == null ? "" : value;
    this.time = millis;
  }

  /** A numeric value is its own score; any other value (a time) scores -1. */
  private static int parseScore(String v) {
    try {
      return Integer.parseInt(v);
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  public int getScore() {
    return score;
  }

  public String getValue() {
    return value;
  }

  /** @return the time the record was made, boxed so records can compare it */
  public Long getTime() {
    return time;
  }

  public boolean isValid() {
    return value.length() > 0 && time > 0;
  }

  @Override
  public String toString() {
    return value + "+" + time;
  }
}
