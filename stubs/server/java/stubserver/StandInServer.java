/*
 * Stand-in for the app's servers (the config server, the "center" server for users, login and pay,
 * and the voice content server), which can't be reached from here. It answers every path the app
 * calls, whatever host the app wrote, keeps users, collections, likes and orders per uid, takes its
 * catalogue from catalogue.json beside this class, and serves generated WAV tones and PNG images for
 * the URLs it hands out. Billing answers unpaid: only markPaid, called by a test, pays an order.
 *
 * Run on its own: mvn -q test-compile exec:java -Dexec.mainClass=stubserver.StandInServer
 *                     -Dexec.classpathScope=test -Dexec.arguments=8080
 */
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StandInServer {
    /** vip_time the app reads as "permanent member". */
    public static final long PERMANENT = 4092595200L;

    private final HttpServer server;
    private final JsonObject catalogue;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private int nextUid = 100001;
    private int nextOrder = 1;

    private static class User {
        final String uid;
        boolean isSign;
        long vipTime;
        String username = "";
        String avatar = "";
        String tel = "";
        String openid = "";
        final Set<String> collectedPackages = new LinkedHashSet<>();
        final Set<String> praisedPackages = new LinkedHashSet<>();
        final Set<String> collectedClips = new LinkedHashSet<>();

        User(String uid) {
            this.uid = uid;
        }

        boolean isVip() {
            return vipTime == PERMANENT || vipTime > System.currentTimeMillis() / 1000;
        }
    }

    private static class Order {
        final String uid;
        final JsonObject price;
        boolean paid;

        Order(String uid, JsonObject price) {
            this.uid = uid;
            this.price = price;
        }
    }

    private StandInServer(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                StandInServer.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)) {
            catalogue = JsonParser.parseReader(in).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + server.baseUrl()
                + " (run the app with -Dsoundtransformer.server=" + server.baseUrl() + ")");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** What the payment provider would report: the order is paid and its user becomes VIP. */
    public synchronized void markPaid(String outTradeNo) {
        Order order = orders.get(outTradeNo);
        if (order == null) {
            throw new IllegalArgumentException("no order " + outTradeNo);
        }
        order.paid = true;
        User user = users.get(order.uid);
        long seconds = order.price.get("vip_time_sec").getAsLong();
        long from = Math.max(user.vipTime, System.currentTimeMillis() / 1000);
        user.vipTime = seconds == 0 ? PERMANENT : from + seconds;
    }

    /** For tests: the newest order of a user, or null. */
    public synchronized String lastOrderOf(String uid) {
        String last = null;
        for (Map.Entry<String, Order> e : orders.entrySet()) {
            if (e.getValue().uid.equals(uid) && (last == null || e.getKey().compareTo(last) > 0)) {
                last = e.getKey();
            }
        }
        return last;
    }

    /** For tests: the code last sent by SMS to a phone number, or null. */
    public synchronized String captchaOf(String tel) {
        return captchas.get(tel);
    }

    /** For tests: the template (tpl_num) the pay page names. */
    public synchronized void setPayTemplate(int tplNum) {
        catalogue.getAsJsonObject("payPage").addProperty("tpl_num", tplNum);
    }

    /** For tests: the newest app version that api/sw/getIsNew knows of. */
    public synchronized void setLatestVersion(String version) {
        catalogue.addProperty("version", version);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            Map<String, String> params = params(exchange);
            if (path.startsWith("/media/")) {
                media(exchange, path.substring("/media/".length()));
                return;
            }
            if (path.startsWith("/page/")) {
                send(exchange, 200, "text/html; charset=utf-8", ("<html><body><h1>" + path.substring(6)
                        + "</h1><p>魔音变声精灵</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            int api = path.indexOf("/api/");
            JsonObject answer;
            synchronized (this) {
                answer = api < 0 ? error(404, "接口不存在")
                        : route(path.substring(api + 5), params, exchange.getRequestHeaders().getFirst("uid"));
            }
            String json = new GsonBuilder().disableHtmlEscaping().create().toJson(answer).replace("{base}", base);
            send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(String route, Map<String, String> p, String uidHeader) {
        String uid = p.containsKey("uid") ? p.get("uid") : uidHeader;
        User user = uid == null ? null : users.get(uid);
        switch (route) {
            case "nodejson/list":
                return config();
            case "product_set/index":
                // A uid this server does not know: the app falls back to the node list (code 300).
                return user == null ? error(300, "用户不存在") : config();
            case "launch/on_activate":
                return uidAnswer(user == null ? newUser() : user, "注册成功");
            case "user/info":
                return user == null ? error(401, "用户不存在") : ok(userInfo(user));
            case "login/wechat":
                if (isEmpty(p.get("code"))) {
                    return error(400, "缺少code");
                }
                user = user == null ? newUser() : user;
                signIn(user, "微信用户" + user.uid.substring(user.uid.length() - 4));
                user.openid = "wx_" + p.get("code");
                return uidAnswer(user, "登录成功");
            case "login/one":
                if (isEmpty(p.get("token"))) {
                    return error(400, "缺少token");
                }
                user = user == null ? newUser() : user;
                signIn(user, "用户" + user.uid.substring(user.uid.length() - 4));
                return uidAnswer(user, "登录成功");
            case "login/captcha": {
                String phone = p.get("tel");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return error(400, "手机号格式错误");
                }
                // The code goes out by SMS: the answer doesn't carry it (captchaOf gives it to tests).
                captchas.put(phone, String.valueOf(1000 + new java.util.Random().nextInt(9000)));
                return ok(new JsonArray());
            }
            case "login/phone":
                return loginPhone(p, user);
            case "login/out":
                return uidAnswer(newUser(), "已退出");
            case "user/delete":
                if (user == null) {
                    return error(401, "用户不存在");
                }
                users.remove(user.uid);
                return uidAnswer(newUser(), "已注销");
            case "pay/index":
                return ok(catalogue.get("payPage"));
            case "pay/minfu":
            case "pay/wx_app":
                return order(route, p, user);
            case "user/getFxLink": {
                JsonObject data = catalogue.getAsJsonObject("share").deepCopy();
                data.addProperty("link", "{base}/page/share.html");
                data.addProperty("icon", "{base}/media/image/share.png");
                return ok(data);
            }
            case "sw/getIsNew":
                return update(p.get("version"));
            case "voice/getClassifyList":
                return ok(catalogue.get("categories"));
            case "voice/getMaterialList":
                return packages(p.get("classify_id"));
            case "voice/getVoiceList":
                return voiceList(p.get("material_id"), user);
            case "voice/collectStatus":
                return collectPackage(p, user);
            case "voice/updateVoiceCollectStatus":
                return collectClip(p, user);
            case "voice/getVoicCollectList":
                return user == null ? error(401, "用户不存在") : ok(collections(user));
            case "voice/getSoundEffectsList":
                return ok(effects("soundEffects"));
            case "voice/getSoundDistinct":
                return ok(effects("windowSoundEffects"));
            case "voice/getAmbientSoundList":
                return ok(ambient("ambientSounds"));
            case "voice/getAmbientSoundWindow":
                return ok(ambient("windowAmbientSounds"));
            default:
                return error(404, "接口不存在");
        }
    }

    /** The config nodes in data, and beside them the switches the old version read (root). */
    private JsonObject config() {
        JsonObject answer = ok(catalogue.get("config"));
        answer.add("root", catalogue.get("root"));
        return answer;
    }

    private User newUser() {
        User user = new User(String.valueOf(nextUid++));
        users.put(user.uid, user);
        return user;
    }

    private void signIn(User user, String name) {
        user.isSign = true;
        if (user.username.isEmpty()) {
            user.username = name;
            user.avatar = "{base}/media/image/avatar" + user.uid + ".png";
        }
    }

    private JsonObject loginPhone(Map<String, String> p, User user) {
        String phone = p.get("tel");
        String captcha = p.containsKey("captcha") ? p.get("captcha") : p.get("code");
        if (phone == null || captcha == null || !captcha.equals(captchas.get(phone))) {
            return error(400, "验证码错误");
        }
        captchas.remove(phone);
        user = user == null ? newUser() : user;
        signIn(user, phone.substring(0, 3) + "****" + phone.substring(7));
        user.tel = phone;
        JsonObject data = new JsonObject();
        data.addProperty("uid", Integer.parseInt(user.uid));
        data.addProperty("phone", phone);
        data.addProperty("login", 1);
        data.addProperty("state", 1);
        data.addProperty("openid", user.openid);
        data.addProperty("icon", user.avatar);
        data.addProperty("name", user.username);
        data.addProperty("nickname", user.username);
        data.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        return ok(data);
    }

    private JsonObject userInfo(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("username", user.username);
        data.addProperty("tel", user.tel);
        data.addProperty("avatar", user.avatar);
        data.addProperty("wx_openid", user.openid);
        data.addProperty("wx_unionid", user.openid);
        data.addProperty("vip_time", user.isVip() ? user.vipTime : 0);
        data.addProperty("user_create", "");
        data.addProperty("isSign", user.isSign);
        data.addProperty("isVip", user.isVip());
        return data;
    }

    private JsonObject uidAnswer(User user, String message) {
        JsonObject data = new JsonObject();
        data.addProperty("uid", user.uid);
        JsonObject answer = ok(data);
        answer.addProperty("message", message);
        return answer;
    }

    /** An unpaid order for the price shop_id; the answer has the shape the pay type needs. */
    private JsonObject order(String route, Map<String, String> p, User user) {
        if (user == null) {
            return error(401, "用户不存在");
        }
        JsonObject price = null;
        for (JsonElement e : catalogue.getAsJsonObject("payPage").getAsJsonArray("price_list")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(p.get("shop_id"))) {
                price = e.getAsJsonObject();
            }
        }
        if (price == null) {
            return error(400, "商品不存在");
        }
        String outTradeNo = String.format("D%d%04d", System.currentTimeMillis(), nextOrder++);
        orders.put(outTradeNo, new Order(user.uid, price));
        JsonObject data = new JsonObject();
        data.addProperty("out_trade_no", outTradeNo);
        if (route.equals("pay/minfu")) {
            data.addProperty("gh_id", "gh_stand_in");
            data.addProperty("ciphertext", UUID.nameUUIDFromBytes(outTradeNo.getBytes()).toString().replace("-", ""));
        } else {
            JsonObject prepay = new JsonObject();
            prepay.addProperty("appid", catalogue.getAsJsonObject("config").getAsJsonObject("otherSDKNode").get("weChatAppId").getAsString());
            prepay.addProperty("partnerid", "1900000000");
            prepay.addProperty("prepayid", "wx" + outTradeNo);
            prepay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            prepay.addProperty("timestamp", System.currentTimeMillis() / 1000);
            prepay.addProperty("package", "Sign=WXPay");
            prepay.addProperty("sign", Integer.toHexString(outTradeNo.hashCode()));
            data.add("prepay_id", prepay);
        }
        return ok(data);
    }

    private JsonObject update(String version) {
        if (isEmpty(version)) {
            return error(400, "缺少version");
        }
        String latest = catalogue.get("version").getAsString();
        JsonObject data = catalogue.getAsJsonObject("update").deepCopy();
        data.addProperty("url", "{base}/media/update.apk");
        data.addProperty("state", compareVersions(latest, version) > 0 ? "2" : "0");
        return ok(data);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private JsonObject findPackage(String id) {
        for (JsonElement e : catalogue.getAsJsonArray("packages")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject findClip(String id) {
        for (JsonElement pack : catalogue.getAsJsonArray("packages")) {
            for (JsonElement clip : pack.getAsJsonObject().getAsJsonArray("clips")) {
                if (clip.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return clip.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject packageSummary(JsonObject pack) {
        JsonObject item = new JsonObject();
        item.addProperty("id", pack.get("id").getAsString());
        item.addProperty("title", pack.get("title").getAsString());
        item.addProperty("image", "{base}/media/image/package" + pack.get("id").getAsString() + ".png");
        item.addProperty("num", pack.get("num").getAsString());
        item.addProperty("count", pack.getAsJsonArray("clips").size());
        return item;
    }

    private JsonObject packages(String classifyId) {
        boolean known = false;
        for (JsonElement c : catalogue.getAsJsonArray("categories")) {
            known |= c.getAsJsonObject().get("id").getAsString().equals(classifyId);
        }
        if (!known) {
            JsonObject answer = error(404, "分类不存在");
            answer.add("data", new JsonArray());
            return answer;
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("packages")) {
            if (e.getAsJsonObject().get("classify_id").getAsString().equals(classifyId)) {
                list.add(packageSummary(e.getAsJsonObject()));
            }
        }
        return ok(list);
    }

    private JsonObject clipItem(JsonObject clip, String materialId, User user) {
        String id = clip.get("id").getAsString();
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("title", clip.get("title").getAsString());
        item.addProperty("url", "{base}/media/clip/" + id + ".wav");
        item.addProperty("time", clip.get("time").getAsString());
        item.addProperty("status", user != null && user.collectedClips.contains(id) ? "1" : "0");
        item.addProperty("material_id", materialId);
        return item;
    }

    private JsonObject voiceList(String materialId, User user) {
        JsonObject pack = materialId == null ? null : findPackage(materialId);
        if (pack == null) {
            return error(404, "语音包不存在");
        }
        JsonObject info = packageSummary(pack);
        info.remove("num");
        info.addProperty("id", pack.get("id").getAsInt());
        info.addProperty("nickname", pack.get("nickname").getAsString());
        info.addProperty("trial_url", "");
        info.addProperty("is_praise", user != null && user.praisedPackages.contains(materialId) ? 1 : 0);
        info.addProperty("is_collect", user != null && user.collectedPackages.contains(materialId) ? 1 : 0);
        JsonArray list = new JsonArray();
        for (JsonElement clip : pack.getAsJsonArray("clips")) {
            list.add(clipItem(clip.getAsJsonObject(), materialId, user));
        }
        JsonObject data = new JsonObject();
        data.add("material_info", info);
        data.add("list", list);
        return ok(data);
    }

    private JsonObject collectPackage(Map<String, String> p, User user) {
        if (user == null) {
            return error(401, "用户不存在");
        }
        String id = p.get("id");
        String kind = p.get("kind");
        String status = p.get("status");
        if (id == null || findPackage(id) == null) {
            return error(404, "语音包不存在");
        }
        if (!"0".equals(kind) && !"1".equals(kind) || !"0".equals(status) && !"1".equals(status)) {
            return error(400, "参数错误");
        }
        toggle(kind.equals("0") ? user.praisedPackages : user.collectedPackages, id, status);
        return ok(null);
    }

    private JsonObject collectClip(Map<String, String> p, User user) {
        if (user == null) {
            return error(401, "用户不存在");
        }
        String id = p.get("id");
        String status = p.get("status");
        if (id == null || findClip(id) == null) {
            return error(404, "语音不存在");
        }
        if (!"0".equals(status) && !"1".equals(status)) {
            return error(400, "参数错误");
        }
        toggle(user.collectedClips, id, status);
        return ok(null);
    }

    private static void toggle(Set<String> set, String id, String status) {
        if (status.equals("1")) {
            set.add(id);
        } else {
            set.remove(id);
        }
    }

    private JsonObject collections(User user) {
        JsonArray materials = new JsonArray();
        for (String id : user.collectedPackages) {
            JsonObject item = packageSummary(findPackage(id));
            item.addProperty("id", Integer.parseInt(id));
            item.addProperty("num", Integer.parseInt(item.get("num").getAsString()));
            materials.add(item);
        }
        JsonArray voices = new JsonArray();
        for (String id : user.collectedClips) {
            JsonObject clip = findClip(id);
            JsonObject item = new JsonObject();
            item.addProperty("id", Integer.parseInt(id));
            item.addProperty("title", clip.get("title").getAsString());
            item.addProperty("time", clip.get("time").getAsInt());
            item.addProperty("url", "{base}/media/clip/" + id + ".wav");
            voices.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", String.valueOf(materials.size() + voices.size()));
        data.add("material_list", materials);
        data.add("voice_list", voices);
        return data;
    }

    private JsonObject effects(String key) {
        JsonObject data = catalogue.getAsJsonObject(key).deepCopy();
        for (String side : new String[]{"manVoice", "womenVoice"}) {
            for (JsonElement e : data.getAsJsonArray(side)) {
                e.getAsJsonObject().addProperty("icon", "{base}/media/image/effect" + e.getAsJsonObject().get("pv") + "_" + e.getAsJsonObject().get("tv") + ".png");
            }
        }
        return data;
    }

    private JsonArray ambient(String key) {
        JsonArray list = catalogue.getAsJsonArray(key).deepCopy();
        for (JsonElement e : list) {
            String id = e.getAsJsonObject().get("id").getAsString();
            e.getAsJsonObject().addProperty("image", "{base}/media/image/ambient" + id + ".png");
            e.getAsJsonObject().addProperty("voice_url", "{base}/media/ambient/" + id + ".wav");
        }
        return list;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("message", "success");
        if (data != null) {
            answer.add("data", data.deepCopy());
        }
        return answer;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    // ---- media: generated tones, images and the update package ----

    private void media(HttpExchange exchange, String name) throws IOException {
        String stem = name.replaceAll("^.*/", "").replaceAll("\\.\\w+$", "");
        if (name.startsWith("clip/")) {
            JsonObject clip;
            synchronized (this) {
                clip = findClip(stem);
            }
            if (clip == null) {
                send(exchange, 404, "text/plain", "no such clip".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "audio/wav", tone(300 + 20 * (Integer.parseInt(stem) % 40), clip.get("time").getAsInt()));
        } else if (name.startsWith("ambient/") || name.startsWith("video/")) {
            send(exchange, 200, "audio/wav", tone(150 + Math.abs(stem.hashCode()) % 200, 3));
        } else if (name.startsWith("image/")) {
            send(exchange, 200, "image/png", png(stem));
        } else if (name.equals("update.apk")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(catalogue.get("version").getAsString().getBytes(StandardCharsets.UTF_8));
            }
            send(exchange, 200, "application/vnd.android.package-archive", out.toByteArray());
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A 16-bit mono 16 kHz WAV: a sine tone of hz, seconds long. */
    static byte[] tone(int hz, int seconds) {
        int rate = 16000;
        int samples = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return b.array();
    }

    /** A plain 64x64 image in a colour taken from its name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((Math.abs(name.hashCode()) % 360) / 360f, 0.5f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- transport ----

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (body.length > 0) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
