/*
 * Part of the stand-in for the app's API server (see ApiServer): what the server holds. Users (by phone), tokens,
 * SMS codes, cars, addresses, messages, agreements agreed, identity and image records live in memory; the catalogue
 * that only the server side would hold (brands, regions, home content, products, articles, orders...) is read from
 * stubs/apiserver/catalog.json, or the file named by the system property apiserver.catalog.
 */
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class State {

    static final long TOKEN_TTL_MS = 7L * 24 * 3600 * 1000;
    static final long SMS_TTL_MS = 5L * 60 * 1000;

    static final class User {
        final String id;
        String phone;
        String unionid;
        String nickName;
        String signature = "";
        String userProfile;
        /** Set by /user/saveAuthenticateInfo: idNo, userName, nation, authority, validity, picture keys. */
        JSONObject identity;
        final List<JSONObject> cars = new ArrayList<>();
        final List<JSONObject> addresses = new ArrayList<>();
        final List<JSONObject> messages = new ArrayList<>();
        /** agreementCode -> version agreed. */
        final Map<String, String> agreed = new HashMap<>();
        final Set<String> marks = new HashSet<>();
        /** appCode + "/" + imgId -> images saved in that slot. */
        final Map<String, List<JSONObject>> images = new HashMap<>();

        User(String id) {
            this.id = id;
        }
    }

    static final class Blob {
        final byte[] bytes;
        final String type;

        Blob(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    final JSONObject catalog;
    final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new HashMap<>();
    final Map<String, User> byPhone = new HashMap<>();
    final Map<String, User> byIdentity = new HashMap<>();
    /** token -> {userId, expiresAt}. */
    final Map<String, Object[]> tokens = new HashMap<>();
    /** phone -> {code, expiresAt}. */
    final Map<String, Object[]> smsCodes = new HashMap<>();
    /** Uploaded files: id (or bucket/objectKey) -> bytes. */
    final Map<String, Blob> files = new HashMap<>();
    private long seq = 1000;

    State(String catalogPath) {
        try {
            catalog = JSON.parseObject(new String(Files.readAllBytes(Paths.get(catalogPath)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the API server catalogue " + catalogPath, e);
        }
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    JSONArray list(String key) {
        JSONArray a = catalog.getJSONArray(key);
        return a != null ? a : new JSONArray();
    }

    JSONObject obj(String key) {
        JSONObject o = catalog.getJSONObject(key);
        return o != null ? o : new JSONObject();
    }

    /** A deep copy of catalogue data, so that answers can be personalised without touching the catalogue. */
    static <T> T copy(Object o, Class<T> type) {
        return JSON.parseObject(JSON.toJSONString(o), type);
    }

    /** Finds or makes the user of a phone; a new user gets the catalogue's messages for everyone or for that phone. */
    User userOfPhone(String phone) {
        User u = byPhone.get(phone);
        if (u == null) {
            u = newUser();
            u.phone = phone;
            u.nickName = "用户" + phone.substring(phone.length() - 4);
            byPhone.put(phone, u);
        }
        return u;
    }

    User newUser() {
        User u = new User(nextId());
        users.put(u.id, u);
        long now = System.currentTimeMillis();
        for (Object o : list("messages")) {
            JSONObject m = (JSONObject) o;
            String only = m.getString("mobile");
            if (only == null) addMessage(u, copy(m, JSONObject.class), now - 3600_000L * (u.messages.size() + 1));
        }
        return u;
    }

    /** Messages addressed to one phone join the inbox once the user has that phone. */
    void deliverPhoneMessages(User u) {
        for (Object o : list("messages")) {
            JSONObject m = (JSONObject) o;
            String key = "msg:" + m.getString("title");
            if (u.phone != null && u.phone.equals(m.getString("mobile")) && u.marks.add(key)) {
                addMessage(u, copy(m, JSONObject.class), System.currentTimeMillis() - 60_000L);
            }
        }
    }

    void addMessage(User u, JSONObject m, long time) {
        m.remove("mobile");
        m.put("id", nextId());
        m.put("userId", u.id);
        m.put("createTime", time);
        m.put("updateTime", String.valueOf(time));
        m.put("status", 0);
        u.messages.add(m);
        u.messages.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
    }

    void notify(User u, String type, String title, String content) {
        JSONObject m = new JSONObject();
        m.put("type", type);
        m.put("messageType", type);
        m.put("title", title);
        m.put("content", content);
        m.put("jumpType", "0");
        addMessage(u, m, System.currentTimeMillis());
    }

    String issueToken(User u) {
        String token = randomHex(16);
        tokens.put(token, new Object[]{u.id, System.currentTimeMillis() + TOKEN_TTL_MS});
        return token;
    }

    User userOfToken(String token) {
        if (token == null || token.isEmpty()) return null;
        Object[] t = tokens.get(token);
        if (t == null) return null;
        if ((Long) t[1] < System.currentTimeMillis()) {
            tokens.remove(token);
            return null;
        }
        return users.get((String) t[0]);
    }

    /** The orders of one kind (o2o, mortgage, rights, insurance) that the catalogue gives the user's phone. */
    List<JSONObject> orders(User u, String kind) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = obj("orders").getJSONArray(kind);
        if (all == null || u.phone == null) return out;
        for (Object o : all) {
            JSONObject order = (JSONObject) o;
            if (u.phone.equals(order.getString("mobile"))) {
                JSONObject c = copy(order, JSONObject.class);
                c.remove("mobile");
                c.put("userId", u.id);
                out.add(c);
            }
        }
        return out;
    }

    JSONObject defaultCar(User u) {
        for (JSONObject c : u.cars) if ("1".equals(c.getString("isDefaultCar"))) return c;
        return null;
    }
}
