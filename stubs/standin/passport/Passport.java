/*
 * Stand-in for the sign-in service (the passport endpoints under /passport/login/v5/ that the
 * login code calls), listening on 127.0.0.1. The caller picks the port (0: any free one); the app
 * finds it through the setting dru.passport.url = url(). Each request is a form with the JSON
 * parameter "q"; a number given as cell_encrypted is decrypted with the private key beside this
 * class (the app ships the public one as the asset rsa_public_key.pem). codeMT sends a new random
 * code to a number, which codeFor(phone) reads (the SMS), and the code proves the number once.
 * Sign-in hands out a token of the user store that the cloud stand-in shares (standin.cloud.Users),
 * so the cloud accepts it. Passwords, e-mail addresses and the countries are seeded from
 * passport.json.
 */
package standin.passport;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

import standin.cloud.Users;

public final class Passport {
    public static final String HOST = "127.0.0.1";
    private static final String PREFIX = "/passport/login/v5/";
    /** The role of the app's users (the home screen signs out every other role). */
    private static final int ROLE = 403;

    private static HttpServer server;
    private static ExecutorService executor;
    private static final SecureRandom RANDOM = new SecureRandom();

    // state of a running stand-in, by phone (codes, e-mail codes by the new address)
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> emailCodes = new HashMap<>();
    private static final Map<String, String> confirmedQr = new HashMap<>();
    private static Map<String, String> passwords;
    private static Map<String, String> emails;
    private static JsonArray countries;

    private Passport() {
    }

    /** Starts the stand-in with the state of passport.json; returns the port. Does nothing when running. */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            JsonObject seed = seed();
            passwords = strings(seed.getAsJsonObject("passwords"));
            emails = strings(seed.getAsJsonObject("emails"));
            countries = seed.getAsJsonArray("countries");
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 16);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "passport-http");
                t.setDaemon(true);
                return t;
            });
            server.createContext("/", Passport::handle);
            server.setExecutor(executor);
            server.start();
        }
        return server.getAddress().getPort();
    }

    /** Stops the stand-in and forgets the codes and changes. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
        codes.clear();
        emailCodes.clear();
        confirmedQr.clear();
    }

    /** The base the app's dru.passport.url setting takes, for example http://127.0.0.1:8991/. */
    public static synchronized String url() {
        return "http://" + HOST + ":" + server.getAddress().getPort() + "/";
    }

    /** The code last sent to the phone and not used yet, or null. */
    public static synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** The code last mailed to the address and not used yet, or null. */
    public static synchronized String emailCodeFor(String email) {
        return emailCodes.get(email);
    }

    /** The phone of the user who let the QR code's device sign in, or null. */
    public static synchronized String qrConfirmedBy(String sign) {
        return confirmedQr.get(sign);
    }

    public static synchronized String passwordOf(String phone) {
        return passwords.get(phone);
    }

    public static synchronized String emailOf(String phone) {
        return emails.get(phone);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("passport stand-in on " + url());
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            JsonObject q = readParam(ex);
            JsonObject reply = null;
            if ("POST".equals(ex.getRequestMethod()) && path.startsWith(PREFIX)) {
                synchronized (Passport.class) {
                    reply = route(path.substring(PREFIX.length()), q);
                }
            }
            if (reply == null) {
                status = 404;
                out = "not found".getBytes(StandardCharsets.UTF_8);
            } else {
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 400;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject route(String name, JsonObject q) {
        switch (name) {
            case "codeMT":
                return codeMt(q);
            case "signInByCode":
                return signInByCode(q);
            case "signOff":
                Users.revoke(text(q, "ticket"));
                return ok();
            case "setCell":
                return setCell(q);
            case "deleteAccount":
                return deleteAccount(q);
            case "resetEmail":
                return resetEmail(q);
            case "resetPassword":
                return resetPassword(q);
            case "confirmQRCodeLogin":
                return confirmQr(q);
            case "getCountryList": {
                JsonObject o = ok();
                o.add("countries", countries.deepCopy());
                return o;
            }
            case "getLoginType": {
                JsonObject o = ok();
                JsonArray types = new JsonArray();
                types.add("phone");
                o.add("login_type_list", types);
                o.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                return o;
            }
            case "getPostLoginAction": {
                JsonObject o = ok();
                o.add("actions", new JsonArray());
                return o;
            }
            default:
                return null;
        }
    }

    private static JsonObject codeMt(JsonObject q) {
        String phone = cell(q);
        if (phone == null || !phone.matches("[0-9]{5,16}")) {
            return fail(40001, "Enter a valid phone number");
        }
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("passport stand-in: code " + code + " sent to " + phone);
        JsonObject o = ok();
        JsonObject pattern = new JsonObject();
        pattern.addProperty("code_len", 6);
        o.add("data", pattern);
        return o;
    }

    /** Uses up the phone's code when it matches. */
    private static boolean takeCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private static JsonObject signInByCode(JsonObject q) {
        String phone = cell(q);
        if (!takeCode(phone, text(q, "code"))) {
            return fail(41002, "The verification code is wrong");
        }
        String token = Users.issueToken(phone);
        Users.User user = Users.byToken(token);
        JsonObject o = ok();
        o.addProperty("ticket", token);
        o.addProperty("uid", Long.parseLong(user.getUid()));
        o.addProperty("cell", phone);
        o.addProperty("role", ROLE);
        o.addProperty("country_id", q.has("country_id") ? q.get("country_id").getAsInt() : 86);
        o.addProperty("email", emails.get(phone));
        return o;
    }

    private static JsonObject setCell(JsonObject q) {
        Users.User user = Users.byToken(text(q, "ticket"));
        if (user == null) {
            return fail(40003, "Please sign in again");
        }
        String phone = cell(q);
        if (!takeCode(phone, text(q, "code"))) {
            return fail(41002, "The verification code is wrong");
        }
        String old = user.getPhone();
        if (!Users.changePhone(user, phone)) {
            return fail(40004, "The number belongs to another account");
        }
        move(passwords, old, phone);
        move(emails, old, phone);
        return ok();
    }

    private static JsonObject deleteAccount(JsonObject q) {
        Users.User user = Users.byToken(text(q, "ticket"));
        if (user == null) {
            return fail(40003, "Please sign in again");
        }
        if (!takeCode(user.getPhone(), text(q, "code"))) {
            return fail(41002, "The verification code is wrong");
        }
        passwords.remove(user.getPhone());
        emails.remove(user.getPhone());
        Users.remove(user);
        return ok();
    }

    /** Without a code: mails one to the new address (errno 41000). With it: sets the address. */
    private static JsonObject resetEmail(JsonObject q) {
        Users.User user = Users.byToken(text(q, "ticket"));
        if (user == null) {
            return fail(40003, "Please sign in again");
        }
        String email = text(q, "new_email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+")) {
            return fail(40001, "Enter a valid e-mail address");
        }
        String code = text(q, "code");
        if (code == null) {
            emailCodes.put(email, String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000)));
            return fail(41000, "A code was mailed to " + email);
        }
        if (!code.equals(emailCodes.get(email))) {
            return fail(41002, "The verification code is wrong");
        }
        emailCodes.remove(email);
        emails.put(user.getPhone(), email);
        JsonObject o = ok();
        o.addProperty("email", email);
        return o;
    }

    private static JsonObject resetPassword(JsonObject q) {
        Users.User user = Users.byToken(text(q, "ticket"));
        if (user == null) {
            return fail(40003, "Please sign in again");
        }
        String current = passwords.get(user.getPhone());
        if (current == null || !current.equals(text(q, "password"))) {
            return fail(40005, "The current password is wrong");
        }
        String next = text(q, "new_password");
        if (next == null || next.length() < 6 || next.length() > 16) {
            return fail(40006, "The new password needs 6 to 16 characters");
        }
        passwords.put(user.getPhone(), next);
        return ok();
    }

    private static JsonObject confirmQr(JsonObject q) {
        Users.User user = Users.byToken(text(q, "ticket"));
        if (user == null) {
            return fail(40003, "Please sign in again");
        }
        String sign = text(q, "qr_code_sign");
        if (sign == null) {
            return fail(40001, "The QR code has expired");
        }
        confirmedQr.put(sign, user.getPhone());
        return ok();
    }

    /** The phone number: cell, or cell_encrypted decrypted with the private key. */
    private static String cell(JsonObject q) {
        String encrypted = text(q, "cell_encrypted");
        if (encrypted == null || encrypted.isEmpty()) {
            return text(q, "cell");
        }
        try (InputStream in = Passport.class.getResourceAsStream("rsa_private_key.pem")) {
            byte[] der = Base64.getMimeDecoder().decode(readAll(in));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("cell_encrypted: " + e);
        }
    }

    private static void move(Map<String, String> map, String from, String to) {
        String value = map.remove(from);
        if (value != null) {
            map.put(to, value);
        }
    }

    private static String text(JsonObject q, String name) {
        JsonElement e = q.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject readParam(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(readAll(in), StandardCharsets.UTF_8);
        }
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && URLDecoder.decode(kv[0], "UTF-8").equals("q")) {
                return JsonParser.parseString(URLDecoder.decode(kv[1], "UTF-8")).getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errno", 0);
        o.addProperty("error", "");
        return o;
    }

    private static JsonObject fail(int errno, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", errno);
        o.addProperty("error", error);
        return o;
    }

    private static Map<String, String> strings(JsonObject o) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            map.put(e.getKey(), e.getValue().getAsString());
        }
        return map;
    }

    private static JsonObject seed() throws IOException {
        try (InputStream in = Passport.class.getResourceAsStream("passport.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
