/*
 * Stand-in for the cloud API of the app (UserApi, ApiService, ControlApi, MarketingMessageService,
 * SelfTestService, the privacy API under gulfstream/confucius/, the file upload and the upgrade
 * SDK's version check under upgrade/), listening on
 * 127.0.0.1. The caller picks the port (0: any free one); the app finds it through the setting
 * dru.cloud.url = url(). Users, devices and the other data are seeded from cloud.json beside this
 * class; every reply is worked out from the request and the state kept here. The caller is
 * identified by the "token" header (the privacy API: the token parameter), see Users; an unknown
 * token gets status 484.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

import javax.imageio.ImageIO;

import standin.dashcam.Dashcam;

public final class Cloud {
    public static final String HOST = "127.0.0.1";
    private static final String PRIVACY = "/gulfstream/confucius/api/privacy/app/";
    private static final String UPGRADE = "/upgrade/";

    private static HttpServer server;
    private static ExecutorService executor;
    private static final Map<String, BiFunction<Req, Users.User, JsonObject>> routes = new HashMap<>();

    // state of a running stand-in
    private static JsonObject data;
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static final Map<String, JsonObject> actions = new HashMap<>();
    private static final Map<String, String> commands = new HashMap<>();
    private static final Map<Long, String> jobs = new HashMap<>();
    private static final Map<Long, long[]> exams = new HashMap<>();
    private static final List<JsonObject> feedback = new ArrayList<>();
    private static long nextId;

    private Cloud() {
    }

    /** Starts the stand-in with the state of cloud.json; returns the port. Does nothing when running. */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            data = seed();
            nextId = 1000;
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 16);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "cloud-http");
                t.setDaemon(true);
                return t;
            });
            server.createContext("/", Cloud::handle);
            server.setExecutor(executor);
            server.start();
            Dashcam.sosListener = Cloud::recordSos;
        }
        return server.getAddress().getPort();
    }

    /** Stops the stand-in and forgets its state, the users' included. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            Dashcam.sosListener = null;
        }
        uploads.clear();
        actions.clear();
        commands.clear();
        jobs.clear();
        exams.clear();
        feedback.clear();
        Users.reset();
    }

    /** The base the app's dru.cloud.url setting takes, for example http://127.0.0.1:8990/. */
    public static synchronized String url() {
        return "http://" + HOST + ":" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("cloud stand-in on " + url());
    }

    /** A fresh copy of cloud.json. */
    static JsonObject seed() {
        try (InputStream in = Cloud.class.getResourceAsStream("cloud.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The dashcam reports an SOS press: kept in the device's history and matched to a running check. */
    static synchronized void recordSos(String deviceId) {
        JsonObject device = device(deviceId);
        if (device == null) {
            return;
        }
        JsonObject press = new JsonObject();
        press.addProperty("clientTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        press.addProperty("data", device.get("inOrder").getAsBoolean() ? "1" : "2");
        device.getAsJsonArray("sos").add(press);
        for (JsonObject action : actions.values()) {
            if (deviceId.equals(action.get("deviceId").getAsString())) {
                action.addProperty("pressed", true);
            }
        }
    }

    // ---- the request and its reply

    /** A request: path, query and JSON body (both as JSON objects), the token and the raw body. */
    static final class Req {
        String method;
        String path;
        JsonObject query = new JsonObject();
        JsonObject body = new JsonObject();
        String token;
        String contentType;
        byte[] raw;

        String param(String name) {
            JsonElement e = body.has(name) ? body.get(name) : query.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json;charset=UTF-8";
        try {
            Req req = read(ex);
            if (req.method.equals("GET") && req.path.startsWith("/files/")) {
                synchronized (Cloud.class) {
                    out = uploads.get(req.path.substring("/files/".length()));
                }
                type = "application/octet-stream";
            } else if (req.method.equals("GET") && req.path.startsWith("/h5/privacy/")) {
                out = privacyPage(req.path.substring("/h5/privacy/".length()));
                type = "text/html;charset=UTF-8";
            } else {
                BiFunction<Req, Users.User, JsonObject> route = routes.get(req.method + " " + req.path);
                if (route == null) {
                    out = null;
                } else {
                    Users.User user = Users.byToken(req.token);
                    JsonObject reply;
                    synchronized (Cloud.class) {
                        reply = user == null && !req.path.startsWith(PRIVACY) && !req.path.startsWith(UPGRADE) ? fail(484, "token invalid") : route.apply(req, user);
                    }
                    out = reply.toString().replace("{base}", url()).getBytes(StandardCharsets.UTF_8);
                }
            }
            if (out == null) {
                code = 404;
                out = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 400;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        String[] target = ex.getRequestURI().getRawPath().split("\\?", 2);
        req.path = target[0].replaceAll("/+", "/");
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                req.query.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        req.token = ex.getRequestHeaders().getFirst("token");
        if (req.path.startsWith(PRIVACY)) {
            req.token = req.query.has("token") ? req.query.get("token").getAsString() : null;
        }
        req.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        try (InputStream in = ex.getRequestBody()) {
            req.raw = readAll(in);
        }
        if (req.contentType != null && req.contentType.startsWith("application/json") && req.raw.length > 0) {
            req.body = JsonParser.parseString(new String(req.raw, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return req;
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("code", 200);
        o.addProperty("msg", "ok");
        o.addProperty("message", "ok");
        return o;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", code);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("message", msg);
        return o;
    }

    private static JsonObject device(String deviceId) {
        JsonElement d = deviceId == null ? null : data.getAsJsonObject("devices").get(deviceId);
        return d == null ? null : d.getAsJsonObject();
    }

    /** The device, if the user owns it. */
    private static JsonObject owned(Users.User user, String deviceId) {
        return user.data.getAsJsonArray("devices").contains(new JsonPrimitive(deviceId == null ? "" : deviceId))
                ? device(deviceId) : null;
    }

    private static JsonObject ownedByPlate(Users.User user, String plate) {
        for (JsonElement id : user.data.getAsJsonArray("devices")) {
            JsonObject d = device(id.getAsString());
            if (d.get("plateNumber").getAsString().equals(plate)) {
                return d;
            }
        }
        return null;
    }

    private static JsonArray userArray(Users.User user, String name) {
        if (!user.data.has(name)) {
            user.data.add(name, new JsonArray());
        }
        return user.data.getAsJsonArray(name);
    }

    private static JsonObject copy(JsonObject from, String... names) {
        JsonObject o = new JsonObject();
        for (String n : names) {
            if (from.has(n)) {
                o.add(n, from.get(n).deepCopy());
            }
        }
        return o;
    }

    private static int intParam(Req req, String name, int def) {
        String v = req.param(name);
        return v == null || v.isEmpty() ? def : Integer.parseInt(v);
    }

    private static boolean isImage(byte[] bytes) {
        try {
            return bytes != null && ImageIO.read(new ByteArrayInputStream(bytes)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** A file of the stand-ins' class path (the dashcam stand-in's photos). */
    private static byte[] resource(String name) {
        try (InputStream in = Cloud.class.getResourceAsStream(name)) {
            return in == null ? null : readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    /** The content of the named part of a multipart/form-data body, or null. */
    private static byte[] part(String contentType, byte[] raw, String name) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        for (String p : body.split("--" + contentType.substring(b + "boundary=".length()).replace("\"", ""))) {
            int end = p.indexOf("\r\n\r\n");
            if (end > 0 && p.substring(0, end).contains("name=\"" + name + "\"")) {
                return p.substring(end + 4, p.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static JsonObject page(JsonArray all, int page, int size) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
            list.add(all.get(i).deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("pageNum", page);
        o.addProperty("pages", Math.max(1, (all.size() + size - 1) / size));
        o.addProperty("nextPage", page + 1);
        return o;
    }

    private static void route(String method, String path, BiFunction<Req, Users.User, JsonObject> handler) {
        routes.put(method + " " + path, handler);
    }

    // ---- the endpoints

    static {
        // devices and their state
        route("GET", "/app/service/device/list", (req, user) -> {
            JsonArray list = new JsonArray();
            for (JsonElement id : user.data.getAsJsonArray("devices")) {
                JsonObject d = device(id.getAsString()).deepCopy();
                if (intParam(req, "iconConfigEnable", 0) == 1) {
                    d.add("functionList", data.getAsJsonArray("functions").deepCopy());
                }
                list.add(d);
            }
            return ok(list);
        });
        route("GET", "/app/service/device/status", (req, user) -> {
            String plate = req.param("plateNumber");
            if (plate == null || plate.isEmpty()) {
                // no current device: the account's status, nothing to update and offline
                JsonObject status = new JsonObject();
                status.add("hasUpdateFunctionIds", new JsonArray());
                status.addProperty("online", 0);
                return ok(status);
            }
            JsonObject d = ownedByPlate(user, plate);
            return d == null ? fail(404, "no such device")
                    : ok(copy(d, "hasUpdateFunctionIds", "online", "frontVideoSwitch", "backVideoSwitch"));
        });
        route("POST", "/app/service/function/update/confirm", (req, user) -> {
            JsonPrimitive id = new JsonPrimitive(intParam(req, "functionId", -1));
            for (JsonElement d : user.data.getAsJsonArray("devices")) {
                device(d.getAsString()).getAsJsonArray("hasUpdateFunctionIds").remove(id);
            }
            return ok();
        });
        route("GET", "/app/service/default/function/list", (req, user) -> ok(data.getAsJsonArray("functions").deepCopy()));
        route("GET", "/app/service/banner/config", (req, user) -> ok(data.getAsJsonArray("banners").deepCopy()));
        // the upgrade SDK stand-in: a newer version only when the stand-in holds one ("upgrade")
        route("GET", UPGRADE + "check", (req, user) -> {
            JsonObject latest = data.has("upgrade") ? data.getAsJsonObject("upgrade") : null;
            boolean newer = latest != null && latest.get("version_code").getAsInt() > intParam(req, "versionCode", 0);
            JsonObject d = newer ? latest.deepCopy() : new JsonObject();
            d.addProperty("need_update", newer);
            JsonObject o = new JsonObject();
            o.addProperty("err_no", 0);
            o.addProperty("err_msg", "ok");
            o.add("data", d);
            return o;
        });
        route("GET", "/app/city/list", (req, user) -> ok(data.getAsJsonArray("cities").deepCopy()));
        route("GET", "/app/recall/device/judge", (req, user) -> {
            JsonObject d = owned(user, req.param("deviceId"));
            if (d == null) {
                return fail(404, "no such device");
            }
            JsonObject o = new JsonObject();
            o.addProperty("isRecall", d.get("recall").getAsBoolean() ? 1 : 0);
            return ok(o);
        });

        // hotspot of the dashcam
        route("POST", "/admin/regular/wifi/v2", (req, user) -> {
            JsonObject d = owned(user, req.param("deviceId"));
            if (d == null) {
                return fail(404, "no such device");
            }
            JsonObject w = new JsonObject();
            String commandId = String.valueOf(nextId++);
            w.addProperty("commandId", commandId);
            if (d.get("online").getAsInt() != 1) {
                w.addProperty("status", 1);
                w.addProperty("message", "device offline");
                w.addProperty("error", "offline");
                return ok(w);
            }
            commands.put(d.get("deviceId").getAsString(), commandId);
            w.addProperty("status", 0);
            w.addProperty("account", d.getAsJsonObject("hotspot").get("ssid").getAsString());
            w.addProperty("password", d.getAsJsonObject("hotspot").get("password").getAsString());
            w.addProperty("message", "ok");
            return ok(w);
        });
        route("GET", "/app/service/hotspot/status", (req, user) -> {
            JsonObject d = owned(user, req.param("deviceId"));
            if (d == null) {
                return fail(404, "no such device");
            }
            JsonObject o = new JsonObject();
            boolean up = d.get("online").getAsInt() == 1 && req.param("commandId") != null
                    && req.param("commandId").equals(commands.get(req.param("deviceId")));
            o.addProperty("status", up ? 1 : 0);
            return ok(o);
        });

        // driving-assist broadcast switches and volume
        route("GET", "/app/service/broadcastSwitch/status", (req, user) -> {
            JsonObject d = owned(user, req.param("deviceId"));
            return d == null ? fail(404, "no such device") : ok(d.getAsJsonArray("broadcast").deepCopy());
        });
        route("POST", "/app/service/broadcastSwitch/set", (req, user) -> {
            JsonObject d = owned(user, req.param("deviceId"));
            if (d == null) {
                return fail(404, "no such device");
            }
            for (JsonElement change : req.body.getAsJsonArray("broadCastSwitchStatus")) {
                for (JsonElement item : d.getAsJsonArray("broadcast")) {
                    if (item.getAsJsonObject().get("switchId").equals(change.getAsJsonObject().get("switchId"))) {
                        item.getAsJsonObject().add("switchStatus", change.getAsJsonObject().get("switchStatus"));
                    }
                }
            }
            return ok();
        });
        route("GET", "/app/service/broadcastSwitch/volume", (req, user) -> {
            JsonObject d = owned(user, req.param("deviceId"));
            return d == null ? fail(404, "no such device") : ok(copy(d, "volumeLevel"));
        });
        route("POST", "/app/service/broadcastSwitch/volume/set", (req, user) -> {
            JsonObject d = owned(user, req.param("deviceId"));
            int level = intParam(req, "volumeLevel", -1);
            if (d == null || level < 0) {
                return fail(d == null ? 404 : 400, d == null ? "no such device" : "no volume");
            }
            d.addProperty("volumeLevel", level);
            return ok();
        });
        route("POST", "/app/service/voice/announce/try", (req, user) -> {
            JsonObject d = owned(user, req.param("deviceId"));
            if (d == null || d.get("online").getAsInt() != 1) {
                return fail(d == null ? 404 : 480, d == null ? "no such device" : "device offline");
            }
            d.addProperty("lastAnnounceLevel", intParam(req, "volumeLevel", d.get("volumeLevel").getAsInt()));
            return ok();
        });

        // agreements, marketing messages
        route("POST", "/app/agreement/list", (req, user) -> {
            JsonObject granted = user.data.getAsJsonObject("agreements");
            JsonArray list = new JsonArray();
            for (JsonElement a : data.getAsJsonArray("agreements")) {
                JsonObject agreement = a.getAsJsonObject().deepCopy();
                String id = agreement.get("id").getAsString();
                boolean asked = req.body.has("agreementIdList") && req.body.getAsJsonArray("agreementIdList").contains(agreement.get("id"));
                int status = granted.has(id) ? granted.get(id).getAsInt() : 0;
                // status 0 in the request asks for the ones not granted; without it, each asked one
                if (asked && (!req.body.has("status") || status == 0)) {
                    agreement.addProperty("status", status);
                    list.add(agreement);
                }
            }
            return ok(list);
        });
        route("POST", "/app/agreement/status/update", (req, user) -> {
            for (JsonElement a : req.body.getAsJsonArray("agreementList")) {
                JsonObject agreement = a.getAsJsonObject();
                user.data.getAsJsonObject("agreements").add(agreement.get("id").getAsString(), agreement.get("status"));
            }
            return ok();
        });
        route("GET", "/app/marketing/message/switch/query", (req, user) -> ok(user.data.get("marketingSwitch")));
        route("POST", "/app/marketing/message/switch/update", (req, user) -> {
            user.data.addProperty("marketingSwitch", intParam(req, "messageStatus", 0));
            return ok();
        });
        route("GET", "/app/emergency/contact/query", (req, user) -> {
            JsonObject o = ok();
            if (user.data.has("emergencyContact")) {
                o.add("name", user.data.getAsJsonObject("emergencyContact").get("name"));
                o.add("phone", user.data.getAsJsonObject("emergencyContact").get("phone"));
            }
            return o;
        });
        route("POST", "/app/emergency/contact/report", (req, user) -> {
            if (req.param("name") == null || req.param("name").isEmpty() || req.param("phone") == null || req.param("phone").isEmpty()) {
                return fail(400, "name and phone are needed");
            }
            user.data.add("emergencyContact", copy(req.body, "name", "phone"));
            return ok();
        });
        route("POST", "/app/marketing/message/agreement/update", (req, user) -> {
            user.data.addProperty("marketingAgreement", intParam(req, "agreementStatus", 0));
            return ok();
        });

        // FCW questions and feedback
        route("GET", "/app/fcw/questions", (req, user) -> ok(data.getAsJsonObject("fcwQuestions").deepCopy()));
        route("POST", "/app/fcw/feedback", (req, user) -> {
            int star = intParam(req, "star", 0);
            if (star < 1 || star > 5 || (star < 5 && !data.getAsJsonObject("fcwQuestions").has(String.valueOf(req.param("problem"))))) {
                return fail(400, "bad feedback");
            }
            JsonObject f = req.body.deepCopy();
            f.addProperty("uid", user.getUid());
            feedback.add(f);
            return ok();
        });

        // park monitor
        route("GET", "/app/park-monitor/config", (req, user) -> {
            JsonObject o = ok();
            JsonObject c = user.data.getAsJsonObject("parkMonitor");
            o.add("deviceId", c.get("deviceId"));
            o.add("isOpenSuspendCollision", c.get("isOpenSuspendCollision"));
            o.add("suspendCollisionThreshold", c.get("suspendCollisionThreshold"));
            o.addProperty("jsUid", user.getUid());
            return o;
        });
        route("POST", "/app/park-monitor/config", (req, user) -> {
            if (owned(user, req.param("deviceId")) == null) {
                return fail(404, "no such device");
            }
            JsonObject c = user.data.getAsJsonObject("parkMonitor");
            c.addProperty("deviceId", req.param("deviceId"));
            c.addProperty("isOpenSuspendCollision", intParam(req, "isOpenSuspendCollision", 0));
            c.addProperty("suspendCollisionThreshold", intParam(req, "suspendCollisionThreshold", 0));
            return ok();
        });
        route("GET", "/app/park-monitor-list", (req, user) -> {
            JsonObject p = page(userArray(user, "collisions"), intParam(req, "pageNo", 1), intParam(req, "pageSize", 10));
            JsonObject o = ok();
            o.add("list", p.get("list"));
            o.addProperty("pageCurrent", intParam(req, "pageNo", 1));
            o.add("pageTotal", p.get("pages"));
            return o;
        });

        // special-car appeals
        route("GET", "/app/appeal-list", (req, user) -> {
            JsonObject o = ok();
            o.add("list", userArray(user, "appeals").deepCopy());
            return o;
        });
        route("GET", "/app/appeals-progress", (req, user) -> {
            JsonArray ids = req.param("appealIds") == null ? new JsonArray() : JsonParser.parseString(req.param("appealIds")).getAsJsonArray();
            JsonArray list = new JsonArray();
            for (JsonElement a : userArray(user, "appeals")) {
                if (ids.contains(a.getAsJsonObject().get("appealId"))) {
                    list.add(a.deepCopy());
                }
            }
            JsonObject o = ok();
            o.add("list", list);
            return o;
        });

        route("GET", "/app/latest-appeal", (req, user) -> {
            JsonObject latest = null;
            for (JsonElement a : userArray(user, "appeals")) {
                if (latest == null || a.getAsJsonObject().get("date").getAsLong() > latest.get("date").getAsLong()) {
                    latest = a.getAsJsonObject();
                }
            }
            JsonObject o = ok();
            if (latest != null) {
                o.add("result", latest.deepCopy());
            }
            return o;
        });

        // alarm history and fault reports of the older screens
        route("GET", "/app/alarm/list", (req, user) -> {
            JsonObject p = page(userArray(user, "alarms"), intParam(req, "pageCurrent", 1), intParam(req, "pageSize", 10));
            JsonObject o = ok();
            o.add("oneAlarmHistoryVoList", p.get("list"));
            o.addProperty("pageCurrent", intParam(req, "pageCurrent", 1));
            o.add("pageTotal", p.get("pages"));
            return o;
        });
        route("POST", "/app/fault/report", (req, user) -> {
            JsonObject d = owned(user, req.param("deviceId"));
            if (d == null || req.param("detectFault") == null || req.param("detectFault").isEmpty()) {
                return fail(d == null ? 404 : 400, d == null ? "no such device" : "no fault type");
            }
            JsonObject report = copy(req.body, "deviceId", "plateNumber", "detectFault", "comment");
            report.addProperty("time", System.currentTimeMillis());
            userArray(user, "faultReports").add(report);
            return ok();
        });

        // SOS: the check of the button, the history, the ride order
        route("POST", "/app/self-test/help/action", (req, user) -> {
            String deviceId = req.param("deviceId");
            if (owned(user, deviceId) == null) {
                return fail(404, "no such device");
            }
            if (intParam(req, "action", 0) == 0) {
                actions.values().removeIf(a -> deviceId.equals(a.get("deviceId").getAsString()));
                return ok(new JsonObject());
            }
            String actionId = String.valueOf(nextId++);
            JsonObject action = new JsonObject();
            action.addProperty("deviceId", deviceId);
            action.addProperty("pressed", false);
            actions.put(actionId, action);
            JsonObject o = new JsonObject();
            o.addProperty("actionId", actionId);
            return ok(o);
        });
        route("GET", "/app/self-test/help/result", (req, user) -> {
            JsonObject action = actions.get(req.param("actionId"));
            if (action == null) {
                return fail(404, "no such action");
            }
            JsonObject o = new JsonObject();
            o.addProperty("result", action.get("pressed").getAsBoolean() ? 1 : 0);
            return ok(o);
        });
        route("GET", "/app/click-help/list", (req, user) -> {
            JsonArray all = new JsonArray();
            for (JsonElement id : user.data.getAsJsonArray("devices")) {
                if (req.param("deviceId") == null || req.param("deviceId").equals(id.getAsString())) {
                    all.addAll(device(id.getAsString()).getAsJsonArray("sos"));
                }
            }
            return ok(page(all, intParam(req, "pageNum", 1), intParam(req, "pageSize", 10)));
        });
        route("POST", "/app/self-test/help/orderOrOnline", (req, user) -> {
            JsonObject d = ownedByPlate(user, req.param("plateNumber"));
            if (d == null) {
                return fail(404, "no such device");
            }
            JsonObject o = new JsonObject();
            o.addProperty("orderStatus", d.get("inOrder").getAsBoolean() ? 1 : 0);
            return ok(o);
        });

        // rear-camera verdicts: an uploaded photo, or the control flow's photo job
        route("POST", "/app/file/upload", (req, user) -> {
            byte[] file = part(req.contentType, req.raw, "file");
            if (file == null) {
                return fail(400, "no file");
            }
            String id = String.valueOf(nextId++);
            uploads.put(id, file);
            JsonObject o = ok();
            o.addProperty("url", "{base}files/" + id);
            return o;
        });
        route("POST", "/app/inner/img/check", (req, user) -> {
            String img = req.param("img");
            String prefix = url() + "files/";
            byte[] file = img != null && img.startsWith(prefix) ? uploads.get(img.substring(prefix.length())) : null;
            if (file == null || owned(user, req.param("deviceId")) == null) {
                return fail(404, "no such photo or device");
            }
            JsonObject o = new JsonObject();
            boolean image = isImage(file);
            o.addProperty("result", image ? 0 : 2);
            o.addProperty("resultMsg", image ? "Photo is clear" : "Photo cannot be read");
            return ok(o);
        });
        route("GET", "/app/control/latest-record", (req, user) -> {
            JsonObject d = owned(user, req.param("deviceId"));
            return d == null ? fail(404, "no such device") : ok(d.getAsJsonObject("control").deepCopy());
        });
        route("POST", "/openapi/job", (req, user) -> {
            long gvid = req.body.getAsJsonObject("userInfo").get("gvId").getAsLong();
            for (JsonElement id : user.data.getAsJsonArray("devices")) {
                JsonObject control = device(id.getAsString()).getAsJsonObject("control");
                if (control.get("gvid").getAsLong() == gvid && control.get("controlled").getAsBoolean()) {
                    long jobId = nextId++;
                    jobs.put(jobId, id.getAsString());
                    JsonObject o = ok();
                    o.addProperty("jobId", jobId);
                    return o;
                }
            }
            return fail(404, "no controlled device");
        });
        route("POST", "/openapi/device/check", (req, user) -> {
            String deviceId = jobs.get(req.body.get("jobId").getAsLong());
            if (deviceId == null || owned(user, deviceId) == null) {
                return fail(404, "no such job");
            }
            long examId = nextId++;
            exams.put(examId, new long[]{System.currentTimeMillis(), isImage(resource(device(deviceId).get("photo").getAsString())) ? 1 : 0});
            JsonObject o = ok();
            o.addProperty("examId", examId);
            return o;
        });
        route("GET", "/openapi/device/exam", (req, user) -> {
            long[] exam = exams.get(Long.parseLong(req.param("examId")));
            if (exam == null) {
                return fail(404, "no such exam");
            }
            // the device takes a second to take and judge its photo
            boolean done = System.currentTimeMillis() - exam[0] >= 1000;
            JsonObject o = ok();
            o.addProperty("step", done ? 1 : 0);
            o.addProperty("image", done ? (int) exam[1] : 0);
            return o;
        });
        route("POST", "/app/control/release", (req, user) -> {
            for (JsonElement id : user.data.getAsJsonArray("devices")) {
                JsonObject control = device(id.getAsString()).getAsJsonObject("control");
                if (control.get("id").getAsLong() == req.body.get("recordId").getAsLong()) {
                    control.addProperty("controlled", false);
                    return ok();
                }
            }
            return fail(404, "no such record");
        });

        // privacy documents: the ones the user has not signed pop up
        route("GET", PRIVACY + "popList", (req, user) -> {
            JsonObject docs = new JsonObject();
            for (JsonElement d : data.getAsJsonArray("privacyDocs")) {
                JsonObject doc = d.getAsJsonObject();
                if (user == null || !userArray(user, "signedDocs").contains(doc.get("doc_id"))) {
                    docs.add(doc.get("doc_id").getAsString(), doc.deepCopy());
                }
            }
            JsonObject o = new JsonObject();
            o.add("doc_map", docs);
            return privacy(0, "ok", o);
        });
        route("POST", PRIVACY + "sign", (req, user) -> sign(req, user, true));
        route("POST", PRIVACY + "unsign", (req, user) -> sign(req, user, false));
    }

    private static JsonObject sign(Req req, Users.User user, boolean sign) {
        if (user == null) {
            return privacy(101, "token invalid", null);
        }
        JsonPrimitive docId = new JsonPrimitive(intParam(req, "doc_id", -1));
        boolean known = false;
        for (JsonElement d : data.getAsJsonArray("privacyDocs")) {
            known |= d.getAsJsonObject().get("doc_id").equals(docId);
        }
        if (!known) {
            return privacy(2, "no such document", null);
        }
        JsonArray signed = userArray(user, "signedDocs");
        signed.remove(docId);
        if (sign) {
            signed.add(docId);
        }
        return privacy(0, "ok", null);
    }

    private static JsonObject privacy(int errno, String errmsg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", errno);
        o.addProperty("errmsg", errmsg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static synchronized byte[] privacyPage(String docId) {
        for (JsonElement d : data.getAsJsonArray("privacyDocs")) {
            JsonObject doc = d.getAsJsonObject();
            if (doc.get("doc_id").getAsString().equals(docId)) {
                return ("<html><body><h1>" + doc.get("title").getAsString() + "</h1><p>" + doc.get("content").getAsString()
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
