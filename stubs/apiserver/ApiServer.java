/*
 * Stand-in for the app's one API server (the host of HostConfigs.getApiHost(), which cannot be had here), plus the
 * outside endpoints that the app reaches on other hosts: the OCR service (api/paas/idcardocrapp and bankcardocrapp, and
 * the OCR SDK's api/idap/ssoLogin, api/ocrapp/upload and api/bankcardocrapp/upload, read the text that a card picture
 * carries, see recogniseIdCard),
 * the upload service (mapper/oss/getToken, mapper/fileupload/forApp, mapper/relation/records) and the OSS bucket
 * itself. A setting points the app's hosts at it. Every answer is {"status","message","data"} as
 * ApiResponseParser reads it: 0 ok, 600 login missing or expired, 700 real-name authentication required, 1001 a bad
 * request. State is in memory (State); catalogue data comes from stubs/apiserver/catalog.json. The SMS gateway is
 * outside too: a login code is printed to System.out. It binds 127.0.0.1 only.
 *
 * Paths chosen for the three request classes that the code lacks (the lead writes the classes to match):
 *   GetCityListParam  GET  /app/city/getCityList            field cityName (optional, filters by name)
 *   SwitchCardParam   POST /vehicle/switchDefaultVehicle/<carId>   (addPathParam)
 *   CarSeriesParam    GET  /brand/getSeries                 field brandId
 */
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;

import apiserver.Req.ApiError;
import apiserver.State.User;

public final class ApiServer {

    private static final String BUCKET = "oss-uploads";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final State state;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();

    /** Raw bytes instead of the JSON envelope (uploaded files, placeholders). */
    private static final class Raw {
        final byte[] bytes;
        final String type;
        /** Digest of the stored object (the bucket's ETag); for a PUT it is not the empty answer's. */
        final byte[] stored;

        Raw(byte[] bytes, String type) {
            this(bytes, type, bytes);
        }

        Raw(byte[] bytes, String type, byte[] stored) {
            this.bytes = bytes;
            this.type = type;
            this.stored = stored;
        }
    }

    private ApiServer(int port) throws IOException {
        state = new State(System.getProperty("apiserver.catalog", "stubs/apiserver/catalog.json"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        routes();
        http.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("API server cannot listen on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("API server stand-in listening on " + server.baseUrl());
    }

    // ---------------------------------------------------------------- plumbing

    private void serve(HttpExchange ex) throws IOException {
        int status;
        String message = "成功";
        Object data;
        try {
            List<String> segments = new ArrayList<>();
            for (String s : ex.getRequestURI().getRawPath().split("/")) if (!s.isEmpty()) segments.add(s);
            Function<Req, Object> handler = null;
            int matched;
            for (matched = segments.size(); matched > 0 && handler == null; ) {
                handler = routes.get(String.join("/", segments.subList(0, matched)));
                if (handler == null) matched--;
            }
            if (handler == null && !segments.isEmpty()) {
                handler = routes.get(segments.get(0) + "/*");
                matched = 1;
            }
            if (handler == null) {
                throw new ApiError(404, "接口不存在: " + ex.getRequestURI().getPath());
            }
            Req req = new Req(ex, state);
            req.setSegments(segments.subList(matched, segments.size()));
            String text;
            synchronized (state) {
                data = handler.apply(req);
                text = data instanceof Raw ? null : JSON.toJSONString(envelope(0, message, data), SerializerFeature.DisableCircularReferenceDetect);
            }
            if (text != null) {
                reply(ex, text);
                return;
            }
            Raw raw = (Raw) data;
            ex.getResponseHeaders().set("Content-Type", raw.type);
            ex.getResponseHeaders().set("ETag", "\"" + hex(MessageDigest.getInstance("MD5").digest(raw.stored)) + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", state.randomHex(12));
            ex.sendResponseHeaders(200, raw.bytes.length == 0 ? -1 : raw.bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(raw.bytes);
            }
            return;
        } catch (ApiError e) {
            status = e.status;
            message = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            message = "服务器内部错误";
        }
        reply(ex, JSON.toJSONString(envelope(status, message, null)));
    }

    private static JSONObject envelope(int status, String message, Object data) {
        return j("status", status, "message", message, "data", data);
    }

    /** Catalogue and stored URLs say {base}; the answer names this server as the client reached it. */
    private void reply(HttpExchange ex, String json) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        byte[] bytes = json.replace("{base}", "http://" + (host != null ? host : "127.0.0.1:" + port())).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void route(Function<Req, Object> handler, String... paths) {
        for (String p : paths) routes.put(p.replaceAll("^/+|/+$", ""), handler);
    }

    private static JSONObject j(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static ApiError bad(String message) {
        return new ApiError(Req.BAD, message);
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** One page of a list in the shape that ApiListResponseParser unwraps (data.data) and TabProductBean reads. */
    private static JSONObject page(List<?> all, int page, int size) {
        if (page < 1) page = 1;
        if (size < 1) size = 10;
        int from = Math.min((page - 1) * size, all.size());
        int to = Math.min(from + size, all.size());
        return j("data", new JSONArray(new ArrayList<Object>(all.subList(from, to))), "currentPage", page,
                "totalPage", (all.size() + size - 1) / size, "recordsTotal", all.size());
    }

    /**
     * Catalogue items tell what they need (mustBindCar, zhongRuiAuth); the answer says what this user still lacks:
     * showBindCarAlert when no car is bound, showZhongRuiAuth until the user agreed the zhongRuiMobile mark.
     */
    private Object personal(Object catalogData, User u) {
        Object copy = JSON.parse(JSON.toJSONString(catalogData));
        walk(copy, u);
        return copy;
    }

    private void walk(Object o, User u) {
        if (o instanceof JSONArray) {
            for (Object x : (JSONArray) o) walk(x, u);
        } else if (o instanceof JSONObject) {
            JSONObject m = (JSONObject) o;
            if (m.containsKey("mustBindCar")) {
                m.put("showBindCarAlert", m.getBooleanValue("mustBindCar") && (u == null || u.cars.isEmpty()));
            }
            if (m.containsKey("zhongRuiAuth")) {
                m.put("showZhongRuiAuth", m.getBooleanValue("zhongRuiAuth") && (u == null || !u.marks.contains("zhongRuiMobile")));
                m.remove("zhongRuiAuth");
            }
            for (Object x : m.values()) walk(x, u);
        }
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        // login
        route(this::sendMessage, "/app/login/sendMessage");
        route(this::smsLogin, "/app/login/smsLogin");
        route(this::weChatLogin, "/app/login/weChatLogin");
        route(this::bindMobile, "/app/login/bindMobile");
        route(this::oneClickLogin, "/app/login/jverification");
        route(r -> {
            r.user();
            state.tokens.remove(r.token);
            return null;
        }, "/app/login/loginOut", "/logout");
        route(r -> {
            throw bad("请使用短信验证码登录");
        }, "login");
        // agreements
        route(r -> agreements(r.need(r.arg(0, "type"), "协议类型")), "/app/agreement/getAgreementList");
        route(r -> {
            User u = r.user();
            for (Object a : modifiedAgreements(u)) {
                u.agreed.put(((JSONObject) a).getString("agreementCode"), ((JSONObject) a).getString("agreementVersion"));
            }
            return null;
        }, "/app/agreement/agreeUpdateAgreement");
        route(r -> {
            r.user().marks.add(r.need(r.str("scene"), "scene"));
            return null;
        }, "/app/home/agreeMark");
        // home and catalogue pages
        route(this::home, "/app/home/index");
        route(this::homeVehicle, "/app/home/vehicle");
        route(r -> personal(state.obj("carLife"), r.userOrNull()), "/app/home/carLife");
        route(r -> {
            JSONObject upgrade = state.obj("upgrade").getJSONObject(r.arg(0, "platform") == null ? "android" : r.arg(0, "platform"));
            if (upgrade == null) throw bad("不支持的平台");
            // the catalogue's version is the app's own; -Dapiserver.latestVersion raises it to offer an update
            JSONObject latest = new JSONObject(new HashMap<>(upgrade));
            latest.put("latestVersion", System.getProperty("apiserver.latestVersion", upgrade.getString("latestVersion")));
            return latest;
        }, "/app/system/upgrade", "/api/app/version");
        // the update's package: a file of an app package's order of size (its content is no APK)
        route(r -> new Raw(new byte[6 << 20], "application/vnd.android.package-archive"), "download/*");
        route(r -> products(r, "insurance"), "/app/life/insurance/commodity");
        route(r -> products(r, "right"), "/app/life/right/commodity");
        route(r -> state.list("articleMenus"), "/carFriend/queryFirstMenu");
        route(this::articles, "/carFriend/queryArticleList");
        route(r -> state.obj("settings").getJSONArray("urls"), "/app/set/getFeedAndProtocolAndCloseAccoutUrl");
        route(r -> state.obj("settings").getJSONArray("licenses"), "/app/set/getBizLicenseAndRecordCard");
        route(r -> state.obj("share"), "/app/set/share");
        route(this::regions, "/app/data/getProvinceAndCityAndAreaList");
        route(this::cities, "/app/city/getCityList");
        route(this::brands, "/brand/getBrand");
        route(this::series, "/brand/getSeries");
        // user
        route(this::userInfo, "/user/queryUserInfo");
        route(r -> {
            User u = r.user();
            String url = fileUrl(r.need(r.segments.isEmpty() ? r.str("ossPath") : String.join("/", r.segments), "头像"));
            if (url == null) throw bad("头像文件不存在，请重新上传");
            u.userProfile = url;
            return null;
        }, "/user/updateUserHead");
        route(r -> {
            r.user().nickName = r.need(r.arg(0, "nickName"), "昵称");
            return null;
        }, "/user/updateUserNickName");
        route(r -> {
            String sign = r.arg(0, "signature");
            r.user().signature = sign == null ? "" : sign;
            return null;
        }, "/user/updateUserSign");
        route(r -> r.user().addresses, "/user/queryAdderss");
        route(r -> address(r.user(), r.arg(0, "id")), "/user/queryAddressdetail");
        route(this::saveAddress, "/user/saveOrUpdateAddress");
        route(this::deleteAddress, "/user/deleteAddress");
        route(r -> {
            User u = r.user();
            JSONObject a = address(u, r.arg(0, "id"));
            for (JSONObject x : u.addresses) x.put("defaultAddr", x == a ? "1" : "0");
            return null;
        }, "/user/setAddressDefault");
        route(this::saveIdentity, "/user/saveAuthenticateInfo");
        // vehicles
        route(r -> r.user().cars, "/vehicle/queryVehicleList");
        route(r -> saveCar(r, false), "/vehicle/saveVehicle");
        route(r -> saveCar(r, true), "/vehicle/updateVehicleInfo");
        route(this::deleteCar, "/vehicle/deleteVehicle");
        route(r -> {
            User u = r.user();
            JSONObject car = car(u, r.arg(0, "id"));
            for (JSONObject c : u.cars) c.put("isDefaultCar", c == car ? "1" : "0");
            return "设置成功";
        }, "/vehicle/switchDefaultVehicle");
        route(r -> {
            JSONObject car = state.defaultCar(r.user());
            if (car == null) throw bad("暂无默认车辆");
            return car;
        }, "/vehicle/queryDefaultVehicle");
        // orders
        route(this::o2oOrders, "/order/getO2OList");
        route(this::o2oRedirect, "/order/o2oRedirect");
        route(r -> state.orders(realNamed(r.user()), "mortgage"), "/order/getMortgageList");
        route(r -> state.orders(r.user(), "rights"), "/app/life/right/getMyRightPackageList");
        route(r -> state.orders(r.user(), "insurance"), "/app/life/insurance/myInsuranceOrder");
        // messages
        route(this::messages, "/app/message/getMessageList");
        route(r -> {
            String id = r.need(r.arg(0, "id"), "消息id");
            for (JSONObject m : r.user().messages) {
                if (id.equals(m.getString("id"))) {
                    m.put("status", 1);
                    return true;
                }
            }
            throw bad("消息不存在");
        }, "/app/message/updateStatusToRead", "message/updateStatusToRead");
        route(r -> {
            for (JSONObject m : r.user().messages) m.put("status", 1);
            return null;
        }, "/app/message/clearAllUnReadStatus");
        // identity
        route(r -> faceToken(r.user(), false), "app/identify/getOcrToken");
        route(r -> {
            r.need(r.str("name"), "姓名");
            r.need(r.str("identificationNumber"), "身份证号");
            return faceToken(r.user(), true);
        }, "app/identify/getLivingToken");
        route(this::livingResult, "app/identify/submitLivingResult");
        // loan images
        route(this::draftOrder, "app/loan/getDraftOrder");
        route(r -> slot(r.user(), r.need(r.arg(0, "appCode"), "appCode"), r.need(r.arg(1, "imgId"), "imgId")), "/app/img/getImgListByImgId");
        route(this::paperTrialImages, "app/img/paperTrial/getImgList");
        route(this::saveImages, "app/img/saveImgList");
        route(this::deleteImage, "/app/img/deleteImg");
        // outside services on this machine: OCR, upload, OSS bucket, files
        route(this::recogniseIdCard, "api/paas/idcardocrapp");
        route(r -> recogniseBankCard(r, r.need(r.str("bankcardStr"), "bankcardStr")), "api/paas/bankcardocrapp");
        // the OCR SDK's own service: login, then the card picture as the multipart file "file"
        route(r -> j("csrfToken", state.randomHex(16), "bizSeqNo", r.need(r.str("sign"), "sign") + state.nextId()), "api/idap/ssoLogin");
        route(r -> recognise(r, r.files.get("file"), r.str("cardType")), "api/ocrapp/upload");
        route(r -> recogniseBankCard(r, r.files.get("file") == null ? "" : java.util.Base64.getEncoder().encodeToString(r.files.get("file"))), "api/bankcardocrapp/upload");
        route(this::ossToken, "mapper/oss/getToken");
        route(this::upload, "mapper/fileupload/forApp");
        route(r -> {
            JSONArray list = JSON.parseArray(r.need(r.str("fileInfoList"), "fileInfoList"));
            r.need(r.str("caller"), "caller");
            return j("count", list == null ? 0 : list.size());
        }, "mapper/relation/records");
        route(r -> file(r, ""), "files/*");
        route(r -> file(r, BUCKET + "/"), BUCKET + "/*");
        route(r -> placeholder(String.join("/", r.segments)), "static/*");
        route(r -> new Raw(("<html><head><meta charset=\"utf-8\"></head><body><h3>" + String.join("/", r.segments)
                + "</h3></body></html>").getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8"), "h5/*");
    }

    // ---------------------------------------------------------------- login

    private static String phone(String phone) {
        if (phone == null || !phone.trim().matches("1\\d{10}")) throw bad("请输入正确的手机号");
        return phone.trim();
    }

    private Object sendMessage(Req r) {
        String type = r.need(r.arg(0, "type"), "验证码类型");
        String mobile = phone(r.arg(1, "mobile"));
        String code = state.randomDigits(6);
        state.smsCodes.put(mobile, new Object[]{code, System.currentTimeMillis() + State.SMS_TTL_MS});
        System.out.println("[apiserver] SMS to " + mobile + " (type " + type + "): 验证码 " + code + "，5分钟内有效");
        return null;
    }

    private void checkCode(String mobile, String code) {
        Object[] sent = state.smsCodes.get(mobile);
        if (sent == null) throw bad("请先获取验证码");
        if ((Long) sent[1] < System.currentTimeMillis()) {
            state.smsCodes.remove(mobile);
            throw bad("验证码已过期，请重新获取");
        }
        if (!sent[0].equals(code)) throw bad("验证码错误");
        state.smsCodes.remove(mobile);
    }

    /** A login agrees to the agreements shown on the login page (type 1) and, for one-click login, type 3. */
    private JSONObject loggedIn(User u, String... agreementTypes) {
        for (String type : agreementTypes) {
            for (Object a : agreements(type)) {
                u.agreed.put(((JSONObject) a).getString("agreementCode"), ((JSONObject) a).getString("agreementVersion"));
            }
        }
        state.deliverPhoneMessages(u);
        return j("isNeedBindMobile", "0", "mobile", u.phone, "token", state.issueToken(u), "unionid", u.unionid, "userId", u.id);
    }

    private Object smsLogin(Req r) {
        String mobile = phone(r.arg(0, "mobile"));
        checkCode(mobile, r.need(r.arg(1, "verifyCode"), "验证码"));
        return loggedIn(state.userOfPhone(mobile), "1");
    }

    /**
     * WeChat hands the app an authorisation code, which the server trades with WeChat for the user's WeChat identity
     * (unionid): the codes that WeChat issues are the catalogue's "weChatAuth" entries, where "mobile" names the
     * account that the identity is already bound to. An unknown code is refused; an identity bound to no account
     * must bind a phone first.
     */
    private Object weChatLogin(Req r) {
        String code = r.need(r.arg(0, "code"), "微信授权码");
        JSONObject auth = null;
        for (Object o : state.list("weChatAuth")) {
            if (code.equals(((JSONObject) o).getString("code"))) auth = (JSONObject) o;
        }
        if (auth == null) throw bad("微信授权失败，请重新登录");
        String unionid = auth.getString("unionid");
        User u = state.byIdentity.get("wx:" + unionid);
        if (u == null && auth.getString("mobile") != null) {
            u = state.userOfPhone(auth.getString("mobile"));
            u.unionid = unionid;
            state.byIdentity.put("wx:" + unionid, u);
        }
        if (u == null) return j("isNeedBindMobile", "1", "unionid", unionid);
        return loggedIn(u, "1");
    }

    private Object bindMobile(Req r) {
        String unionid = r.need(r.arg(0, "unionid"), "微信标识");
        String mobile = phone(r.arg(1, "mobile"));
        checkCode(mobile, r.need(r.arg(2, "verifyCode"), "验证码"));
        User u = state.userOfPhone(mobile);
        if (u.unionid != null) state.byIdentity.remove("wx:" + u.unionid);
        User before = state.byIdentity.put("wx:" + unionid, u);
        if (before != null && before != u) before.unionid = null;
        u.unionid = unionid;
        return loggedIn(u, "1");
    }

    /**
     * The carrier stand-in hands on a token. A token that is a phone number logs in as that phone; any other token
     * is an identity of its own (a user without a known phone).
     */
    private Object oneClickLogin(Req r) {
        String token = r.need(r.str("verificationToken"), "一键登录token");
        User u;
        if (token.matches("1\\d{10}")) {
            u = state.userOfPhone(token);
        } else {
            String key = "carrier:" + r.str("operatorsType") + ":" + token;
            u = state.byIdentity.get(key);
            if (u == null) {
                u = state.newUser();
                u.nickName = "用户" + u.id;
                state.byIdentity.put(key, u);
            }
        }
        return loggedIn(u, "1", "3");
    }

    // ---------------------------------------------------------------- agreements, home

    private JSONArray agreements(String type) {
        JSONArray out = new JSONArray();
        for (Object o : state.list("agreements")) {
            JSONObject a = State.copy(o, JSONObject.class);
            JSONArray types = a.getJSONArray("types");
            a.remove("types");
            if (types != null && types.contains(type)) out.add(a);
        }
        return out;
    }

    /** Agreements of the home page (type 2) in a version that the user has not agreed yet. */
    private JSONArray modifiedAgreements(User u) {
        JSONArray out = new JSONArray();
        for (Object o : agreements("2")) {
            JSONObject a = (JSONObject) o;
            if (!a.getString("agreementVersion").equals(u.agreed.get(a.getString("agreementCode")))) out.add(a);
        }
        return out;
    }

    private static int unread(User u) {
        int n = 0;
        for (JSONObject m : u.messages) if (m.getIntValue("status") == 0) n++;
        return n;
    }

    private Object home(Req r) {
        User u = r.userOrNull();
        JSONObject home = (JSONObject) personal(state.obj("home"), u);
        home.put("modifyAgreements", u == null ? new JSONArray() : modifiedAgreements(u));
        home.put("messageNum", u == null ? 0 : unread(u));
        return home;
    }

    /**
     * The home car card: status 0 without a car; with a car, the quota status of the user's open car-finance order,
     * or 80 (submit materials to apply for a quota) when there is none.
     */
    private Object homeVehicle(Req r) {
        User u = r.userOrNull();
        JSONObject out = j("status", 0);
        JSONObject car = u == null ? null : state.defaultCar(u);
        if (car == null) return out;
        out.put("vehicleInfo", j("id", car.get("id"), "plateNum", car.get("plateNum"), "vehicleBrand", car.get("vehicleBrand"),
                "vehicleColor", car.get("vehicleColor")));
        out.put("status", 80);
        for (JSONObject o : state.orders(u, "o2o")) {
            if (o.getBooleanValue("isOver")) continue;
            out.put("status", o.getIntValue("quotaStatus"));
            for (String k : new String[]{"auditAmount", "buttonMessage", "orderDetailUrl", "orderRightUseUrl",
                    "mortgageRightUrl", "carAssessmentUrl", "showLookUpApply"}) {
                out.put(k, o.get(k));
            }
            out.put("curReturnMessage", o.get("noticeMessage"));
            out.put("orderDetail", j("applyId", o.get("orderId"), "orderId", o.get("orderId"), "auditAmount", o.get("auditAmount"),
                    "buttonMessage", o.get("buttonMessage"), "noticeMessage", o.get("noticeMessage"),
                    "orderContent", o.get("orderContent"), "orderState", o.get("orderState")));
            break;
        }
        List<JSONObject> mortgages = state.orders(u, "mortgage");
        if (!mortgages.isEmpty()) {
            JSONObject m = mortgages.get(0);
            out.put("mortgageInfo", j("appCode", m.get("appCode"), "mortgageCode", m.get("mortgageCode"),
                    "status", m.get("status"), "statusDesc", m.get("statusDesc")));
        }
        return out;
    }

    private Object products(Req r, String kind) {
        JSONArray all = state.obj("products").getJSONArray(kind);
        List<Object> items = (JSONArray) personal(all == null ? new JSONArray() : all, r.userOrNull());
        return page(items, r.integer(1, "page", "pageNo"), r.integer(10, "pageSize"));
    }

    /** Articles newest first; the timestamp of the last article sent is the cursor of the next page. */
    private Object articles(Req r) {
        String group = r.str("tgroup");
        String cursor = "0".equals(r.str("identifying")) ? null : r.str("timestamp");
        int rows = r.integer(7, "rows");
        List<JSONObject> matching = new ArrayList<>();
        for (Object o : state.list("articles")) {
            JSONObject a = (JSONObject) o;
            if (group != null && !group.equals(a.getString("tgroup"))) continue;
            if (cursor != null && a.getString("updatedate").compareTo(cursor) >= 0) continue;
            matching.add(a);
        }
        matching.sort((a, b) -> b.getString("updatedate").compareTo(a.getString("updatedate")));
        List<JSONObject> page = matching.subList(0, Math.min(rows, matching.size()));
        return j("hasdata", matching.size() > page.size() ? "1" : "0", "newList", new JSONArray(new ArrayList<Object>(page)),
                "timestamp", page.isEmpty() ? cursor : page.get(page.size() - 1).getString("updatedate"));
    }

    // ---------------------------------------------------------------- regions, brands

    /** level 0: provinces; level 1 and 2: the children of gbCode. */
    private Object regions(Req r) {
        String level = r.need(r.str("level"), "level");
        String parent = "0".equals(level) ? null : r.need(r.str("gbCode"), "gbCode");
        JSONArray out = new JSONArray();
        for (Object o : state.list("regions")) {
            JSONObject reg = (JSONObject) o;
            String par = reg.getString("gbCodePar");
            if (parent == null ? par == null || par.isEmpty() : parent.equals(par)) out.add(reg);
        }
        return out;
    }

    /** Cities (regLevel 2), filtered by a name or pinyin given in cityName, and the catalogue's hot cities. */
    private Object cities(Req r) {
        String name = r.str("cityName");
        JSONArray all = new JSONArray();
        JSONArray hot = new JSONArray();
        List<Object> hotCodes = state.list("hotCities");
        for (Object o : state.list("regions")) {
            JSONObject reg = (JSONObject) o;
            if (!"2".equals(reg.getString("regLevel"))) continue;
            if (hotCodes.contains(reg.getString("gbCode"))) hot.add(reg);
            String pinyin = String.valueOf(reg.getString("pinyin")).toLowerCase();
            if (name == null || reg.getString("regName").contains(name) || pinyin.startsWith(name.toLowerCase())) all.add(reg);
        }
        return j("allCities", all, "hotCities", name == null ? hot : new JSONArray());
    }

    private JSONObject brand(String id) {
        for (Object o : state.list("brands")) if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        return null;
    }

    /** CarBrandModel(name, value, obj) drops the first char of name and reads the title after the space. */
    private Object brands(Req r) {
        JSONArray out = new JSONArray();
        for (Object o : state.list("brands")) {
            JSONObject b = (JSONObject) o;
            out.add(j("name", b.getString("letter") + " " + b.getString("name"), "value", b.getString("id"),
                    "obj", j("brandLogo", b.getString("logo"))));
        }
        return out;
    }

    private Object series(Req r) {
        JSONObject b = brand(r.need(r.arg(0, "brandId"), "品牌"));
        if (b == null) throw bad("品牌不存在");
        JSONArray out = new JSONArray();
        for (Object o : b.getJSONArray("series")) {
            out.add(j("name", ((JSONObject) o).getString("name"), "value", ((JSONObject) o).getString("id")));
        }
        return out;
    }

    // ---------------------------------------------------------------- user, addresses, identity

    /** Without a token the mine tab still gets the help, adviser and rights links; a stale token gets 600. */
    private Object userInfo(Req r) {
        JSONObject settings = state.obj("settings");
        if (r.token == null || r.token.isEmpty()) {
            return j("helpCenterUrl", settings.get("helpCenterUrl"), "myAdviser", settings.get("myAdviser"),
                    "unUseLegalUrl", settings.get("unUseLegalUrl"), "unReadMsgCount", 0, "unUseLegalList", new JSONArray());
        }
        User u = r.user();
        JSONArray rights = new JSONArray();
        for (JSONObject o : state.orders(u, "rights")) {
            if (o.getIntValue("status") != 1 || o.getBooleanValue("used")) continue;
            rights.add(j("couponId", o.get("couponId"), "name", o.get("rightName"), "url", o.get("couponDetailH5Url"),
                    "validStartDate", o.get("validStartDate"), "validEndDate", o.get("validEndDate")));
        }
        return j("helpCenterUrl", settings.get("helpCenterUrl"), "myAdviser", settings.get("myAdviser"),
                "nickName", u.nickName, "signature", u.signature, "unUseLegalUrl", settings.get("unUseLegalUrl"),
                "unReadMsgCount", unread(u), "unUseLegalList", rights, "userId", u.id, "userProfile", u.userProfile,
                "vehicleInfoDetailResp", state.defaultCar(u));
    }

    private static JSONObject address(User u, String id) {
        if (id == null) throw bad("地址id不能为空");
        for (JSONObject a : u.addresses) if (id.equals(a.getString("id"))) return a;
        throw bad("地址不存在");
    }

    private Object saveAddress(Req r) {
        User u = r.user();
        String id = r.str("id");
        JSONObject a = id == null ? j("id", state.nextId(), "userId", u.id, "defaultAddr", u.addresses.isEmpty() ? "1" : "0")
                : address(u, id);
        JSONObject fields = j("userName", r.need(r.str("userName"), "收货人"), "phone", phone(r.str("phone")),
                "provice", r.need(r.str("provice"), "所在地区"), "proviceCode", r.str("proviceCode"),
                "city", r.str("city"), "cityCode", r.str("cityCode"), "area", r.str("area"), "areaCode", r.str("areaCode"),
                "detailAddress", r.need(r.str("detailAddress"), "详细地址"));
        a.putAll(fields);
        if (id == null) u.addresses.add(a);
        return null;
    }

    private Object deleteAddress(Req r) {
        User u = r.user();
        JSONObject a = address(u, r.arg(0, "id"));
        u.addresses.remove(a);
        if ("1".equals(a.getString("defaultAddr")) && !u.addresses.isEmpty()) u.addresses.get(0).put("defaultAddr", "1");
        return null;
    }

    private Object saveIdentity(Req r) {
        User u = r.user();
        String idNo = r.need(r.str("idNo"), "身份证号");
        if (!idNo.matches("\\d{17}[\\dXx]")) throw bad("身份证号格式不正确");
        JSONObject identity = j("idNo", idNo.toUpperCase(), "userName", r.need(r.str("userName"), "姓名"));
        for (String k : new String[]{"nation", "authority", "idCardValidStart", "idCardValidEnd", "idFront", "idBack"}) {
            identity.put(k, r.str(k));
        }
        boolean first = u.identity == null;
        u.identity = identity;
        if (first) state.notify(u, "2", "实名认证成功", "您已完成实名认证");
        return null;
    }

    private static User realNamed(User u) {
        if (u.identity == null) throw new ApiError(Req.NEED_REAL_NAME, "请先完成实名认证");
        return u;
    }

    /**
     * Face/OCR session for the SDK stand-in: ids and nonce are issued here, and sign is the SHA-1 of their sorted
     * values (the identity service's signing rule over a ticket that this server issued).
     */
    private Object faceToken(User u, boolean face) {
        JSONObject cfg = state.obj("identify");
        JSONObject dto = j("webankAppId", cfg.getString("webankAppId"), "version", cfg.getString("version"),
                "licence", cfg.getString("licence"), "nonce", state.randomHex(16), "orderNo", "ORD" + state.nextId(),
                "ticketId", state.randomHex(16), "userId", u.id);
        if (face) dto.put("faceId", state.randomHex(16));
        List<String> values = new ArrayList<>();
        for (String k : new String[]{"webankAppId", "version", "nonce", "ticketId", "userId"}) values.add(dto.getString(k));
        values.sort(null);
        try {
            dto.put("sign", hex(MessageDigest.getInstance("SHA-1").digest(String.join("", values).getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return dto;
    }

    private Object livingResult(Req r) {
        User u = r.user();
        String idNo = r.need(r.str("idNo"), "身份证号");
        String name = r.need(r.str("name"), "姓名");
        if (!"true".equals(r.str("success"))) return j("faceResult", 2, "faceResultText", "活体检测未通过");
        if (u.identity != null && (!idNo.equalsIgnoreCase(u.identity.getString("idNo")) || !name.equals(u.identity.getString("userName")))) {
            return j("faceResult", 2, "faceResultText", "身份信息与实名信息不一致");
        }
        return j("faceResult", 1, "faceResultText", "活体检测通过");
    }

    /**
     * ID-card recognition of the picture the app sends (base64, cardType 0 front, 1 back). The picture carries its
     * text as a band of cells, CARD_CELL pixels square, read row by row from the top left: a dark cell is a 1 bit,
     * eight cells a byte, a zero byte the end. The text is UTF-8 lines, "IDCARD" then key=value fields of the result
     * (name, sex, nation, birth, idcard, address on the front; authority, validDate on the back).
     */
    private Object recogniseIdCard(Req r) {
        byte[] picture;
        try {
            picture = java.util.Base64.getMimeDecoder().decode(r.need(r.str("idcardStr"), "idcardStr"));
        } catch (IllegalArgumentException e) {
            picture = null;
        }
        return recognise(r, picture, r.str("cardType"));
    }

    private Object recognise(Req r, byte[] picture, String cardType) {
        Map<String, String> fields = cardText(picture, "IDCARD");
        String[] needed = "1".equals(cardType) ? new String[]{"authority", "validDate"} : new String[]{"name", "idcard"};
        for (String k : needed) if (fields == null || fields.get(k) == null) throw bad("未识别到身份证信息 (not recognised)");
        JSONObject result = j("orderNo", r.str("orderNo"), "ocrId", state.randomHex(16), "warning", "");
        result.putAll(fields);
        return result;
    }

    /** Bank-card recognition of the picture (base64): its text is "BANKCARD" then bankcardNo= (and bankcardValidDate=). */
    private Object recogniseBankCard(Req r, String picture) {
        byte[] bytes;
        try {
            bytes = java.util.Base64.getMimeDecoder().decode(picture);
        } catch (IllegalArgumentException e) {
            bytes = null;
        }
        Map<String, String> fields = cardText(bytes, "BANKCARD");
        if (fields == null || fields.get("bankcardNo") == null) throw bad("未识别到银行卡信息 (not recognised)");
        JSONObject result = j("orderNo", r.str("orderNo"), "ocrId", state.randomHex(16), "warningCode", "", "bankcardNoPhoto", picture);
        result.putAll(fields);
        return result;
    }

    static final int CARD_CELL = 8;

    private static Map<String, String> cardText(byte[] picture, String kind) {
        BufferedImage img;
        try {
            img = picture == null ? null : ImageIO.read(new java.io.ByteArrayInputStream(picture));
        } catch (IOException e) {
            img = null;
        }
        if (img == null) return null;
        int cols = img.getWidth() / CARD_CELL;
        int cells = cols * (img.getHeight() / CARD_CELL);
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (int c = 0; c + 8 <= cells; c += 8) {
            int b = 0;
            for (int i = c; i < c + 8; i++) {
                int rgb = img.getRGB(i % cols * CARD_CELL + CARD_CELL / 2, i / cols * CARD_CELL + CARD_CELL / 2);
                b = b << 1 | (((rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff)) / 3 < 128 ? 1 : 0);
            }
            if (b == 0) break;
            text.write(b);
        }
        String[] lines = text.toString(StandardCharsets.UTF_8).split("\n");
        if (!kind.equals(lines[0])) return null;
        Map<String, String> fields = new HashMap<>();
        for (String line : lines) {
            int eq = line.indexOf('=');
            if (eq > 0) fields.put(line.substring(0, eq), line.substring(eq + 1));
        }
        return fields;
    }

    // ---------------------------------------------------------------- vehicles

    private static JSONObject car(User u, String id) {
        if (id == null) throw bad("车辆id不能为空");
        for (JSONObject c : u.cars) if (id.equals(c.getString("id"))) return c;
        throw bad("车辆不存在");
    }

    private Object saveCar(Req r, boolean update) {
        User u = r.user();
        JSONObject car = update ? car(u, r.arg(0, "id")) : j("id", Integer.parseInt(state.nextId()), "userId", u.id,
                "isAuthorized", "0", "isDefaultCar", u.cars.isEmpty() ? "1" : "0", "editType", "1");
        String brandId = update ? r.str("brandId") : r.need(r.str("brandId"), "车辆品牌");
        String plate = update ? r.str("plateNum") : r.need(r.str("plateNum"), "车牌号");
        if (plate != null) {
            for (JSONObject c : u.cars) {
                if (c != car && plate.equalsIgnoreCase(c.getString("plateNum"))) throw bad("该车辆已添加");
            }
        }
        if (brandId != null) {
            JSONObject b = brand(brandId);
            if (b == null) throw bad("品牌不存在");
            car.put("vehicleBrand", b.getString("name"));
        }
        for (String k : new String[]{"brandId", "plateNum", "buyDate", "carSeriesId", "carSeriesName", "engineNum",
                "evaluationPrice", "frameNum", "usedMileage", "vehicleBrand"}) {
            if (r.str(k) != null && !(k.equals("vehicleBrand") && brandId != null)) car.put(k, r.str(k));
        }
        String newEnergy = r.str("isNewNergy") != null ? r.str("isNewNergy") : r.str("newNergy");
        if (newEnergy != null) car.put("isNewNergy", newEnergy);
        if (update) return "修改成功";
        u.cars.add(car);
        state.notify(u, "2", "车辆绑定成功", "您已成功添加车辆 " + car.getString("plateNum"));
        return "添加成功";
    }

    private Object deleteCar(Req r) {
        User u = r.user();
        JSONObject car = car(u, r.arg(0, "id"));
        u.cars.remove(car);
        if ("1".equals(car.getString("isDefaultCar")) && !u.cars.isEmpty()) u.cars.get(0).put("isDefaultCar", "1");
        return "删除成功";
    }

    // ---------------------------------------------------------------- orders, messages

    private Object o2oOrders(Req r) {
        JSONArray open = new JSONArray();
        JSONArray over = new JSONArray();
        for (JSONObject o : state.orders(realNamed(r.user()), "o2o")) {
            o.put("showOverTitle", o.getBooleanValue("isOver"));
            (o.getBooleanValue("isOver") ? over : open).add(o);
        }
        return j("invalidOrderList", over, "validOrderList", open);
    }

    private Object o2oRedirect(Req r) {
        User u = r.user();
        r.need(r.arg(0, "productCode"), "产品编码");
        String orderId = r.need(r.arg(1, "orderId"), "订单号");
        for (JSONObject o : state.orders(u, "o2o")) {
            if (orderId.equals(o.getString("orderId"))) return j("orderDetailUrl", o.getString("orderDetailUrl"));
        }
        throw bad("订单不存在");
    }

    private Object messages(Req r) {
        User u = r.user();
        String type = r.str("type");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : u.messages) if (type == null || type.equals(m.getString("type"))) list.add(m);
        return page(list, r.integer(1, "pageNo", "page"), r.integer(10, "pageSize"));
    }

    // ---------------------------------------------------------------- loan images

    private List<JSONObject> slot(User u, String appCode, String imgId) {
        return u.images.computeIfAbsent(appCode + "/" + imgId, k -> new ArrayList<>());
    }

    /** The image groups of the catalogue, each slot filled from what the user saved for the application. */
    private Object draftOrder(Req r) {
        User u = r.user();
        r.need(r.arg(0, "step"), "step");
        String appCode = r.need(r.arg(1, "appCode"), "appCode");
        JSONArray groups = new JSONArray();
        for (Object g : state.list("imageGroups")) {
            JSONObject group = State.copy(g, JSONObject.class);
            for (Object i : group.getJSONArray("imgList")) {
                JSONObject item = (JSONObject) i;
                List<JSONObject> saved = slot(u, appCode, item.getString("imgId"));
                item.put("completed", !saved.isEmpty());
                item.put("sampleImgUrl", item.getString("sampleUrl")); // the material list reads the slot's sample under this name
                if (!saved.isEmpty()) {
                    item.put("imgKey", saved.get(0).getString("imgKey"));
                    item.put("url", saved.get(0).getString("url"));
                }
            }
            group.remove("phase");
            groups.add(group);
        }
        return j("draftMap", j("operatorAuthType", 0, "zhiMaAuthType", 0, "remark", ""), "loanImgDtoList", groups);
    }

    private Object paperTrialImages(Req r) {
        User u = r.user();
        String appCode = r.need(r.str("appCode"), "appCode");
        String phase = r.str("phase");
        JSONArray groups = new JSONArray();
        for (Object g : state.list("imageGroups")) {
            JSONObject group = State.copy(g, JSONObject.class);
            if (phase != null && group.containsKey("phase") && !phase.equals(group.getString("phase"))) continue;
            group.remove("phase");
            group.put("version", r.str("version") == null ? "2" : r.str("version"));
            for (Object i : group.getJSONArray("imgList")) {
                JSONObject item = (JSONObject) i;
                List<JSONObject> saved = slot(u, appCode, item.getString("imgId"));
                item.put("imgKey", saved.isEmpty() ? null : saved.get(0).getString("imgKey"));
                item.put("imgUrl", saved.isEmpty() ? null : saved.get(0).getString("url"));
            }
            groups.add(group);
        }
        return groups;
    }

    private Object saveImages(Req r) {
        User u = r.user();
        JSONArray records = r.bodyArray;
        if (records == null && r.str("jsonArray") != null) {
            Object parsed = JSON.parse(r.str("jsonArray"));
            records = parsed instanceof JSONArray ? (JSONArray) parsed
                    : ((JSONObject) parsed).getJSONArray(((JSONObject) parsed).containsKey("values") ? "values" : "myArrayList");
        }
        if (records == null || records.isEmpty()) throw bad("图片信息不能为空");
        JSONArray out = new JSONArray();
        for (Object o : records) {
            JSONObject rec = (JSONObject) o;
            String appCode = r.need(rec.getString("appCode"), "appCode");
            String imgId = r.need(rec.getString("imgId"), "imgId");
            String key = r.need(rec.getString("imgKey"), "imgKey");
            String url = fileUrl(key);
            if (url == null) throw bad("图片未上传");
            JSONObject saved = j("id", Integer.parseInt(state.nextId()), "imgId", imgId, "imgKey", key, "url", url,
                    "name", rec.get("name"), "bgisCode", rec.get("bgisCode"), "count", rec.getIntValue("count"),
                    "putType", rec.get("putType"), "shotMark", false, "completed", true, "type", "IMG");
            List<JSONObject> slot = slot(u, appCode, imgId);
            slot.removeIf(x -> key.equals(x.getString("imgKey")));
            slot.add(saved);
            out.add(saved);
        }
        return out;
    }

    private Object deleteImage(Req r) {
        User u = r.user();
        String appCode = r.need(r.arg(0, "appCode"), "appCode");
        String key = r.need(r.arg(1, "imgKey"), "imgKey");
        boolean removed = false;
        for (Map.Entry<String, List<JSONObject>> e : u.images.entrySet()) {
            if (!e.getKey().startsWith(appCode + "/")) continue;
            for (Iterator<JSONObject> it = e.getValue().iterator(); it.hasNext(); ) {
                if (key.equals(it.next().getString("imgKey"))) {
                    it.remove();
                    removed = true;
                }
            }
        }
        if (!removed) throw bad("图片不存在");
        return null;
    }

    // ---------------------------------------------------------------- uploads, files

    /** Session credentials of this machine's bucket; the bucket checks no signature. */
    private Object ossToken(Req r) {
        String caller = r.need(r.str("caller"), "caller");
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return j("accessKeyID", "session-" + caller, "accessKeySecret", state.randomHex(16), "token", state.randomHex(24),
                "tokenExpireTime", iso.format(new Date(System.currentTimeMillis() + 3600_000L)),
                "bucketName", BUCKET, "endpoint", "{base}");
    }

    private Object upload(Req r) {
        byte[] bytes = r.files.get("file");
        if (bytes == null || bytes.length == 0) throw bad("文件不能为空");
        String id = "F" + state.nextId();
        String name = r.fileNames.get("file").toLowerCase();
        state.files.put(id, new State.Blob(bytes, name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "image/jpeg"));
        String url = "{base}/files/" + id;
        return j("uploadTargetId", id, "uploadTargetUrl", url, "url", url, "fileId", id);
    }

    /** The URL on this server of an uploaded file id or bucket object key, null when nothing was uploaded so. */
    private String fileUrl(String key) {
        if (state.files.containsKey(key)) return "{base}/files/" + key;
        return state.files.containsKey(BUCKET + "/" + key) ? "{base}/" + BUCKET + "/" + key : null;
    }

    /** GET /files/<id>; the bucket stores PUT /oss-uploads/<objectKey> and serves it back on GET. */
    private Object file(Req r, String prefix) {
        String key = prefix + String.join("/", r.segments);
        if (prefix.startsWith(BUCKET) && "PUT".equals(r.method)) {
            state.files.put(key, new State.Blob(r.body, "application/octet-stream"));
            return new Raw(new byte[0], "application/octet-stream", r.body);
        }
        State.Blob blob = state.files.get(key);
        if (blob == null) throw new ApiError(404, "文件不存在");
        return new Raw(blob.bytes, blob.type);
    }

    /** Placeholder art for catalogue image paths (/static/...): one solid colour per name. */
    private static Object placeholder(String name) {
        try {
            BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
            Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
            for (int x = 0; x < 4; x++) for (int y = 0; y < 4; y++) img.setRGB(x, y, c.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new Raw(out.toByteArray(), "image/png");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
