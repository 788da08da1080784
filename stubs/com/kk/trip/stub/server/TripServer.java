/*
 * Stand-in for the app's backend server, which cannot be had: the socket protocol that
 * com.kk.trip.net speaks (12-byte little-endian header of total length, cmd and rid, then a JSON
 * body) and, over HTTP on this machine, the media files it stores and serves, the upload endpoint
 * that the Qiniu SDK posts to, the place search and the WeChat sign-in calls. Written from the
 * app's own callers; it keeps what the app sends in memory and computes every reply from that.
 * The operators' data (activities, music, hot words, the version) and a few users and videos come
 * from a JSON data file loaded at start (sample-data.json next to this file).
 */
package com.kk.trip.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TripServer {

    /** Commands that need a known user (303 otherwise). */
    private static final Set<Integer> ACCOUNT_ONLY = new HashSet<>(java.util.Arrays.asList(
            106, 202, 204, 205, 206, 207, 208, 210, 211, 401, 402, 403, 405, 501, 502, 508,
            601, 603, 606, 610, 611, 612, 613, 614, 617, 618, 621));

    private static TripServer running;

    private final ServerSocket socketServer;
    private final HttpServer httpServer;
    private final String base;
    private final File mediaDir;
    private final Random random = new Random();

    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> videos = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> stories = new LinkedHashMap<>();
    private final Map<Integer, Set<Integer>> following = new HashMap<>();
    private final Map<Integer, Set<Integer>> likes = new HashMap<>();
    /** Per user, "kind:id" (0 video, 1 story), in the order favourited. */
    private final Map<Integer, LinkedHashSet<String>> favorites = new HashMap<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final List<JSONObject> notices = new ArrayList<>();
    private final List<JSONObject> feedbacks = new ArrayList<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<Integer, Object> sessions = new HashMap<>();
    private final Set<String> upTokens = new HashSet<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final JSONObject data;
    private int nextId = 1000;

    private TripServer(int port, File dataFile) throws IOException {
        InetAddress local = InetAddress.getLoopbackAddress();
        socketServer = new ServerSocket(port, 50, local);
        httpServer = HttpServer.create(new InetSocketAddress(local, port == 0 ? 0 : port + 1), 0);
        base = "http://" + local.getHostAddress() + ":" + httpServer.getAddress().getPort() + "/";
        mediaDir = new File(dataFile.getAbsoluteFile().getParentFile(), "media");
        data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        for (JSONObject u : list(data, "users")) {
            u.put("pic", link(u.getString("pic")));
            u.put("registered", 1);
            users.put(u.getIntValue("userId"), u);
        }
        for (JSONObject v : list(data, "videos")) {
            v.put("cover", link(v.getString("cover")));
            v.put("url", link(v.getString("url")));
            videos.put(v.getIntValue("videoId"), v);
        }
        for (JSONObject s : list(data, "stories")) {
            s.put("cover", link(s.getString("cover")));
            stories.put(s.getIntValue("storyId"), s);
        }
        for (JSONObject a : list(data, "activities")) {
            a.put("pic", link(a.getString("pic")));
            a.put("url", link(a.getString("url")));
        }
        for (JSONObject m : list(data, "musics")) {
            m.put("pic", link(m.getString("pic")));
            m.put("link", link(m.getString("link")));
        }
        for (Integer id : users.keySet()) nextId = Math.max(nextId, id + 1);
        for (Integer id : videos.keySet()) nextId = Math.max(nextId, id + 1);
        for (Integer id : stories.keySet()) nextId = Math.max(nextId, id + 1);
    }

    /**
     * Starts the server on this machine: the socket on port (0 = a free port) and HTTP on the
     * next port (or a free one). Returns {socketPort, httpPort}; the app's setting is then
     * trip.server=127.0.0.1:socketPort:httpPort.
     */
    public static synchronized int[] start(int port, String dataFile) throws IOException {
        stop();
        final TripServer s = new TripServer(port, new File(dataFile));
        s.httpServer.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.http(ex);
            }
        });
        s.httpServer.start();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                s.accept();
            }
        }, "TripServer");
        t.setDaemon(true);
        t.start();
        running = s;
        return new int[]{s.socketServer.getLocalPort(), s.httpServer.getAddress().getPort()};
    }

    public static synchronized void stop() {
        if (running != null) {
            running.httpServer.stop(0);
            try {
                running.socketServer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            running = null;
        }
    }

    /** The SMS code last issued for a phone (what the phone's owner would read), or null. */
    public static synchronized String codeFor(String phone) {
        if (running == null) {
            return null;
        }
        synchronized (running) {
            return running.codes.get(phone);
        }
    }

    /** Starts with the data file given (or the sample) and prints the setting. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        int[] ports = start(port, args.length > 0 ? args[0] : "stubs/com/kk/trip/stub/server/sample-data.json");
        System.out.println("-Dtrip.server=127.0.0.1:" + ports[0] + ":" + ports[1]);
    }

    // ---- socket ----

    private void accept() {
        while (!socketServer.isClosed()) {
            try {
                final Socket s = socketServer.accept();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(s);
                    }
                }, "TripServer-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        Object conn = new Object();
        int[] login = new int[1];
        try {
            s.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] header = new byte[12];
            while (true) {
                in.readFully(header);
                int length = le(header, 0) - 12;
                int cmd = le(header, 4);
                int rid = le(header, 8);
                byte[] body = new byte[Math.max(length, 0)];
                in.readFully(body);
                JSONObject req = body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                String reply;
                synchronized (this) {
                    reply = handle(conn, login, cmd, req);
                }
                byte[] rb = reply.getBytes(StandardCharsets.UTF_8);
                // header and body in one write, so they arrive together
                byte[] frame = new byte[rb.length + 12];
                putLe(frame, 0, rb.length + 12);
                putLe(frame, 4, cmd);
                putLe(frame, 8, rid);
                System.arraycopy(rb, 0, frame, 12, rb.length);
                out.write(frame);
                out.flush();
            }
        } catch (IOException e) {
            // connection closed
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static int le(byte[] b, int i) {
        return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8 | (b[i + 2] & 0xff) << 16 | (b[i + 3] & 0xff) << 24;
    }

    private static void putLe(byte[] b, int i, int v) {
        b[i] = (byte) v;
        b[i + 1] = (byte) (v >> 8);
        b[i + 2] = (byte) (v >> 16);
        b[i + 3] = (byte) (v >> 24);
    }

    private static String reply(JSONObject req, int status, String error, JSONObject response) {
        JSONObject head = new JSONObject();
        head.put("status", status);
        head.put("requestId", req.getIntValue("requestId"));
        head.put("errorInfo", error);
        JSONObject o = new JSONObject();
        o.put("response_header", head);
        o.put("response", response);
        return o.toJSONString();
    }

    private String handle(Object conn, int[] login, int cmd, JSONObject req) {
        if (login[0] > 0 && sessions.get(login[0]) != conn) {
            login[0] = 0;
            return reply(req, 301, "别处登录", null);
        }
        int me = login[0] > 0 ? login[0] : req.getIntValue("loginUserId");
        if (!users.containsKey(me)) {
            me = 0;
        }
        if (me == 0 && ACCOUNT_ONLY.contains(cmd)) {
            return reply(req, 303, "未登录", null);
        }
        JSONObject res = new JSONObject();
        JSONObject u;
        switch (cmd) {
            case 0:
                break;
            case 101: {
                String phone = req.getString("username");
                if (phone == null || !phone.matches("\\d{11}")) {
                    return reply(req, 6001, "手机号码错误", null);
                }
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                break;
            }
            case 102: {
                String phone = req.getString("username");
                String code = codes.get(phone);
                if (code == null || !code.equals(req.getString("code"))) {
                    return reply(req, 6002, "验证码校验失败", null);
                }
                codes.remove(phone);
                u = findUser(phone);
                if (u == null) {
                    u = newUser(phone);
                }
                if (u.getIntValue("registered") == 0) {
                    res.put("successInfo", "");
                    res.put("userId", u.getIntValue("userId"));
                    return reply(req, 200, "", res);
                }
                return login(conn, login, req, u);
            }
            case 103:
                u = users.get(req.getIntValue("userId"));
                if (u == null) {
                    return reply(req, 6002, "验证码校验失败", null);
                }
                u.put("pic", req.getString("pic"));
                u.put("petname", req.getString("petname"));
                u.put("sex", req.getIntValue("sex"));
                u.put("registered", 1);
                return login(conn, login, req, u);
            case 104:
                u = findUser(req.getString("username"));
                if (u == null) {
                    u = newUser(req.getString("username"));
                    for (String k : new String[]{"petname", "sex", "pic", "vip", "tag"}) {
                        u.put(k, req.get(k));
                    }
                    // a new QQ or Weibo user completes the profile (103) as a new phone does;
                    // WeChat's sign-in screen has no such step, its users are made at once
                    u.put("registered", req.getIntValue("userState") == 2 ? 1 : 0);
                    u.put("isRegister", 1);
                } else {
                    u.put("isRegister", 0);
                }
                if (u.getIntValue("registered") == 0) {
                    res.put("successInfo", "");
                    res.put("userId", u.getIntValue("userId"));
                    return reply(req, 200, "", res);
                }
                return login(conn, login, req, u);
            case 105:
                u = findUser(req.getString("username"));
                if (u == null || u.getIntValue("registered") == 0) {
                    return reply(req, 303, "未登录", null);
                }
                return login(conn, login, req, u);
            case 106:
                if (sessions.get(me) == conn) {
                    sessions.remove(me);
                }
                login[0] = 0;
                break;
            case 503:
                JSONArray tokens = new JSONArray();
                for (int type = 0; type < 3; type++) {
                    JSONObject policy = new JSONObject();
                    policy.put("scope", "trip-" + type);
                    policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
                    // A real Qiniu upload token is the access key, an HMAC-SHA1 signature of the
                    // encoded put policy, and that policy. In this stub the middle part is only a
                    // random hex number, and a token is accepted later only because it is in
                    // upTokens, not because any signature checks out.
                    String token = "trip:" + Integer.toHexString(random.nextInt()) + ":"
                            + Base64.getUrlEncoder().encodeToString(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
                    upTokens.add(token);
                    JSONObject t = new JSONObject();
                    t.put("type", type);
                    t.put("token", token);
                    tokens.add(t);
                }
                res.put("tokenList", tokens);
                break;
            case 617:
                users.get(me).put("getuiClientId", req.getString("getuiClientId"));
                break;
            case 201:
            case 202: {
                List<Object> list = new ArrayList<>();
                for (JSONObject v : newest(videos.values())) {
                    if (cmd == 201 || following(me).contains(v.getIntValue("userId"))) {
                        JSONObject item = new JSONObject();
                        item.put("videoInfo", video(v, me));
                        item.put("userInfo", user(users.get(v.getIntValue("userId")), me));
                        list.add(item);
                    }
                }
                page(res, "videoList", list, req);
                break;
            }
            case 203: {
                page(res, "commentList", commentsOf(req.getIntValue("videoId")), req);
                break;
            }
            case 204:
            case 205: {
                int other = req.getIntValue("userId");
                if (!users.containsKey(other) || other == me) {
                    return reply(req, 6006, "重复操作", null);
                }
                if (cmd == 204 && following(me).add(other)) {
                    notice(other, 402, me, null, "关注了你", "");
                } else if (cmd == 205) {
                    following(me).remove(other);
                }
                break;
            }
            case 206:
            case 207: {
                JSONObject v = videos.get(req.getIntValue("videoId"));
                if (v == null) {
                    return reply(req, 300, "视频不存在", null);
                }
                Set<Integer> set = likesOf(v.getIntValue("videoId"));
                if (cmd == 206 && set.add(me)) {
                    notice(v.getIntValue("userId"), 405, me, v, "赞了你的视频", "");
                } else if (cmd == 207) {
                    set.remove(me);
                }
                break;
            }
            case 208: {
                JSONObject v = videos.get(req.getIntValue("videoId"));
                String content = req.getString("content");
                if (v == null || content == null || content.trim().isEmpty()) {
                    return reply(req, 300, "评论失败", null);
                }
                JSONObject c = new JSONObject();
                c.put("commentId", nextId++);
                c.put("videoId", v.getIntValue("videoId"));
                c.put("userId", me);
                c.put("content", content);
                c.put("time", System.currentTimeMillis());
                comments.add(c);
                notice(v.getIntValue("userId"), 403, me, v, "评论了你的视频", content);
                break;
            }
            case 210:
                favoritesOf(me).add(req.getIntValue("type") + ":" + req.getIntValue("videoStoryId"));
                break;
            case 211:
                favoritesOf(me).remove(req.getIntValue("type") + ":" + req.getIntValue("videoStoryId"));
                break;
            case 301:
                res.put("activityList", list(data, "activities"));
                break;
            case 302:
            case 306: {
                String word = cmd == 306 ? req.getString("location") : null;
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, List<JSONObject>> e : places().entrySet()) {
                    if (word == null || e.getKey().contains(word)) {
                        JSONObject p = new JSONObject();
                        p.put("name", e.getKey());
                        p.put("pic", e.getValue().get(0).getString("cover"));
                        p.put("videoCount", e.getValue().size());
                        list.add(p);
                    }
                }
                page(res, "locationList", list, req);
                break;
            }
            case 303:
                res.put("keywordList", words(data.getJSONArray("hotWords")));
                break;
            case 304: {
                List<Object> list = new ArrayList<>();
                for (JSONObject o : users.values()) {
                    if (o.getIntValue("registered") == 1 && contains(o.getString("petname"), req.getString("petname"))) {
                        list.add(user(o, me));
                    }
                }
                page(res, "userList", list, req);
                break;
            }
            case 305: {
                List<Object> list = new ArrayList<>();
                for (JSONObject v : newest(videos.values())) {
                    if (contains(v.getString("title"), req.getString("title"))) {
                        list.add(video(v, me));
                    }
                }
                page(res, "videoList", list, req);
                break;
            }
            case 307: {
                JSONObject activity = null;
                for (JSONObject a : list(data, "activities")) {
                    if (a.getIntValue("activityId") == req.getIntValue("activityId")) {
                        activity = a;
                    }
                }
                if (activity == null) {
                    return reply(req, 300, "活动不存在", null);
                }
                List<JSONObject> vs = new ArrayList<>();
                Set<Integer> joined = new HashSet<>();
                for (JSONObject v : newest(videos.values())) {
                    if (v.getIntValue("activityId") == activity.getIntValue("activityId")) {
                        vs.add(v);
                        joined.add(v.getIntValue("userId"));
                    }
                }
                JSONObject a = (JSONObject) activity.clone();
                a.put("userCount", joined.size());
                res.put("activityInfo", a);
                page(res, "videoList", videoInfos(vs, req.getIntValue("type") == 1, me), req);
                break;
            }
            case 401: {
                JSONObject n = new JSONObject();
                n.put("follows", unread(me, 402));
                n.put("comments", unread(me, 403));
                n.put("likes", unread(me, 405));
                res.put("noticeInfo", n);
                break;
            }
            case 402:
            case 403:
            case 405: {
                List<Object> list = new ArrayList<>();
                for (int i = notices.size() - 1; i >= 0; i--) {
                    JSONObject n = notices.get(i);
                    if (n.getIntValue("ownerId") == me && n.getIntValue("type") == cmd) {
                        n.put("read", 1);
                        JSONObject from = users.get(n.getIntValue("userId"));
                        JSONObject o = new JSONObject();
                        for (String k : new String[]{"userId", "videoId", "type", "content", "cover", "tip"}) {
                            o.put(k, n.get(k));
                        }
                        o.put("petname", from.getString("petname"));
                        o.put("pic", from.getString("pic"));
                        o.put("vip", from.getIntValue("vip"));
                        o.put("updateTime", time(n.getLongValue("time")));
                        list.add(o);
                    }
                }
                page(res, "noticeList", list, req);
                break;
            }
            case 501: {
                JSONObject v = new JSONObject();
                int id = nextId++;
                v.put("videoId", id);
                v.put("userId", me);
                for (String k : new String[]{"title", "location", "city", "latitude", "longitude", "type", "storyId", "activityId"}) {
                    v.put(k, req.get(k));
                }
                v.put("url", link(req.getString("url")));
                v.put("cover", link(req.getString("cover")));
                v.put("time", System.currentTimeMillis());
                videos.put(id, v);
                res.put("successInfo", "");
                res.put("videoId", id);
                break;
            }
            case 502: {
                JSONObject v = videos.get(req.getIntValue("videoId"));
                if (v == null || v.getIntValue("userId") != me) {
                    return reply(req, 300, "不能删除", null);
                }
                videos.remove(v.getIntValue("videoId"));
                break;
            }
            case 504:
                res.put("categoryList", list(data, "musicCategories"));
                break;
            case 505:
            case 507: {
                List<Object> list = new ArrayList<>();
                for (JSONObject m : list(data, "musics")) {
                    if (cmd == 505 ? m.getIntValue("categoryId") == req.getIntValue("categoryId")
                            : contains(m.getString("name") + " " + m.getString("artist"), req.getString("keyword"))) {
                        list.add(m);
                    }
                }
                page(res, "musicList", list, req);
                break;
            }
            case 506:
                res.put("keywordList", words(data.getJSONArray("musicHotWords")));
                break;
            case 508:
            case 602:
            case 606: {
                int owner = cmd == 602 ? req.getIntValue("userId") : me;
                if (cmd == 602 && !users.containsKey(owner)) {
                    owner = 0;
                    for (JSONObject o : users.values()) {
                        if (o.getString("petname") != null && o.getString("petname").equals(req.getString("petname"))) {
                            owner = o.getIntValue("userId");
                        }
                    }
                }
                if (!users.containsKey(owner)) {
                    return reply(req, 300, "用户不存在", null);
                }
                boolean storiesWanted = cmd == 508 || req.getIntValue("searchType") == 1;
                List<Object> list = new ArrayList<>();
                if (cmd == 606) {
                    List<String> favs = new ArrayList<>(favoritesOf(me));
                    Collections.reverse(favs);
                    for (String f : favs) {
                        int id = Integer.parseInt(f.substring(2));
                        if (f.startsWith("1:") && storiesWanted && stories.containsKey(id)) {
                            list.add(story(stories.get(id), me));
                        } else if (f.startsWith("0:") && !storiesWanted && videos.containsKey(id)) {
                            list.add(video(videos.get(id), me));
                        }
                    }
                } else if (storiesWanted) {
                    for (JSONObject s : newest(stories.values())) {
                        if (s.getIntValue("userId") == owner) {
                            list.add(story(s, me));
                        }
                    }
                } else {
                    for (JSONObject v : newest(videos.values())) {
                        if (v.getIntValue("userId") == owner) {
                            list.add(video(v, me));
                        }
                    }
                }
                if (cmd != 508) {
                    res.put("userInfo", user(users.get(owner), me));
                }
                page(res, storiesWanted ? "storyList" : "videoList", list, req);
                break;
            }
            case 601:
                res.put("userInfo", user(users.get(me), me));
                break;
            case 603: {
                u = users.get(me);
                for (String k : new String[]{"pic", "petname", "signature"}) {
                    String value = req.getString(k);
                    if (value != null && !value.isEmpty()) {
                        u.put(k, value);
                    }
                }
                if (req.getIntValue("sex") != 0) {
                    u.put("sex", req.getIntValue("sex"));
                }
                res.put("userInfo", user(u, me));
                break;
            }
            case 604:
            case 605: {
                int owner = req.getIntValue("userId");
                List<Object> list = new ArrayList<>();
                if (cmd == 604) {
                    for (Integer id : following(owner)) {
                        list.add(user(users.get(id), me));
                    }
                } else {
                    for (JSONObject o : users.values()) {
                        if (following(o.getIntValue("userId")).contains(owner)) {
                            list.add(user(o, me));
                        }
                    }
                }
                page(res, "userList", list, req);
                break;
            }
            case 607: {
                JSONObject v = videos.get(req.getIntValue("videoId"));
                if (v == null) {
                    return reply(req, 300, "视频不存在", null);
                }
                res.put("videoInfo", video(v, me));
                List<Object> cs = commentsOf(v.getIntValue("videoId"));
                res.put("commentList", cs.subList(0, Math.min(20, cs.size())));
                break;
            }
            case 608:
            case 613: {
                JSONObject s = stories.get(req.getIntValue("storyId"));
                if (s == null) {
                    return reply(req, 300, "故事不存在", null);
                }
                List<JSONObject> vs = new ArrayList<>();
                for (JSONObject v : newest(videos.values())) {
                    if (cmd == 608 ? v.getIntValue("storyId") == s.getIntValue("storyId")
                            : v.getIntValue("userId") == me && v.getIntValue("storyId") != s.getIntValue("storyId")) {
                        vs.add(v);
                    }
                }
                if (cmd == 608) {
                    res.put("storyInfo", story(s, me));
                }
                page(res, "videoList", videoInfos(vs, false, me), req);
                break;
            }
            case 609: {
                List<JSONObject> vs = places().get(req.getString("location"));
                if (vs == null) {
                    vs = new ArrayList<>();
                }
                JSONObject l = new JSONObject();
                l.put("locationId", req.getIntValue("videoId"));
                l.put("location", req.getString("location"));
                l.put("content", req.getString("location"));
                l.put("city", vs.isEmpty() ? req.getString("city") : vs.get(0).getString("city"));
                if (!vs.isEmpty()) {
                    l.put("latitude", vs.get(0).getDoubleValue("latitude"));
                    l.put("longitude", vs.get(0).getDoubleValue("longitude"));
                    l.put("pic", vs.get(0).getString("cover"));
                }
                res.put("locationInfo", l);
                // the place page's order: 0 most liked (up_location), 1 newest (new_location)
                page(res, "videoList", videoInfos(vs, req.getIntValue("type") == 0, me), req);
                break;
            }
            case 610:
            case 611: {
                JSONObject s = cmd == 610 ? new JSONObject() : stories.get(req.getIntValue("storyId"));
                if (s == null || cmd == 611 && s.getIntValue("userId") != me) {
                    return reply(req, 300, "故事不存在", null);
                }
                if (cmd == 610) {
                    s.put("storyId", nextId++);
                    s.put("userId", me);
                    stories.put(s.getIntValue("storyId"), s);
                }
                for (String k : new String[]{"name", "cover", "content"}) {
                    String value = req.getString(k);
                    if (value != null && !value.isEmpty()) {
                        s.put(k, value);
                    }
                }
                s.put("time", System.currentTimeMillis());
                res.put("storyId", s.getIntValue("storyId"));
                break;
            }
            case 612: {
                JSONObject s = stories.get(req.getIntValue("storyId"));
                if (s == null || s.getIntValue("userId") != me) {
                    return reply(req, 300, "故事不存在", null);
                }
                stories.remove(s.getIntValue("storyId"));
                for (JSONObject v : videos.values()) {
                    if (v.getIntValue("storyId") == s.getIntValue("storyId")) {
                        v.put("storyId", 0);
                    }
                }
                break;
            }
            case 614: {
                JSONObject s = stories.get(req.getIntValue("storyId"));
                if (s == null || s.getIntValue("userId") != me) {
                    return reply(req, 300, "故事不存在", null);
                }
                for (String id : String.valueOf(req.getString("videoidArr")).split(",")) {
                    JSONObject v = id.trim().matches("\\d+") ? videos.get(Integer.parseInt(id.trim())) : null;
                    if (v != null && v.getIntValue("userId") == me) {
                        v.put("storyId", s.getIntValue("storyId"));
                    }
                }
                break;
            }
            case 618:
                req.put("reporterId", me);
                reports.add(req);
                break;
            case 619:
                if (req.getString("content") == null || req.getString("content").trim().isEmpty()) {
                    return reply(req, 300, "内容不能为空", null);
                }
                req.put("userId", me);
                feedbacks.add(req);
                break;
            case 620:
                res.put("versionInfo", data.getJSONObject("version"));
                break;
            case 621:
                users.get(me).put("notify" + req.getIntValue("type"), req.getIntValue("state"));
                break;
            default:
                return reply(req, 300, "功能未开放", null);
        }
        return reply(req, 0, "", res);
    }

    private String login(Object conn, int[] login, JSONObject req, JSONObject u) {
        login[0] = u.getIntValue("userId");
        sessions.put(login[0], conn);
        JSONObject res = new JSONObject();
        res.put("userInfo", user(u, login[0]));
        return reply(req, 0, "", res);
    }

    private JSONObject findUser(String username) {
        for (JSONObject u : users.values()) {
            if (username != null && username.equals(u.getString("username"))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject newUser(String username) {
        JSONObject u = new JSONObject();
        u.put("userId", nextId++);
        u.put("username", username);
        u.put("registered", 0);
        users.put(u.getIntValue("userId"), u);
        return u;
    }

    private Set<Integer> following(int userId) {
        if (!following.containsKey(userId)) {
            following.put(userId, new LinkedHashSet<Integer>());
        }
        return following.get(userId);
    }

    private Set<Integer> likesOf(int videoId) {
        if (!likes.containsKey(videoId)) {
            likes.put(videoId, new HashSet<Integer>());
        }
        return likes.get(videoId);
    }

    private LinkedHashSet<String> favoritesOf(int userId) {
        if (!favorites.containsKey(userId)) {
            favorites.put(userId, new LinkedHashSet<String>());
        }
        return favorites.get(userId);
    }

    private JSONObject user(JSONObject u, int viewer) {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"userId", "petname", "pic", "sex", "signature", "tag", "vip", "level", "coins", "isRegister"}) {
            o.put(k, u.get(k));
        }
        int id = u.getIntValue("userId");
        if (id == viewer) {
            o.put("username", u.getString("username"));
        }
        int fans = 0;
        for (Map.Entry<Integer, Set<Integer>> e : following.entrySet()) {
            if (e.getValue().contains(id) && users.containsKey(e.getKey())) {
                fans++;
            }
        }
        o.put("fans", fans);
        o.put("follows", following(id).size());
        o.put("isFollow", following(viewer).contains(id) ? 1 : 0);
        return o;
    }

    private JSONObject video(JSONObject v, int viewer) {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"videoId", "userId", "type", "title", "cover", "url", "location", "city", "latitude", "longitude"}) {
            o.put(k, v.get(k));
        }
        int id = v.getIntValue("videoId");
        JSONObject owner = users.get(v.getIntValue("userId"));
        o.put("petname", owner.getString("petname"));
        o.put("pic", owner.getString("pic"));
        o.put("vip", owner.getIntValue("vip"));
        o.put("likes", likesOf(id).size());
        o.put("isLike", likesOf(id).contains(viewer) ? 1 : 0);
        o.put("isFavorite", favoritesOf(viewer).contains("0:" + id) ? 1 : 0);
        int count = 0;
        for (JSONObject c : comments) {
            if (c.getIntValue("videoId") == id) {
                count++;
            }
        }
        o.put("comments", count);
        o.put("updateTime", time(v.getLongValue("time")));
        return o;
    }

    private JSONObject story(JSONObject s, int viewer) {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"storyId", "userId", "name", "cover", "content"}) {
            o.put(k, s.get(k));
        }
        JSONObject owner = users.get(s.getIntValue("userId"));
        o.put("petname", owner.getString("petname"));
        o.put("pic", owner.getString("pic"));
        o.put("isFavorite", favoritesOf(viewer).contains("1:" + s.getIntValue("storyId")) ? 1 : 0);
        o.put("updateTime", time(s.getLongValue("time")));
        return o;
    }

    /** VideoInfo list, newest first or (hottest) by likes. */
    private List<Object> videoInfos(List<JSONObject> vs, boolean hottest, int viewer) {
        List<JSONObject> sorted = new ArrayList<>(vs);
        if (hottest) {
            Collections.sort(sorted, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return likesOf(b.getIntValue("videoId")).size() - likesOf(a.getIntValue("videoId")).size();
                }
            });
        }
        List<Object> list = new ArrayList<>();
        for (JSONObject v : sorted) {
            list.add(video(v, viewer));
        }
        return list;
    }

    private List<Object> commentsOf(int videoId) {
        List<Object> list = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            JSONObject c = comments.get(i);
            if (c.getIntValue("videoId") == videoId) {
                JSONObject from = users.get(c.getIntValue("userId"));
                JSONObject o = new JSONObject();
                o.put("userId", c.getIntValue("userId"));
                o.put("videoId", videoId);
                o.put("content", c.getString("content"));
                o.put("petname", from.getString("petname"));
                o.put("pic", from.getString("pic"));
                o.put("vip", from.getIntValue("vip"));
                o.put("updateTime", time(c.getLongValue("time")));
                list.add(o);
            }
        }
        return list;
    }

    private void notice(int ownerId, int type, int fromId, JSONObject video, String tip, String content) {
        if (ownerId == fromId) {
            return;
        }
        JSONObject n = new JSONObject();
        n.put("ownerId", ownerId);
        n.put("type", type);
        n.put("userId", fromId);
        n.put("videoId", video == null ? 0 : video.getIntValue("videoId"));
        n.put("cover", video == null ? "" : video.getString("cover"));
        n.put("tip", tip);
        n.put("content", content);
        n.put("time", System.currentTimeMillis());
        n.put("read", 0);
        notices.add(n);
    }

    private int unread(int ownerId, int type) {
        int count = 0;
        for (JSONObject n : notices) {
            if (n.getIntValue("ownerId") == ownerId && n.getIntValue("type") == type && n.getIntValue("read") == 0) {
                count++;
            }
        }
        return count;
    }

    /** Places the server knows: the videos' locations, each with its videos, newest first. */
    private Map<String, List<JSONObject>> places() {
        Map<String, List<JSONObject>> places = new LinkedHashMap<>();
        for (JSONObject v : newest(videos.values())) {
            String name = v.getString("location");
            if (name != null && !name.isEmpty()) {
                if (!places.containsKey(name)) {
                    places.put(name, new ArrayList<JSONObject>());
                }
                places.get(name).add(v);
            }
        }
        return places;
    }

    private static List<JSONObject> newest(java.util.Collection<JSONObject> items) {
        List<JSONObject> list = new ArrayList<>(items);
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("time"), a.getLongValue("time"));
            }
        });
        return list;
    }

    private static void page(JSONObject res, String key, List<Object> all, JSONObject req) {
        int size = req.getIntValue("pageSize") > 0 ? req.getIntValue("pageSize") : 20;
        int current = Math.max(1, req.getIntValue("currentPage"));
        int from = Math.min(all.size(), (current - 1) * size);
        res.put(key, new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        JSONObject pageInfo = new JSONObject();
        pageInfo.put("currentPage", current);
        pageInfo.put("totalPage", (all.size() + size - 1) / size);
        res.put("pageInfo", pageInfo);
    }

    private static List<JSONObject> list(JSONObject o, String key) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray a = o.getJSONArray(key);
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                list.add(a.getJSONObject(i));
            }
        }
        return list;
    }

    private static JSONArray words(JSONArray names) {
        JSONArray list = new JSONArray();
        if (names != null) {
            for (Object name : names) {
                JSONObject w = new JSONObject();
                w.put("name", name);
                list.add(w);
            }
        }
        return list;
    }

    private static boolean contains(String text, String word) {
        return text != null && word != null && text.toLowerCase().contains(word.toLowerCase());
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    /** A stored key or a media file name as the link this server serves; full links stay. */
    private String link(String key) {
        return key == null || key.isEmpty() || key.startsWith("http") ? key : base + key;
    }

    // ---- HTTP ----

    private void http(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        JSONObject o = new JSONObject();
        synchronized (this) {
            if ("POST".equals(ex.getRequestMethod())) {
                Map<String, byte[]> form = multipart(ex);
                String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "";
                // Qiniu rejects an upload once the policy's deadline has passed. Here the deadline
                // written into the token is never read, so any token issued since start stays
                // valid for as long as the server runs.
                if (!upTokens.contains(token) || !form.containsKey("file")) {
                    o.put("error", "bad token");
                    send(ex, 401, o);
                    return;
                }
                // With no key field, Qiniu names the file by its content hash, unless the policy
                // sets a save key. This stub names it by a random hex number instead, so the same
                // file uploaded twice is stored under two names.
                String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8)
                        : Integer.toHexString(random.nextInt());
                files.put(key, form.get("file"));
                o.put("key", key);
                // Qiniu's hash is its etag, which is computed with SHA-1 over the file's blocks.
                // Here it is Java's Arrays.hashCode of the bytes, written in hex, so it will not
                // match a hash the Qiniu SDK computes locally.
                o.put("hash", Integer.toHexString(java.util.Arrays.hashCode(form.get("file"))));
                send(ex, 200, o);
                return;
            }
            if (path.equals("map!nearbysearch.action") || path.equals("map!textsearch.action")) {
                boolean near = path.startsWith("map!near");
                String[] at = near ? String.valueOf(q.get("location")).split(",") : null;
                final double lat = near ? Double.parseDouble(at[0]) : 0;
                final double lng = near ? Double.parseDouble(at[1]) : 0;
                List<JSONObject> found = new ArrayList<>();
                for (List<JSONObject> vs : places().values()) {
                    JSONObject v = vs.get(0);
                    if (near || contains(v.getString("location") + " " + v.getString("city"), q.get("query"))) {
                        found.add(v);
                    }
                }
                Collections.sort(found, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Double.compare(distance(a, lat, lng), distance(b, lat, lng));
                    }
                });
                JSONArray results = new JSONArray();
                for (JSONObject v : found) {
                    JSONObject loc = new JSONObject();
                    loc.put("lat", v.getDoubleValue("latitude"));
                    loc.put("lng", v.getDoubleValue("longitude"));
                    JSONObject geometry = new JSONObject();
                    geometry.put("location", loc);
                    JSONObject r = new JSONObject();
                    r.put("name", v.getString("location"));
                    r.put(near ? "vicinity" : "formatted_address", v.getString("city"));
                    r.put("geometry", geometry);
                    results.add(r);
                }
                o.put("results", results);
                send(ex, 200, o);
                return;
            }
            // WeChat's access_token endpoint also requires appid, secret and
            // grant_type=authorization_code, and accepts each code only once. Here only code is
            // read, and any code, repeated or not, yields a token. The reply also lacks the
            // refresh_token and scope fields that WeChat returns.
            if (path.equals("sns/oauth2/access_token") && q.get("code") != null) {
                String token = Integer.toHexString(random.nextInt()) + Integer.toHexString(random.nextInt());
                // In WeChat an openid is fixed for a user within one app, whatever code was used.
                // Here it is derived from the code, so two different codes give two openids, and
                // so two users for findUser.
                wxTokens.put(token, "wx_" + q.get("code"));
                o.put("access_token", token);
                // WeChat tokens stop working after expires_in seconds. Tokens kept in wxTokens
                // here never expire and are never removed.
                o.put("expires_in", 7200);
                o.put("openid", wxTokens.get(token));
                send(ex, 200, o);
                return;
            }
            if (path.equals("sns/userinfo")) {
                String openid = wxTokens.get(q.get("access_token"));
                if (openid == null || !openid.equals(q.get("openid"))) {
                    // WeChat's error replies carry an errmsg beside errcode. This reply has only
                    // errcode.
                    o.put("errcode", 40001);
                    send(ex, 200, o);
                    return;
                }
                JSONObject u = findUser(openid);
                // WeChat's userinfo reply also has province, city, country, privilege and, for
                // some apps, unionid. This stub returns only openid, nickname, sex and headimgurl.
                o.put("openid", openid);
                o.put("nickname", u != null ? u.getString("petname") : "wx" + openid.substring(Math.max(3, openid.length() - 4)));
                o.put("sex", u != null ? u.getIntValue("sex") : 1);
                o.put("headimgurl", u != null ? u.getString("pic") : link("avatar.png"));
                send(ex, 200, o);
                return;
            }
        }
        byte[] file = files.get(path);
        File media = new File(mediaDir, path);
        if (file == null && !path.contains("..") && media.isFile()) {
            file = Files.readAllBytes(media.toPath());
        }
        if (file == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String type = Files.probeContentType(new File(path).toPath());
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, file.length);
        ex.getResponseBody().write(file);
        ex.close();
    }

    private static double distance(JSONObject v, double lat, double lng) {
        double dlat = v.getDoubleValue("latitude") - lat;
        double dlng = v.getDoubleValue("longitude") - lng;
        return dlat * dlat + dlng * dlng;
    }

    private void send(HttpExchange ex, int status, JSONObject o) throws IOException {
        byte[] b = o.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("X-Reqid", Integer.toHexString(random.nextInt()));
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    /** The parts of a multipart/form-data body, by field name. */
    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] body = readAll(ex.getRequestBody());
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                byte[] value = new byte[next - 2 - (headEnd + 4)];
                System.arraycopy(body, headEnd + 4, value, 0, value.length);
                parts.put(name, value);
            }
            at = next;
        }
        return parts;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
