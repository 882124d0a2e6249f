package jp.ne.valrevex.util.andr_applet.game.ranking;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the game's online ranking server (the host GameView.getServer names), run on
 * localhost. It keeps in memory the users and records it is sent and answers from them:
 * <ul>
 * <li>GET {@code /soft/game/common/connection_test.json}: {@code {"users":U,"records":R}}, the
 * counts stored so far.
 * <li>POST {@code /soft/game/<game>/register_user} (form: key, series, name): stores the user and
 * answers the new user id; 400 without a name.
 * <li>POST {@code /soft/game/<game>/register_score} (form: key, series, user_id, record
 * "category,m'ss''cc[,...]"): stores the record and answers its rank in its game and category;
 * 403 for an unknown user id, 400 for a record without a time.
 * <li>GET {@code /soft/game/ranking?game=<game>&stage=<category>}: an HTML page listing the stored
 * records of that game and category, fastest first, with the user names.
 * </ul>
 */
public final class RankingServer {
  /** System property that GameView reads its server base from. */
  public static final String PROPERTY = "game.server";

  private static final Pattern TIME = Pattern.compile("(\\d+)'(\\d+)''(\\d+)");

  private final HttpServer http;
  /** User names; user id i + 1 names users.get(i). */
  private final List<String> users = new ArrayList<>();
  /** Each record: game, category, user id, time, whole record. */
  private final List<String[]> records = new ArrayList<>();

  private RankingServer() throws IOException {
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    http.createContext("/soft/game/", this::handle);
    http.start();
  }

  /** Starts a server on a free localhost port and points the game's server setting at it. */
  public static RankingServer start() throws IOException {
    RankingServer server = new RankingServer();
    System.setProperty(PROPERTY, server.getUrl());
    return server;
  }

  public String getUrl() {
    return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort();
  }

  public void stop() {
    http.stop(0);
  }

  private void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    Map<String, String> form = parse(ex.getRequestURI().getRawQuery());
    form.putAll(parse(read(ex.getRequestBody())));
    System.out.println("server: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + form);
    String[] parts = path.split("/");
    int status = 200;
    String answer;
    synchronized (this) {
      if (path.equals("/soft/game/common/connection_test.json")) {
        answer = "{\"users\":" + users.size() + ",\"records\":" + records.size() + "}";
      } else if (path.equals("/soft/game/ranking")) {
        answer = ranking(form.get("game"), form.get("stage"));
      } else if (parts.length == 5 && parts[4].equals("register_user")) {
        String name = form.get("name");
        if (name == null || name.trim().isEmpty()) {
          status = 400;
          answer = "no name";
        } else {
          users.add(name.trim());
          answer = String.valueOf(users.size());
        }
      } else if (parts.length == 5 && parts[4].equals("register_score")) {
        String user = form.get("user_id");
        String record = form.get("record");
        String[] fields = record == null ? new String[0] : record.split(",");
        if (userName(user) == null) {
          status = 403;
          answer = "unknown user";
        } else if (fields.length < 2 || !TIME.matcher(fields[1]).matches()) {
          status = 400;
          answer = "bad record";
        } else {
          records.add(new String[] {parts[3], fields[0], user, fields[1], record});
          answer = String.valueOf(rank(parts[3], fields[0], fields[1]));
        }
      } else {
        status = 404;
        answer = "not found";
      }
    }
    byte[] body = answer.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type",
        (answer.startsWith("<") ? "text/html" : "text/plain") + "; charset=UTF-8");
    ex.sendResponseHeaders(status, body.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }

  private String userName(String id) {
    try {
      return users.get(Integer.parseInt(id) - 1);
    } catch (RuntimeException e) {
      return null;
    }
  }

  private List<String[]> sorted(String game, String category) {
    List<String[]> list = new ArrayList<>();
    for (String[] r : records) {
      if (r[0].equals(game) && r[1].equals(category)) {
        list.add(r);
      }
    }
    list.sort((a, b) -> Long.compare(hundredths(a[3]), hundredths(b[3])));
    return list;
  }

  /** 1 + the number of stored records of the game and category faster than time. */
  private int rank(String game, String category, String time) {
    int rank = 1;
    for (String[] r : sorted(game, category)) {
      if (hundredths(r[3]) < hundredths(time)) {
        rank++;
      }
    }
    return rank;
  }

  private String ranking(String game, String category) {
    StringBuilder page = new StringBuilder("<html><body><h1>Ranking " + game + " " + category
        + "</h1><ol>\n");
    for (String[] r : sorted(game, category)) {
      page.append("<li>").append(userName(r[2]).replace("&", "&amp;").replace("<", "&lt;")).append(' ').append(r[3]).append("</li>\n");
    }
    return page.append("</ol></body></html>\n").toString();
  }

  private static long hundredths(String time) {
    Matcher m = TIME.matcher(time);
    m.matches();
    return (Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 100
        + Long.parseLong(m.group(3));
  }

  private static Map<String, String> parse(String query) {
    Map<String, String> map = new HashMap<>();
    if (query == null || query.isEmpty()) {
      return map;
    }
    for (String pair : query.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return map;
  }

  private static String read(InputStream in) throws IOException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    byte[] chunk = new byte[4096];
    for (int n; (n = in.read(chunk)) > 0; ) {
      buf.write(chunk, 0, n);
    }
    return new String(buf.toByteArray(), StandardCharsets.UTF_8);
  }
}
