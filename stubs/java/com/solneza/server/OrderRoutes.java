/*
 * Stand-in for the app's API server, area "orders": a user's service orders by state, confirming
 * one complete, evaluating a completed one, and the consult-room and call records of a user and of
 * a teacher. Seeded orders and talks come from seed.json "orders" and "talks".
 */
package com.solneza.server;

import com.solneza.server.ApiServer.ApiException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class OrderRoutes {

    static final int IN_PROGRESS = 1;
    static final int COMPLETE = 2;
    private static final long DAY = 24L * 3600 * 1000;

    private final ApiServer mServer;
    private final List<Order> mOrders = new ArrayList<>();
    private final List<Talk> mTalks = new ArrayList<>();

    OrderRoutes(ApiServer s) {
        mServer = s;
        long now = System.currentTimeMillis();
        for (SeedOrder seed : s.mSeed.orders) {
            Order order = addOrder(s.userOf(seed.buyer).id, s.userOf(seed.teacher).id, seed.service_title, seed.des,
                    seed.total_amount, seed.service_time, now - seed.paid_minutes_ago * 60_000L);
            order.state = seed.complete ? COMPLETE : IN_PROGRESS;
            order.comment = seed.comment;
            order.assess = seed.assess;
        }
        for (SeedTalk seed : s.mSeed.talks) {
            addTalk(s.userOf(seed.user).id, s.userOf(seed.teacher).id, seed.type, seed.talk_start_time,
                    seed.talk_time, seed.total_amount);
        }

        s.route("GET", "order/order_service", req -> {
            int uid = s.user(req).id;
            int type = req.intParam("type", 0);
            if (type != IN_PROGRESS && type != COMPLETE) {
                throw new ApiException(422, "订单类型错误");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = mOrders.size() - 1; i >= 0; i--) {
                Order order = mOrders.get(i);
                if (order.userId == uid && order.state == type) {
                    rows.add(order.row(s.mUsers.get(order.teacherId)));
                }
            }
            return ApiServer.Reply.ok(ApiServer.page(rows, req));
        });
        s.route("POST", "order/complete", req -> {
            Order order = own(req);
            if (order.state != IN_PROGRESS) {
                throw new ApiException(422, "订单已完成");
            }
            order.state = COMPLETE;
            return ApiServer.Reply.ok("订单已完成", null);
        });
        s.route("POST", "order/comment", req -> {
            Order order = own(req);
            if (order.state != COMPLETE) {
                throw new ApiException(422, "订单未完成，不能评价");
            }
            if (order.comment != null) {
                throw new ApiException(422, "该订单已评价");
            }
            String content = req.required("content", "请输入评价内容");
            int assess = req.intParam("assess", 0);
            if (assess < 1 || assess > 5) {
                throw new ApiException(422, "请打分");
            }
            order.comment = content;
            order.assess = assess;
            return ApiServer.Reply.ok("评价成功", null);
        });
        s.route("GET", "info/order_talk", req -> {
            int uid = s.user(req).id;
            int type = req.intParam("type", 0);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = mTalks.size() - 1; i >= 0; i--) {
                Talk talk = mTalks.get(i);
                if (talk.userId == uid && talk.type == type) {
                    rows.add(talk.row(s.mUsers.get(talk.teacherId)));
                }
            }
            return ApiServer.Reply.ok(ApiServer.page(rows, req));
        });
        s.route("GET", "info/order_talk_teach", req -> {
            int uid = s.user(req).id;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = mTalks.size() - 1; i >= 0; i--) {
                Talk talk = mTalks.get(i);
                if (talk.teacherId == uid && talk.type == Talk.CALL) {
                    rows.add(talk.row(s.mUsers.get(talk.userId)));
                }
            }
            return ApiServer.Reply.ok(ApiServer.page(rows, req));
        });
    }

    /** A service the user has just paid for, in progress from now. */
    void buy(int userId, TeacherRoutes.Service service) {
        addOrder(userId, service.teacher_uid, service.title, service.des, service.price, service.service_time,
                System.currentTimeMillis());
    }

    /** A finished call of the user with the teacher, minutes long, that cost amount. */
    void call(int userId, int teacherId, String startTime, int minutes, int amount) {
        addTalk(userId, teacherId, Talk.CALL, startTime, minutes, amount);
    }

    /** The teacher's orders, newest first. */
    List<Order> ordersOf(int teacherId) {
        List<Order> list = new ArrayList<>();
        for (int i = mOrders.size() - 1; i >= 0; i--) {
            if (mOrders.get(i).teacherId == teacherId) {
                list.add(mOrders.get(i));
            }
        }
        return list;
    }

    /** Minutes the teacher has spent on calls. */
    int callMinutes(int teacherId) {
        int minutes = 0;
        for (Talk talk : mTalks) {
            if (talk.teacherId == teacherId && talk.type == Talk.CALL) {
                minutes += talk.talkTime;
            }
        }
        return minutes;
    }

    /** The evaluation of an order as {content, assess}, or null when it has none. */
    Map<String, Object> comment(int orderId) {
        for (Order order : mOrders) {
            if (order.id == orderId && order.comment != null) {
                Map<String, Object> comment = new LinkedHashMap<>();
                comment.put("content", order.comment);
                comment.put("assess", order.assess);
                return comment;
            }
        }
        return null;
    }

    /** A new order, numbered after the last, in progress since payMillis. */
    private Order addOrder(int userId, int teacherId, String serviceTitle, String des, String totalAmount,
                           int serviceTime, long payMillis) {
        Order order = new Order();
        order.id = mOrders.size() + 1;
        order.orderNo = "S" + (100000 + order.id);
        order.userId = userId;
        order.teacherId = teacherId;
        order.serviceTitle = serviceTitle;
        order.des = des;
        order.totalAmount = totalAmount;
        order.serviceTime = serviceTime;
        order.payMillis = payMillis;
        order.state = IN_PROGRESS;
        mOrders.add(order);
        return order;
    }

    /** A new talk, numbered after the last. */
    private void addTalk(int userId, int teacherId, int type, String talkStartTime, int talkTime, int totalAmount) {
        Talk talk = new Talk();
        talk.id = mTalks.size() + 1;
        talk.orderNo = "T" + (100000 + talk.id);
        talk.userId = userId;
        talk.teacherId = teacherId;
        talk.type = type;
        talk.talkStartTime = talkStartTime;
        talk.talkTime = talkTime;
        talk.totalAmount = totalAmount;
        mTalks.add(talk);
    }

    /** The signed-in user's order named by the id parameter; 404 for any other. */
    private Order own(ApiServer.Req req) throws ApiException {
        int uid = mServer.user(req).id;
        req.required("id", "请选择订单");
        int id = req.intParam("id", 0);
        for (Order order : mOrders) {
            if (order.id == id && order.userId == uid) {
                return order;
            }
        }
        throw new ApiException(404, "订单不存在");
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** A bought service: in progress for service_time days from payment, until the buyer confirms. */
    static final class Order {
        int id;
        String orderNo;
        int userId;
        int teacherId;
        String serviceTitle;
        String des;
        String totalAmount;
        int serviceTime;
        long payMillis;
        int state;
        String comment;
        int assess;

        /** As OrderOrderServiceBean; avatar and nick_name are the other side's. */
        Map<String, Object> row(ApiServer.User other) {
            long end = payMillis + serviceTime * DAY;
            long countDown = state == IN_PROGRESS ? Math.max(0, (end - System.currentTimeMillis()) / 1000) : 0;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("time_flag", countDown > 0);
            row.put("id", id);
            row.put("order_no", orderNo);
            row.put("service_title", serviceTitle);
            row.put("user_id", userId);
            row.put("teacher_id", teacherId);
            row.put("total_amount", totalAmount);
            row.put("count_down_time", countDown);
            row.put("end_time", format(end));
            row.put("service_time", serviceTime);
            row.put("is_comment", comment == null ? 0 : 1);
            row.put("pay_time", format(payMillis));
            row.put("created_at", format(payMillis));
            row.put("avatar", other.avatar);
            row.put("nick_name", other.nickname);
            row.put("des", des);
            return row;
        }
    }

    /** A consult-room talk (type 1) or a call (type 2), in minutes and 钻石. */
    private static final class Talk {
        static final int CALL = 2;
        int id;
        String orderNo;
        int userId;
        int teacherId;
        int type;
        String talkStartTime;
        int talkTime;
        int totalAmount;

        /** As InfoOrderTalkBean; nick_name is the other side's. */
        Map<String, Object> row(ApiServer.User other) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", id);
            row.put("order_no", orderNo);
            row.put("nick_name", other.nickname);
            row.put("talk_start_time", talkStartTime);
            row.put("talk_time", talkTime);
            row.put("total_amount", totalAmount);
            row.put("created_at", talkStartTime);
            return row;
        }
    }

    /** seed.json "orders": buyer and teacher are phone numbers. */
    static final class SeedOrder {
        String buyer;
        String teacher;
        String service_title;
        String des;
        String total_amount;
        int service_time;
        int paid_minutes_ago;
        boolean complete;
        String comment;
        int assess;
    }

    /** seed.json "talks": user and teacher are phone numbers. */
    static final class SeedTalk {
        String user;
        String teacher;
        int type;
        String talk_start_time;
        int talk_time;
        int total_amount;
    }
}
