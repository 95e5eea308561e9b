// Stand-in for the game's server (not available here): answers the client's
// POST https://HOST/brickgame/NAME calls (activation, login, userdata, game_task, redget,
// getday_task_red, fill, lookrisk, callbackadvtime) for one user, loaded from a JSON data file
// and kept in memory. Bodies both ways are Base64 of DES over the JSON text, keyed as the
// client's EncryptedRequestTask keys them. It listens with TLS on port 443 of the address that
// the hosts file gives the three names (127.0.0.1), using the key store that is also the JVM's
// trust store.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class GameServer {

    private static final String DES_KEY = "DES_KEY_PLACEHOLDER";
    private static final String PREFIX = "/brickgame/";
    private static final String[] USER_KEYS = {"day_pot", "choujiang_cishu", "catvd_cishu_day",
            "kelingqu_pot_day", "catv_amount", "day_get_amount", "day_task_data", "dw_data", "user_data"};
    private static final int FRIENDS_FOR_CASH_OUT = 20;

    private static final Set<String> tokens = new HashSet<>();
    private static HttpsServer server;
    private static JSONObject user;

    private GameServer() {
    }

    /** Loads the data file and starts listening; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        user = load();
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(
                    InetAddress.getByName("api.game-host.example"), 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext(PREFIX, GameServer::handle);
            https.setExecutor(Executors.newFixedThreadPool(4));
            https.start();
            server = https;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("cannot start the game server stand-in", e);
        }
    }

    /** Reloads the data file and forgets the issued tokens. */
    public static synchronized void reset() {
        user = load();
        tokens.clear();
    }

    /** The in-memory user; changes to it show in later answers. */
    public static synchronized JSONObject data() {
        return user;
    }

    private static JSONObject load() {
        Path file = Path.of(System.getProperty("stub.server.data", "stubs/server/user.json"));
        try {
            return JSON.parseObject(Files.readString(file, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + file.toAbsolutePath(), e);
        }
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        String path = System.getProperty("javax.net.ssl.trustStore");
        if (path == null) {
            throw new IllegalStateException("javax.net.ssl.trustStore is not set");
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(path))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            JSONObject request;
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
                request = JSON.parseObject(new String(des(Cipher.DECRYPT_MODE,
                        Base64.getMimeDecoder().decode(body)), StandardCharsets.UTF_8));
            } catch (RuntimeException | GeneralSecurityException e) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
            JSONObject reply;
            synchronized (GameServer.class) {
                reply = answer(name, request == null ? new JSONObject() : request);
            }
            byte[] out = Base64.getEncoder().encode(des(Cipher.ENCRYPT_MODE,
                    reply.toJSONString().getBytes(StandardCharsets.UTF_8)));
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException | GeneralSecurityException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static byte[] des(int mode, byte[] input) throws GeneralSecurityException {
        SecretKey key = SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8)));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, key);
        return cipher.doFinal(input);
    }

    private static JSONObject answer(String name, JSONObject request) {
        switch (name) {
            case "activation":
                return activation(request);
            case "login":
                return login(request);
            case "userdata":
                return userData();
            case "game_task":
                return gameTask(request);
            case "redget":
                return withdraw(request);
            case "getday_task_red":
                return dayTaskRed(request);
            case "fill":
            case "callbackadvtime":
                return ok();
            case "lookrisk":
                return riskCheck(request);
            default:
                return fail("unknown call: " + name);
        }
    }

    private static JSONObject activation(JSONObject request) {
        if (!user.getString("game_id").equals(request.getString("game_id"))) {
            return fail("unknown game");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        JSONObject reply = ok();
        reply.putAll(user.getJSONObject("activation"));
        reply.put("token", token);
        reply.put("user_id", user.getString("user_id"));
        return reply;
    }

    private static JSONObject login(JSONObject request) {
        if (!tokens.contains(request.getString("token"))) {
            return fail("invalid token");
        }
        JSONObject userData = user.getJSONObject("user_data");
        String code = request.getString("code");
        if (code != null && !code.isEmpty()) {
            userData.put("login_type", "1");
        } else if ("1".equals(request.getString("login_type"))) {
            return fail("WeChat login needs an auth code");
        }
        JSONObject reply = ok();
        reply.put("openid", user.getString("openid"));
        reply.put("first_channelid", user.getString("first_channelid"));
        // The red packet granted at this login (shown on entering the game): given once, into the balance.
        int gift = user.getIntValue("login_red_arch");
        addRedArch(gift);
        user.put("login_red_arch", 0);
        reply.put("red_arch", gift);
        return reply;
    }

    private static JSONObject userData() {
        JSONObject reply = ok();
        for (String key : USER_KEYS) {
            reply.put(key, user.get(key));
        }
        return reply;
    }

    private static JSONObject gameTask(JSONObject request) {
        if (!(number(request.getString("ECPM")) > 0)) {
            return reward(0);
        }
        String type = request.getString("type");
        int amount = type == null ? 0 : user.getJSONObject("rewards").getIntValue(type);
        addRedArch(amount);
        if ("6".equals(type)) {
            takeOne(user, "catvd_cishu_day");
            user.put("catv_amount", decimal(user, "catv_amount").add(decimal(user, "video_amount")));
        } else if ("9".equals(type)) {
            takeOne(user.getJSONObject("choujiang_cishu"), "cishu");
        }
        JSONObject dayTask = user.getJSONObject("day_task_data");
        dayTask.put("watch_video_already", dayTask.getIntValue("watch_video_already") + 1);
        return reward(amount);
    }

    private static JSONObject withdraw(JSONObject request) {
        String type = request.getString("type");
        String tier = request.getString("dangwei");
        JSONObject userData = user.getJSONObject("user_data");
        if ("1".equals(type)) {
            JSONObject row = find(user.getJSONArray("dw_data"), tier);
            if (row == null) {
                return fail("提现档位不存在");
            }
            int cost = row.getIntValue("red_arch");
            if (userData.getIntValue("red_arch") < cost) {
                return fail("红包券不足");
            }
            addRedArch(-cost);
            return ok();
        }
        if ("2".equals(type)) {
            JSONObject row = find(user.getJSONArray("day_get_amount"), tier);
            if (row == null) {
                return fail("提现档位不存在");
            }
            return "100%".equals(row.getString("bili")) ? ok() : fail("进度未满，暂不能提现");
        }
        if ("3".equals(type)) {
            BigDecimal available = decimal(userData, "can_cash_out_total");
            if (available.signum() <= 0) {
                return fail("暂无可提现金额");
            }
            BigDecimal done = decimal(userData, "already_cash_out_total").add(available);
            userData.put("already_cash_out_total", done.toPlainString());
            userData.put("can_cash_out_total", "0");
            return ok();
        }
        if ("4".equals(type)) {
            JSONArray friends = userData.getJSONArray("inviter_childs");
            if (friends == null || friends.size() < FRIENDS_FOR_CASH_OUT) {
                JSONObject reply = fail("邀请二十个好友即可提现");
                reply.put("status", 2);
                return reply;
            }
            return ok();
        }
        return fail("未知提现类型");
    }

    private static JSONObject dayTaskRed(JSONObject request) {
        String type = request.getString("type");
        if ("1".equals(type)) {
            if (user.getIntValue("day_pot") != 0) {
                return fail("今日已领取");
            }
            JSONObject userData = user.getJSONObject("user_data");
            int amount = userData.getIntValue("saving_pot");
            userData.put("saving_pot", 0);
            user.put("day_pot", 1);
            addRedArch(amount);
            return reward(amount);
        }
        if ("2".equals(type)) {
            return claimDayTask("day_login", "login");
        }
        if ("3".equals(type)) {
            return claimDayTask("draw_watch_video", "video");
        }
        if ("4".equals(type)) {
            return claimDayTask("draw_playgame_customspass", "level");
        }
        return fail("未知任务类型");
    }

    private static JSONObject claimDayTask(String flag, String rewardKey) {
        JSONObject dayTask = user.getJSONObject("day_task_data");
        if (!dayTask.getBooleanValue(flag)) {
            return fail("任务未完成或已领取");
        }
        dayTask.put(flag, false);
        int amount = user.getJSONObject("day_task_rewards").getIntValue(rewardKey);
        addRedArch(amount);
        return reward(amount);
    }

    private static JSONObject riskCheck(JSONObject request) {
        String deviceToken = request.getString("deviceToken");
        if (deviceToken == null || deviceToken.isEmpty()) {
            return fail("missing deviceToken");
        }
        JSONObject reply = ok();
        reply.put("is_invalid", user.getBooleanValue("is_invalid"));
        return reply;
    }

    private static void addRedArch(int amount) {
        JSONObject userData = user.getJSONObject("user_data");
        userData.put("red_arch", userData.getIntValue("red_arch") + amount);
    }

    private static void takeOne(JSONObject object, String key) {
        object.put(key, Math.max(0, object.getIntValue(key) - 1));
    }

    private static JSONObject find(JSONArray rows, String id) {
        if (rows == null || id == null) {
            return null;
        }
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (id.equals(row.getString("id"))) {
                return row;
            }
        }
        return null;
    }

    private static double number(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static BigDecimal decimal(JSONObject object, String key) {
        BigDecimal value = object.getBigDecimal(key);
        return value == null ? BigDecimal.ZERO : value;
    }

    private static JSONObject reward(int amount) {
        JSONObject reply = ok();
        reply.put("redarch", amount);
        return reply;
    }

    private static JSONObject ok() {
        JSONObject reply = new JSONObject();
        reply.put("status", 1);
        return reply;
    }

    private static JSONObject fail(String msg) {
        JSONObject reply = new JSONObject();
        reply.put("status", 0);
        reply.put("msg", msg);
        return reply;
    }
}
