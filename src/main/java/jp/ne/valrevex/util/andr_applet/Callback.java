package jp.ne.valrevex.util.andr_applet;

/**
 * Result of an HttpRequest: the response text, or null on failure.
 */
public interface Callback {
  void onResult(String response);
}
