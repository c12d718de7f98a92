/*
 * Stand-in for the dashcam's TCP message channel (port 8080), the server end of the app's
 * com.didi.dr.connection client: int32 version handshake, then frames of
 * version, type (1 file, 2 text), MD5-signed JSON header {"a":type,"b":seq,"c":replyTo} and
 * MD5-signed body. Requests are answered at once on the connection's own thread.
 */
package standin.dashcam;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class DashcamChannel {
    private static final int TEXT = 2;
    private static final int FILE = 1;

    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private int seq = 1000;

    DashcamChannel(int port) throws IOException {
        server = new ServerSocket(port, 8, InetAddress.getByName(Dashcam.HOST));
        Thread accept = new Thread(this::acceptLoop, "dashcam-tcp");
        accept.setDaemon(true);
        accept.start();
    }

    void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Socket s : clients) {
            closeQuietly(s);
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                clients.add(s);
                Thread t = new Thread(() -> serve(s), "dashcam-tcp-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            in.readInt();
            out.writeInt(1);
            out.flush();
            while (true) {
                if (in.readInt() != 1 || in.readInt() != TEXT) {
                    return;
                }
                String headerSign = new String(blob(in, in.readInt()), StandardCharsets.UTF_8);
                byte[] header = blob(in, in.readInt());
                String bodySign = new String(blob(in, in.readInt()), StandardCharsets.UTF_8);
                byte[] body = blob(in, (int) in.readLong());
                if (!md5(header).equals(headerSign) || !md5(body).equals(bodySign)) {
                    return;
                }
                JsonObject h = JsonParser.parseString(new String(header, StandardCharsets.UTF_8)).getAsJsonObject();
                int type = h.get("a").getAsInt();
                if (!answer(out, type, h.get("b").getAsInt(), new String(body, StandardCharsets.UTF_8))) {
                    return;
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent a broken frame: drop it, as the app does
        } finally {
            clients.remove(s);
            closeQuietly(s);
        }
    }

    /** Sends the reply to one request; false when the connection is to be dropped. */
    private boolean answer(DataOutputStream out, int type, int replyTo, String body) throws IOException {
        switch (type) {
            case 2:
                JsonObject check = new JsonObject();
                check.add("trouble", Dashcam.trouble());
                send(out, type, replyTo, TEXT, ascii(check));
                return true;
            case 4:
            case 5:
            case 14:
                String name = Dashcam.photo(type);
                byte[] photo = name == null ? null : Dashcam.file(name);
                if (photo == null) {
                    send(out, type, replyTo, TEXT, ascii(result(404, "no such camera")));
                } else {
                    send(out, type, replyTo, FILE, photo);
                }
                return true;
            case 6:
                send(out, type, replyTo, TEXT, ascii(result(200, "ok")));
                return false;
            case 10:
                JsonObject list = result(200, "ok");
                list.add("list", Dashcam.warnings());
                send(out, type, replyTo, TEXT, ascii(list));
                return true;
            case 11:
                boolean found = Dashcam.updateWarning(JsonParser.parseString(body).getAsJsonObject());
                send(out, type, replyTo, TEXT, ascii(found ? result(200, "ok") : result(404, "no such warning")));
                return true;
            case 12:
                // the test warning of one subType is played
                boolean known = Dashcam.findWarning(Integer.parseInt(body.trim())) != null;
                send(out, type, replyTo, TEXT, ascii(known ? result(200, "ok") : result(404, "no such warning")));
                return true;
            case 16:
                JsonArray items = JsonParser.parseString(body).getAsJsonArray();
                boolean all = true;
                for (JsonElement item : items) {
                    all &= Dashcam.updateWarning(item.getAsJsonObject());
                }
                send(out, type, replyTo, TEXT, ascii(all ? result(200, "ok") : result(404, "no such warning")));
                return true;
            default:
                send(out, type, replyTo, TEXT, ascii(result(400, "unknown request")));
                return true;
        }
    }

    private static JsonObject result(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private synchronized void send(DataOutputStream out, int type, int replyTo, int frameType, byte[] body)
            throws IOException {
        JsonObject h = new JsonObject();
        h.addProperty("a", type);
        h.addProperty("b", ++seq);
        h.addProperty("c", replyTo);
        byte[] header = h.toString().getBytes(StandardCharsets.UTF_8);
        byte[] headerSign = md5(header).getBytes(StandardCharsets.UTF_8);
        byte[] bodySign = md5(body).getBytes(StandardCharsets.UTF_8);
        out.writeInt(1);
        out.writeInt(frameType);
        out.writeInt(headerSign.length);
        out.write(headerSign);
        out.writeInt(header.length);
        out.write(header);
        out.writeInt(bodySign.length);
        out.write(bodySign);
        out.writeLong(body.length);
        out.write(body);
        out.flush();
    }

    /** JSON with every non-ASCII character escaped, so the bytes are the same in any charset. */
    private static byte[] ascii(JsonObject o) {
        StringBuilder sb = new StringBuilder();
        for (char c : o.toString().toCharArray()) {
            if (c < 0x80) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] blob(DataInputStream in, int len) throws IOException {
        if (len < 0 || len > 100 * 1024 * 1024) {
            throw new IOException("bad length " + len);
        }
        byte[] b = new byte[len];
        in.readFully(b);
        return b;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
