// Stand-in for the e-mail campaign service's API server (a server, not to be had here): a JDK-only
// HTTP server on 127.0.0.1 that computes every answer from its plain-text data file (api-data.txt
// beside this folder says the format). Start: java -cp target/classes apistub.ApiServer FILE PORT
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    private static final String ERROR = "{\"error\":true}";
    private static final List<String> EVENTS = Arrays.asList("open", "click", "bounce", "optout");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final List<String[]> records = new ArrayList<>();
    /** The push token that each user token last registered. */
    public final Map<String, String> devices = new ConcurrentHashMap<>();
    private final HttpServer server;

    public ApiServer(Path data, int port) throws IOException {
        for (String line : Files.readAllLines(data, UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) records.add(line.split("\\|"));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = new ApiServer(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("API at " + api.url());
    }

    /** The base URL that the app's "api.url" property takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) p.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
        }
        String path = exchange.getRequestURI().getPath();
        String body;
        if (path.endsWith("/login")) {
            String[] user = find("user", 2, p.get("email"), p.get("senha"));
            body = user == null ? ERROR : "{\"error\":false,\"usertoken\":" + quote(user[1]) + "}";
        } else if (path.endsWith("/profile/device")) {
            String[] user = find("user", 1, p.get("usertoken"));
            if (user != null) devices.put(user[1], p.get("gcmtoken"));
            body = user == null ? ERROR : "{\"error\":false}";
        } else if (path.endsWith("/profile/shot/report")) {
            String[] shot = find("shot", 1, p.get("idshot"), p.get("usertoken"));
            body = shot == null ? ERROR : report(shot);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** The first record of that type whose fields, from index first on, equal the values. */
    private String[] find(String type, int first, String... values) {
        for (String[] r : records) {
            boolean match = r[0].equals(type) && r.length >= first + values.length;
            for (int i = 0; match && i < values.length; i++) match = Objects.equals(r[first + i], values[i]);
            if (match) return r;
        }
        return null;
    }

    /** shot|id|owner|status|start|subject, with its groups and events. */
    private String report(String[] shot) {
        LocalDateTime start = LocalDateTime.parse(shot[4], TIME);
        StringBuilder grupos = new StringBuilder();
        int sends = 0;
        int[] totals = new int[EVENTS.size()];
        int[] opens24 = new int[24], clicks24 = new int[24], opensByHour = new int[24], opensByDay = new int[7];
        for (String[] r : records) {
            if (!r[1].equals(shot[1])) continue;
            if (r[0].equals("group")) {
                grupos.append(grupos.length() > 0 ? "," : "").append(r[2]).append(" [").append(r[3]).append("]");
                sends += Integer.parseInt(r[3]);
            } else if (r[0].equals("event")) {
                int event = EVENTS.indexOf(r[2]);
                LocalDateTime t = LocalDateTime.parse(r[3], TIME);
                boolean first24 = !t.isBefore(start) && t.isBefore(start.plusHours(24));
                totals[event]++;
                if (event == 0) {
                    opensByHour[t.getHour()]++;
                    opensByDay[t.getDayOfWeek().getValue() % 7]++;
                    if (first24) opens24[t.getHour()]++;
                } else if (event == 1 && first24) {
                    clicks24[t.getHour()]++;
                }
            }
        }
        return "{\"error\":false,\"assunto\":" + quote(shot[5]) + ",\"status\":" + quote(shot[3])
                + ",\"dth_inicio\":" + quote(shot[4]) + ",\"grupos\":" + quote(grupos.toString())
                + ",\"tshots\":" + sends + ",\"tvisual\":" + totals[0] + ",\"tclicks\":" + totals[1]
                + ",\"tbounce\":" + totals[2] + ",\"toptout\":" + totals[3]
                + ",\"perf24\":{\"v\":" + Arrays.toString(opens24) + ",\"c\":" + Arrays.toString(clicks24)
                + "},\"visu_por_hora\":" + Arrays.toString(opensByHour)
                + ",\"visu_sem\":" + Arrays.toString(opensByDay) + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
