/*
 * Accumulates text in one StringBuilder through chained appends, each returning the same builder,
 * and hands it out with toString.
 */
package jp.ne.valrevex.util.andr_applet;

/**
 * String builder used for record and share strings.
 */
public class TextBuilder {
  private final StringBuilder text;

  public TextBuilder() {
    text = new StringBuilder();
  }

  public TextBuilder(String initial) {
    // A null initial string throws NullPointerException here.
    text = new StringBuilder(initial);
  }

  public TextBuilder append(String s) {
    text.append(s);
    // Returning this lets calls chain, e.g. append("a").appendInt(3) gives "a3".
    return this;
  }

  public TextBuilder appendInt(int i) {
    text.append(i);
    return this;
  }

  public TextBuilder appendLong(long l) {
    text.append(l);
    return this;
  }

  public int length() {
    return text.length();
  }

  @Override
  public String toString() {
    return text.toString();
  }
}
