/*
 * Part of the API server stand-in (ApiServer): what chat and calls ask the server. The IM
 * signature, whether a user is a teacher, the teacher card at the top of a chat, how long the
 * wallet lets the user talk to a teacher, and the start and end of a call, which is billed to the
 * wallet by the started minute at the teacher's price and kept among the user's talks.
 */
package com.solneza.server;

import com.solneza.server.ApiServer.ApiException;
import com.solneza.server.ApiServer.Reply;
import com.solneza.server.ApiServer.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ChatRoutes {

    /** The talk time shown when a teacher talks for free, in seconds. */
    private static final int FREE_TALK_TIME = 24 * 3600;

    private final ApiServer mServer;
    private final TeacherRoutes mTeachers;
    /** Calls under way: "user|teacher" -> when it started (ms). */
    private final Map<String, Long> mTalks = new HashMap<>();

    ChatRoutes(ApiServer s, TeacherProfileRoutes profiles, TeacherRoutes teachers, OrderRoutes orders) {
        mServer = s;
        mTeachers = teachers;

        s.route("GET", "im_sign", req -> {
            User user = s.user(req);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("sign", "sig-" + user.id + "-" + Integer.toHexString(user.token.hashCode()));
            return Reply.ok(data);
        });
        s.route("GET", "user/check_user_type", req -> {
            s.user(req);
            int uid = req.intParam("uid", 0);
            if (!s.mUsers.containsKey(uid)) {
                throw new ApiException(404, "用户不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id_type", teachers.passed(uid) == null ? 1 : 2);
            return Reply.ok(data);
        });
        s.route("GET", "teach/chat_teach", req -> {
            User viewer = s.user(req);
            int uid = profiles.teacherId(req, "uid");
            User teacher = s.mUsers.get(uid);
            Set<Integer> buyers = new LinkedHashSet<>();
            for (OrderRoutes.Order order : orders.ordersOf(uid)) {
                buyers.add(order.userId);
            }
            List<Map<String, Object>> comments = new ArrayList<>();
            for (Map<String, Object> evaluation : profiles.evaluations(uid)) {
                Map<String, Object> comment = new LinkedHashMap<>();
                comment.put("id", evaluation.get("id"));
                comment.put("avatar", evaluation.get("avatar"));
                comment.put("content", evaluation.get("content"));
                comments.add(comment);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("uid", String.valueOf(uid));
            data.put("nick_name", teacher.nickname);
            data.put("avatar", teacher.avatar);
            data.put("star", profiles.star(uid));
            data.put("is_attention", profiles.follows(viewer.id, uid) ? 1 : 0);
            data.put("consult_num", buyers.size());
            data.put("saled_hours", orders.callMinutes(uid) / 60);
            data.put("comment_num", comments.size());
            data.put("comment_users", comments);
            data.put("live_question", new ArrayList<>());
            return Reply.ok(data);
        });
        s.route("GET", "chat/talk_time", req -> {
            User user = s.user(req);
            int uid = profiles.teacherId(req, "id");
            TeacherRoutes.Teacher teacher = teachers.passed(uid);
            int orderService = 0;
            for (OrderRoutes.Order order : orders.ordersOf(uid)) {
                if (order.userId == user.id && order.state == OrderRoutes.IN_PROGRESS) {
                    orderService = 1;
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("is_talk", teacher.isTalk);
            data.put("talk_time", teacher.price == 0 ? FREE_TALK_TIME : user.balance * 60 / teacher.price);
            data.put("order_service", orderService);
            data.put("price", teacher.price);
            return Reply.ok(data);
        });
        s.route("POST", "chat/on_talk", req -> {
            User user = caller(req);
            int uid = teacher(req);
            TeacherRoutes.Teacher teacher = teachers.passed(uid);
            if (teacher.isTalk != 1) {
                throw new ApiException(422, "老师暂未开通通话");
            }
            if (user.balance < teacher.price) {
                throw new ApiException(422, "余额不足");
            }
            mTalks.put(user.id + "|" + uid, System.currentTimeMillis());
            return Reply.ok(null);
        });
        s.route("POST", "chat/off_talk", req -> {
            User user = caller(req);
            int uid = teacher(req);
            Long start = mTalks.remove(user.id + "|" + uid);
            if (start == null) {
                throw new ApiException(422, "通话未开始");
            }
            long seconds = (System.currentTimeMillis() - start) / 1000;
            int minutes = (int) Math.max(1, (seconds + 59) / 60);
            int cost = Math.min(user.balance, minutes * teachers.passed(uid).price);
            mServer.mWallet.spend(user, uid, cost, "通话",
                    "与" + mServer.mUsers.get(uid).nickname + "通话" + minutes + "分钟");
            orders.call(user.id, uid, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(start)),
                    minutes, cost);
            return Reply.ok(null);
        });
    }

    /** The signed-in user, who must be the user_id sent. */
    private User caller(ApiServer.Req req) throws ApiException {
        User user = mServer.user(req);
        if (req.intParam("user_id", 0) != user.id) {
            throw new ApiException(403, "无权操作");
        }
        return user;
    }

    private int teacher(ApiServer.Req req) throws ApiException {
        int uid = req.intParam("teacher_id", 0);
        if (mTeachers.passed(uid) == null) {
            throw new ApiException(404, "老师不存在");
        }
        return uid;
    }
}
