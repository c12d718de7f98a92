/*
 * Builds request signatures from the union of body parameters and parameters parsed from the
 * decoded URL. The map is flattened into key/value rows by mapToArray and handed to SignCreator
 * along with the inverse of devMode and src. For GET requests, and for every POST request,
 * top-level JSON keys become parameters. For other methods in createGetSign, the whole body is
 * first normalized by recursive key sorting and stored under "body". extractSignParam and md5 are
 * standalone helpers for URL signature segments and uppercase hex digests.
 */
package com.didi.drivingrecorder.net.http;

import android.text.TextUtils;

import com.didi.dr.util.SystemInfoUtils;
import com.didichuxing.foundation.net.http.HttpMethod;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestSigner {

    /**
     * Null or empty input gives null rather than an empty array. Rows follow the map's iteration
     * order, which for a HashMap is unspecified, and values go through String.valueOf, so a null
     * value becomes the text "null".
     */
    public static String[][] mapToArray(Map<String, Object> m) {
        if (m == null || m.isEmpty()) {
            return null;
        }
        int size[] = {m.size(), 2};
        String[][] args = new String[size[0]][size[1]];
        int index = 0;
        for (String key : m.keySet()) {
            String value = String.valueOf(m.get(key));
            args[index][0] = key;
            args[index][1] = value;
            index++;
        }
        return args;

    }


    public static Map<String, Object> parseQuery(String query) {
        Map<String, Object> m = new HashMap<String, Object>();
        if (query == null) {
            return m;
        }
        String[] pairs = query.split("[&]");
        for (String p : pairs) {
            String[] param = p.split("[=]");
            if (param.length > 1) {
                m.put(param[0], param[1]);
            } else {
                if (param[0] != "") {
                    m.put(param[0], "");
                }
            }
        }
        return m;
    }

    /**
     * Description : 对请求参数进行签名
     *
     * @param url     请求url
     * @param param   传递的参数
     * @param method  请求方法
     * @param devMode 是否开启测试模式
     * @param src     请求来源
     * @return 签名，设备ID为空时返回"empty"
     */
    public static String createGetSign(String url, String param, HttpMethod method, boolean devMode, String src) {
        // Body parameters go in first and URL parameters are merged after, so a key present in
        // both takes the URL's value.
        Map<String, Object> m = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(param)) {
            param = param.trim();
            JSONObject json;
            // Nested objects are stored as their JSON text while other values stay as is until
            // mapToArray stringifies them; a GET param that is not valid JSON adds nothing.
            if (method == HttpMethod.GET) {
                try {
                    json = new JSONObject(param);
                    Iterator<String> iter = json.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        if (json.get(key) != null && json.get(key) instanceof JSONObject) {
                            m.put(key, json.get(key).toString());
                        } else {
                            m.put(key, json.get(key));
                        }
                    }
                } catch (JSONException e) {
                    // ignore
                }
            } else {
                m.put("body", normalizeBody(param));
            }
        }
        // Uses the default-charset URLDecoder.decode, so percent-escapes are undone before the
        // query is split.
        url = URLDecoder.decode(url);
        m.putAll(parseQuery(url));

        String[][] args = mapToArray(m);
        // The device id is checked only after the arguments are built, so the work above happens
        // even when "empty" is returned.
        if (TextUtils.isEmpty(SystemInfoUtils.getDeviceId())) {
            return "empty";
        }
        return SignCreator.createSign(args, !devMode, src);
    }

    /**
     * Unlike createGetSign, the body is always split into top-level JSON keys and never stored
     * whole under "body"; nested objects are kept as their unsorted JSON text.
     */
    public static String createPostSign(String url, String param, boolean devMode, String src) {
        Map<String, Object> m = new HashMap<>();

        JSONObject json;
        try {
            json = new JSONObject(param);
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                if (json.get(key) != null && json.get(key) instanceof JSONObject) {
                    m.put(key, json.get(key).toString());
                } else {
                    m.put(key, json.get(key));
                }
            }
        } catch (JSONException e) {
            // ignore
        }

        url = URLDecoder.decode(url);
        m.putAll(parseQuery(url));

        String[][] args = mapToArray(m);
        if (TextUtils.isEmpty(SystemInfoUtils.getDeviceId())) {
            return "empty";
        }
        return SignCreator.createSign(args, !devMode, src);
    }

    /**
     * 提取URL中的签名段，格式SignParam=xxxxx
     */
    public static String extractSignParam(String path) {
        // Returns the whole first path segment starting with "SignParam=", prefix included:
        // "/api/SignParam=ab12/list" gives "SignParam=ab12"; an empty path or no such segment
        // gives "".
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String sginItem = "";
        String[] uri = path.split("/");
        if (uri.length > 0) {
            for (String item : uri) {
                if (!TextUtils.isEmpty(item)) {
                    if (item.startsWith("SignParam=")) {
                        sginItem = item;
                        break;
                    }
                }

            }
        }
        return sginItem;
    }


    /**
     * Pairs a key with its value, a nested JSONObject already sorted, so entries can be ordered by
     * key.
     */
    private static class SortableEntry {
        String key;
        Object value;

    }

    /**
     * Rebuilds the object with keys in String.compareTo order, recursing into nested objects but
     * not into arrays. Any failure while reading returns the input unchanged. The order only shows
     * in the output because JSONObject on Android keeps insertion order.
     */
    public static JSONObject sortJson(JSONObject json) {
        List<SortableEntry> entries = new ArrayList<>();
        try {
            Iterator<String> iter = json.keys();

            while (iter.hasNext()) {
                String key = iter.next();
                SortableEntry entry = new SortableEntry();
                entry.key = key;
                entry.value = json.get(key) != null && json.get(key) instanceof JSONObject
                        ? sortJson((JSONObject) json.get(key))
                        : json.get(key);
                entries.add(entry);
            }
        } catch (Exception e) {
            return json;
        }

        Collections.sort(entries, new Comparator<SortableEntry>() {
            @Override
            public int compare(SortableEntry o1, SortableEntry o2) {
                return o1.key.compareTo(o2.key);
            }
        });

        json = new JSONObject();
        for (SortableEntry entry : entries) {
            try {
                json.put(entry.key, entry.value);
            } catch (JSONException e) {
                // ignore
            }
        }
        return json;
    }

    /**
     * Null, empty or non-JSON input comes back as given; '{"b":1,"a":{"d":2,"c":3}}' becomes
     * '{"a":{"c":3,"d":2},"b":1}'.
     */
    public static String sortJsonString(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return jsonString;
        }

        String post = jsonString;
        try {
            JSONObject json = new JSONObject(post);
            post = sortJson(json).toString();
        } catch (Exception e) {
            // ignore
        }

        return post;
    }

    /**
     * @param jsonString json body
     * @return normalized json string
     */
    public static String normalizeBody(String jsonString) {
        return sortJsonString(jsonString);
    }


    /**
     * Returns the 32-character uppercase hex MD5 of the string's bytes in the platform default
     * charset, or null only if MD5 is unavailable.
     */
    public static final String md5(final String toEncrypt) {
        final char[] hexDigits = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        try {
            final byte[] btInput = toEncrypt.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            final MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            final byte[] bt = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            final int j = bt.length;
            final char[] str = new char[j * 2];
            int k = 0;
            for (final byte byte0 : bt) {
                // The byte is sign-extended to int, so the mask keeps just the high nibble: 0xAB
                // becomes 0xFFFFFFAB, shifted and masked to 0xA, giving "A" then "B".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }


}
