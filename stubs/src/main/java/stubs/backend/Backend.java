/**
 * Stand-in for the backend server (the real one is a server that commands the manikins and is not
 * rebuilt here). One program on loopback: a websocket server that answers every "act" the app sends
 * with the reply its receivers read, computed from what was sent and from the state kept here
 * (users, settings per user and mode, achievements, rooms and their manikins, running sessions),
 * and relays manikin frames that a run hands it (push); and an HTTP server for the update check,
 * file downloads, the feedback image upload and the visit statistics. Everything received is kept
 * for tests (received(), httpReceived()).
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.function.Predicate;

public final class Backend {
    /** One HTTP request as it arrived: files holds the multipart file parts by file name. */
    public static final class Call {
        public final String method, path, contentType, body;
        public final Map<String, byte[]> files;

        Call(String method, String path, String contentType, String body, Map<String, byte[]> files) {
            this.method = method; this.path = path; this.contentType = contentType; this.body = body; this.files = files;
        }
    }

    /** A manikin run started by CPR_setRobotStart or a batch start, ended by CPR_setRobotEnd. */
    private static final class Session {
        String uid, tid, dummy; int type, connect; long start = System.currentTimeMillis();
        int result = -1; Integer cpr; JsonObject counts = new JsonObject(), flags = new JsonObject();
        JsonArray frames = new JsonArray();
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final int PAGE = 20;
    static final String[] PARAM_KEYS = {"op_time", "interval_time", "interval_time_score_flg", "circle_times",
            "press_times", "press_frequency_min", "press_frequency_max", "press_frequency_score_flg", "press_depth_min",
            "press_depth_max", "press_depth_score_flg", "press_qualified_rate", "blow_times", "blow_size_min",
            "blow_size_max", "blow_size_score_flg", "blow_qualified_rate", "voice_remind_flg"};
    /** The presets of modes 1, 2 and 3 (the app's own roll-back values), in PARAM_KEYS order. */
    static final int[][] PARAM_PRESETS = {
            {150, 15, 0, 5, 30, 100, 120, 0, 50, 60, 0, 80, 2, 500, 1000, 0, 80, 1},
            {150, 8, 1, 5, 30, 100, 120, 1, 50, 60, 1, 80, 2, 500, 1000, 1, 80, 1},
            {150, 8, 1, 5, 30, 100, 120, 0, 50, 60, 0, 80, 2, 500, 1000, 0, 80, 1}};
    /** The five ticked items first, then cpr_score; the defaults are the app's PracticeScoreMode. */
    static final String[] SCORE_KEYS = {"consciousness_discrimination_score", "breath_detection_score",
            "pulse_detection_score", "emergency_call_score", "remove_foreign_matters_score", "cpr_score"};
    static final int[] SCORE_PRESET = {2, 2, 2, 2, 2, 90};
    static final String[] PRESS = {"press_big_num", "press_correct_num", "press_small_num"};
    static final String[] BLOW = {"blow_big_num", "blow_correct_num", "blow_small_num"};

    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final List<Call> httpReceived = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, BiFunction<JsonObject, WebSocket, JsonObject>> acts = new HashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();          // by yun_uid
    private final Map<String, JsonObject> params = new HashMap<>(), scores = new HashMap<>(); // by uid/type
    private final TreeMap<Integer, JsonObject> achievements = new TreeMap<>();
    private final Map<Integer, String> frames = new HashMap<>();
    private final Map<Integer, JsonObject> setData = new HashMap<>();
    private final Map<Integer, JsonObject> rooms = new LinkedHashMap<>();
    private final Map<String, JsonObject> dummies = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final JsonArray feedbackTypes = new JsonArray();
    private final Random random = new Random();
    private int nextId = 1001, version = 1;
    private boolean force;
    private String des = "", about = "<p>模拟教具</p>", updateCode = "200", show = "1";

    private final CountDownLatch started = new CountDownLatch(1);
    private final WebSocketServer ws;
    private final HttpServer http;

    private Backend(int wsPort, int httpPort) throws IOException {
        ws = new WebSocketServer(new InetSocketAddress("127.0.0.1", wsPort)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onMessage(WebSocket conn, String message) { handle(conn, message); }
            @Override public void onError(WebSocket conn, Exception ex) { ex.printStackTrace(); }
            @Override public void onStart() { started.countDown(); }
        };
        ws.setReuseAddr(true);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::http);
        String[] types = {"功能建议", "内容问题", "程序错误", "其他"};
        for (int t = 0; t < types.length; t++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(t + 1));
            o.addProperty("name", types[t]);
            feedbackTypes.add(o);
        }
        acts();
    }

    // ---------------------------------------------------------------- contract

    /** Starts both servers on loopback (0 = any free port) and returns when they listen. */
    public static Backend start(int wsPort, int httpPort) {
        try {
            Backend b = new Backend(wsPort, httpPort);
            b.ws.start();
            b.http.start();
            if (!b.started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("websocket server did not start");
            return b;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String wsUrl() { return "ws://127.0.0.1:" + ws.getPort() + "/wss"; }

    public String httpUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        try { ws.stop(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    /** The texts the app sent over the websocket, in order (heartbeats included). */
    public List<String> received() { synchronized (received) { return new ArrayList<>(received); } }

    /** The HTTP requests received, in order. */
    public List<Call> httpReceived() { synchronized (httpReceived) { return new ArrayList<>(httpReceived); } }

    /**
     * Relays a frame (CPR_R_* manikin data, mnjjForcedLogoff, ...) to every connected client. A frame
     * without "code" gets code 1, as every server message carries one; a frame whose data names a
     * known manikin updates that manikin's running session and gets its roomDummyData row.
     */
    public synchronized void push(String frame) {
        JsonObject f = obj(parse(frame));
        if (f == null) { ws.broadcast(frame); return; }
        if (!f.has("code")) f.addProperty("code", 1);
        if (!f.has("msg")) f.addProperty("msg", "");
        JsonObject data = f.has("data") ? obj(f.get("data")) : null;
        JsonObject d = data == null ? null : dummies.get(s(data, "dummy_id"));
        if (d != null) {
            record(s(f, "act"), data, sessions.get(s(d, "dummy_id")), d);
            if (!data.has("roomDummyData")) data.add("roomDummyData", row(d));
            f.add("data", data);
        }
        ws.broadcast(out(f));
    }

    // ---------------------------------------------------------------- seeds

    /** Adds a user (userType 3 is a student) and returns its yun_uid. */
    public synchronized String addUser(String username, String password, String realname, int userType, int hosid) {
        int id = nextId++;
        JsonObject u = new JsonObject();
        u.addProperty("yun_uid", id);
        u.addProperty("ccmtv_uid", id + 500000);
        u.addProperty("username", username);
        u.addProperty("password", password);
        u.addProperty("realname", realname);
        u.addProperty("truename", realname);
        u.addProperty("mnjj_usertype", userType);
        u.addProperty("hosid", hosid);
        u.addProperty("sex", "0");
        u.addProperty("mobphone", "");
        u.addProperty("isdisable", 0);
        users.put(String.valueOf(id), u);
        return String.valueOf(id);
    }

    /** Adds a room and returns its room_id. */
    public synchronized int addRoom(String name, String place, int hosid) {
        int id = nextId++;
        JsonObject r = new JsonObject();
        r.addProperty("room_id", id);
        r.addProperty("room_name", name);
        r.addProperty("room_place", place);
        r.addProperty("floor_id", 1);
        r.addProperty("hosid", hosid);
        r.addProperty("is_use", "1");
        rooms.put(id, r);
        return id;
    }

    /** Adds a manikin to a room: online, free, no student bound, pupil dilated (2), no pulse (1). */
    public synchronized void addDummy(int roomId, String dummyId) {
        JsonObject d = new JsonObject();
        d.addProperty("id", nextId++);
        d.addProperty("dummy_id", dummyId);
        d.addProperty("dummy_name", dummyId);
        d.addProperty("room_id", roomId);
        d.addProperty("username", "");
        d.addProperty("is_online", 1);
        for (String k : new String[]{"is_in_use", "press", "blow", "progress", "heartbeat", "achievement_id", "airway_status"})
            d.addProperty(k, 0);
        d.addProperty("time", "0");
        d.addProperty("pupil_status", 2);
        d.addProperty("pulse_status", 1);
        dummies.put(dummyId, d);
    }

    /**
     * Stores an achievement of a user: record holds TrainRecord fields that override the computed
     * ones (may be "{}"), framesJson the recorded RobotBleData.Data list (may be "[]"). Returns its
     * achievement_id.
     */
    public synchronized int addAchievement(String uid, int type, String record, String framesJson) {
        int id = nextId++;
        JsonObject a = new JsonObject();
        a.addProperty("achievement_id", id);
        a.addProperty("uid", uid);
        a.addProperty("type", type);
        a.addProperty("start_time", now(System.currentTimeMillis()));
        for (String k : SCORE_KEYS) a.addProperty(k, 0);
        for (Map.Entry<String, JsonElement> e : obj(parse(record)).entrySet()) a.add(e.getKey(), e.getValue());
        store(id, a, framesJson, null);
        return id;
    }

    /** The version updateDownApp offers (the default, 1, is the app's own: no update). */
    public synchronized void setLatestVersion(int version, boolean force, String des, byte[] apk) {
        this.version = version; this.force = force; this.des = des;
        if (apk != null) files.put(downloadPath(), apk);
    }

    /** The code and show flag that updateDownApp answers with (by default "200" and "1"). */
    public synchronized void setUpdateReply(String code, String show) { this.updateCode = code; this.show = show; }

    /** Serves bytes on a GET of path. */
    public synchronized void addFile(String path, byte[] bytes) { files.put(path, bytes); }

    /** The HTML that Mnjj_ccmtvAboutUs answers. */
    public synchronized void setAbout(String html) { about = html; }

    /** The verification code last sent to a phone by Mnjj_updateTel (the SMS a user would get). */
    public synchronized String smsCode(String phone) { return smsCodes.get(phone); }

    /** A stored achievement as JSON (with its frames and set data), or null. */
    public synchronized String achievement(int id) {
        JsonObject a = achievements.get(id);
        return a == null ? null : out(initData(id));
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        // Further arguments seed users as username:password:usertype[:hosid].
        for (int k = 2; k < args.length; k++) {
            String[] u = args[k].split(":");
            b.addUser(u[0], u[1], u[0], Integer.parseInt(u[2]), u.length > 3 ? Integer.parseInt(u[3]) : 1);
        }
        System.out.println("ws " + b.wsUrl());
        System.out.println("http " + b.httpUrl());
    }

    // ---------------------------------------------------------------- websocket

    private void handle(WebSocket conn, String text) {
        received.add(text);
        JsonObject q = obj(parse(text));
        BiFunction<JsonObject, WebSocket, JsonObject> act = q == null ? null : acts.get(s(q, "act"));
        if (act == null) return; // heartbeats, rebindUid and unknown acts get no answer
        JsonObject reply;
        synchronized (this) { reply = act.apply(q, conn); }
        if (reply != null && conn.isOpen()) conn.send(out(reply));
    }

    private void acts() {
        acts.put("checkUserPass", (q, c) -> {
            JsonObject u = find(users.values(), x -> s(x, "username").equals(s(q, "username")));
            if (u == null || !s(u, "password").equals(s(q, "password"))) return res(q, 0, "账号或密码错误", null);
            if (i(u, "isdisable") != 0) return res(q, 0, "账号已停用", null);
            JsonObject d = new JsonObject();
            for (String k : new String[]{"yun_uid", "hosid", "username", "realname", "mnjj_usertype", "ccmtv_uid"}) d.add(k, u.get(k));
            d.add("id", u.get("yun_uid"));
            d.add("type", u.get("mnjj_usertype"));
            return res(q, 1, "登录成功", d);
        });
        // ------------------------------------------------ settings
        acts.put("CPR_getSetDataBatch", (q, c) -> {
            JsonObject d = new JsonObject();
            JsonArray p = new JsonArray(), s = new JsonArray();
            for (int t = 1; t <= 3; t++) { p.add(setting(params, q, t)); s.add(setting(scores, q, t)); }
            d.add("param_data", p);
            d.add("score_data", s);
            return res(q, 1, "获取成功", d);
        });
        acts.put("CPR_setSetDataBatch", (q, c) -> {
            int n = 0;
            for (JsonObject o : objs(q.get("param_data"))) n += save(params, q, i(o, "type"), o);
            for (JsonObject o : objs(q.get("score_data"))) n += save(scores, q, i(o, "type"), o);
            return n > 0 ? res(q, 1, "同步成功", null) : res(q, 0, "没有可同步的设置", null);
        });
        acts.put("CPR_getParamSetData", (q, c) -> getSetting(params, q));
        acts.put("CPR_getScoreSetData", (q, c) -> getSetting(scores, q));
        acts.put("CPR_setParamSetData", (q, c) -> save(params, q, i(q, "type"), q) > 0 ? res(q, 1, "保存成功", null) : res(q, 0, "模式错误", null));
        acts.put("CPR_setScoreSetData", (q, c) -> save(scores, q, i(q, "type"), q) > 0 ? res(q, 1, "保存成功", null) : res(q, 0, "模式错误", null));
        // ------------------------------------------------ achievements
        acts.put("CPR_BLE_set_start", (q, c) -> {
            JsonObject d = new JsonObject();
            d.addProperty("achievement_id", nextId++);
            return res(q, 1, "开始", d);
        });
        acts.put("CPR_BLE_data_up", (q, c) -> res(q, 1, "已接收", null));
        acts.put("CPR_BLE_robot_life_status", (q, c) -> {
            JsonObject d = dummies.get(s(q, "dummy_id"));
            if (d != null) { d.addProperty("pulse_status", i(q, "pulse_status")); d.addProperty("pupil_status", i(q, "pupil_status")); }
            return res(q, 1, "已接收", null);
        });
        acts.put("CPR_BLE_total_data_up", (q, c) -> {
            JsonObject rec = obj(q.get("achievement_data"));
            if (rec == null) return res(q, 0, "缺少成绩数据", null);
            int id = i(rec, "achievement_id") > 0 ? i(rec, "achievement_id") : nextId++;
            JsonObject a = rec.deepCopy();
            a.remove("identifier");
            a.remove("synced");
            if (!a.has("optime")) a.add("optime", rec.get("total_time"));
            for (String k : new String[]{"uid", "hosid", "dummy_id", "type"}) if (q.has(k)) a.add(k, q.get(k));
            store(id, a, s(q, "test_data"), obj(q.get("set_data")));
            JsonObject d = new JsonObject();
            d.addProperty("identifier", i(rec, "identifier"));
            d.addProperty("achievement_id", id);
            return res(q, 1, "上传成功", d);
        });
        acts.put("CPR_getStudentAchievementList", (q, c) -> {
            String type = s(q, "param_type"), name = s(q, "param_name"), uid = s(q, "uid");
            boolean student = users.containsKey(uid) && i(users.get(uid), "mnjj_usertype") == 3;
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : achievements.descendingMap().values())
                if ((type.isEmpty() || type.equals("0") || type.equals(s(a, "type")))
                        && (name.isEmpty() || s(a, "username").contains(name) || s(a, "realname").contains(name))
                        && (!student || uid.equals(s(a, "uid")))) l.add(a);
            return res(q, 1, "获取成功", page(l, i(q, "page")));
        });
        acts.put("CPR_getStudentAchievement", (q, c) -> {
            JsonObject a = achievements.get(i(q, "achievement_id"));
            return a == null ? res(q, 0, "成绩不存在", null) : res(q, 1, "获取成功", a);
        });
        acts.put("CPR_setStudentAchievement", (q, c) -> {
            int id = i(q, "achievement_id");
            JsonObject a = achievements.get(id);
            if (a == null) return res(q, 0, "成绩不存在", null);
            JsonObject set = setData.get(id);
            int sum = i(a, "cpr_score");
            for (int k = 0; k < 5; k++) {
                int score = "1".equals(s(q, SCORE_KEYS[k])) ? i(set, "set_" + SCORE_KEYS[k]) : 0;
                a.addProperty(SCORE_KEYS[k], score);
                sum += score;
            }
            a.addProperty("sum_score", sum);
            JsonObject d = new JsonObject();
            d.addProperty("row_count", 1);
            d.addProperty("sum_score", sum);
            return res(q, 1, "保存成功", d);
        });
        acts.put("CPR_BLE_getInitData", (q, c) -> {
            int id = i(q, "achievement_id");
            if (!achievements.containsKey(id)) return res(q, 0, "成绩不存在", null);
            return res(q, 1, "获取成功", new JsonPrimitive(out(initData(id)))); // data is a JSON text
        });
        // ------------------------------------------------ rooms and manikins
        acts.put("CPR_getRoomList", (q, c) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject r : rooms.values()) {
                if (!sameHos(q, r) || !s(r, "room_name").contains(s(q, "room_name"))) continue;
                JsonObject o = r.deepCopy();
                List<JsonObject> ds = inRoom(i(r, "room_id"));
                o.addProperty("dummy_num", ds.size());
                o.addProperty("is_in_use", find(ds, d -> i(d, "is_in_use") == 1) != null ? 1 : 0);
                l.add(o);
            }
            return res(q, 1, "获取成功", page(l, i(q, "page")));
        });
        acts.put("CPR_roomDetailData", (q, c) -> {
            if (!rooms.containsKey(i(q, "room_id"))) return res(q, 0, "房间不存在", null);
            String score = s(q, "is_score"), id = s(q, "dummy_id").trim();
            JsonArray l = new JsonArray();
            for (JsonObject d : inRoom(i(q, "room_id"))) {
                boolean scored = i(d, "achievement_id") > 0;
                if (score.equals("1") && scored || score.equals("2") && !scored || !s(d, "dummy_id").contains(id)) continue;
                l.add(row(d));
            }
            return res(q, 1, "获取成功", l);
        });
        acts.put("CPR_batchStartRobots", (q, c) -> batch(q, true));
        acts.put("CPR_batchStopRobots", (q, c) -> batch(q, false));
        acts.put("CPR_setRobotStart", (q, c) -> {
            JsonObject d = dummies.get(s(q, "dummy_id"));
            if (d == null) return res(q, 0, "设备不存在", null);
            if (sessions.containsKey(s(d, "dummy_id"))) return res(q, 0, "设备正在使用中", null);
            ws.broadcast(out(start(d, s(q, "uid"), s(q, "tid"), i(q, "type"), null)));
            return null;
        });
        acts.put("CPR_setRobotEnd", (q, c) -> {
            JsonObject d = dummies.get(s(q, "dummy_id"));
            if (d == null) return res(q, 0, "设备不存在", null);
            if (!sessions.containsKey(s(d, "dummy_id"))) return res(q, 1, "设备未开启", robot(d, 0, null));
            ws.broadcast(out(end(d, null)));
            return null;
        });
        acts.put("CPR_resetRobot", (q, c) -> {
            JsonObject d = dummies.get(s(q, "dummy_id"));
            if (d == null) return res(q, 0, "设备不存在", null);
            sessions.remove(s(d, "dummy_id"));
            for (String k : new String[]{"is_in_use", "press", "blow", "progress"}) d.addProperty(k, 0);
            return res(q, 1, "重置成功", robot(d, 1, null));
        });
        acts.put("CPR_setScore", (q, c) -> {
            Session s = sessions.get(s(q, "dummy_id"));
            if (s == null || !Arrays.asList(SCORE_KEYS).subList(0, 5).contains(s(q, "type"))) return res(q, 0, "设备未开启", null);
            s.flags.addProperty(s(q, "type"), "1".equals(s(q, "flg")));
            JsonObject d = new JsonObject();
            d.add("type", q.get("type"));
            d.add("flg", q.get("flg"));
            return res(q, 1, "评分成功", d);
        });
        acts.put("CPR_setRobotPupilStatus", (q, c) -> lifeStatus(q, "pupil_status"));
        acts.put("CPR_setRobotPulseStatus", (q, c) -> lifeStatus(q, "pulse_status"));
        acts.put("CPR_getAvailableDummyList", (q, c) -> {
            JsonArray l = new JsonArray();
            for (JsonObject d : dummies.values()) {
                JsonObject r = rooms.get(i(d, "room_id"));
                if (i(d, "is_in_use") == 0 && r != null && sameHos(q, r)) {
                    JsonObject o = d.deepCopy();
                    o.add("hosid", r.get("hosid"));
                    o.addProperty("is_del", 0);
                    o.addProperty("initialize_status", 1);
                    l.add(o);
                }
            }
            return res(q, 1, "获取成功", l);
        });
        acts.put("CPR_getRoomTestUserList", (q, c) -> {
            JsonObject r = rooms.get(i(q, "room_id"));
            String hos = r != null ? s(r, "hosid") : s(q, "hosid"), name = s(q, "name");
            JsonArray l = new JsonArray();
            for (JsonObject u : users.values())
                if (i(u, "mnjj_usertype") == 3 && s(u, "hosid").equals(hos)
                        && (s(u, "username").contains(name) || s(u, "realname").contains(name))) {
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"ccmtv_uid", "hosid", "isdisable", "mnjj_usertype", "realname", "username", "yun_uid"}) o.add(k, u.get(k));
                    l.add(o);
                }
            return res(q, 1, "获取成功", l);
        });
        acts.put("CPR_robotBindToStudent", (q, c) -> {
            JsonObject d = dummies.get(s(q, "dummy_id")), u = users.get(s(q, "sid"));
            if (d == null || u == null) return res(q, 0, d == null ? "设备不存在" : "学生不存在", null);
            d.add("uid", u.get("yun_uid"));
            d.add("username", u.get("username"));
            JsonArray l = new JsonArray();
            l.add(row(d));
            return res(q, 1, "绑定成功", l);
        });
        // ------------------------------------------------ account, settings screens
        acts.put("Mnjj_getusercreatorexpert", (q, c) -> {
            JsonObject u = user(q);
            if (u == null) return status(q, false, "用户不存在", null);
            JsonObject d = new JsonObject();
            for (String k : new String[]{"yun_uid", "ccmtv_uid", "username", "truename", "sex", "mobphone"}) d.add(k, u.get(k));
            return status(q, true, "获取成功", d);
        });
        acts.put("Mnjj_editorialusercreatorexpert", (q, c) -> {
            JsonObject u = user(q);
            if (u == null) return status(q, false, "用户不存在", null);
            for (String k : new String[]{"truename", "sex", "mobphone"}) if (q.has(k)) u.add(k, q.get(k));
            u.add("realname", u.get("truename"));
            return status(q, true, "保存成功", null);
        });
        acts.put("Mnjj_updateTel", (q, c) -> {
            if (user(q) == null) return status(q, false, "用户不存在", null);
            if (find(users.values(), u -> s(u, "mobphone").equals(s(q, "phone").trim())) != null) return status(q, false, "该手机号已被绑定", null);
            smsCodes.put(s(q, "phone").trim(), String.format("%04d", random.nextInt(10000)));
            return status(q, true, "验证码已发送", null);
        });
        acts.put("Mnjj_telCheck", (q, c) -> {
            JsonObject u = user(q);
            String phone = s(q, "phone").trim();
            if (u == null || !s(q, "verificationCode").equals(smsCodes.get(phone))) return status(q, false, "验证码错误", null);
            smsCodes.remove(phone);
            u.addProperty("mobphone", phone);
            return status(q, true, "修改成功", null);
        });
        acts.put("Mnjj_modifyPasswordApp", (q, c) -> {
            JsonObject u = user(q);
            if (u == null || !s(u, "password").equals(s(q, "password"))) return status(q, false, "原密码错误", null);
            if (s(q, "newpassword").isEmpty() || !s(q, "newpassword").equals(s(q, "cnewpassword"))) return status(q, false, "两次密码不一致", null);
            u.add("password", q.get("newpassword"));
            return status(q, true, "修改成功", null);
        });
        acts.put("Mnjj_getFeedBackType", (q, c) -> {
            JsonObject d = new JsonObject();
            d.add("data", feedbackTypes);
            return res(q, 1, "获取成功", nest(d));
        });
        acts.put("Mnjj_feedBack", (q, c) -> {
            if (s(q, "content").trim().isEmpty()) return status(q, false, "内容不能为空", null);
            return status(q, true, "提交成功", null);
        });
        acts.put("Mnjj_ccmtvAboutUs", (q, c) -> res(q, 1, "获取成功", new JsonPrimitive(about)));
    }

    // ---------------------------------------------------------------- settings

    private JsonObject setting(Map<String, JsonObject> store, JsonObject q, int type) {
        JsonObject o = store.get(s(q, "uid") + "/" + type);
        if (o == null) {
            o = new JsonObject();
            boolean p = store == params;
            String[] keys = p ? PARAM_KEYS : SCORE_KEYS;
            for (int k = 0; k < keys.length; k++) o.addProperty(keys[k], p ? PARAM_PRESETS[type - 1][k] : SCORE_PRESET[k]);
        } else o = o.deepCopy();
        JsonObject u = users.get(s(q, "uid"));
        o.addProperty("id", type);
        o.add("uid", num(s(q, "uid")));
        o.add("hosid", u != null ? u.get("hosid") : num(s(q, "hosid")));
        o.addProperty("type", type);
        return o;
    }

    private JsonObject getSetting(Map<String, JsonObject> store, JsonObject q) {
        int type = i(q, "type") == 0 ? 1 : i(q, "type");
        if (type < 1 || type > 3) return res(q, 0, "模式错误", null);
        if ("1".equals(s(q, "isResetData"))) store.remove(s(q, "uid") + "/" + type);
        return res(q, 1, "获取成功", setting(store, q, type));
    }

    /** Merges the known, numeric fields of o over the stored setting; 1 when stored. */
    private int save(Map<String, JsonObject> store, JsonObject q, int type, JsonObject o) {
        if (type < 1 || type > 3) return 0;
        JsonObject cur = setting(store, q, type);
        for (String k : store == params ? PARAM_KEYS : SCORE_KEYS)
            if (num(s(o, k).trim()).isNumber()) cur.add(k, num(s(o, k).trim()));
        store.put(s(q, "uid") + "/" + type, cur);
        return 1;
    }

    /** The settings of a user's mode as an achievement's set data (set_ + each key). */
    private JsonObject snapshot(String uid, int type) {
        JsonObject q = new JsonObject(), set = new JsonObject();
        q.addProperty("uid", uid);
        for (Map<String, JsonObject> store : Arrays.asList(params, scores))
            for (Map.Entry<String, JsonElement> e : setting(store, q, type < 1 || type > 3 ? 1 : type).entrySet())
                if (!Arrays.asList("id", "uid", "hosid", "type").contains(e.getKey())) set.add("set_" + e.getKey(), e.getValue());
        return set;
    }

    // ---------------------------------------------------------------- achievements

    private void store(int id, JsonObject a, String framesJson, JsonObject set) {
        JsonObject u = users.get(s(a, "uid"));
        a.addProperty("achievement_id", id);
        for (String k : new String[]{"username", "realname", "hosid"})
            if (s(a, k).isEmpty() && u != null) a.add(k, u.get(k));
        if (!a.has("optime")) a.addProperty("optime", 0);
        a.addProperty("op_time", i(a, "optime"));
        int t = i(a, "type");
        a.addProperty("type_name", t == 1 ? "日常练习" : t == 2 ? "模拟考核" : t == 3 ? "实战考核" : "");
        a.addProperty("result_name", i(a, "result") == 1 ? "急救成功" : "急救失败");
        if (!a.has("sum_score")) {
            int sum = 0;
            for (String k : SCORE_KEYS) sum += i(a, k);
            a.addProperty("sum_score", sum);
        }
        JsonObject s = set != null ? set.deepCopy() : snapshot(s(a, "uid"), t);
        s.remove("identifier");
        s.addProperty("achievement_id", id);
        achievements.put(id, a);
        frames.put(id, framesJson == null || framesJson.isEmpty() ? "[]" : framesJson);
        setData.put(id, s);
    }

    private JsonObject initData(int id) {
        JsonObject a = achievements.get(id).deepCopy(), o = new JsonObject();
        a.addProperty("data", frames.get(id));
        o.add("achievement_data", a);
        o.add("achievement_set_data", setData.get(id));
        return o;
    }

    // ---------------------------------------------------------------- manikin runs

    private JsonObject start(JsonObject d, String uid, String tid, int type, String index) {
        Session s = new Session();
        s.dummy = s(d, "dummy_id"); s.uid = uid; s.tid = tid; s.type = type; s.connect = nextId++;
        sessions.put(s.dummy, s);
        for (String k : new String[]{"press", "blow", "progress", "achievement_id"}) d.addProperty(k, 0);
        d.addProperty("is_in_use", 1);
        d.addProperty("time", "0");
        JsonObject u = users.get(uid);
        if (u != null) { d.add("uid", u.get("yun_uid")); d.add("username", u.get("username")); }
        JsonObject r = res("CPR_setRobotStart", 1, "开启成功", robot(d, 1, index));
        r.getAsJsonObject("data").addProperty("connect_id", s.connect);
        return r;
    }

    /** Ends the run of d: its counts, result and ticked items become an achievement. */
    private JsonObject end(JsonObject d, String index) {
        Session s = sessions.remove(s(d, "dummy_id"));
        JsonObject a = new JsonObject(), set = snapshot(s.uid, s.type);
        long now = System.currentTimeMillis();
        a.addProperty("uid", s.uid);
        a.addProperty("tid", s.tid);
        a.addProperty("type", s.type);
        a.addProperty("dummy_id", s.dummy);
        a.addProperty("start_time", now(s.start));
        a.addProperty("end_time", now(now));
        a.addProperty("optime", (int) ((now - s.start) / 1000));
        a.addProperty("result", s.result == 1 ? 1 : 0);
        for (Map.Entry<String, JsonElement> e : s.counts.entrySet()) a.add(e.getKey(), e.getValue());
        int press = sum(s.counts, PRESS), blow = sum(s.counts, BLOW);
        a.addProperty("press_times", press);
        a.addProperty("blow_times", blow);
        a.addProperty("circle_times", i(set, "set_press_times") > 0 ? press / i(set, "set_press_times") : 0);
        a.addProperty("press_qualified_rate", press > 0 ? i(s.counts, "press_correct_num") * 100 / press : 0);
        a.addProperty("blow_qualified_rate", blow > 0 ? i(s.counts, "blow_correct_num") * 100 / blow : 0);
        int cpr = s.cpr != null ? s.cpr : s.result == 1 ? i(set, "set_cpr_score") : 0, sum = cpr;
        a.addProperty("cpr_score", cpr);
        for (int k = 0; k < 5; k++) {
            JsonElement f = s.flags.get(SCORE_KEYS[k]);
            int v = f != null && f.getAsBoolean() ? i(set, "set_" + SCORE_KEYS[k]) : 0;
            a.addProperty(SCORE_KEYS[k], v);
            sum += v;
        }
        a.addProperty("sum_score", sum);
        a.addProperty("useBle", 0);
        int id = nextId++;
        store(id, a, GSON.toJson(s.frames), set);
        d.addProperty("is_in_use", 0);
        d.addProperty("achievement_id", id);
        JsonObject r = res("CPR_setRobotEnd", 1, "结束成功", robot(d, 1, index));
        r.getAsJsonObject("data").addProperty("connect_id", s.connect);
        r.getAsJsonObject("data").addProperty("achievement_id", id);
        return r;
    }

    /** Starts or stops the listed manikins; each change goes to every client with its grid index. */
    private JsonObject batch(JsonObject q, boolean start) {
        String[] ids = s(q, "dummy_ids").split(","), idx = s(q, "dummy_indexs").split(",");
        List<JsonObject> out = new ArrayList<>();
        for (int k = 0; k < ids.length; k++) {
            JsonObject d = dummies.get(ids[k].trim());
            String index = k < idx.length ? idx[k].trim() : null;
            if (d == null || !s(d, "room_id").equals(s(q, "room_id"))) continue;
            boolean running = sessions.containsKey(s(d, "dummy_id"));
            if (start && !running) out.add(start(d, s(d, "uid"), s(q, "uid"), i(q, "type"), index));
            else if (!start && running) out.add(end(d, index));
            else if (start) out.add(res("CPR_setRobotStart", 1, "设备正在使用中", robot(d, 2, index)));
        }
        JsonObject r = out.isEmpty() ? res(q, 0, start ? "没有可开启的设备" : "没有可关闭的设备", null)
                : res(q, 1, (start ? "已开启" : "已关闭") + out.size() + "台设备", null);
        ws.broadcast(out(r));
        for (JsonObject o : out) ws.broadcast(out(o));
        return null;
    }

    private JsonObject robot(JsonObject d, int startResult, String index) {
        JsonObject o = new JsonObject();
        o.add("dummy_id", d.get("dummy_id"));
        for (String k : new String[]{"pulse_status", "pupil_status", "airway_status"}) o.add(k, d.get(k));
        o.addProperty("start_result", startResult);
        JsonObject row = row(d);
        if (index != null && !index.isEmpty()) row.addProperty("dummy_index", index);
        o.add("roomDummyData", row);
        return o;
    }

    private JsonObject lifeStatus(JsonObject q, String key) {
        JsonObject d = dummies.get(s(q, "dummy_id"));
        if (d == null) return res(q, 0, "设备不存在", null);
        d.addProperty(key, i(q, key));
        JsonObject o = new JsonObject();
        o.addProperty("data", s(q, key));
        o.add("dummy_id", d.get("dummy_id"));
        return res(q, 1, "设置成功", o);
    }

    /** Applies a relayed frame to the run of its manikin: counts, result, and the recorded frames. */
    private void record(String act, JsonObject data, Session s, JsonObject d) {
        if (s == null) return;
        switch (act) {
            case "CPR_R_press_feedback":
            case "CPR_R_blow_feedback":
                for (Map.Entry<String, JsonElement> e : data.entrySet())
                    if (e.getKey().endsWith("_num") && num(s(data, e.getKey())).isNumber()) s.counts.add(e.getKey(), num(s(data, e.getKey())));
                break;
            case "CPR_R_assessment_results":
                s.result = i(data, "result");
                if (data.has("cpr_score")) s.cpr = i(data, "cpr_score");
                break;
            case "CPR_R_press_data_up":
            case "CPR_R_blow_data_up":
                byte[] b;
                try { b = Base64.getMimeDecoder().decode(s(data, "data")); } catch (IllegalArgumentException e) { return; }
                for (byte v : b) {
                    JsonObject f = new JsonObject();
                    f.addProperty(act.contains("press") ? "press" : "blow", v & 0xff);
                    for (String[] keys : new String[][]{PRESS, BLOW})
                        for (String k : keys) f.addProperty(camel(k), i(s.counts, k));
                    f.addProperty("pressSpringbackNum", i(s.counts, "springback_num"));
                    f.addProperty("pulseTotalNum", i(s.counts, "pulse_num"));
                    f.addProperty("voicePlay", "");
                    f.addProperty("time", (int) ((System.currentTimeMillis() - s.start) / 1000));
                    s.frames.add(f);
                }
                break;
            default:
                return;
        }
        JsonObject set = snapshot(s.uid, s.type);
        int target = i(set, "set_press_times") * i(set, "set_circle_times"), press = sum(s.counts, PRESS);
        d.addProperty("press", press);
        d.addProperty("blow", sum(s.counts, BLOW));
        d.addProperty("progress", target > 0 ? Math.min(100, press * 100 / target) : 0);
        d.addProperty("time", String.valueOf((System.currentTimeMillis() - s.start) / 1000));
    }

    // ---------------------------------------------------------------- HTTP

    private void http(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), path = ex.getRequestURI().getPath();
        Map<String, byte[]> parts = new LinkedHashMap<>();
        JsonObject q = new JsonObject();
        if (type.startsWith("multipart/")) multipart(body, type, q, parts);
        else q = form(new String(body, StandardCharsets.UTF_8), ex.getRequestURI().getRawQuery());
        httpReceived.add(new Call(ex.getRequestMethod(), ex.getRequestURI().toString(), type, new String(body, StandardCharsets.UTF_8), parts));
        byte[] reply;
        int status = 200;
        synchronized (this) {
            if (ex.getRequestMethod().equals("GET") && files.containsKey(path)) reply = files.get(path);
            else if (ex.getRequestMethod().equals("GET")) { status = 404; reply = "not found".getBytes(StandardCharsets.UTF_8); }
            else reply = out(httpAct(q, parts, type.startsWith("multipart/") || path.endsWith("/upload"))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", status == 200 && !ex.getRequestMethod().equals("GET")
                ? "application/json; charset=utf-8" : "application/octet-stream");
        ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(reply); }
    }

    private JsonObject httpAct(JsonObject q, Map<String, byte[]> parts, boolean upload) {
        JsonObject r = new JsonObject(), d = new JsonObject();
        r.addProperty("code", "200");
        r.add("data", d);
        if ("updateDownApp".equals(s(q, "act"))) {
            JsonObject v = new JsonObject();
            v.addProperty("version", String.valueOf(version));
            v.addProperty("force", force ? "1" : "0");
            v.addProperty("show", show);
            v.addProperty("des", des);
            v.addProperty("app_downloadurl", httpUrl() + downloadPath());
            d.add("data", v);
            r.addProperty("code", updateCode);
            r.addProperty("msg", "获取成功");
        } else if (upload || q.has("entertime")) {
            JsonArray urls = new JsonArray();
            for (Map.Entry<String, byte[]> e : parts.entrySet()) {
                String p = "/upload/" + (nextId++) + "-" + e.getKey();
                files.put(p, e.getValue());
                urls.add(httpUrl() + p);
            }
            d.addProperty("status", "1");
            d.addProperty("errorMessage", upload ? "上传成功" : "记录成功");
            d.add("urls", urls);
            r.addProperty("msg", "成功");
        } else {
            r.addProperty("code", "404");
            r.addProperty("msg", "未知请求");
        }
        return r;
    }

    /** A JSON body, or form/query fields (a field holding a JSON object stands for the body). */
    private static JsonObject form(String body, String query) {
        JsonObject q = obj(parse(body.trim()));
        if (q != null) return q;
        q = new JsonObject();
        for (String src : new String[]{body, query == null ? "" : query})
            for (String kv : src.split("&")) {
                if (kv.isEmpty()) continue;
                String[] p = kv.split("=", 2);
                String k = URLDecoder.decode(p[0], StandardCharsets.UTF_8), v = p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "";
                JsonObject inner = obj(parse(v));
                if (inner != null) return inner;
                q.addProperty(k, v);
            }
        return q;
    }

    private static void multipart(byte[] body, String type, JsonObject fields, Map<String, byte[]> files) {
        String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) files.put(head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), content.getBytes(StandardCharsets.ISO_8859_1));
            else fields.addProperty(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private String downloadPath() { return "/download/app-" + version + ".apk"; }

    // ---------------------------------------------------------------- helpers

    private static JsonObject res(JsonObject q, int code, String msg, JsonElement data) { return res(s(q, "act"), code, msg, data); }

    private static JsonObject res(String act, int code, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("act", act);
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        if (data != null) r.add("data", data);
        return r;
    }

    /** The account screens' shape: data.data carries status and errorMessage (and data.data.data). */
    private JsonObject status(JsonObject q, boolean ok, String message, JsonObject data) {
        JsonObject inner = new JsonObject();
        inner.addProperty("status", ok ? "1" : "0");
        inner.addProperty("errorMessage", message);
        if (data != null) inner.add("data", data);
        return res(q, ok ? 1 : 0, message, nest(inner));
    }

    private static JsonObject nest(JsonObject inner) {
        JsonObject o = new JsonObject();
        o.add("data", inner);
        return o;
    }

    private JsonObject user(JsonObject q) {
        JsonObject u = users.get(s(q, "uid"));
        return u != null ? u : find(users.values(), x -> !s(q, "ccmtv_uid").isEmpty() && s(x, "ccmtv_uid").equals(s(q, "ccmtv_uid")));
    }

    private List<JsonObject> inRoom(int roomId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : dummies.values()) if (i(d, "room_id") == roomId) l.add(d);
        return l;
    }

    /** A manikin as a RoomDetailsResponse.Data row, indexed by its place in its room. */
    private JsonObject row(JsonObject d) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"achievement_id", "blow", "dummy_id", "heartbeat", "is_in_use", "is_online", "press", "progress", "time", "uid", "username"})
            if (d.has(k)) o.add(k, d.get(k));
        o.addProperty("dummy_index", String.valueOf(inRoom(i(d, "room_id")).indexOf(d)));
        return o;
    }

    private static boolean sameHos(JsonObject q, JsonObject room) { return s(q, "hosid").isEmpty() || s(q, "hosid").equals(s(room, "hosid")); }

    private static JsonArray page(List<JsonObject> l, int page) {
        JsonArray a = new JsonArray();
        int from = (Math.max(page, 1) - 1) * PAGE;
        for (int k = from; k < Math.min(l.size(), from + PAGE); k++) a.add(l.get(k));
        return a;
    }

    private static <T> T find(Iterable<T> l, Predicate<T> p) {
        for (T t : l) if (p.test(t)) return t;
        return null;
    }

    private static int sum(JsonObject o, String[] keys) {
        int n = 0;
        for (String k : keys) n += i(o, k);
        return n;
    }

    private static String camel(String k) {
        StringBuilder b = new StringBuilder();
        for (String w : k.split("_")) b.append(b.length() == 0 ? w : Character.toUpperCase(w.charAt(0)) + w.substring(1));
        return b.toString();
    }

    private static String now(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

    static JsonElement parse(String text) {
        try { return JsonParser.parseString(text); } catch (RuntimeException e) { return null; }
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        try { return (int) Double.parseDouble(s(o, k).trim()); } catch (NumberFormatException e) { return 0; }
    }

    /** A number for a numeric text, else the text itself. */
    static JsonPrimitive num(String v) {
        if (!v.matches("-?\\d+(\\.\\d+)?")) return new JsonPrimitive(v);
        return v.contains(".") ? new JsonPrimitive(Double.parseDouble(v)) : new JsonPrimitive(Long.parseLong(v));
    }

    /** An object, or a text holding one (the app puts some objects in as strings). */
    static JsonObject obj(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) return e.getAsJsonObject();
        if (!e.isJsonPrimitive()) return null;
        JsonElement p = parse(e.getAsString());
        return p != null && p.isJsonObject() ? p.getAsJsonObject() : null;
    }

    /** The objects of an array, or of a text holding one; elements may be texts holding objects. */
    static List<JsonObject> objs(JsonElement e) {
        List<JsonObject> l = new ArrayList<>();
        JsonElement a = e != null && e.isJsonPrimitive() ? parse(e.getAsString()) : e;
        if (a != null && a.isJsonArray()) for (JsonElement x : a.getAsJsonArray()) if (obj(x) != null) l.add(obj(x));
        return l;
    }

    /** JSON with every non-ASCII character escaped: the app's receivers re-decode texts as GBK. */
    static String out(JsonElement e) {
        String s = GSON.toJson(e);
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) if (c < 128) b.append(c); else b.append(String.format("\\u%04x", (int) c));
        return b.toString();
    }
}
