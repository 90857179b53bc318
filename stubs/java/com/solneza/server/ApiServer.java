/*
 * Stand-in for the app's API server: a small HTTP server on this machine (JDK HttpServer) with
 * in-memory state and seed data read from /server/seed.json on the class path.
 * Every answer is the app's envelope {"status_code", "message", "data"}; the HTTP status equals
 * status_code. Routes are kept in one table, "METHOD path" -> handler, filled area by area.
 * GET uploads/<name> answers with a picture's bytes instead (UploadRoutes).
 */
package com.solneza.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {

    public static final int SUCCESS = 200;
    /** Message of successful reads; the app shows no toast for messages containing "操作". */
    private static final String OK_MESSAGE = "操作成功";
    private static final int DEFAULT_PER_PAGE = 20;

    private final Gson mGson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Route> mRoutes = new LinkedHashMap<>();
    final Random mRandom = new Random();
    private HttpServer mServer;

    // ---- state ----------------------------------------------------------------------------
    final Seed mSeed;
    private final List<Map<String, String>> mFeedbacks = new ArrayList<>();
    final WalletRoutes mWallet;
    private final TeacherRoutes mTeachers;
    private final OrderRoutes mOrders;
    private final DynamicRoutes mDynamics;
    private final LiveRoutes mLive;
    private final LoginRoutes mLogin;
    private final UploadRoutes mUploads;
    private final MessageRoutes mMessages;

    private ApiServer(Seed seed) {
        mSeed = seed;
        agreementRoutes();
        feedbackRoutes();
        mWallet = new WalletRoutes(this);
        mTeachers = new TeacherRoutes(this);
        mOrders = new OrderRoutes(this);
        mDynamics = new DynamicRoutes(this, mTeachers);
        mMessages = new MessageRoutes(this);
        mUploads = new UploadRoutes(this);
        TeacherProfileRoutes profiles = new TeacherProfileRoutes(this, mTeachers, mOrders, mDynamics);
        new ChatRoutes(this, profiles, mTeachers, mOrders);
        new FindRoutes(this, mTeachers, mOrders, mDynamics, profiles);
        mLive = new LiveRoutes(this, profiles, mTeachers, mOrders);
        mLogin = new LoginRoutes(this);
        new HomeRoutes(this, profiles, mTeachers, mOrders, mDynamics, mLive);
    }

    // ---- users: the Authorization header (token_type + access_token) names the user ---------

    final Map<Integer, User> mUsers = new LinkedHashMap<>();
    private final Map<String, User> mTokens = new HashMap<>();

    /** A user of the app, with the wallet balance every paid action draws on. */
    static final class User {
        int id;
        String phone;
        String nickname;
        String avatar = "";
        String token;
        /** 余额 (钻石), in whole units. */
        int balance;
        /** The teacher application's state: 0 under review, 1 passed, 2 refused, 3 stopped; null never applied. */
        Integer teacherStatus;
    }

    /** Finds or creates the user of this phone number; returns its Authorization header value. */
    public synchronized String signIn(String phone) {
        return userOf(phone).token;
    }

    /** The id of the user this Authorization header value names, or 0. */
    public synchronized int uid(String token) {
        User user = mTokens.get(token);
        return user == null ? 0 : user.id;
    }

    User userOf(String phone) {
        for (User user : mUsers.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        User user = new User();
        user.id = mUsers.size() + 1;
        user.phone = phone;
        user.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        user.token = "Bearer " + java.util.UUID.randomUUID().toString().replace("-", "");
        mUsers.put(user.id, user);
        mTokens.put(user.token, user);
        return user;
    }

    /** The user the request's Authorization header names; 401 without one. */
    User user(Req req) throws ApiException {
        User user = req.authorization == null ? null : mTokens.get(req.authorization);
        if (user == null) {
            throw new ApiException(401, "请先登录");
        }
        return user;
    }

    // ---- lifecycle ------------------------------------------------------------------------

    /** Starts a server on 127.0.0.1 at the port, or a free one when port is 0. */
    public static ApiServer start(int port) throws IOException {
        ApiServer api = new ApiServer(Seed.load());
        api.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        api.mServer.createContext("/", api::dispatch);
        api.mServer.start();
        return api;
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /** The base URL the app's HTTP layer takes as its server, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer server = start(port);
        System.out.println(server.url());
    }

    // ---- accessors for tests ----------------------------------------------------------------

    /** Every feedback stored so far (keys content, mobile, authorization, created_at), oldest first. */
    public synchronized List<Map<String, String>> feedbacks() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> feedback : mFeedbacks) {
            copy.add(new LinkedHashMap<>(feedback));
        }
        return copy;
    }

    /** The recharge orders created so far, oldest first (keys order_id, uid, type, money, gold, status, created_at). */
    public synchronized List<Map<String, Object>> rechargeOrders() {
        return mWallet.orders();
    }

    /** The SMS code last sent to this phone number and not used yet, null when none. */
    public synchronized String smsCode(String phone) {
        return mLogin.code(phone);
    }

    /** The user's avatar URL, "" when none is set. */
    public synchronized String avatar(int uid) {
        return mUsers.get(uid).avatar;
    }

    /** The user's teacher_status (0 under review, 1 passed…), null when never applied. */
    public synchronized Integer teacherStatus(int uid) {
        return mUsers.get(uid).teacherStatus;
    }

    /** The user's teacher application (the keys ApplyTeachApi sends), null when none. */
    public synchronized Map<String, String> teacherApplication(int uid) {
        return mTeachers.application(uid);
    }

    /** The teacher's per-minute call price, null when the user is no teacher. */
    public synchronized Integer teacherPrice(int uid) {
        return mTeachers.price(uid);
    }

    /** Whether the teacher takes calls (is_talk 1), null when the user is no teacher. */
    public synchronized Boolean teacherCallsOn(int uid) {
        return mTeachers.callsOn(uid);
    }

    /** The evaluation of an order as {content, assess}, null when it has none. */
    public synchronized Map<String, Object> orderComment(int orderId) {
        return mOrders.comment(orderId);
    }

    /** Sets the wallet balance of the user this Authorization header value names. */
    public synchronized void setBalance(String token, int balance) {
        mTokens.get(token).balance = balance;
    }

    /** The wallet balance of the user this Authorization header value names. */
    public synchronized int balance(String token) {
        return mTokens.get(token).balance;
    }

    /** Signs up the phone's user through the inviter's share link; returns its Authorization value. */
    public synchronized String invite(String inviterToken, String phone) {
        User user = userOf(phone);
        mDynamics.join(mTokens.get(inviterToken), user);
        return user.token;
    }

    /**
     * Every dynamic, oldest first (keys id, uid, title, content, attachment, likes, collectors,
     * comments, reports).
     */
    public synchronized List<Map<String, Object>> dynamics() {
        return mDynamics.snapshot();
    }

    /** A live's state (id, uid, title, price, question, thumb, status, audience, queue, notice, bg_picture, bans, reports), null when none. */
    public synchronized Map<String, Object> live(int id) {
        return mLive.snapshot(id);
    }

    /** The ids of every live (scheduled, on air or finished), oldest first. */
    public synchronized List<Integer> liveIds() {
        return mLive.ids();
    }

    /** Passes the user's teacher application, as the review does. */
    public synchronized void passTeacher(int uid) {
        mUsers.get(uid).teacherStatus = TeacherRoutes.PASSED;
    }

    /** Sends the user a system notice, as the platform does. */
    public synchronized void notice(int uid, String title, String content) {
        mMessages.notice(this, mUsers.get(uid), title, content);
    }

    // ---- area: agreements -------------------------------------------------------------------

    private void agreementRoutes() {
        route("GET", "agree/show", req -> {
            String type = req.required("type", "请选择协议类型");
            for (Agreement agreement : mSeed.agreements) {
                if (String.valueOf(agreement.type).equals(type)) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("title", agreement.title);
                    data.put("content", agreement.content);
                    data.put("created_at", agreement.created_at);
                    return Reply.ok(data);
                }
            }
            throw new ApiException(404, "协议不存在");
        });
        route("GET", "agree/agree_list", req -> Reply.ok(mSeed.agreements));
    }

    // ---- area: help and feedback ----------------------------------------------------------

    private void feedbackRoutes() {
        route("GET", "feedback/problem", req -> {
            List<Faq> faqs = new ArrayList<>(mSeed.faqs);
            if (req.intParam("random", 0) == 1) {
                Collections.shuffle(faqs, mRandom);
                faqs = new ArrayList<>(faqs.subList(0, Math.min(5, faqs.size())));
            }
            return Reply.ok(faqs);
        });
        route("GET", "feedback/problem_detail", req -> {
            req.required("id", "请选择问题");
            int id = req.intParam("id", 0);
            for (Faq faq : mSeed.faqs) {
                if (faq.id == id) {
                    return Reply.ok(faq);
                }
            }
            throw new ApiException(404, "问题不存在");
        });
        route("POST", "feedback/store", req -> {
            String content = req.required("content", "请填写反馈内容");
            String mobile = req.required("mobile", "请填写联系方式");
            Map<String, String> feedback = new LinkedHashMap<>();
            feedback.put("content", content);
            feedback.put("mobile", mobile);
            feedback.put("authorization", req.authorization);
            feedback.put("created_at", now());
            mFeedbacks.add(feedback);
            return Reply.ok("提交成功", null);
        });
    }

    // ---- routing and replies ----------------------------------------------------------------

    interface Route {
        Reply handle(Req req) throws ApiException;
    }

    void route(String method, String path, Route route) {
        mRoutes.put(method + " " + path, route);
    }

    /** An answer: the message and data of the envelope, sent with status_code 200. */
    static final class Reply {
        final String message;
        final Object data;

        private Reply(String message, Object data) {
            this.message = message;
            this.data = data;
        }

        static Reply ok(Object data) {
            return new Reply(OK_MESSAGE, data);
        }

        static Reply ok(String message, Object data) {
            return new Reply(message, data);
        }
    }

    /** A refused request: its status_code (422, 400, 401, 404…) and the message the app shows. */
    static final class ApiException extends Exception {
        final int status;

        ApiException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One page of items, as {data: [...], meta: {pagination: {...}}}, from page and per_page/par_page. */
    static Map<String, Object> page(List<?> items, Req req) throws ApiException {
        int page = req.intParam("page", 1);
        int perPage = req.params.containsKey("per_page") ? req.intParam("per_page", DEFAULT_PER_PAGE)
                : req.intParam("par_page", DEFAULT_PER_PAGE);
        if (page < 1 || perPage < 1) {
            throw new ApiException(422, "分页参数错误");
        }
        int from = (int) Math.min((long) (page - 1) * perPage, items.size());
        int to = Math.min(from + perPage, items.size());
        Map<String, Object> pagination = new LinkedHashMap<>();
        pagination.put("total", items.size());
        pagination.put("count", to - from);
        pagination.put("per_page", perPage);
        pagination.put("current_page", page);
        pagination.put("total_pages", Math.max(1, (items.size() + perPage - 1) / perPage));
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("pagination", pagination);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("data", new ArrayList<>(items.subList(from, to)));
        result.put("meta", meta);
        return result;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod()) && uri.startsWith(UploadRoutes.PREFIX)) {
            serveFile(exchange, uri);
            return;
        }
        int status;
        String message;
        Object data = null;
        try {
            Req req = Req.read(exchange);
            Route route = mRoutes.get(req.method + " " + req.path);
            if (route == null) {
                throw new ApiException(404, "接口不存在");
            }
            Reply reply;
            synchronized (this) {
                reply = route.handle(req);
            }
            status = SUCCESS;
            message = reply.message;
            data = reply.data;
        } catch (ApiException e) {
            status = e.status;
            message = e.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            message = "服务器内部错误";
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("status_code", status);
        envelope.put("message", message);
        envelope.put("data", data);
        // picture paths ("/uploads/…", uploaded or seeded) reach the app as URLs on this server
        String json = mGson.toJson(envelope)
                .replace("\"" + UploadRoutes.PREFIX, "\"" + url() + UploadRoutes.PREFIX.substring(1));
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Answers GET uploads/<name> with the file's bytes, 404 when there is none. */
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        Upload file;
        synchronized (this) {
            file = mUploads.file(path);
        }
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", file.contentType);
        exchange.sendResponseHeaders(SUCCESS, file.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file.bytes);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    // ---- requests ---------------------------------------------------------------------------

    /** A parsed request: query and body parameters (UTF-8), uploaded files, the Authorization header. */
    static final class Req {
        String method;
        String path;
        String authorization;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();

        static Req read(HttpExchange exchange) throws IOException {
            Req req = new Req();
            req.method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            req.path = decode(path.startsWith("/") ? path.substring(1) : path);
            req.authorization = exchange.getRequestHeaders().getFirst("Authorization");
            parseUrlEncoded(exchange.getRequestURI().getRawQuery(), req.params);
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && body.length > 0) {
                String lower = contentType.toLowerCase(Locale.ROOT);
                if (lower.startsWith("application/x-www-form-urlencoded")) {
                    parseUrlEncoded(new String(body, StandardCharsets.UTF_8), req.params);
                } else if (lower.startsWith("multipart/form-data")) {
                    parseMultipart(body, boundary(contentType), req);
                }
            }
            return req;
        }

        /** The parameter, trimmed; a 422 with the message when it is missing or blank. */
        String required(String name, String message) throws ApiException {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new ApiException(422, message);
            }
            return value.trim();
        }

        /** The parameter as an int, the fallback when absent or blank, a 422 when not a number. */
        int intParam(String name, int fallback) throws ApiException {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                return fallback;
            }
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new ApiException(422, "参数" + name + "格式错误");
            }
        }

        private static void parseUrlEncoded(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(decode(key), decode(value));
            }
        }

        private static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }

        private static String boundary(String contentType) {
            Matcher matcher = Pattern.compile("(?i)boundary=(\"?)([^\";]+)\\1").matcher(contentType);
            return matcher.find() ? matcher.group(2) : "";
        }

        private static void parseMultipart(byte[] body, String boundary, Req req) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    return;
                }
                start += 2;
                int next = indexOf(body, delimiter, start);
                if (next < 0) {
                    return;
                }
                int headersEnd = indexOf(body, headerEnd, start);
                int end = next - 2;
                if (headersEnd >= 0 && headersEnd <= end) {
                    String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                    byte[] content = Arrays.copyOfRange(body, headersEnd + headerEnd.length, end);
                    String name = headerParam(headers, "name");
                    String filename = headerParam(headers, "filename");
                    if (name != null && filename != null) {
                        req.files.put(name, new Upload(filename, partContentType(headers), content));
                    } else if (name != null) {
                        req.params.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static String headerParam(String headers, String key) {
            Matcher matcher = Pattern.compile("(?i);\\s*" + key + "=\"([^\"]*)\"").matcher(headers);
            return matcher.find() ? matcher.group(1) : null;
        }

        private static String partContentType(String headers) {
            Matcher matcher = Pattern.compile("(?im)^content-type:\\s*(.+?)\\s*$").matcher(headers);
            return matcher.find() ? matcher.group(1) : "application/octet-stream";
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** A file part of a multipart request. */
    static final class Upload {
        final String filename;
        final String contentType;
        final byte[] bytes;

        Upload(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    // ---- seed data ----------------------------------------------------------------------------

    /** What the server owns, read from /server/seed.json; field names are the JSON keys. */
    static final class Seed {
        List<Agreement> agreements = new ArrayList<>();
        List<Faq> faqs = new ArrayList<>();
        List<FindRoutes.Course> courses = new ArrayList<>();
        List<TeacherRoutes.Region> regions = new ArrayList<>();
        List<TeacherRoutes.SeedTeacher> teachers = new ArrayList<>();
        List<OrderRoutes.SeedOrder> orders = new ArrayList<>();
        List<OrderRoutes.SeedTalk> talks = new ArrayList<>();
        List<DynamicRoutes.SeedDynamic> dynamics = new ArrayList<>();
        List<MessageRoutes.SeedMessage> sys_msgs = new ArrayList<>();
        List<LiveRoutes.SeedLive> lives = new ArrayList<>();
        List<LiveRoutes.Gift> gifts = new ArrayList<>();
        List<HomeRoutes.Slide> slides = new ArrayList<>();

        static Seed load() throws IOException {
            try (InputStream in = ApiServer.class.getResourceAsStream("/server/seed.json")) {
                if (in == null) {
                    throw new IOException("/server/seed.json is not on the class path");
                }
                Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
                return new Gson().fromJson(reader, Seed.class);
            }
        }
    }

    /** An agreement text; serialised as AgreeAgreeListBean {id, title, content, type, created_at}. */
    private static final class Agreement {
        int id;
        int type;
        String title;
        String content;
        String created_at;
    }

    /** A help question; serialised as FeedbackProblemBean {id, title, content, created_at, updated_at}. */
    private static final class Faq {
        int id;
        String title;
        String content;
        String created_at;
        String updated_at;
    }
}
