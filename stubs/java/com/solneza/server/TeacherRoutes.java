/*
 * Stand-in for the app's API server, area "teachers": the region tree, applying as a teacher
 * (kept on the user as teacher_status), and a teacher's services, call price and call switch.
 * Seeded teachers come from seed.json "teachers"; the regions from "regions".
 */
package com.solneza.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.solneza.server.ApiServer.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TeacherRoutes {

    /** teacher_status: 0 under review, 1 passed, 2 refused, 3 stopped; null never applied. */
    static final int REVIEWING = 0;
    static final int PASSED = 1;

    private final ApiServer mServer;
    /** By user id: the application and what a teacher sets. */
    private final Map<Integer, Teacher> mTeachers = new HashMap<>();
    private int mServiceIds;

    TeacherRoutes(ApiServer s) {
        mServer = s;
        for (SeedTeacher seed : s.mSeed.teachers) {
            ApiServer.User user = s.userOf(seed.phone);
            user.nickname = seed.nickname;
            user.teacherStatus = PASSED;
            Teacher teacher = teacher(user);
            teacher.application.putAll(seed.application);
            teacher.price = seed.price;
            teacher.isTalk = seed.is_talk;
            for (Service service : seed.services) {
                addService(user, service);
            }
        }

        s.route("GET", "teach/region", req -> {
            req.required("pid", "请选择上级地区");
            return ApiServer.Reply.ok(regions(req.intParam("pid", 0)));
        });
        s.route("POST", "teach", req -> {
            ApiServer.User user = s.user(req);
            if (user.teacherStatus != null && user.teacherStatus == REVIEWING) {
                throw new ApiException(422, "您的申请正在审核中");
            }
            if (user.teacherStatus != null && user.teacherStatus == PASSED) {
                throw new ApiException(422, "您已是老师");
            }
            Map<String, String> application = application(req);
            teacher(user).application.clear();
            teacher(user).application.putAll(application);
            user.teacherStatus = REVIEWING;
            return ApiServer.Reply.ok("提交成功，请等待审核", null);
        });
        s.route("GET", "teach/service_list", req -> {
            Teacher teacher = passed(req);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = teacher.services.size() - 1; i >= 0; i--) {
                rows.add(teacher.services.get(i).row());
            }
            Map<String, Object> page = ApiServer.page(rows, req);
            page.put("is_talk", teacher.isTalk);
            return ApiServer.Reply.ok(page);
        });
        s.route("POST", "teach/set_service", req -> {
            Teacher teacher = passed(req);
            Service service = new Service();
            service.title = req.required("title", "请输入服务名称");
            service.tips = req.required("tips", "请输入标签");
            service.des = req.required("des", "请输入服务内容");
            service.price = String.valueOf(positive(req.required("price", "请输入服务价格"), "请输入正确的价格"));
            service.service_time = req.intParam("service_time", 0);
            if (service.service_time != 2 && service.service_time != 4 && service.service_time != 6) {
                throw new ApiException(422, "请选择天数");
            }
            addService(mServer.mUsers.get(teacher.uid), service);
            return ApiServer.Reply.ok("添加成功", null);
        });
        s.route("POST", "teach/set_price", req -> {
            Teacher teacher = passed(req);
            teacher.price = positive(req.required("price", "请输入收费价格"), "请输入正确的价格");
            return ApiServer.Reply.ok("设置成功", null);
        });
        s.route("POST", "teach/switch", req -> {
            Teacher teacher = passed(req);
            int isTalk = req.intParam("is_talk", -1);
            if (isTalk != 0 && isTalk != 1) {
                throw new ApiException(422, "参数is_talk错误");
            }
            teacher.isTalk = isTalk;
            return ApiServer.Reply.ok(null);
        });
    }

    // ---- accessors for tests (through ApiServer) -----------------------------------------------

    Map<String, String> application(int uid) {
        Teacher teacher = mTeachers.get(uid);
        return teacher == null ? null : new LinkedHashMap<>(teacher.application);
    }

    Integer price(int uid) {
        Teacher teacher = mTeachers.get(uid);
        return teacher == null ? null : teacher.price;
    }

    Boolean callsOn(int uid) {
        Teacher teacher = mTeachers.get(uid);
        return teacher == null ? null : teacher.isTalk == 1;
    }

    // ---- internals ----------------------------------------------------------------------------

    private Teacher teacher(ApiServer.User user) {
        return mTeachers.computeIfAbsent(user.id, id -> {
            Teacher teacher = new Teacher();
            teacher.uid = id;
            return teacher;
        });
    }

    /** The signed-in user's teacher record; 403 unless the application has passed. */
    private Teacher passed(ApiServer.Req req) throws ApiException {
        ApiServer.User user = mServer.user(req);
        if (user.teacherStatus == null || user.teacherStatus != PASSED) {
            throw new ApiException(403, "您还不是老师");
        }
        return teacher(user);
    }

    private void addService(ApiServer.User user, Service service) {
        service.id = ++mServiceIds;
        service.teacher_uid = user.id;
        service.created_at = ApiServer.now();
        teacher(user).services.add(service);
    }

    private static int positive(String text, String message) throws ApiException {
        try {
            int value = Integer.parseInt(text);
            if (value > 0) {
                return value;
            }
        } catch (NumberFormatException ignored) {
            // refused below
        }
        throw new ApiException(422, message);
    }

    /** The fields of a teacher application, each checked; good_at is a non-empty JSON array. */
    private Map<String, String> application(ApiServer.Req req) throws ApiException {
        Map<String, String> application = new LinkedHashMap<>();
        application.put("real_name", req.required("real_name", "请输入真实姓名"));
        application.put("nick_name", req.required("nick_name", "请输入昵称"));
        String sex = req.required("sex", "请选择性别");
        if (!sex.equals("1") && !sex.equals("2")) {
            throw new ApiException(422, "请选择性别");
        }
        application.put("sex", sex);
        application.put("self_title", req.required("self_title", "请输入头衔"));
        String areaCode = req.required("area_code", "请选择地区");
        if (!isRegionPath(areaCode)) {
            throw new ApiException(422, "请选择地区");
        }
        application.put("area_code", areaCode);
        application.put("wx", req.required("wx", "请输入微信号"));
        String mobile = req.required("mobile", "请输入手机号");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiException(422, "手机号格式错误");
        }
        application.put("mobile", mobile);
        String goodAt = req.required("good_at", "请选择擅长领域");
        try {
            JsonArray labels = JsonParser.parseString(goodAt).getAsJsonArray();
            if (labels.size() == 0) {
                throw new ApiException(422, "请选择擅长领域");
            }
        } catch (RuntimeException e) {
            throw new ApiException(422, "请选择擅长领域");
        }
        application.put("good_at", goodAt);
        String years = req.required("working_years", "请输入从业年限");
        if (!years.matches("\\d{1,2}")) {
            throw new ApiException(422, "从业年限格式错误");
        }
        application.put("working_years", years);
        application.put("certificate_img", req.required("certificate_img", "请上传图片"));
        application.put("self_des", req.required("self_des", "请输入个人介绍"));
        String weMedia = req.params.get("we_media");
        application.put("we_media", weMedia == null ? "" : weMedia.trim());
        return application;
    }

    /** True for "p,q,r" where q's parent is p and r's parent is q, as the region tree has them. */
    private boolean isRegionPath(String areaCode) {
        String[] parts = areaCode.split(",");
        if (parts.length != 3) {
            return false;
        }
        try {
            int root = Integer.parseInt(parts[0].trim());
            int province = Integer.parseInt(parts[1].trim());
            int city = Integer.parseInt(parts[2].trim());
            return parentOf(province) == root && parentOf(city) == province;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private int parentOf(int code) {
        for (Region region : mServer.mSeed.regions) {
            if (region.code == code) {
                return region.pid;
            }
        }
        return -1;
    }

    /** The regions under pid, each with its children under "son", as TeachRegionBean. */
    private List<Map<String, Object>> regions(int pid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Region region : mServer.mSeed.regions) {
            if (region.pid == pid) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("code", region.code);
                row.put("pid", region.pid);
                row.put("name", region.name);
                row.put("level", region.level);
                List<Map<String, Object>> son = regions(region.code);
                if (!son.isEmpty()) {
                    row.put("son", son);
                }
                list.add(row);
            }
        }
        return list;
    }

    private static final class Teacher {
        int uid;
        final Map<String, String> application = new LinkedHashMap<>();
        /** 每分钟通话价格 (钻石). */
        int price;
        int isTalk;
        final List<Service> services = new ArrayList<>();
    }

    /** A teacher's service; seeded ones come from seed.json. */
    static final class Service {
        int id;
        int teacher_uid;
        String title;
        String tips;
        String price;
        String des;
        /** Days. */
        int service_time;
        String created_at;

        /** As TeachServiceListBean. */
        Map<String, Object> row() {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("teacher_uid", teacher_uid);
            row.put("tips", tips);
            row.put("title", title);
            row.put("des", des);
            row.put("service_time", service_time + "天");
            row.put("created_at", created_at);
            return row;
        }
    }

    /** seed.json "regions": a flat list; pid is the parent's code, 1 above the provinces. */
    static final class Region {
        int code;
        int pid;
        String name;
        int level;
    }

    /** seed.json "teachers". */
    static final class SeedTeacher {
        String phone;
        String nickname;
        Map<String, String> application = new LinkedHashMap<>();
        int price;
        int is_talk;
        List<Service> services = new ArrayList<>();
    }
}
