/*
 * Stand-in for the dashcam's HTTP API (port 8999): /api/heartbeat, /api/medialist/all,
 * /file/media?path= (Content-Length, Range), /file/mediapic?path=&kind=1 (thumbnail),
 * /file/photo?type= (a frame of the front camera, 1, or the rear one, 2),
 * /install/fcw/detectId/volumetest?body=, and /standin/sos, a stand-in control that presses the
 * device's SOS button. Paths are matched with any number of leading slashes ("/x" and "//x").
 */
package standin.dashcam;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DashcamHttp {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "dashcam-http");
        t.setDaemon(true);
        return t;
    });

    DashcamHttp(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(Dashcam.HOST), port), 16);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // the request line as sent: java.net.URI reads "//x" as a host name
            String[] target = ex.getRequestURI().toString().split("\\?", 2);
            String path = target[0].replaceFirst("^/+", "/");
            Map<String, String> query = query(target.length > 1 ? target[1] : null);
            switch (path) {
                case "/api/heartbeat":
                    json(ex, status(0, "ok"));
                    break;
                case "/api/medialist/all":
                    JsonObject list = status(0, "ok");
                    list.add("result", Dashcam.media());
                    json(ex, list);
                    break;
                case "/file/media":
                    media(ex, query.get("path"));
                    break;
                case "/file/mediapic":
                    JsonObject media = Dashcam.findMedia(String.valueOf(query.get("path")));
                    byte[] thumb = media == null ? null : Dashcam.file(Dashcam.fileName(media).replaceFirst("\\.mp4$", ".jpg"));
                    send(ex, thumb == null ? 404 : 200, "image/jpeg", thumb == null ? new byte[0] : thumb);
                    break;
                case "/file/photo":
                    String camera = "1".equals(query.get("type")) ? "photo_front.jpg" : "2".equals(query.get("type")) ? "photo_rear.jpg" : null;
                    byte[] photo = camera == null ? null : Dashcam.file(camera);
                    send(ex, photo == null ? 404 : 200, "image/jpeg", photo == null ? new byte[0] : photo);
                    break;
                case "/install/fcw/detectId/volumetest":
                    volumeTest(ex, query.get("body"));
                    break;
                case "/standin/sos":
                    Dashcam.pressSos();
                    json(ex, status(0, "ok"));
                    break;
                default:
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void media(HttpExchange ex, String path) throws IOException {
        JsonObject media = path == null ? null : Dashcam.findMedia(path);
        byte[] data = media == null ? null : Dashcam.file(Dashcam.fileName(media));
        if (data == null) {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            send(ex, 200, "video/mp4", data);
            return;
        }
        long len = data.length;
        long start;
        long end;
        if (m.group(1).isEmpty()) {
            start = Math.max(0, len - Long.parseLong(m.group(2)));
            end = len - 1;
        } else {
            start = Long.parseLong(m.group(1));
            end = m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(m.group(2)));
        }
        if (start >= len || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
        byte[] part = new byte[(int) (end - start + 1)];
        System.arraycopy(data, (int) start, part, 0, part.length);
        send(ex, 206, "video/mp4", part);
    }

    private void volumeTest(HttpExchange ex, String body) throws IOException {
        JsonObject resp;
        JsonElement item = null;
        try {
            item = body == null ? null : JsonParser.parseString(body);
        } catch (RuntimeException ignored) {
            // not JSON: answered below as a bad request
        }
        if (item == null || !item.isJsonObject() || !item.getAsJsonObject().has("subType")) {
            resp = status(0, "bad request");
            resp.addProperty("code", 400);
            resp.addProperty("msg", "bad request");
        } else if (Dashcam.findWarning(item.getAsJsonObject().get("subType").getAsInt()) == null) {
            resp = status(0, "no such warning");
            resp.addProperty("code", 404);
            resp.addProperty("msg", "no such warning");
        } else {
            // the test warning is played at the item's volume
            resp = status(0, "ok");
            resp.addProperty("code", 200);
            resp.addProperty("msg", "ok");
        }
        json(ex, resp);
    }

    private static JsonObject status(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void json(HttpExchange ex, JsonObject body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
