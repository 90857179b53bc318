/*
 * Part of the API server stand-in (ApiServer): what the home screen's tabs ask the server. The Me
 * tab's summary (profile, balance, following, fans, visitors, collections, the banner); the
 * recommended feed of dynamics.
 * Teachers come from TeacherRoutes, follows and visits from TeacherProfileRoutes, dynamics from
 * DynamicRoutes.
 */
package com.solneza.server;

import com.solneza.server.ApiServer.Reply;
import com.solneza.server.ApiServer.User;

import java.util.LinkedHashMap;
import java.util.Map;

final class HomeRoutes {

    /** The Me tab's banner picture. */
    private static final String ME_BANNER = "/uploads/banner-me.jpg";

    HomeRoutes(ApiServer s, TeacherProfileRoutes profiles, TeacherRoutes teachers, DynamicRoutes dynamics) {
        s.route("GET", "info/user", req -> {
            User user = s.user(req);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("uid", user.id);
            info.put("nickname", user.nickname);
            info.put("avatar", user.avatar);
            info.put("money", user.balance);
            info.put("teacher_status", user.teacherStatus);
            Map<String, Object> counts = new LinkedHashMap<>();
            counts.put("attention", profiles.following(user.id));
            counts.put("fans", profiles.fans(user.id));
            counts.put("visitor", profiles.visitors(user.id));
            counts.put("collect", dynamics.collected(user.id));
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
        s.route("GET", "index_dynamic", req -> {
            User user = s.user(req);
            return Reply.ok(ApiServer.page(dynamics.feed(user.id, profiles), parPage(req)));
        });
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
