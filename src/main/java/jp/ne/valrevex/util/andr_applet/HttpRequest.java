package jp.ne.valrevex.util.andr_applet;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One asynchronous HTTP request: the network work runs on its own thread and the callback runs on
 * the main thread.
 */
public class HttpRequest {
  private static final int TIMEOUT_MS = 10000;

  private String url;

  public void setUrl(String pUrl) {
    url = pUrl;
  }

  /**
   * Sends a GET (body null) or a POST of body, then calls cb.onResult on the main thread with the
   * response text, or with null on any failure (bad URL, no connection, status other than 2xx).
   */
  public void send(final String body, final Callback cb) {
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    new Thread(new Runnable() {
      @Override
      public void run() {
        final String result = fetch(body);
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            cb.onResult(result);
          }
        });
      }
    }, "HttpRequest").start();
  }

  private String fetch(String body) {
    HttpURLConnection conn = null;
    try {
      conn = (HttpURLConnection) new URL(url).openConnection();
      conn.setConnectTimeout(TIMEOUT_MS);
      conn.setReadTimeout(TIMEOUT_MS);
      if (body != null) {
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = conn.getOutputStream()) {
          out.write(body.getBytes(StandardCharsets.UTF_8));
        }
      }
      int status = conn.getResponseCode();
      if (status < 200 || status >= 300) {
        return null;
      }
      try (InputStream in = conn.getInputStream()) {
        return readText(in);
      }
    } catch (Exception e) {
      return null;
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  /** Reads the rest of in as UTF-8 text. */
  static String readText(InputStream in) throws IOException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    byte[] chunk = new byte[4096];
    for (int n; (n = in.read(chunk)) > 0; ) {
      buf.write(chunk, 0, n);
    }
    return new String(buf.toByteArray(), StandardCharsets.UTF_8);
  }
}
