// Stand-in for the app's server, which is not part of this code: a small in-memory HTTP server on
// the JDK's com.sun.net.httpserver, answering the app's endpoints the way the app reads them. Each
// answer is JSON {code, msg, time, data}: code 1 done, 0 refused with msg. A request's user is the
// one whose token comes in the token header. Goods come from goods.json and their images from
// uploads/, both beside this folder's code.
package com.zenrira.yixun.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.ToIntFunction;

public class StubServer {
    // Settings, sent to the app as its config or applied to its requests.
    public int interstitialSwitch = 1;
    public int shortVideoNum = 5;
    public int adLimit = 5;
    public int dramaLimit = 3;
    public int rewardGold = 10;
    public String interstitialPlacementId = "interstitial-1";
    public String rewardPlacementId = "reward-1";
    /**
     * Each request's method and URI, in the order they came.
     */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    // Gold record types; a typed ranking sums one of them.
    static final int SIGN = 1, AD = 2, DRAMA = 3, REDEEM = 4;

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, Goods> goods = new HashMap<>();
    private int nextOrder = 1;

    static class User {
        int id, gold, signDays;
        long lastSignTime;
        String phone, password, code;
        final List<Map<String, Object>> records = new ArrayList<>();
        final Map<String, Reward> rewards = new HashMap<>();
    }

    static class Reward {
        int type;
        LocalDate day;
        boolean paid;
    }

    static class Goods {
        String id, title;
        int price;
    }

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        try (InputStreamReader in = new InputStreamReader(getClass().getResourceAsStream("/goods.json"), StandardCharsets.UTF_8)) {
            List<Goods> list = gson.fromJson(in, new TypeToken<List<Goods>>() {}.getType());
            list.forEach(g -> goods.put(g.id, g));
        }
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        if (path.startsWith("/uploads/")) {
            serveFile(exchange, path);
            return;
        }
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        User user = byToken.get(String.valueOf(exchange.getRequestHeaders().getFirst("token")));
        Map<String, Object> answer;
        switch (path) {
            case "/api/user/register":
                answer = register(params);
                break;
            case "/api/user/login":
                answer = login(params);
                break;
            case "/api/index/config":
                answer = done("ok", map("interstitial_switch", interstitialSwitch, "short_video_num", shortVideoNum,
                        "ad_limit", adLimit, "interstitial_placement_id", interstitialPlacementId,
                        "reward_placement_id", rewardPlacementId));
                break;
            case "/api/ad/rank":
                answer = rank(params);
                break;
            default:
                answer = user == null ? refuse("请先登录") : userRequest(path, user, params);
        }
        answer.put("time", System.currentTimeMillis() / 1000);
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> userRequest(String path, User user, Map<String, String> params) {
        switch (path) {
            case "/api/ad/rank_goldlog":
                List<Map<String, Object>> newestFirst = new ArrayList<>(user.records);
                Collections.reverse(newestFirst);
                return done("ok", page(newestFirst, params));
            case "/api/ad/task":
                return signIn(user, params);
            case "/api/ad/reward":
                return reward(user, params);
            case "/api/ad/close":
                return close(user, params.get("trans_id"));
            case "/api/ad/Answer_number":
                return done("ok", countToday(user, 0));
            case "/api/ad/skits_num":
                return done("ok", countToday(user, 1));
            case "/api/goods/buy_goods":
                return buy(user, goods.get(params.get("goods_id")));
            default:
                return refuse("未知接口");
        }
    }

    private Map<String, Object> register(Map<String, String> params) {
        String phone = params.get("username"), password = params.get("password"), code = params.get("code");
        if (isEmpty(phone) || isEmpty(password) || isEmpty(code)) {
            return refuse("请填写手机号、密码和邀请码");
        }
        if (users.containsKey(phone)) {
            return refuse("该手机号已注册");
        }
        User user = new User();
        user.id = users.size() + 1;
        user.phone = phone;
        user.password = password;
        user.code = code;
        users.put(phone, user);
        return done("注册成功", null);
    }

    private Map<String, Object> login(Map<String, String> params) {
        User user = users.get(params.get("account"));
        if (user == null || !user.password.equals(params.get("password"))) {
            return refuse("账号或密码错误");
        }
        byToken.values().remove(user);
        String token = UUID.randomUUID().toString();
        byToken.put(token, user);
        return done("登录成功", map("userinfo", map("user_id", user.id, "token", token, "sign_days", user.signDays,
                "last_sign_time", user.lastSignTime)));
    }

    /**
     * Users by their gold; with a type, users by the gold they earned of that type, as a plain list.
     */
    private Map<String, Object> rank(Map<String, String> params) {
        String type = params.get("type");
        ToIntFunction<User> score = type == null ? u -> u.gold
                : u -> u.records.stream().filter(r -> r.get("type").equals(Integer.parseInt(type)))
                        .mapToInt(r -> (Integer) r.get("gold")).sum();
        List<User> ranked = new ArrayList<>(users.values());
        ranked.removeIf(u -> type != null && score.applyAsInt(u) <= 0);
        ranked.sort(Comparator.comparingInt(score).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (User u : ranked) {
            rows.add(map("rank", rows.size() + 1, "nickname", u.phone.substring(0, 3) + "****" + u.phone.substring(7),
                    "gold", score.applyAsInt(u)));
        }
        Map<String, Object> page = page(rows, params);
        return done("ok", type == null ? page : page.get("data"));
    }

    private Map<String, Object> signIn(User user, Map<String, String> params) {
        if (user.lastSignTime > 0 && day(user.lastSignTime).equals(LocalDate.now())) {
            return refuse("今天已经签到过了");
        }
        int gold = Integer.parseInt(params.get("short_video_num"));
        user.signDays = Integer.parseInt(params.get("days"));
        user.lastSignTime = System.currentTimeMillis() / 1000;
        earn(user, SIGN, "签到第" + user.signDays + "天", gold);
        return done("签到成功", map("sign_days", user.signDays, "gold", user.gold));
    }

    /**
     * Counts today's ad (type 0) or drama unlock (type 1); its gold is paid on close.
     */
    private Map<String, Object> reward(User user, Map<String, String> params) {
        String transId = params.get("trans_id");
        int type = Integer.parseInt(params.get("type"));
        if (transId == null || user.rewards.containsKey(transId)) {
            return refuse("奖励无效");
        }
        if (countToday(user, type) >= (type == 0 ? adLimit : dramaLimit)) {
            return refuse("今日次数已用完");
        }
        Reward reward = new Reward();
        reward.type = type;
        reward.day = LocalDate.now();
        user.rewards.put(transId, reward);
        return done("ok", null);
    }

    private Map<String, Object> close(User user, String transId) {
        Reward reward = user.rewards.get(transId);
        if (reward == null || reward.paid) {
            return refuse("奖励无效");
        }
        reward.paid = true;
        earn(user, reward.type == 0 ? AD : DRAMA, reward.type == 0 ? "看广告奖励" : "解锁短剧奖励", rewardGold);
        return done("奖励已发放", map("gold", user.gold));
    }

    private Map<String, Object> buy(User user, Goods item) {
        if (item == null) {
            return refuse("商品不存在");
        }
        if (user.gold < item.price) {
            return refuse("金币不足");
        }
        earn(user, REDEEM, "兑换" + item.title, -item.price);
        String orderNo = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", nextOrder++);
        return done("兑换成功", orderNo);
    }

    private int countToday(User user, int type) {
        return (int) user.rewards.values().stream().filter(r -> r.type == type && r.day.equals(LocalDate.now())).count();
    }

    private void earn(User user, int type, String memo, int gold) {
        user.gold += gold;
        user.records.add(map("type", type, "memo", memo, "gold", gold,
                "createtime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
    }

    private static Map<String, Object> page(List<Map<String, Object>> rows, Map<String, String> params) {
        int limit = Integer.parseInt(params.getOrDefault("limit", "20"));
        int current = Integer.parseInt(params.getOrDefault("page", "1"));
        int from = Math.min(rows.size(), (current - 1) * limit);
        return map("total", rows.size(), "per_page", limit, "current_page", current,
                "last_page", Math.max(1, (rows.size() + limit - 1) / limit),
                "data", rows.subList(from, Math.min(rows.size(), from + limit)));
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        try (InputStream in = getClass().getResourceAsStream(path)) {
            if (in == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "image/png", in.readAllBytes());
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static LocalDate day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, Object> done(String msg, Object data) {
        return map("code", 1, "msg", msg, "data", data);
    }

    private static Map<String, Object> refuse(String msg) {
        return map("code", 0, "msg", msg, "data", null);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
