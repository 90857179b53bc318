/*
 * Part of the API server stand-in (ApiServer): system messages (each user's copy of the notices in
 * seed.json, read and cleared per user) and rewarding a teacher from a chat, paid from the wallet.
 */
package com.solneza.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MessageRoutes {

    /** Each user's system messages, oldest first; made from the seed on the user's first read. */
    private final Map<Integer, List<Map<String, Object>>> mMessages = new HashMap<>();

    MessageRoutes(ApiServer s) {
        s.route("GET", "msg/sys_msg", req -> {
            List<Map<String, Object>> rows = new ArrayList<>(messages(s, s.user(req)));
            Collections.reverse(rows);
            return ApiServer.Reply.ok(ApiServer.page(rows, req));
        });
        s.route("POST", "msg/read_all", req -> {
            for (Map<String, Object> message : messages(s, s.user(req))) {
                message.put("read", 1);
            }
            return ApiServer.Reply.ok("已全部标为已读", null);
        });
        s.route("POST", "msg/clear_all", req -> {
            messages(s, s.user(req)).clear();
            return ApiServer.Reply.ok("消息已清空", null);
        });

        s.route("GET", "teach/reward_info", req -> {
            ApiServer.User user = s.user(req);
            ApiServer.User teacher = teacher(s, req, "teach_id");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("nick_name", teacher.nickname);
            data.put("avatar", teacher.avatar);
            data.put("balance", String.valueOf(user.balance));
            return ApiServer.Reply.ok(data);
        });
        s.route("POST", "teach/reward", req -> {
            ApiServer.User user = s.user(req);
            ApiServer.User teacher = teacher(s, req, "user_id");
            int price;
            try {
                price = Integer.parseInt(req.required("price", "请输入打赏金额"));
            } catch (NumberFormatException e) {
                price = 0;
            }
            if (price <= 0) {
                throw new ApiServer.ApiException(422, "请输入正确的打赏金额");
            }
            if (user.balance < price) {
                throw new ApiServer.ApiException(422, "余额不足，请先充值");
            }
            s.mWallet.spend(user, teacher.id, price, "打赏", "打赏" + teacher.nickname);
            return ApiServer.Reply.ok("打赏成功", null);
        });
    }

    private List<Map<String, Object>> messages(ApiServer s, ApiServer.User user) {
        return mMessages.computeIfAbsent(user.id, id -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (SeedMessage seed : s.mSeed.sys_msgs) {
                Map<String, Object> message = new LinkedHashMap<>();
                message.put("id", list.size() + 1);
                message.put("title", seed.title);
                message.put("content", seed.content);
                message.put("created_at", seed.created_at);
                message.put("read", 0);
                list.add(message);
            }
            return list;
        });
    }

    /** Adds a notice to the user's messages, unread. */
    void notice(ApiServer s, ApiServer.User user, String title, String content) {
        List<Map<String, Object>> list = messages(s, user);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("id", list.size() + 1);
        message.put("title", title);
        message.put("content", content);
        message.put("created_at", ApiServer.now());
        message.put("read", 0);
        list.add(message);
    }

    private static ApiServer.User teacher(ApiServer s, ApiServer.Req req, String key) throws ApiServer.ApiException {
        req.required(key, "请选择老师");
        ApiServer.User teacher = s.mUsers.get(req.intParam(key, 0));
        if (teacher == null) {
            throw new ApiServer.ApiException(404, "老师不存在");
        }
        return teacher;
    }

    /** A system notice in seed.json ("sys_msgs"), given to every user. */
    static final class SeedMessage {
        String title;
        String content;
        String created_at;
    }
}
