/*
 * Part of the API server stand-in (ApiServer), area "find": the courses (seed.json "courses"), the
 * teachers of a course with their counts, sorting and filters, the teacher rankings, the teachers
 * for instant advice, a user's collected dynamics and a teacher's orders by state. A teacher
 * belongs to a course when the course's name is among the teacher's good_at labels. Teachers,
 * orders, evaluations and dynamics are those of TeacherRoutes, OrderRoutes, TeacherProfileRoutes
 * and DynamicRoutes.
 */
package com.solneza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.solneza.server.ApiServer.ApiException;
import com.solneza.server.ApiServer.Reply;
import com.solneza.server.ApiServer.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class FindRoutes {

    private static final long DAY = 24L * 3600 * 1000;

    private final ApiServer mServer;
    private final TeacherRoutes mTeachers;
    private final OrderRoutes mOrders;
    private final TeacherProfileRoutes mProfiles;

    FindRoutes(ApiServer s, TeacherRoutes teachers, OrderRoutes orders, DynamicRoutes dynamics,
               TeacherProfileRoutes profiles) {
        mServer = s;
        mTeachers = teachers;
        mOrders = orders;
        mProfiles = profiles;

        s.route("GET", "teach/course", req -> Reply.ok(s.mSeed.courses));
        s.route("GET", "teach/consult_teach_list", req -> {
            s.user(req);
            Course course = course(req.intParam("course", 0));
            List<Integer> all = teachersOf(course);
            int consults = 0;
            int talking = 0;
            List<Integer> shown = new ArrayList<>();
            for (int uid : all) {
                consults += consultNum(uid);
                talking += mTeachers.passed(uid).isTalk;
                if (matches(req, "sex", mTeachers.passed(uid).application.get("sex"))
                        && matches(req, "is_talk", String.valueOf(mTeachers.passed(uid).isTalk))) {
                    shown.add(uid);
                }
            }
            Comparator<Integer> order = Comparator.comparing(this::consultNum).reversed();
            String active = req.params.getOrDefault("active", "");
            if (!active.isEmpty()) {
                order = direction(Comparator.comparing(this::activity), active, "active");
            }
            String price = req.params.getOrDefault("price", "");
            if (!price.isEmpty()) {
                Comparator<Integer> byPrice =
                        direction(Comparator.comparing(uid -> mTeachers.passed(uid).price), price, "price");
                order = active.isEmpty() ? byPrice : order.thenComparing(byPrice);
            }
            shown.sort(order);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int uid : shown) {
                TeacherRoutes.Teacher teacher = mTeachers.passed(uid);
                User user = s.mUsers.get(uid);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("uid", uid);
                row.put("nickname", user.nickname);
                row.put("avatar", user.avatar);
                row.put("self_title", teacher.application.get("self_title"));
                row.put("consult_num", consultNum(uid));
                row.put("is_talk", teacher.isTalk);
                row.put("working_years", Integer.parseInt(teacher.application.getOrDefault("working_years", "0")));
                row.put("price", teacher.price);
                row.put("sex", Integer.parseInt(teacher.application.getOrDefault("sex", "0")));
                row.put("self_des", teacher.application.get("self_des"));
                row.put("star", mProfiles.star(uid));
                rows.add(row);
            }
            Map<String, Object> data = ApiServer.page(rows, req);
            Map<String, Object> top = new LinkedHashMap<>();
            top.put("teacher_num", all.size());
            top.put("consult_num", consults);
            top.put("talk_num", talking);
            top.put("name", course.name);
            top.put("thumb", course.thumb);
            data.put("top", top);
            return Reply.ok(data);
        });
        s.route("GET", "teach/bang", req -> {
            s.user(req);
            String flag = req.required("flag", "请选择榜单");
            if (!flag.equals("best") && !flag.equals("hot")) {
                throw new ApiException(422, "榜单类型错误");
            }
            String type = req.required("type", "请选择榜单周期");
            long since;
            switch (type) {
                case "day":
                    since = System.currentTimeMillis() - DAY;
                    break;
                case "week":
                    since = System.currentTimeMillis() - 7 * DAY;
                    break;
                case "total":
                    // 月榜
                    since = System.currentTimeMillis() - 30 * DAY;
                    break;
                default:
                    throw new ApiException(422, "榜单周期错误");
            }
            // best: the share of 4- and 5-star evaluations; hot: orders, then profile visitors.
            Map<Integer, int[]> scores = new LinkedHashMap<>();
            for (int uid : teachersOf(null)) {
                int bought = 0;
                int evaluated = 0;
                int praised = 0;
                for (OrderRoutes.Order order : mOrders.ordersOf(uid)) {
                    if (order.payMillis >= since) {
                        bought++;
                        if (order.comment != null) {
                            evaluated++;
                            praised += order.assess >= 4 ? 1 : 0;
                        }
                    }
                }
                int goodRate = evaluated == 0 ? 0 : praised * 100 / evaluated;
                if (flag.equals("best") ? evaluated > 0 : bought > 0) {
                    scores.put(uid, flag.equals("best") ? new int[]{goodRate, evaluated}
                            : new int[]{bought, mProfiles.visitors(uid), goodRate});
                }
            }
            List<Integer> ranked = new ArrayList<>(scores.keySet());
            ranked.sort(Comparator.<Integer>comparingInt(uid -> scores.get(uid)[0])
                    .thenComparingInt(uid -> scores.get(uid)[1]).reversed());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int uid : ranked) {
                TeacherRoutes.Teacher teacher = mTeachers.passed(uid);
                User user = s.mUsers.get(uid);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("uid", uid);
                row.put("nick_name", user.nickname);
                row.put("working_years", Integer.parseInt(teacher.application.getOrDefault("working_years", "0")));
                row.put("self_title", teacher.application.get("self_title"));
                row.put("self_des", teacher.application.get("self_des"));
                row.put("good_rate", scores.get(uid)[flag.equals("best") ? 0 : 2]);
                Map<String, Object> avatar = new LinkedHashMap<>();
                avatar.put("id", uid);
                avatar.put("avatar", user.avatar);
                row.put("user", avatar);
                row.put("visitor", mProfiles.visitors(uid));
                row.put("is_talk", teacher.isTalk);
                rows.add(row);
            }
            return Reply.ok(rows);
        });
        s.route("GET", "teach/teach_list", req -> {
            s.user(req);
            int courseId = req.intParam("course", 0);
            List<Integer> uids = teachersOf(courseId > 0 ? course(courseId) : null);
            uids.sort(Comparator.comparing((Integer uid) -> mOrders.ordersOf(uid).size()).reversed());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int uid : uids) {
                rows.add(mProfiles.commentedRow("uid", uid));
            }
            return Reply.ok(ApiServer.page(rows, req));
        });
        s.route("GET", "info/user/collect", req ->
                Reply.ok(ApiServer.page(dynamics.collectedBy(s.user(req).id), req)));
        s.route("GET", "teach/order_list", req -> {
            User user = s.user(req);
            if (mTeachers.passed(user.id) == null) {
                throw new ApiException(403, "您还不是老师");
            }
            int type = req.intParam("type", 0);
            if (type != OrderRoutes.IN_PROGRESS && type != OrderRoutes.COMPLETE) {
                throw new ApiException(422, "订单类型错误");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (OrderRoutes.Order order : mOrders.ordersOf(user.id)) {
                if (order.state == type) {
                    rows.add(order.row(s.mUsers.get(order.userId)));
                }
            }
            return Reply.ok(ApiServer.page(rows, req));
        });
    }

    private Course course(int id) throws ApiException {
        for (Course course : mServer.mSeed.courses) {
            if (course.id == id) {
                return course;
            }
        }
        throw new ApiException(404, "课程不存在");
    }

    /** The passed teachers, of the course when one is given, in the order they joined. */
    private List<Integer> teachersOf(Course course) {
        List<Integer> uids = new ArrayList<>();
        for (User user : mServer.mUsers.values()) {
            TeacherRoutes.Teacher teacher = mTeachers.passed(user.id);
            if (teacher != null && (course == null || goodAt(teacher).contains(course.name))) {
                uids.add(user.id);
            }
        }
        return uids;
    }

    private static Set<String> goodAt(TeacherRoutes.Teacher teacher) {
        Set<String> labels = new HashSet<>();
        String json = teacher.application.get("good_at");
        if (json != null) {
            for (JsonElement label : JsonParser.parseString(json).getAsJsonArray()) {
                labels.add(label.getAsString());
            }
        }
        return labels;
    }

    /** How many users have bought the teacher's services. */
    private int consultNum(int uid) {
        Set<Integer> buyers = new HashSet<>();
        for (OrderRoutes.Order order : mOrders.ordersOf(uid)) {
            buyers.add(order.userId);
        }
        return buyers.size();
    }

    /** 活跃度: the teacher's orders of the last week. */
    private int activity(int uid) {
        int count = 0;
        for (OrderRoutes.Order order : mOrders.ordersOf(uid)) {
            count += order.payMillis >= System.currentTimeMillis() - 7 * DAY ? 1 : 0;
        }
        return count;
    }

    /** True when the filter parameter is blank or equals the value. */
    private static boolean matches(ApiServer.Req req, String name, String value) {
        String wanted = req.params.getOrDefault(name, "").trim();
        return wanted.isEmpty() || wanted.equals(value);
    }

    private static Comparator<Integer> direction(Comparator<Integer> ascending, String value, String name)
            throws ApiException {
        if (value.equals("asc")) {
            return ascending;
        }
        if (value.equals("desc")) {
            return ascending.reversed();
        }
        throw new ApiException(422, "参数" + name + "错误");
    }

    /** seed.json "courses", served as TeachCourseBean. */
    static final class Course {
        int id;
        String name;
        String icon;
        String thumb;
    }
}
