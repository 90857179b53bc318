/*
 * Part of the API server stand-in (ApiServer), area "live": a teacher's live consults (scheduled,
 * on air, finished), opening and closing a live room, who is in it and the room's data; in the
 * room the mic queue, the paid on-mic time (the live's price per minute, from the wallet), gifts,
 * the notice, the consumption ranking, the background, bans and reports. Seeded lives come from
 * seed.json "lives", the gifts from "gifts".
 */
package com.solneza.server;

import com.solneza.server.ApiServer.ApiException;
import com.solneza.server.ApiServer.Reply;
import com.solneza.server.ApiServer.User;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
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
    private int mOrderNos;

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
            live.queue.remove(user.id);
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
            live.queue.clear();
            if (live.mic != null) {
                endMic(live);
            }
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

        s.route("GET", "live/queue_list", req -> {
            s.user(req);
            Live live = live(req, "live_id");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<Integer, String> entry : live.queue.entrySet()) {
                User user = s.mUsers.get(entry.getKey());
                int price = Integer.parseInt(live.price);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("uid", user.id);
                row.put("nick_name", user.nickname);
                row.put("thumb", user.avatar);
                row.put("talk_time", price == 0 ? 0 : user.balance / price);
                row.put("created_at", entry.getValue());
                rows.add(row);
            }
            return Reply.ok(ApiServer.page(rows, req));
        });
        s.route("POST", "live/on_queue", req -> {
            User user = s.user(req);
            Live live = onAir(req, "live_id");
            if (user.id == live.uid) {
                throw new ApiException(422, "主播不能排麦");
            }
            if (!live.audience.contains(user.id)) {
                throw new ApiException(422, "请先进入直播间");
            }
            if (live.bans.containsKey(user.id)) {
                throw new ApiException(422, "您已被禁言");
            }
            if (live.queue.containsKey(user.id)) {
                throw new ApiException(422, "您已在排麦中");
            }
            if (user.balance < Integer.parseInt(live.price)) {
                throw new ApiException(422, "余额不足，请先充值");
            }
            live.queue.put(user.id, ApiServer.now());
            return Reply.ok("排麦成功", null);
        });
        s.route("POST", "live/off_queue", req -> {
            User user = s.user(req);
            Live live = live(req, "live_id");
            if (live.queue.remove(user.id) == null) {
                throw new ApiException(422, "您不在排麦中");
            }
            return Reply.ok("已取消排麦", null);
        });
        s.route("POST", "live/on_mic", req -> {
            User user = s.user(req);
            Live live = onAir(req, "id");
            if (req.intParam("uid", 0) != user.id) {
                throw new ApiException(403, "无权操作");
            }
            int price = Integer.parseInt(live.price);
            if (user.balance < price) {
                throw new ApiException(422, "余额不足，请先充值");
            }
            if (live.mic != null) {
                endMic(live);
            }
            live.queue.remove(user.id);
            Mic mic = new Mic();
            mic.orderNo = "M" + (++mOrderNos);
            mic.uid = user.id;
            mic.start = System.currentTimeMillis();
            live.mic = mic;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("order_no", mic.orderNo);
            data.put("time", price == 0 ? 0 : user.balance / price);
            return Reply.ok("上麦成功", data);
        });
        s.route("POST", "live/off_mic", req -> {
            User user = s.user(req);
            Live live = live(req, "id");
            if (live.mic == null || !live.mic.orderNo.equals(req.params.get("order_no"))) {
                throw new ApiException(404, "连麦订单不存在");
            }
            if (live.mic.uid != user.id) {
                throw new ApiException(403, "无权操作");
            }
            endMic(live);
            return Reply.ok("已下麦", null);
        });
        s.route("GET", "live/check_mic_balance", req -> {
            User user = s.mUsers.get(req.intParam("uid", 0));
            Live live = live(req, "id");
            if (user == null || live.mic == null || live.mic.uid != user.id) {
                return Reply.ok(false);
            }
            long minutes = (System.currentTimeMillis() - live.mic.start) / 60_000;
            return Reply.ok(user.balance >= (minutes + 1) * Integer.parseInt(live.price));
        });
        s.route("GET", "live/gift", req -> {
            User user = s.user(req);
            live(req, "id");
            Map<String, Object> page = ApiServer.page(s.mSeed.gifts, req);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", page.get("data"));
            data.put("money", user.balance);
            page.put("data", data);
            return Reply.ok(page);
        });
        s.route("POST", "live/give_gift", req -> {
            User user = s.user(req);
            Live live = onAir(req, "id");
            Gift gift = null;
            for (Gift candidate : s.mSeed.gifts) {
                if (String.valueOf(candidate.id).equals(req.params.get("gift_id"))) {
                    gift = candidate;
                }
            }
            if (gift == null) {
                throw new ApiException(404, "礼物不存在");
            }
            if (user.id == live.uid) {
                throw new ApiException(422, "不能给自己送礼物");
            }
            int price = Integer.parseInt(gift.gift_price);
            if (user.balance < price) {
                throw new ApiException(422, "余额不足");
            }
            s.mWallet.spend(user, live.uid, price, "礼物", "直播间赠送" + gift.gift_name);
            live.spends.add(new Spend(user.id, price));
            return Reply.ok("赠送成功", null);
        });
        s.route("GET", "live/notice/get", req -> {
            s.user(req);
            return Reply.ok(live(req, "id").notice);
        });
        s.route("POST", "live/notice/update", req -> {
            Live live = own(req, s.user(req));
            live.notice = req.required("notice", "请输入公告内容");
            return Reply.ok("公告已更新", null);
        });
        s.route("GET", "live/consume", req -> {
            s.user(req);
            Live live = live(req, "id");
            LocalDate today = LocalDate.now();
            String type = req.required("type", "请选择榜单");
            LocalDate from = "1".equals(type) ? today : "2".equals(type) ? today.with(DayOfWeek.MONDAY) : today.withDayOfMonth(1);
            long since = from.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            Map<Integer, Integer> sums = new LinkedHashMap<>();
            for (Spend spend : live.spends) {
                if (spend.at >= since) {
                    sums.merge(spend.uid, spend.amount, Integer::sum);
                }
            }
            List<Map.Entry<Integer, Integer>> ranked = new ArrayList<>(sums.entrySet());
            ranked.sort((a, b) -> b.getValue() - a.getValue());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<Integer, Integer> entry : ranked) {
                User user = s.mUsers.get(entry.getKey());
                Map<String, Object> who = new LinkedHashMap<>();
                who.put("id", user.id);
                who.put("nickname", user.nickname);
                who.put("avatar", user.avatar);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("price", entry.getValue() + ".0");
                row.put("uid", user.id);
                row.put("user", who);
                rows.add(row);
            }
            return Reply.ok(ApiServer.page(rows, req));
        });
        s.route("POST", "live/upd_bg_picture", req -> {
            Live live = own(req, s.user(req));
            live.bgPicture = req.required("bg_picture", "请选择背景图");
            return Reply.ok("背景已更换", null);
        });
        s.route("GET", "live/banlist", req -> {
            Live live = own(req, s.user(req));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<Integer, String> entry : live.bans.entrySet()) {
                User user = s.mUsers.get(entry.getKey());
                Map<String, Object> who = new LinkedHashMap<>();
                who.put("id", user.id);
                who.put("avatar", user.avatar);
                who.put("nickname", user.nickname);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", rows.size() + 1);
                row.put("uid", user.id);
                row.put("live_uid", live.uid);
                row.put("live_id", live.id);
                row.put("operate_uid", live.uid);
                row.put("created_at", entry.getValue());
                row.put("updated_at", entry.getValue());
                row.put("user", who);
                rows.add(row);
            }
            return Reply.ok(rows);
        });
        s.route("POST", "live/ban", req -> {
            Live live = own(req, s.user(req));
            int uid = req.intParam("uid", 0);
            if (!s.mUsers.containsKey(uid)) {
                throw new ApiException(404, "用户不存在");
            }
            if (uid == live.uid) {
                throw new ApiException(422, "不能禁言自己");
            }
            if (live.bans.containsKey(uid)) {
                throw new ApiException(422, "该用户已被禁言");
            }
            live.bans.put(uid, ApiServer.now());
            live.queue.remove(uid);
            return Reply.ok("禁言成功", null);
        });
        s.route("POST", "plan/report", req -> {
            User user = s.user(req);
            String content = req.required("content", "请输入举报内容");
            Live live = live(req, "id");
            live.reports.add(user.id + ":" + content);
            return Reply.ok("举报成功", null);
        });
    }

    // ---- accessors for tests (through ApiServer) -----------------------------------------------

    /** The live's state (id, uid, title, price, question, thumb, status, audience, queue, notice, bg_picture, bans, reports), null when none. */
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
        state.put("queue", new ArrayList<>(live.queue.keySet()));
        state.put("notice", live.notice);
        state.put("bg_picture", live.bgPicture);
        state.put("bans", new ArrayList<>(live.bans.keySet()));
        state.put("reports", new ArrayList<>(live.reports));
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

    /** Ends the on-mic session: whole minutes begun, at the live's price, as far as the balance goes. */
    private void endMic(Live live) {
        User user = mServer.mUsers.get(live.mic.uid);
        long minutes = Math.max(1, (System.currentTimeMillis() - live.mic.start + 59_999) / 60_000);
        int cost = (int) Math.min(user.balance, minutes * Integer.parseInt(live.price));
        mServer.mWallet.spend(user, live.uid, cost, "连麦", "直播间连麦" + minutes + "分钟");
        live.spends.add(new Spend(user.id, cost));
        live.mic = null;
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
        /** Who waits for the mic, with when they asked. */
        final Map<Integer, String> queue = new LinkedHashMap<>();
        /** Who is on the mic now, null when nobody. */
        Mic mic;
        /** Gifts and on-mic time paid in this room. */
        final List<Spend> spends = new ArrayList<>();
        String notice = "";
        /** Banned users, with when. */
        final Map<Integer, String> bans = new LinkedHashMap<>();
        final List<String> reports = new ArrayList<>();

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

    /** A paid on-mic session. */
    static final class Mic {
        String orderNo;
        int uid;
        long start;
    }

    /** Money spent in a room (gifts, on-mic time). */
    static final class Spend {
        final int uid;
        final int amount;
        final long at = System.currentTimeMillis();

        Spend(int uid, int amount) {
            this.uid = uid;
            this.amount = amount;
        }
    }

    /** seed.json "gifts", as LiveGiftBean's list rows. */
    static final class Gift {
        int id;
        String gift_name;
        String gift_icon;
        String gift_gif;
        String gift_price;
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
