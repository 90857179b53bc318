/*
 * Part of the API server stand-in (ApiServer), area "live": a teacher's live consults (scheduled,
 * on air, finished), opening and closing a live room, who is in it and the room's data. Seeded
 * lives come from seed.json "lives".
 */
package com.solneza.server;

import com.solneza.server.ApiServer.ApiException;
import com.solneza.server.ApiServer.Reply;
import com.solneza.server.ApiServer.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class LiveRoutes {

    static final int SCHEDULED = 0;
    static final int ON_AIR = 1;
    static final int FINISHED = 2;

    private final ApiServer mServer;
    private final TeacherProfileRoutes mProfiles;
    private final TeacherRoutes mTeachers;
    private final OrderRoutes mOrders;
    private final Map<Integer, Live> mLives = new LinkedHashMap<>();
    private int mLiveIds;

    LiveRoutes(ApiServer s, TeacherProfileRoutes profiles, TeacherRoutes teachers, OrderRoutes orders) {
        mServer = s;
        mProfiles = profiles;
        mTeachers = teachers;
        mOrders = orders;
        for (SeedLive seed : s.mSeed.lives) {
            Live live = new Live();
            live.id = ++mLiveIds;
            live.uid = s.userOf(seed.teacher).id;
            live.title = seed.title;
            live.startTime = System.currentTimeMillis() + seed.start_in_minutes * 60_000L;
            live.price = seed.price;
            live.question = seed.question;
            live.thumb = seed.thumb;
            live.status = seed.status;
            live.openedAt = live.startTime;
            live.minutes = seed.minutes;
            mLives.put(live.id, live);
        }

        s.route("GET", "live/index", req -> {
            User user = s.user(req);
            boolean finished = req.intParam("type", 1) == 2;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Live live : mLives.values()) {
                if (live.uid == user.id && (live.status == FINISHED) == finished) {
                    rows.add(live.indexRow());
                }
            }
            if (finished) {
                Collections.reverse(rows);
            }
            return Reply.ok(ApiServer.page(rows, req));
        });
        s.route("POST", "live", req -> {
            User user = s.user(req);
            if (mTeachers.passed(user.id) == null) {
                throw new ApiException(403, "您还不是老师");
            }
            Live live;
            if (req.params.containsKey("id")) {
                live = own(req, user);
                if (live.status != SCHEDULED) {
                    throw new ApiException(422, "直播已开始，无法修改");
                }
            } else {
                live = new Live();
                live.uid = user.id;
            }
            live.title = req.required("title", "请输入直播主题");
            try {
                live.startTime = Long.parseLong(req.required("start_time", "请选择开播时间"));
            } catch (NumberFormatException e) {
                throw new ApiException(422, "请选择开播时间");
            }
            live.price = req.required("price", "请输入价格");
            if (!live.price.matches("\\d{1,6}")) {
                throw new ApiException(422, "请输入正确的价格");
            }
            live.thumb = req.required("thumb", "请选择封面图");
            live.question = req.required("question", "请输入提问");
            if (live.id == 0) {
                live.id = ++mLiveIds;
                mLives.put(live.id, live);
                return Reply.ok("创建成功", String.valueOf(live.id));
            }
            return Reply.ok("修改成功", String.valueOf(live.id));
        });
        s.route("GET", "live", req -> {
            Live live = own(req, s.user(req));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", live.id);
            info.put("uid", live.uid);
            info.put("start_time", live.startTime);
            info.put("price", live.price);
            info.put("title", live.title);
            info.put("question", live.question);
            info.put("thumb", live.thumb);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("live_info", info);
            return Reply.ok(data);
        });
        s.route("GET", "live/live_waiting", req -> {
            User viewer = s.user(req);
            Live live = live(req, "id");
            User teacher = s.mUsers.get(live.uid);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", String.valueOf(live.id));
            data.put("uid", live.uid);
            data.put("title", live.title);
            data.put("nickname", teacher.nickname);
            data.put("avatar", teacher.avatar);
            data.put("start_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(live.startTime)));
            data.put("fans_num", mProfiles.fans(live.uid));
            data.put("is_attention", mProfiles.follows(viewer.id, live.uid) ? 1 : 0);
            data.put("is_teach", viewer.id == live.uid ? 1 : 0);
            return Reply.ok(data);
        });
        s.route("POST", "live/del_live", req -> {
            Live live = own(req, s.user(req));
            if (live.status == ON_AIR) {
                throw new ApiException(422, "直播中，无法删除");
            }
            mLives.remove(live.id);
            return Reply.ok("删除成功", null);
        });
        s.route("POST", "live/open", req -> {
            Live live = own(req, s.user(req));
            if (live.status == FINISHED) {
                throw new ApiException(422, "直播已结束");
            }
            if (live.status == SCHEDULED) {
                live.status = ON_AIR;
                live.openedAt = System.currentTimeMillis();
            }
            return Reply.ok("开播成功", null);
        });
        s.route("POST", "live/come_live", req -> {
            User user = s.user(req);
            Live live = onAir(req, "id");
            if (user.id != live.uid) {
                live.audience.remove(user.id);
                live.audience.add(user.id);
                live.visits++;
            }
            return Reply.ok(null);
        });
        s.route("GET", "live/live_teach", req -> {
            User viewer = s.user(req);
            Live live = live(req, "id");
            User teacher = s.mUsers.get(live.uid);
            TeacherRoutes.Teacher record = mTeachers.passed(live.uid);
            Set<Integer> buyers = new LinkedHashSet<>();
            for (OrderRoutes.Order order : mOrders.ordersOf(live.uid)) {
                buyers.add(order.userId);
            }
            int held = 0;
            for (Live other : mLives.values()) {
                held += other.uid == live.uid && other.status != SCHEDULED ? 1 : 0;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", String.valueOf(live.id));
            data.put("uid", live.uid);
            data.put("is_teach", viewer.id == live.uid);
            data.put("bg_picture", live.bgPicture);
            data.put("live_title", live.title);
            data.put("nickname", teacher.nickname);
            data.put("avatar", teacher.avatar);
            data.put("self_des", record == null ? "" : record.application.getOrDefault("self_des", ""));
            data.put("fans", mProfiles.fans(live.uid));
            data.put("balance", String.valueOf(viewer.balance));
            data.put("is_attention", mProfiles.follows(viewer.id, live.uid) ? 1 : 0);
            data.put("consult_num", buyers.size());
            data.put("live_num", held);
            data.put("hot", live.visits);
            data.put("live_visitor", live.audience.size());
            return Reply.ok(data);
        });
        s.route("POST", "live/go_live", req -> {
            User user = s.user(req);
            Live live = live(req, "id");
            live.audience.remove(user.id);
            return Reply.ok("已退出直播间", null);
        });
        s.route("POST", "live/close", req -> {
            Live live = own(req, s.user(req));
            if (live.status != ON_AIR) {
                throw new ApiException(422, "直播未开始");
            }
            live.status = FINISHED;
            live.minutes = (int) Math.max(1, (System.currentTimeMillis() - live.openedAt + 59_999) / 60_000);
            live.audience.clear();
            return Reply.ok("直播已结束", null);
        });
        s.route("GET", "live/visitor", req -> {
            s.user(req);
            Live live = live(req, "id");
            List<Integer> ids = new ArrayList<>(live.audience);
            Collections.reverse(ids);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int id : ids) {
                User user = s.mUsers.get(id);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("uid", id);
                row.put("nickname", user.nickname);
                row.put("avatar", user.avatar);
                row.put("id_type", mTeachers.passed(id) == null ? 1 : 2);
                rows.add(row);
            }
            return Reply.ok(ApiServer.page(rows, req));
        });
    }

    // ---- accessors for tests (through ApiServer) -----------------------------------------------

    /** The live's state (id, uid, title, price, question, thumb, status, audience), null when none. */
    Map<String, Object> snapshot(int id) {
        Live live = mLives.get(id);
        if (live == null) {
            return null;
        }
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("id", live.id);
        state.put("uid", live.uid);
        state.put("title", live.title);
        state.put("price", live.price);
        state.put("question", live.question);
        state.put("thumb", live.thumb);
        state.put("status", live.status);
        state.put("audience", new ArrayList<>(live.audience));
        return state;
    }

    List<Integer> ids() {
        return new ArrayList<>(mLives.keySet());
    }

    /** The lives on air, then those scheduled, the soonest first. */
    List<Live> current() {
        List<Live> lives = new ArrayList<>();
        for (Live live : mLives.values()) {
            if (live.status != FINISHED) {
                lives.add(live);
            }
        }
        lives.sort(Comparator.<Live>comparingInt(live -> live.status == ON_AIR ? 0 : 1).thenComparingLong(live -> live.startTime));
        return lives;
    }

    // ---- internals ----------------------------------------------------------------------------

    /** The live named by the parameter; 404 when there is none. */
    private Live live(ApiServer.Req req, String param) throws ApiException {
        Live live = mLives.get(req.intParam(param, 0));
        if (live == null) {
            throw new ApiException(404, "直播不存在");
        }
        return live;
    }

    /** The live named by "id", which must be the user's own; 403 otherwise. */
    private Live own(ApiServer.Req req, User user) throws ApiException {
        Live live = live(req, "id");
        if (live.uid != user.id) {
            throw new ApiException(403, "无权操作该直播");
        }
        return live;
    }

    /** The live named by the parameter, which must be on air. */
    private Live onAir(ApiServer.Req req, String param) throws ApiException {
        Live live = live(req, param);
        if (live.status != ON_AIR) {
            throw new ApiException(422, live.status == FINISHED ? "直播已结束" : "直播未开始");
        }
        return live;
    }

    static final class Live {
        int id;
        int uid;
        String title;
        /** Epoch milliseconds. */
        long startTime;
        String thumb;
        /** 连麦每分钟的价格 (钻石). */
        String price;
        /** The questions, each followed by a comma. */
        String question;
        int status;
        String bgPicture = "";
        long openedAt;
        /** How long it was on air, once finished. */
        int minutes;
        /** Who is in the room now (the teacher aside), in the order they came. */
        final Set<Integer> audience = new LinkedHashSet<>();
        int visits;

        /** As LiveIndexBean. */
        Map<String, Object> indexRow() {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", id);
            row.put("title", title);
            row.put("thumb", thumb);
            row.put("start_time", startTime);
            row.put("question", question);
            row.put("duration", minutes + "分钟");
            row.put("num", minutes);
            return row;
        }
    }

    /** seed.json "lives"; start_in_minutes is from now (negative: in the past). */
    static final class SeedLive {
        String teacher;
        String title;
        int start_in_minutes;
        String price;
        String question;
        String thumb;
        int status;
        int minutes;
    }
}
