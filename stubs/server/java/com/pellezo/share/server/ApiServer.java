/*
 * A replacement for the app's server, used only by the tests and the start command. It answers
 * the app's /v1/ calls (whatever host they name) on a local MockWebServer and keeps accounts, SMS
 * codes, records, pick-ups and feedback in memory; the catalog, the banner and the points a new
 * account starts with come from server-data.json. Every reply is {"code": 200, "msg", "data"};
 * a refusal carries another code and says why in msg.
 */
package com.pellezo.share.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class ApiServer {

    private static final long DAY = 24L * 3600;
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final String[] PROFILE = {"token", "nickname", "head_pic", "mobile", "sex",
            "is_company", "check_status", "refuse_reason"};

    private final MockWebServer server = new MockWebServer();
    private final Random random = new SecureRandom();
    private final JsonArray items;
    private final JsonObject ad;
    private final long initialPoints;
    private final Map<String, JsonObject> usersByMobile = new HashMap<>();
    private final Map<String, JsonObject> usersByToken = new HashMap<>();
    private final Map<String, JsonObject> usersByThird = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final List<JsonObject> records = new ArrayList<>();
    private final List<JsonObject> pickUps = new ArrayList<>();
    private int nextId = 1;

    private ApiServer(JsonObject data) {
        items = data.getAsJsonArray("items");
        ad = data.getAsJsonObject("ad");
        initialPoints = data.get("initial_points").getAsLong();
    }

    /** Starts on 127.0.0.1 with the state of server-data.json from the classpath. */
    public static ApiServer start() throws IOException {
        InputStream in = ApiServer.class.getClassLoader().getResourceAsStream("server-data.json");
        if (in == null) {
            throw new IOException("server-data.json is not on the classpath");
        }
        JsonObject data;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        final ApiServer api = new ApiServer(data);
        api.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return api.answer(request);
            }
        });
        api.server.start(InetAddress.getByName("127.0.0.1"), 0);
        return api;
    }

    /** A client that sends every request, whatever its host, here, keeping path and query. */
    public OkHttpClient client() {
        final HttpUrl base = server.url("/");
        return new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl url = request.url().newBuilder()
                        .scheme(base.scheme()).host(base.host()).port(base.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            }
        }).build();
    }

    /** The last code sent to that mobile, as its owner reads the SMS; null if none. */
    public synchronized String smsCode(String mobile) {
        return codes.get(mobile);
    }

    /** Makes an account as sign/sign does without a company code; answers its token. */
    public synchronized String createUser(String mobile, String password, String nickname) {
        if (usersByMobile.containsKey(mobile)) {
            throw new IllegalArgumentException("account exists: " + mobile);
        }
        return str(newUser(mobile, password, nickname, "1"), "token");
    }

    public synchronized JsonObject user(String mobile) {
        return usersByMobile.get(mobile);
    }

    public synchronized List<JsonObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized List<JsonObject> records() {
        return new ArrayList<>(records);
    }

    public synchronized List<JsonObject> pickUps() {
        return new ArrayList<>(pickUps);
    }

    /** Binds a third-party account to an existing one, as bind-tel does. */
    public synchronized void bindThird(String oauth, String openid, String mobile) {
        JsonObject user = usersByMobile.get(mobile);
        if (user == null) {
            throw new IllegalArgumentException("no account: " + mobile);
        }
        usersByThird.put(oauth + ":" + openid, user);
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        byte[] upload = uploads.get(path);
        if (upload != null) {
            return new MockResponse().setHeader("Content-Type", "image/jpeg")
                    .setBody(new Buffer().write(upload));
        }
        JsonObject reply = new JsonObject();
        try {
            JsonElement data = route(path, Body.read(request), request.getHeader("token"));
            reply.addProperty("code", 200);
            reply.addProperty("msg", "成功");
            reply.add("data", data);
        } catch (Refusal refusal) {
            reply.addProperty("code", refusal.code);
            reply.addProperty("msg", refusal.getMessage());
            reply.add("data", null);
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(reply.toString());
    }

    private JsonElement route(String path, Body in, String token) {
        switch (path) {
            case "/v1/code/sms": return sendCode(in);
            case "/v1/sign/sign": return sign(in);
            case "/v1/login/login": return login(in);
            case "/v1/login/modify-password": return resetPassword(in);
            case "/v1/user/third-login": return thirdLogin(in);
            case "/v1/user/bind-tel": return bindTel(in);
            case "/v1/user/flash": return profile(loggedIn(token), false);
            case "/v1/user/modify-info": return modifyInfo(loggedIn(token), in);
            case "/v1/user/verifiy": return verify(loggedIn(token), in);
            case "/v1/opinion/say": return feedback(loggedIn(token), in);
            case "/v1/index/index": return index();
            case "/v1/item/show-detail": return itemDetail(in);
            case "/v1/recommend/choose-list": loggedIn(token); return chooseList();
            case "/v1/recommend/input-submit": return submitRecord(loggedIn(token), in);
            case "/v1/recommend/list": return listRecords(loggedIn(token), in);
            case "/v1/recommend/detail": return recordDetail(loggedIn(token), in);
            case "/v1/point/point-record": return pointRecord(loggedIn(token), in);
            case "/v1/point/show-pick": return showPick(loggedIn(token));
            case "/v1/user/bind-pay": return bindPay(loggedIn(token), in);
            case "/v1/point/pick-up": return pickUp(loggedIn(token), in);
            default: throw new Refusal(404, "接口不存在");
        }
    }

    // Accounts

    private JsonElement sendCode(Body in) {
        String mobile = validMobile(in.get("mobile"));
        codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return new JsonObject();
    }

    private JsonElement sign(Body in) {
        String mobile = validMobile(in.get("mobile"));
        check(!usersByMobile.containsKey(mobile), "该手机号已注册");
        checkCode(mobile, in.get("sms_code"));
        check(!in.get("nickname").isEmpty(), "请填写昵称");
        check(!in.get("password").isEmpty(), "请设置密码");
        String companyCode = in.get("company_code");
        JsonObject user = newUser(mobile, in.get("password"), in.get("nickname"),
                companyCode.isEmpty() ? "1" : "2");
        user.addProperty("company_code", companyCode);
        return object("token", str(user, "token"));
    }

    private JsonElement login(Body in) {
        JsonObject user = usersByMobile.get(in.get("mobile"));
        check(user != null, "账号不存在");
        check(str(user, "password").equals(in.get("password")), "密码错误");
        return profile(user, true);
    }

    private JsonElement resetPassword(Body in) {
        JsonObject user = usersByMobile.get(in.get("mobile"));
        check(user != null, "账号不存在");
        checkCode(in.get("mobile"), in.get("sms_code"));
        String password = in.get("new_password");
        check(!password.isEmpty(), "请输入新密码");
        check(password.equals(in.get("modify_password")), "两次输入的密码不一致");
        user.addProperty("password", password);
        return new JsonObject();
    }

    private JsonElement thirdLogin(Body in) {
        JsonObject user = usersByThird.get(in.get("oauth") + ":" + in.get("openid"));
        if (user == null) {
            throw new Refusal(205, "未绑定手机号");
        }
        return profile(user, true);
    }

    private JsonElement bindTel(Body in) {
        String mobile = validMobile(in.get("mobile"));
        checkCode(mobile, in.get("sms_code"));
        check(!in.get("openid").isEmpty(), "缺少第三方账号");
        JsonObject user = usersByMobile.get(mobile);
        if (user == null) {
            check(!in.get("password").isEmpty(), "请设置密码");
            user = newUser(mobile, in.get("password"), in.get("nickname"), "1");
            user.addProperty("head_pic", in.get("head_pic"));
            if (in.get("sex").matches("[12]")) {
                user.addProperty("sex", in.get("sex"));
            }
        }
        usersByThird.put(in.get("oauth") + ":" + in.get("openid"), user);
        return profile(user, true);
    }

    private JsonElement modifyInfo(JsonObject user, Body in) {
        switch (in.get("modify")) {
            case "nickname":
                check(!in.get("nickname").isEmpty(), "昵称不能为空");
                user.addProperty("nickname", in.get("nickname"));
                break;
            case "sex":
                check(in.get("sex").matches("[12]"), "性别不正确");
                user.addProperty("sex", in.get("sex"));
                break;
            case "mobile":
                String mobile = validMobile(in.get("mobile"));
                check(!usersByMobile.containsKey(mobile), "该手机号已被使用");
                checkCode(mobile, in.get("sms_code"));
                usersByMobile.remove(str(user, "mobile"));
                usersByMobile.put(mobile, user);
                user.addProperty("mobile", mobile);
                break;
            case "password":
                check(str(user, "password").equals(in.get("password")), "原密码错误");
                check(!in.get("new_password").isEmpty(), "请输入新密码");
                user.addProperty("password", in.get("new_password"));
                break;
            case "is_company":
                String type = in.get("is_company");
                check(type.matches("[12]"), "身份类型不正确");
                if (type.equals("2")) {
                    check(!in.get("company_name").isEmpty(), "请填写公司名称");
                    check(!in.get("company_code").isEmpty(), "请填写公司邀请码");
                    user.addProperty("company_name", in.get("company_name"));
                    user.addProperty("company_code", in.get("company_code"));
                }
                user.addProperty("is_company", type);
                break;
            case "head_pic":
                byte[] image = in.files.get("head_pic");
                check(image != null && image.length > 0, "请上传头像");
                user.addProperty("head_pic", store(image));
                return object("head_pic", str(user, "head_pic"));
            default:
                throw new Refusal(400, "不支持修改该项");
        }
        return profile(user, false);
    }

    private JsonElement verify(JsonObject user, Body in) {
        check(!in.get("name").isEmpty(), "姓名不能为空");
        check(!in.get("card").isEmpty(), "身份证不能为空");
        String[] parts = {"img_card_front", "img_card_reverse", "img_self"};
        String[] missing = {"请上传身份证正面", "请上传身份证反面", "请上传手持身份证正面"};
        for (int i = 0; i < parts.length; i++) {
            byte[] image = in.files.get(parts[i]);
            check(image != null && image.length > 0, missing[i]);
        }
        for (String part : parts) {
            user.addProperty(part, store(in.files.get(part)));
        }
        user.addProperty("real_name", in.get("name"));
        user.addProperty("card", in.get("card"));
        user.addProperty("check_status", "0");
        user.addProperty("refuse_reason", "");
        return profile(user, false);
    }

    private JsonElement feedback(JsonObject user, Body in) {
        check(!in.get("content").isEmpty(), "请填写反馈信息");
        JsonObject row = object("id", String.valueOf(nextId++), "user_id", str(user, "id"),
                "content", in.get("content"), "type", in.get("type"),
                "create_time", String.valueOf(now()));
        feedbacks.add(row);
        return new JsonObject();
    }

    // Catalog

    private JsonElement index() {
        JsonArray list = new JsonArray();
        for (JsonElement item : items) {
            list.add(pick(item.getAsJsonObject(), "id", "item_type", "rewards_points",
                    "header_picture"));
        }
        JsonObject data = new JsonObject();
        data.add("item", list);
        data.add("ad", ad.deepCopy());
        return data;
    }

    private JsonElement itemDetail(Body in) {
        JsonObject item = item(in.get("id"));
        check(item != null, "项目不存在");
        return pick(item, "header_picture", "description", "price", "rewards_points", "content");
    }

    private JsonElement chooseList() {
        JsonArray list = new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            list.add(object("id", str(item, "id"), "name", str(item, "item_type"),
                    "point", str(item, "rewards_points"), "img", str(item, "header_picture")));
        }
        return list;
    }

    // Records

    private JsonElement submitRecord(JsonObject user, Body in) {
        check(!in.get("custom_name").isEmpty(), "请填写客户姓名");
        check(MOBILE.matcher(in.get("tel")).matches(), "手机号格式不正确");
        JsonObject item = item(in.get("item_type"));
        check(item != null, "请选择推荐内容");
        long created = now();
        long end = created + item.get("validity_days").getAsLong() * DAY;
        JsonObject record = object("id", String.valueOf(nextId++), "user_id", str(user, "id"),
                "custom_name", in.get("custom_name"), "sex", in.get("sex"), "tel", in.get("tel"),
                "item_type", str(item, "id"), "item_name", str(item, "item_type"),
                "point", String.valueOf(num(item, "price") * num(item, "rewards_points") / 100), "sms", in.get("sms"), "status", "0",
                "create_time", String.valueOf(created), "end_time", String.valueOf(end));
        records.add(record);
        return object("id", str(record, "id"));
    }

    private JsonElement listRecords(JsonObject user, Body in) {
        String time = in.get("time");
        String status = in.get("status");
        String search = in.get("search");
        check(time.isEmpty() || time.matches("[pe][37]"), "时间筛选不正确");
        long now = now();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : newestFirst(records, user)) {
            boolean matches = (status.isEmpty() || status.equals(str(record, "status")))
                    && (search.isEmpty() || str(record, "custom_name").contains(search)
                    || str(record, "tel").contains(search))
                    && (time.isEmpty() || inTime(record, time, now));
            if (matches) {
                found.add(record);
            }
        }
        return page(found, in);
    }

    /** p3, p7: created in the last 3 or 7 days; e3, e7: ending within the next 3 or 7 days. */
    private static boolean inTime(JsonObject record, String time, long now) {
        long span = (time.charAt(1) - '0') * DAY;
        if (time.charAt(0) == 'p') {
            return num(record, "create_time") >= now - span;
        }
        long end = num(record, "end_time");
        return end >= now && end <= now + span;
    }

    private JsonElement recordDetail(JsonObject user, Body in) {
        for (JsonObject record : newestFirst(records, user)) {
            if (str(record, "id").equals(in.get("id"))) {
                return record.deepCopy();
            }
        }
        throw new Refusal(400, "记录不存在");
    }

    // Points: the starting grant, plus rewards_points % of the item's price for each record that
    // closed a deal (status "4"), less 100 for each unit picked up.

    private long balance(JsonObject user) {
        long points = initialPoints;
        for (JsonObject record : newestFirst(records, user)) {
            if (str(record, "status").equals("4")) {
                points += num(record, "point");
            }
        }
        for (JsonObject pickUp : newestFirst(pickUps, user)) {
            points -= num(pickUp, "num") * 100;
        }
        return points;
    }

    private JsonElement pointRecord(JsonObject user, Body in) {
        List<JsonObject> income = new ArrayList<>();
        for (JsonObject record : newestFirst(records, user)) {
            if (str(record, "status").equals("4")) {
                income.add(object("custom_name", str(record, "custom_name"),
                        "from", str(record, "item_name"), "show_time", str(record, "create_time"),
                        "reword", str(record, "point")));
            }
        }
        income.add(object("custom_name", "", "from", "注册奖励",
                "show_time", str(user, "create_time"), "reword", String.valueOf(initialPoints)));
        List<JsonObject> spent = new ArrayList<>();
        for (JsonObject pickUp : newestFirst(pickUps, user)) {
            spent.add(object("from", "积分提取", "show_time", str(pickUp, "create_time"),
                    "reword", String.valueOf(num(pickUp, "num") * 100)));
        }
        JsonObject data = new JsonObject();
        data.add("point_in", page(income, in));
        data.add("point_out", page(spent, in));
        data.add("user_info", object("head_pic", str(user, "head_pic"),
                "nickname", str(user, "nickname"), "is_company", str(user, "is_company"),
                "now_points", String.valueOf(balance(user))));
        return data;
    }

    private JsonElement showPick(JsonObject user) {
        JsonObject data = new JsonObject();
        if (user.has("extract_account")) {
            data.addProperty("is_bind", 1);
            data.add("bind_info", object("account", str(user, "extract_account"),
                    "name", str(user, "extract_name")));
            return data;
        }
        JsonArray info = new JsonArray();
        for (JsonObject pickUp : newestFirst(pickUps, user)) {
            info.add(object("account", str(pickUp, "account"), "name", str(pickUp, "name")));
        }
        data.addProperty("is_bind", info.size() > 0 ? 2 : 0);
        if (info.size() > 0) {
            data.add("info", info);
        }
        return data;
    }

    private JsonElement bindPay(JsonObject user, Body in) {
        check(!in.get("extract_account").isEmpty(), "请填写支付宝账号");
        check(!in.get("extract_name").isEmpty(), "请填写真实姓名");
        String tel = validMobile(in.get("extract_tel"));
        checkCode(tel, in.get("sms_code"));
        user.addProperty("extract_account", in.get("extract_account"));
        user.addProperty("extract_name", in.get("extract_name"));
        user.addProperty("extract_tel", tel);
        return object("extract_account", in.get("extract_account"),
                "extract_name", in.get("extract_name"));
    }

    private JsonElement pickUp(JsonObject user, Body in) {
        check(!in.get("account").isEmpty(), "支付宝账户不能为空");
        check(!in.get("name").isEmpty(), "请填写真实姓名");
        check(in.get("num").matches("[1-9]\\d{0,6}"), "提取数量不正确");
        checkCode(str(user, "mobile"), in.get("sms_code"));
        long num = Long.parseLong(in.get("num"));
        check(balance(user) >= num * 100, "积分不足");
        pickUps.add(object("id", String.valueOf(nextId++), "user_id", str(user, "id"),
                "account", in.get("account"), "type", in.get("type"), "name", in.get("name"),
                "num", in.get("num"), "money", in.get("money"),
                "create_time", String.valueOf(now())));
        return object("now_points", String.valueOf(balance(user)));
    }

    // Helpers

    private JsonObject newUser(String mobile, String password, String nickname, String isCompany) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject user = object("id", String.valueOf(nextId++), "token", token, "mobile", mobile,
                "password", password, "nickname", nickname, "head_pic", "", "sex", "1",
                "is_company", isCompany, "check_status", "-1", "refuse_reason", "",
                "create_time", String.valueOf(now()));
        usersByMobile.put(mobile, user);
        usersByToken.put(token, user);
        return user;
    }

    private JsonObject loggedIn(String token) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            throw new Refusal(401, "请先登录");
        }
        return user;
    }

    private static JsonObject profile(JsonObject user, boolean withToken) {
        JsonObject bean = pick(user, PROFILE);
        if (!withToken) {
            bean.remove("token");
        }
        return bean;
    }

    private void checkCode(String mobile, String code) {
        check(!code.isEmpty() && code.equals(codes.get(mobile)), "验证码错误");
    }

    private static String validMobile(String mobile) {
        check(MOBILE.matcher(mobile).matches(), "手机号格式不正确");
        return mobile;
    }

    private JsonObject item(String id) {
        for (JsonElement item : items) {
            if (str(item.getAsJsonObject(), "id").equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** Keeps the bytes and answers the URL this server serves them under. */
    private String store(byte[] image) {
        String path = "/upload/" + (uploads.size() + 1) + ".jpg";
        uploads.put(path, image);
        return server.url(path).toString();
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows, JsonObject user) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject row : rows) {
            if (str(row, "user_id").equals(str(user, "id"))) {
                mine.add(row);
            }
        }
        Collections.reverse(mine);
        return mine;
    }

    /** The rows of page "page" (from 1) of "limit" rows; 1 and 10 when absent. */
    private static JsonArray page(List<JsonObject> rows, Body in) {
        String pageText = in.get("page");
        String limitText = in.get("limit");
        check(pageText.matches("\\d{0,6}") && limitText.matches("\\d{0,6}"), "分页参数不正确");
        int page = pageText.isEmpty() ? 1 : Math.max(1, Integer.parseInt(pageText));
        int limit = limitText.isEmpty() ? 10 : Math.max(1, Integer.parseInt(limitText));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < rows.size() && i < page * limit; i++) {
            list.add(rows.get(i).deepCopy());
        }
        return list;
    }

    private static JsonObject pick(JsonObject source, String... keys) {
        JsonObject copy = new JsonObject();
        for (String key : keys) {
            copy.add(key, source.get(key).deepCopy());
        }
        return copy;
    }

    private static JsonObject object(String... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.addProperty(pairs[i], pairs[i + 1]);
        }
        return object;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static long num(JsonObject object, String key) {
        return Long.parseLong(str(object, key));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static void check(boolean ok, String msg) {
        if (!ok) {
            throw new Refusal(400, msg);
        }
    }

    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
