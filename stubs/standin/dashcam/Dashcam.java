/*
 * Stand-in for the dashcam device (the recorder whose WiFi hotspot the app joins, 192.168.43.1 on the
 * device). It listens on 127.0.0.1 only: the TCP message channel on port 8080 (DashcamChannel) and
 * the HTTP API on port 8999 (DashcamHttp). Its state (warning items, hardware check result, photos,
 * videos) is loaded from dashcam.json and files/ beside this class on each start.
 */
package standin.dashcam;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Consumer;

public final class Dashcam {
    public static final String HOST = "127.0.0.1";

    /** Called with the device id when the SOS button is pressed; the cloud stand-in may set it. */
    public static volatile Consumer<String> sosListener;

    private static DashcamChannel channel;
    private static DashcamHttp http;
    private static JsonObject data = load();
    private static volatile long sosPressedAt;

    private Dashcam() {
    }

    private static JsonObject load() {
        try (InputStream in = Dashcam.class.getResourceAsStream("dashcam.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts both servers with the state of dashcam.json; does nothing when already running. The
     * ports are fixed, so while another process holds them it waits up to a minute for them.
     */
    public static synchronized void start() throws IOException {
        if (channel != null) {
            return;
        }
        data = load();
        sosPressedAt = 0;
        for (long end = System.currentTimeMillis() + 60000; ; ) {
            try {
                channel = new DashcamChannel(8080);
                http = new DashcamHttp(8999);
                return;
            } catch (BindException e) {
                stop();
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw new IOException(ie);
                }
            }
        }
    }

    public static synchronized void stop() {
        if (channel != null) {
            channel.close();
            channel = null;
        }
        if (http != null) {
            http.close();
            http = null;
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("dashcam stand-in on " + HOST + ": TCP 8080, HTTP 8999");
    }

    /** The device id; the cloud stand-in keeps the device under the same id. */
    public static synchronized String deviceId() {
        return data.get("deviceId").getAsString();
    }

    /** SSID of the hotspot the device opens. */
    public static synchronized String ssid() {
        return data.get("ssid").getAsString();
    }

    public static synchronized String password() {
        return data.get("password").getAsString();
    }

    static synchronized JsonArray trouble() {
        return data.getAsJsonArray("trouble").deepCopy();
    }

    /** A stand-in control: the trouble list the next hardware checks report, until the next start. */
    public static synchronized void setTrouble(String... items) {
        JsonArray list = new JsonArray();
        for (String item : items) {
            list.add(item);
        }
        data.add("trouble", list);
    }

    static synchronized JsonArray warnings() {
        return data.getAsJsonArray("warnings").deepCopy();
    }

    static synchronized JsonObject findWarning(int subType) {
        for (JsonElement e : data.getAsJsonArray("warnings")) {
            if (e.getAsJsonObject().get("subType").getAsInt() == subType) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Writes the given fields into the stored item of the same subType; false when there is none. */
    static synchronized boolean updateWarning(JsonObject item) {
        JsonObject stored = item.has("subType") ? findWarning(item.get("subType").getAsInt()) : null;
        if (stored == null) {
            return false;
        }
        for (Map.Entry<String, JsonElement> field : item.entrySet()) {
            stored.add(field.getKey(), field.getValue());
        }
        return true;
    }

    static synchronized String photo(int type) {
        JsonElement name = data.getAsJsonObject("photos").get(String.valueOf(type));
        return name == null ? null : name.getAsString();
    }

    static synchronized JsonArray media() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("media")) {
            if (Dashcam.class.getResource("files/" + fileName(e.getAsJsonObject())) != null) {
                list.add(e.deepCopy());
            }
        }
        return list;
    }

    static synchronized JsonObject findMedia(String path) {
        for (JsonElement e : data.getAsJsonArray("media")) {
            if (e.getAsJsonObject().get("path").getAsString().equals(path)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String fileName(JsonObject media) {
        String path = media.get("path").getAsString();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Bytes of a file under files/, or null. */
    static byte[] file(String name) throws IOException {
        try (InputStream in = Dashcam.class.getResourceAsStream("files/" + name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** The SOS button: remembers the time and reports the press to the listener, if one is set. */
    static void pressSos() {
        sosPressedAt = System.currentTimeMillis();
        Consumer<String> listener = sosListener;
        if (listener != null) {
            listener.accept(deviceId());
        }
    }

    /** Time of the last SOS press since start, 0 when none. */
    public static long sosPressedAt() {
        return sosPressedAt;
    }
}
