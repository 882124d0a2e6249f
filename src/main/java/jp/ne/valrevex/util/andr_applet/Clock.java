package jp.ne.valrevex.util.andr_applet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * An instant in epoch milliseconds: now, or parsed from a stored date.
 */
public class Clock {
  private static final String[] PATTERNS = {"yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss",
    "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyy-MM-dd"};

  private final long time;

  public Clock() {
    time = System.currentTimeMillis();
  }

  /**
   * Reads a stored date: plain milliseconds, or one of a few date patterns. Anything else
   * (including null) gives 0 rather than an exception.
   */
  public Clock(String date) {
    time = parse(date == null ? "" : date.trim());
  }

  private static long parse(String date) {
    try {
      return Long.parseLong(date);
    } catch (NumberFormatException e) {
      // not plain milliseconds
    }
    for (String pattern : PATTERNS) {
      try {
        return new SimpleDateFormat(pattern, Locale.US).parse(date).getTime();
      } catch (ParseException e) {
        // try the next pattern
      }
    }
    return 0L;
  }

  /** Epoch milliseconds of this instant. */
  public long getTime() {
    return time;
  }
}
