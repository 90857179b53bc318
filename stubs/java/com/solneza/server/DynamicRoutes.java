/*
 * Part of the API server stand-in (ApiServer): dynamics (posts) with their comments, likes,
 * collections and reports; posting a dynamic; the invitation link with its QR code, and the team
 * of users who joined through it.
 */
package com.solneza.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

final class DynamicRoutes {

    private final ApiServer mServer;
    private final List<Dynamic> mDynamics = new ArrayList<>();
    private int mCommentIds;
    /** Team members: invited user id -> the member row (inviter, joined at). */
    private final Map<Integer, Member> mMembers = new LinkedHashMap<>();

    DynamicRoutes(ApiServer s, TeacherRoutes teachers) {
        mServer = s;
        for (SeedDynamic seed : s.mSeed.dynamics) {
            Dynamic dynamic = new Dynamic();
            dynamic.id = mDynamics.size() + 1;
            dynamic.uid = seed.phone == null ? 0 : s.userOf(seed.phone).id;
            dynamic.nickname = seed.nickname;
            dynamic.avatar = seed.avatar;
            dynamic.selfTitle = seed.self_title;
            dynamic.title = seed.title;
            dynamic.content = seed.content;
            dynamic.attachment = seed.attachment;
            dynamic.createdAt = seed.created_at;
            for (SeedComment c : seed.comments) {
                dynamic.comments.add(comment(c.nickname, c.avatar, c.content, c.zan, c.created_at));
            }
            mDynamics.add(dynamic);
        }

        s.route("GET", "dynamic/show", req -> {
            Dynamic dynamic = dynamic(req);
            int uid = s.uid(req.authorization);
            dynamic.browseNum++;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", dynamic.id);
            data.put("uid", dynamic.uid);
            data.put("nickname", dynamic.nickname);
            data.put("self_title", dynamic.selfTitle);
            data.put("avatar", dynamic.avatar);
            data.put("title", dynamic.title);
            data.put("content", dynamic.content);
            data.put("attachment", dynamic.attachment);
            data.put("comment_num", dynamic.comments.size());
            data.put("like_num", dynamic.likes.size());
            data.put("browse_num", dynamic.browseNum);
            data.put("is_collect", dynamic.collectors.contains(uid) ? 1 : 0);
            data.put("is_like", dynamic.likes.contains(uid) ? 1 : 0);
            return ApiServer.Reply.ok(data);
        });
        s.route("GET", "dynamic/show_comment", req -> {
            Dynamic dynamic = dynamic(req);
            int uid = s.uid(req.authorization);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = dynamic.comments.size() - 1; i >= 0; i--) {
                Comment comment = dynamic.comments.get(i);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", comment.id);
                row.put("uid", comment.uid);
                row.put("nickname", comment.nickname);
                row.put("avatar", comment.avatar);
                row.put("content", comment.content);
                row.put("zan", comment.seedZan + comment.likes.size());
                row.put("is_zan", comment.likes.contains(uid) ? 1 : 0);
                row.put("created_at", comment.createdAt);
                rows.add(row);
            }
            return ApiServer.Reply.ok(ApiServer.page(rows, req));
        });
        s.route("POST", "dynamic/like", req -> {
            ApiServer.User user = s.user(req);
            if (!dynamic(req).likes.add(user.id)) {
                throw new ApiServer.ApiException(422, "已经点过赞了");
            }
            return ApiServer.Reply.ok("点赞成功", null);
        });
        s.route("POST", "dynamic/cancel_like", req -> {
            ApiServer.User user = s.user(req);
            if (!dynamic(req).likes.remove(user.id)) {
                throw new ApiServer.ApiException(422, "还没有点赞");
            }
            return ApiServer.Reply.ok("已取消点赞", null);
        });
        s.route("POST", "dynamic/comment", req -> {
            ApiServer.User user = s.user(req);
            Dynamic dynamic = dynamic(req);
            String content = req.required("content", "评论内容不能为空");
            Comment comment = comment(user.nickname, user.avatar, content, 0, ApiServer.now());
            comment.uid = user.id;
            dynamic.comments.add(comment);
            return ApiServer.Reply.ok("评论成功", null);
        });
        s.route("POST", "dynamic/comment_like", req -> {
            ApiServer.User user = s.user(req);
            if (!comment(req).likes.add(user.id)) {
                throw new ApiServer.ApiException(422, "已经点过赞了");
            }
            return ApiServer.Reply.ok("点赞成功", null);
        });
        s.route("POST", "dynamic/cancel_comment_like", req -> {
            ApiServer.User user = s.user(req);
            if (!comment(req).likes.remove(user.id)) {
                throw new ApiServer.ApiException(422, "还没有点赞");
            }
            return ApiServer.Reply.ok("已取消点赞", null);
        });
        s.route("POST", "dynamic/collect", req -> {
            ApiServer.User user = s.user(req);
            if (!dynamic(req).collectors.add(user.id)) {
                throw new ApiServer.ApiException(422, "已经收藏过了");
            }
            return ApiServer.Reply.ok("收藏成功", null);
        });
        s.route("POST", "dynamic/report", req -> {
            ApiServer.User user = s.user(req);
            Dynamic dynamic = dynamic(req);
            String content = req.required("content", "请填写举报内容");
            dynamic.reports.add(user.id + ":" + content);
            return ApiServer.Reply.ok("举报成功，我们会尽快处理", null);
        });
        s.route("POST", "dynamic", req -> {
            ApiServer.User user = s.user(req);
            Dynamic dynamic = new Dynamic();
            dynamic.title = req.required("title", "请填写标题");
            dynamic.content = req.required("content", "请填写内容");
            dynamic.attachment = new ArrayList<>();
            for (String path : req.required("attachment", "请添加图片").split(",")) {
                if (!path.trim().isEmpty()) {
                    dynamic.attachment.add(path.trim());
                }
            }
            dynamic.id = mDynamics.size() + 1;
            dynamic.uid = user.id;
            dynamic.nickname = user.nickname;
            dynamic.avatar = user.avatar;
            TeacherRoutes.Teacher teacher = teachers.passed(user.id);
            dynamic.selfTitle = teacher == null ? "" : teacher.application.getOrDefault("self_title", "");
            dynamic.createdAt = ApiServer.now();
            mDynamics.add(dynamic);
            return ApiServer.Reply.ok("发布成功", null);
        });

        s.route("GET", "share", req -> {
            ApiServer.User user = s.user(req);
            if (!"1".equals(req.required("type", "请选择分享类型"))) {
                throw new ApiServer.ApiException(422, "分享类型错误");
            }
            String link = s.url() + "invite?code=" + user.id;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("qrcode", qrcode(link));
            data.put("link", link);
            return ApiServer.Reply.ok(data);
        });
        s.route("GET", "info/my_team", req -> {
            ApiServer.User user = s.user(req);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<Integer, Member> entry : mMembers.entrySet()) {
                if (entry.getValue().inviter == user.id) {
                    ApiServer.User member = s.mUsers.get(entry.getKey());
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", member.id);
                    row.put("nick_name", member.nickname);
                    row.put("created_at", entry.getValue().createdAt);
                    rows.add(0, row);
                }
            }
            return ApiServer.Reply.ok(ApiServer.page(rows, req));
        });
    }

    /** Records that the user joined through the inviter's link; a user joins one team only. */
    void join(ApiServer.User inviter, ApiServer.User user) {
        if (inviter.id != user.id && !mMembers.containsKey(user.id)) {
            Member member = new Member();
            member.inviter = inviter.id;
            member.createdAt = ApiServer.now();
            mMembers.put(user.id, member);
        }
    }

    /** The user's dynamics, newest first, as TeachIndexDynamicBean for the viewer. */
    List<Map<String, Object>> byUser(int uid, int viewer) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = mDynamics.size() - 1; i >= 0; i--) {
            Dynamic dynamic = mDynamics.get(i);
            if (dynamic.uid != uid) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", dynamic.id);
            row.put("title", dynamic.title);
            row.put("content", dynamic.content);
            row.put("attachment", new ArrayList<>(dynamic.attachment));
            row.put("comment_num", dynamic.comments.size());
            row.put("like_num", dynamic.likes.size());
            row.put("created_at", dynamic.createdAt);
            row.put("avatar", dynamic.avatar);
            row.put("nickname", dynamic.nickname);
            row.put("self_title", dynamic.selfTitle);
            row.put("is_like", dynamic.likes.contains(viewer) ? 1 : 0);
            list.add(row);
        }
        return list;
    }

    /** The dynamics the user collected, newest first, as InfoUserCollectBean. */
    List<Map<String, Object>> collectedBy(int uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = mDynamics.size() - 1; i >= 0; i--) {
            Dynamic dynamic = mDynamics.get(i);
            if (dynamic.collectors.contains(uid)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", dynamic.id);
                row.put("uid", dynamic.uid);
                row.put("nickname", dynamic.nickname);
                row.put("avatar", dynamic.avatar);
                row.put("title", dynamic.title);
                row.put("content", dynamic.content);
                row.put("comment_num", dynamic.comments.size());
                row.put("like_num", dynamic.likes.size());
                row.put("created_at", dynamic.createdAt);
                list.add(row);
            }
        }
        return list;
    }

    /** Every dynamic, newest first, as IndexDynamicBean for the viewer (who follows whom from profiles). */
    List<Map<String, Object>> feed(int viewer, TeacherProfileRoutes profiles) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = mDynamics.size() - 1; i >= 0; i--) {
            Dynamic dynamic = mDynamics.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("teacher_id", dynamic.uid);
            row.put("dynamic_id", dynamic.id);
            row.put("avatar", dynamic.avatar);
            row.put("nickname", dynamic.nickname);
            row.put("self_title", dynamic.selfTitle);
            row.put("title", dynamic.title);
            row.put("content", dynamic.content);
            row.put("attachment", new ArrayList<>(dynamic.attachment));
            row.put("comment_num", dynamic.comments.size());
            row.put("like_num", dynamic.likes.size());
            row.put("is_attention", profiles.follows(viewer, dynamic.uid) ? 1 : 0);
            row.put("is_like", dynamic.likes.contains(viewer) ? 1 : 0);
            list.add(row);
        }
        return list;
    }

    /** Every dynamic, oldest first: id, title, content, attachment, likes, collectors, comments, reports. */
    List<Map<String, Object>> snapshot() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Dynamic dynamic : mDynamics) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", dynamic.id);
            row.put("uid", dynamic.uid);
            row.put("title", dynamic.title);
            row.put("content", dynamic.content);
            row.put("attachment", new ArrayList<>(dynamic.attachment));
            row.put("likes", new ArrayList<>(dynamic.likes));
            row.put("collectors", new ArrayList<>(dynamic.collectors));
            List<String> comments = new ArrayList<>();
            for (Comment comment : dynamic.comments) {
                comments.add(comment.content);
            }
            row.put("comments", comments);
            row.put("reports", new ArrayList<>(dynamic.reports));
            list.add(row);
        }
        return list;
    }

    private Dynamic dynamic(ApiServer.Req req) throws ApiServer.ApiException {
        req.required("id", "请选择动态");
        int id = req.intParam("id", 0);
        for (Dynamic dynamic : mDynamics) {
            if (dynamic.id == id) {
                return dynamic;
            }
        }
        throw new ApiServer.ApiException(404, "动态不存在");
    }

    private Comment comment(ApiServer.Req req) throws ApiServer.ApiException {
        int id = req.intParam("id", 0);
        for (Dynamic dynamic : mDynamics) {
            for (Comment comment : dynamic.comments) {
                if (comment.id == id) {
                    return comment;
                }
            }
        }
        throw new ApiServer.ApiException(404, "评论不存在");
    }

    private Comment comment(String nickname, String avatar, String content, int zan, String createdAt) {
        Comment comment = new Comment();
        comment.id = ++mCommentIds;
        comment.nickname = nickname;
        comment.avatar = avatar;
        comment.content = content;
        comment.seedZan = zan;
        comment.createdAt = createdAt;
        return comment;
    }

    /** The link as a QR code image, a PNG in a data URL. */
    private static String qrcode(String link) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Dynamic {
        int id;
        int uid;
        String nickname;
        String avatar;
        String selfTitle;
        String title;
        String content;
        List<String> attachment;
        String createdAt;
        int browseNum;
        final Set<Integer> likes = new LinkedHashSet<>();
        final Set<Integer> collectors = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
        final List<String> reports = new ArrayList<>();
    }

    private static final class Comment {
        int id;
        int uid;
        String nickname;
        String avatar;
        String content;
        int seedZan;
        String createdAt;
        final Set<Integer> likes = new LinkedHashSet<>();
    }

    private static final class Member {
        int inviter;
        String createdAt;
    }

    /** A seeded dynamic in seed.json ("dynamics"). */
    static final class SeedDynamic {
        /** The author's phone, when the author is a user. */
        String phone;
        String nickname;
        String avatar;
        String self_title;
        String title;
        String content;
        List<String> attachment = new ArrayList<>();
        String created_at;
        List<SeedComment> comments = new ArrayList<>();
    }

    /** A seeded comment of a dynamic. */
    static final class SeedComment {
        String nickname;
        String avatar;
        String content;
        int zan;
        String created_at;
    }
}
