/*
 * Part of the API server stand-in (ApiServer): what the home screen's tabs ask the server. The Me
 * tab's summary (profile, balance, following, fans, visitors, collections, the banner); the home
 * page (banners, live rooms, teachers to talk to, the feed of dynamics), the live tab, the
 * followed teachers and the rankings shown when none is followed; the find page's slides,
 * recommended teachers and latest evaluations.
 * Teachers come from TeacherRoutes, follows and visits from TeacherProfileRoutes, dynamics from
 * DynamicRoutes, live rooms from LiveRoutes.
 */
package com.solneza.server;

import com.solneza.server.ApiServer.Reply;
import com.solneza.server.ApiServer.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class HomeRoutes {

    /** Slides of the home page (slides/show position). */
    private static final int HOME_SLIDES = 1;
    /** Live rooms in the home page's header. */
    private static final int HOME_LIVES = 4;
    /** Teachers per ranking of the follow tab. */
    private static final int RANKED = 3;
    /** The Me tab's banner picture. */
    private static final String ME_BANNER = "/uploads/banner-me.jpg";

    private final ApiServer mServer;
    private final TeacherRoutes mTeachers;
    private final OrderRoutes mOrders;

    HomeRoutes(ApiServer s, TeacherProfileRoutes profiles, TeacherRoutes teachers, OrderRoutes orders, DynamicRoutes dynamics,
               LiveRoutes lives) {
        mServer = s;
        mTeachers = teachers;
        mOrders = orders;
        s.route("GET", "info/user", req -> {
            User user = s.user(req);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("uid", user.id);
            info.put("nickname", user.nickname);
            info.put("avatar", user.avatar);
            info.put("money", user.balance);
            // one who never applied is answered as 3, a state from which the app lets the user apply
            info.put("teacher_status", user.teacherStatus == null ? 3 : user.teacherStatus);
            Map<String, Object> counts = new LinkedHashMap<>();
            counts.put("attention", profiles.following(user.id));
            counts.put("fans", profiles.fans(user.id));
            counts.put("visitor", profiles.visitors(user.id));
            counts.put("collect", dynamics.collectedBy(user.id).size());
            Map<String, Object> banner = new LinkedHashMap<>();
            banner.put("image", ME_BANNER);
            banner.put("href", "");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("is_banner", 1);
            data.put("id_type", teachers.passed(user.id) == null ? 1 : 2);
            data.put("info", info);
            data.put("data", counts);
            data.put("banner", banner);
            return Reply.ok(data);
        });
        s.route("GET", "slides/show", req -> {
            s.user(req);
            return Reply.ok(slides(req.intParam("position", 0)));
        });
        s.route("GET", "teach/recommend/teacher", req -> {
            s.user(req);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int uid : teachers()) {
                TeacherRoutes.Teacher teacher = teachers.passed(uid);
                Map<String, Object> row = teacherRow(uid);
                row.put("self_des", teacher.application.get("self_des"));
                row.put("working_years", Integer.parseInt(teacher.application.getOrDefault("working_years", "0")));
                row.put("star", profiles.star(uid));
                row.put("consult_num", buyers(uid));
                rows.add(row);
            }
            rows.sort(Comparator.comparingInt(row -> -(int) row.get("consult_num")));
            return Reply.ok(ApiServer.page(rows, req));
        });
        s.route("GET", "order/service/comment_list", req -> {
            s.user(req);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int uid : teachers()) {
                for (OrderRoutes.Order order : orders.ordersOf(uid)) {
                    if (order.comment == null) {
                        continue;
                    }
                    User buyer = s.mUsers.get(order.userId);
                    Map<String, Object> user = new LinkedHashMap<>();
                    user.put("id", buyer.id);
                    user.put("nickname", buyer.nickname);
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("uid", buyer.id);
                    row.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(order.payMillis)));
                    row.put("star", order.assess);
                    row.put("content", order.comment);
                    row.put("teacher_id", uid);
                    row.put("user", user);
                    row.put("teacher", teacherRow(uid));
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparing(row -> (String) row.get("created_at"), Comparator.reverseOrder()));
            return Reply.ok(ApiServer.page(rows, req));
        });
        s.route("GET", "index_attention", req -> {
            User user = s.user(req);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int uid : teachers()) {
                if (profiles.follows(user.id, uid)) {
                    rows.add(profiles.commentedRow("id", uid));
                }
            }
            return Reply.ok(ApiServer.page(rows, req));
        });
        s.route("GET", "index_rank", req -> {
            s.user(req);
            // best: the share of 4- and 5-star evaluations; hot: buyers, then profile visitors
            List<Integer> best = new ArrayList<>();
            List<Integer> hot = new ArrayList<>(teachers());
            for (int uid : hot) {
                if (!profiles.evaluations(uid).isEmpty()) {
                    best.add(uid);
                }
            }
            best.sort(Comparator.comparingInt(uid -> -goodRate(profiles, uid)));
            hot.sort(Comparator.<Integer>comparingInt(this::buyers).thenComparingInt(profiles::visitors).reversed());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("best", rankRows(best, profiles, "good_rate"));
            data.put("hot", rankRows(hot, profiles, "service_num"));
            return Reply.ok(data);
        });
        s.route("GET", "index", req -> {
            s.user(req);
            List<Slide> banner = slides(HOME_SLIDES);
            List<Map<String, Object>> phone = new ArrayList<>();
            for (int uid : teachers()) {
                User teacher = s.mUsers.get(uid);
                Map<String, Object> row = teacherRow(uid);
                row.remove("user");
                row.put("avatar", teacher.avatar);
                row.put("service_pay_num", orders.ordersOf(uid).size());
                row.put("star", profiles.star(uid));
                phone.add(row);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("banner", banner);
            List<Map<String, Object>> live = new ArrayList<>();
            int onAir = 0;
            for (LiveRoutes.Live room : lives.current()) {
                onAir += room.status == LiveRoutes.ON_AIR ? 1 : 0;
                if (live.size() < HOME_LIVES) {
                    Map<String, Object> row = liveRow(room);
                    row.put("visitor_num", room.audience.size());
                    live.add(row);
                }
            }
            data.put("live_num", onAir);
            data.put("live", live);
            data.put("teacher", phone);
            return Reply.ok(data);
        });
        s.route("GET", "index_live", req -> {
            s.user(req);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (LiveRoutes.Live room : lives.current()) {
                Map<String, Object> row = liveRow(room);
                row.put("question", room.question);
                row.put("num", room.audience.size());
                rows.add(row);
            }
            return Reply.ok(ApiServer.page(rows, parPage(req)));
        });
        s.route("GET", "index_dynamic", req -> {
            User user = s.user(req);
            return Reply.ok(ApiServer.page(dynamics.feed(user.id, profiles), parPage(req)));
        });
    }

    /** The ids of the users who are teachers, oldest first. */
    private List<Integer> teachers() {
        List<Integer> uids = new ArrayList<>();
        for (int uid : mServer.mUsers.keySet()) {
            if (mTeachers.passed(uid) != null) {
                uids.add(uid);
            }
        }
        return uids;
    }

    /** The slides shown at this position; position 0: those of every position. */
    private List<Slide> slides(int position) {
        List<Slide> slides = new ArrayList<>();
        for (Slide slide : mServer.mSeed.slides) {
            if (slide.is_show == 1 && (position == 0 || slide.position == position)) {
                slides.add(slide);
            }
        }
        return slides;
    }

    /** How many users bought a service of the teacher. */
    private int buyers(int uid) {
        Set<Integer> buyers = new HashSet<>();
        for (OrderRoutes.Order order : mOrders.ordersOf(uid)) {
            buyers.add(order.userId);
        }
        return buyers.size();
    }

    /** A live room as the home page's lists show one. */
    private Map<String, Object> liveRow(LiveRoutes.Live room) {
        User teacher = mServer.mUsers.get(room.uid);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", room.id);
        row.put("uid", room.uid);
        row.put("nick_name", teacher.nickname);
        row.put("avatar", teacher.avatar);
        row.put("title", room.title);
        row.put("thumb", room.thumb);
        row.put("is_live", room.status == LiveRoutes.ON_AIR ? 1 : 0);
        return row;
    }

    /** The share (percent) of the teacher's evaluations with 4 or 5 stars. */
    private static int goodRate(TeacherProfileRoutes profiles, int uid) {
        List<Map<String, Object>> evaluations = profiles.evaluations(uid);
        int praised = 0;
        for (Map<String, Object> evaluation : evaluations) {
            praised += (int) evaluation.get("star") >= 4 ? 1 : 0;
        }
        return evaluations.isEmpty() ? 0 : praised * 100 / evaluations.size();
    }

    /** The first RANKED of these teachers as IndexRankBean.DataBean, with the figure they are ranked by. */
    private List<Map<String, Object>> rankRows(List<Integer> uids, TeacherProfileRoutes profiles, String figure) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int uid : uids.subList(0, Math.min(RANKED, uids.size()))) {
            TeacherRoutes.Teacher teacher = mTeachers.passed(uid);
            Map<String, Object> row = teacherRow(uid);
            row.put("working_years", Integer.parseInt(teacher.application.getOrDefault("working_years", "0")));
            row.put("self_des", teacher.application.get("self_des"));
            row.put("visitor", profiles.visitors(uid));
            row.put(figure, "good_rate".equals(figure) ? goodRate(profiles, uid) : buyers(uid));
            rows.add(row);
        }
        return rows;
    }

    /** A teacher as the lists show one: uid, nick_name, self_title, is_talk, user {id, avatar}. */
    private Map<String, Object> teacherRow(int uid) {
        User user = mServer.mUsers.get(uid);
        TeacherRoutes.Teacher teacher = mTeachers.passed(uid);
        Map<String, Object> avatar = new LinkedHashMap<>();
        avatar.put("id", uid);
        avatar.put("avatar", user.avatar);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("uid", uid);
        row.put("nick_name", user.nickname);
        row.put("self_title", teacher.application.get("self_title"));
        row.put("is_talk", teacher.isTalk);
        row.put("user", avatar);
        return row;
    }

    /** seed.json "slides": the banners; position 1 on the home page, 2 on the find page. */
    static final class Slide {
        int id;
        String image;
        int is_show;
        String href;
        int position;
        String created_at;
        String updated_at;
    }

    /** IndexDynamicApi and IndexLiveApi name their page size parPage. */
    private static ApiServer.Req parPage(ApiServer.Req req) {
        String size = req.params.get("parPage");
        if (size != null) {
            req.params.put("par_page", size);
        }
        return req;
    }
}
