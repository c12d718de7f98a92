/*
 * Stand-in for the accounts of the cloud: the store of users that the cloud stand-in and the
 * sign-in stand-in share. A user is known by phone and identified on each request by a token that
 * issueToken hands out. The users and what they own are seeded from cloud.json on first use and
 * again after reset().
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Users {
    private static Map<String, User> byPhone;
    private static final Map<String, User> byToken = new HashMap<>();
    private static int nextUid;

    private Users() {
    }

    /** A user: phone, uid and what the cloud keeps for them (devices, agreements, ...). */
    public static final class User {
        private String phone;
        private final String uid;
        final JsonObject data;

        User(String phone, String uid, JsonObject data) {
            this.phone = phone;
            this.uid = uid;
            this.data = data;
        }

        public String getPhone() {
            return phone;
        }

        public String getUid() {
            return uid;
        }
    }

    /** Signs the phone in: a new token for its user, created with no devices when the phone is new. */
    public static synchronized String issueToken(String phone) {
        User user = users().get(phone);
        if (user == null) {
            JsonObject data = new JsonObject();
            data.add("devices", new JsonArray());
            data.addProperty("marketingSwitch", 0);
            data.add("agreements", new JsonObject());
            JsonObject parkMonitor = new JsonObject();
            parkMonitor.addProperty("isOpenSuspendCollision", 0);
            data.add("parkMonitor", parkMonitor);
            user = new User(phone, String.valueOf(nextUid++), data);
            byPhone.put(phone, user);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, user);
        return token;
    }

    /** The user a token belongs to, or null when the token is unknown or revoked. */
    public static synchronized User byToken(String token) {
        users();
        return token == null ? null : byToken.get(token);
    }

    public static synchronized User byPhone(String phone) {
        return users().get(phone);
    }

    /** Signs a token off; the token identifies no one afterwards. */
    public static synchronized void revoke(String token) {
        byToken.remove(token);
    }

    /** Gives the user another phone; false when another user has that phone. */
    public static synchronized boolean changePhone(User user, String phone) {
        User other = users().get(phone);
        if (other != null && other != user) {
            return false;
        }
        byPhone.remove(user.phone);
        user.phone = phone;
        byPhone.put(phone, user);
        return true;
    }

    /** Deletes the user (the account is cancelled): the phone is free and no token of theirs works. */
    public static synchronized void remove(User user) {
        users().remove(user.phone);
        byToken.values().removeIf(u -> u == user);
    }

    /** Forgets every token and change: the next use seeds the users from cloud.json again. */
    public static synchronized void reset() {
        byPhone = null;
        byToken.clear();
    }

    private static Map<String, User> users() {
        if (byPhone == null) {
            byPhone = new HashMap<>();
            nextUid = 20001;
            for (JsonElement e : Cloud.seed().getAsJsonArray("users")) {
                JsonObject o = e.getAsJsonObject();
                byPhone.put(o.get("phone").getAsString(), new User(o.get("phone").getAsString(), o.get("uid").getAsString(), o));
            }
        }
        return byPhone;
    }
}
