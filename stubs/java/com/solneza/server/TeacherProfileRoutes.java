/*
 * Part of the API server stand-in (ApiServer): a teacher's profile as others see it (info,
 * services, evaluations, dynamics, fans), buying a service from the wallet, following and
 * unfollowing users, and a user's following, fans and visitors. Teachers, their services and
 * orders come from TeacherRoutes and OrderRoutes, dynamics from DynamicRoutes; follows and visits
 * are kept here.
 */
package com.solneza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.solneza.server.ApiServer.ApiException;
import com.solneza.server.ApiServer.Reply;
import com.solneza.server.ApiServer.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class TeacherProfileRoutes {

    private final ApiServer mServer;
    private final TeacherRoutes mTeachers;
    private final OrderRoutes mOrders;
    /** Follower id -> the ids they follow, in the order followed. */
    private final Map<Integer, Set<Integer>> mFollowing = new HashMap<>();
    /** User id -> who viewed their profile, latest last. */
    private final Map<Integer, Set<Integer>> mVisitors = new HashMap<>();

    TeacherProfileRoutes(ApiServer s, TeacherRoutes teachers, OrderRoutes orders, DynamicRoutes dynamics) {
        mServer = s;
        mTeachers = teachers;
        mOrders = orders;

        s.route("GET", "teach", req -> {
            int uid = teacherId(req, "teach_uid");
            User viewer = s.user(req);
            if (viewer.id != uid) {
                Set<Integer> visitors = mVisitors.computeIfAbsent(uid, k -> new LinkedHashSet<>());
                visitors.remove(viewer.id);
                visitors.add(viewer.id);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("info", info(uid));
            List<Map<String, Object>> visitors = new ArrayList<>();
            for (int id : mVisitors.getOrDefault(uid, new LinkedHashSet<>())) {
                Map<String, Object> visitor = new LinkedHashMap<>();
                visitor.put("phone", s.mUsers.get(id).phone);
                visitors.add(visitor);
            }
            data.put("visitor", visitors);
            data.put("is_attention", follows(viewer.id, uid) ? 1 : 0);
            return Reply.ok(data);
        });
        s.route("GET", "teach/index_service", req -> {
            int uid = teacherId(req, "teach_uid");
            List<OrderRoutes.Order> sold = mOrders.ordersOf(uid);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (TeacherRoutes.Service service : mTeachers.passed(uid).services) {
                int bought = 0;
                int comments = 0;
                int praised = 0;
                for (OrderRoutes.Order order : sold) {
                    if (order.serviceTitle.equals(service.title)) {
                        bought++;
                        if (order.comment != null) {
                            comments++;
                            praised += order.assess >= 4 ? 1 : 0;
                        }
                    }
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", service.id);
                row.put("teacher_uid", service.teacher_uid);
                row.put("tips", service.tips);
                row.put("title", service.title);
                row.put("price", service.price);
                row.put("des", service.des);
                row.put("comment_num", comments);
                row.put("buy_num", bought);
                row.put("praise_rate", (comments == 0 ? 100 : praised * 100 / comments) + "%");
                row.put("service_time", service.service_time + "天");
                row.put("created_at", service.created_at);
                rows.add(row);
            }
            return Reply.ok(ApiServer.page(rows, req));
        });
        s.route("POST", "info/buy_service", req -> {
            User buyer = s.user(req);
            int id = req.intParam("id", 0);
            TeacherRoutes.Service service = service(id);
            if (service.teacher_uid == buyer.id) {
                throw new ApiException(422, "不能购买自己的服务");
            }
            int price = Integer.parseInt(service.price);
            if (buyer.balance < price) {
                throw new ApiException(422, "余额不足");
            }
            s.mWallet.spend(buyer, service.teacher_uid, price, "咨询服务",
                    "购买" + s.mUsers.get(service.teacher_uid).nickname + "的" + service.title);
            mOrders.buy(buyer.id, service);
            return Reply.ok(null);
        });
        s.route("GET", "teach/index_evaluate", req -> {
            int uid = teacherId(req, "teach_uid");
            return Reply.ok(ApiServer.page(evaluations(uid), req));
        });
        s.route("GET", "teach/index_dynamic", req -> {
            int uid = teacherId(req, "teach_uid");
            return Reply.ok(ApiServer.page(dynamics.byUser(uid, s.user(req).id), req));
        });
        s.route("GET", "teach/teach_fans", req -> {
            int uid = teacherId(req, "teach_id");
            List<Integer> fans = new ArrayList<>();
            for (Map.Entry<Integer, Set<Integer>> entry : mFollowing.entrySet()) {
                if (entry.getValue().contains(uid)) {
                    fans.add(entry.getKey());
                }
            }
            return Reply.ok(ApiServer.page(rows(fans, s.user(req).id), req));
        });

        s.route("POST", "dynamic/attention", req -> {
            User user = s.user(req);
            int id = userId(req);
            if (id == user.id) {
                throw new ApiException(422, "不能关注自己");
            }
            if (!mFollowing.computeIfAbsent(user.id, k -> new LinkedHashSet<>()).add(id)) {
                throw new ApiException(422, "已关注");
            }
            return Reply.ok("关注成功", null);
        });
        s.route("POST", "dynamic/cancel_attention", req -> {
            User user = s.user(req);
            int id = userId(req);
            if (!mFollowing.getOrDefault(user.id, new LinkedHashSet<>()).remove(id)) {
                throw new ApiException(422, "未关注");
            }
            return Reply.ok("取消关注成功", null);
        });
        s.route("GET", "info/user/attention", req -> {
            User user = s.user(req);
            List<Integer> ids = new ArrayList<>(mFollowing.getOrDefault(user.id, new LinkedHashSet<>()));
            Collections.reverse(ids);
            return Reply.ok(ApiServer.page(rows(ids, user.id), req));
        });
        s.route("GET", "info/user/fans", req -> {
            User user = s.user(req);
            List<Integer> fans = new ArrayList<>();
            for (Map.Entry<Integer, Set<Integer>> entry : mFollowing.entrySet()) {
                if (entry.getValue().contains(user.id)) {
                    fans.add(entry.getKey());
                }
            }
            return Reply.ok(ApiServer.page(rows(fans, user.id), req));
        });
        s.route("GET", "info/user/visitor", req -> {
            User user = s.user(req);
            List<Integer> ids = new ArrayList<>(mVisitors.getOrDefault(user.id, new LinkedHashSet<>()));
            Collections.reverse(ids);
            return Reply.ok(ApiServer.page(rows(ids, user.id), req));
        });
    }

    // ---- shared with ChatRoutes, FindRoutes and HomeRoutes -----------------------------------

    boolean follows(int follower, int uid) {
        return mFollowing.getOrDefault(follower, new LinkedHashSet<>()).contains(uid);
    }

    int fans(int uid) {
        int count = 0;
        for (Set<Integer> followed : mFollowing.values()) {
            count += followed.contains(uid) ? 1 : 0;
        }
        return count;
    }

    /** How many users this user follows. */
    int following(int uid) {
        return mFollowing.getOrDefault(uid, new LinkedHashSet<>()).size();
    }

    /** How many users have viewed the profile. */
    int visitors(int uid) {
        return mVisitors.getOrDefault(uid, new LinkedHashSet<>()).size();
    }

    /** The teacher's evaluations, newest first, as TeachIndexEvaluateBean. */
    List<Map<String, Object>> evaluations(int uid) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (OrderRoutes.Order order : mOrders.ordersOf(uid)) {
            if (order.comment != null) {
                User buyer = mServer.mUsers.get(order.userId);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", order.id);
                row.put("content", order.comment);
                row.put("star", order.assess);
                row.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(order.payMillis)));
                row.put("avatar", buyer.avatar);
                row.put("nickname", buyer.nickname);
                rows.add(row);
            }
        }
        return rows;
    }

    /** The average of the teacher's evaluations, 0 without any. */
    int star(int uid) {
        int sum = 0;
        int count = 0;
        for (OrderRoutes.Order order : mOrders.ordersOf(uid)) {
            if (order.comment != null) {
                sum += order.assess;
                count++;
            }
        }
        return count == 0 ? 0 : Math.round((float) sum / count);
    }

    /**
     * A teacher with their service count, star and the evaluations' content and avatar, as the
     * teachers of a course and the followed teachers are listed; idKey names the id field.
     */
    Map<String, Object> commentedRow(String idKey, int uid) {
        User user = mServer.mUsers.get(uid);
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Map<String, Object> evaluation : evaluations(uid)) {
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("content", evaluation.get("content"));
            comment.put("avatar", evaluation.get("avatar"));
            comments.add(comment);
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(idKey, uid);
        row.put("nickname", user.nickname);
        row.put("avatar", user.avatar);
        row.put("self_title", mTeachers.passed(uid).application.get("self_title"));
        row.put("service_num", mOrders.ordersOf(uid).size());
        row.put("star", star(uid));
        row.put("comments", comments);
        return row;
    }

    /** The id parameter as a passed teacher's user id; 404 for anyone else. */
    int teacherId(ApiServer.Req req, String name) throws ApiException {
        int uid = req.intParam(name, 0);
        if (mTeachers.passed(uid) == null) {
            throw new ApiException(404, "老师不存在");
        }
        return uid;
    }

    // ---- internals ----------------------------------------------------------------------------

    /** As InfoTeachBean.info. */
    private Map<String, Object> info(int uid) {
        TeacherRoutes.Teacher teacher = mTeachers.passed(uid);
        User user = mServer.mUsers.get(uid);
        Map<String, String> application = teacher.application;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", uid);
        info.put("nick_name", user.nickname);
        info.put("self_des", application.get("self_des"));
        info.put("good_at", goodAt(application.get("good_at")));
        info.put("working_years", Integer.parseInt(application.getOrDefault("working_years", "0")));
        info.put("avatar", user.avatar);
        info.put("star", star(uid));
        info.put("self_title", application.get("self_title"));
        info.put("service_num", mOrders.ordersOf(uid).size());
        List<String> images = new ArrayList<>();
        for (String image : application.getOrDefault("certificate_img", "").split(",")) {
            if (!image.trim().isEmpty()) {
                images.add(image.trim());
            }
        }
        info.put("certificate_img", images);
        info.put("fans", fans(uid));
        return info;
    }

    /** The good-at labels (a JSON array) as one line. */
    private static String goodAt(String json) {
        List<String> labels = new ArrayList<>();
        if (json != null) {
            for (JsonElement label : JsonParser.parseString(json).getAsJsonArray()) {
                labels.add(label.getAsString());
            }
        }
        return String.join("、", labels);
    }

    private TeacherRoutes.Service service(int id) throws ApiException {
        for (User user : mServer.mUsers.values()) {
            TeacherRoutes.Teacher teacher = mTeachers.passed(user.id);
            if (teacher != null) {
                for (TeacherRoutes.Service service : teacher.services) {
                    if (service.id == id) {
                        return service;
                    }
                }
            }
        }
        throw new ApiException(404, "服务不存在");
    }

    private int userId(ApiServer.Req req) throws ApiException {
        req.required("id", "请选择用户");
        int id = req.intParam("id", 0);
        if (!mServer.mUsers.containsKey(id)) {
            throw new ApiException(404, "用户不存在");
        }
        return id;
    }

    /** These users as FansBrowseBean, seen by the viewer. */
    private List<Map<String, Object>> rows(List<Integer> ids, int viewer) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int id : ids) {
            User user = mServer.mUsers.get(id);
            TeacherRoutes.Teacher teacher = mTeachers.passed(id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", id);
            row.put("uid", id);
            row.put("nickname", user.nickname);
            row.put("avatar", user.avatar);
            row.put("fans", fans(id));
            row.put("is_attention", follows(viewer, id) ? 1 : 0);
            row.put("is_friend", follows(viewer, id) && follows(id, viewer) ? 1 : 0);
            row.put("is_talk", teacher == null ? 0 : teacher.isTalk);
            row.put("service_num", mOrders.ordersOf(id).size());
            row.put("star", star(id));
            row.put("id_type", teacher == null ? 1 : 2);
            row.put("self_title", teacher == null ? "" : teacher.application.get("self_title"));
            rows.add(row);
        }
        return rows;
    }
}
