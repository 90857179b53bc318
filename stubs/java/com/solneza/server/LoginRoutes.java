/*
 * Part of the API server stand-in (ApiServer): signing in with a phone number and an SMS code,
 * changing the bound phone, and the user's own profile (avatar, nickname, sex, birthday, region,
 * love and work status). send_sms records the code it would text (tests read it through
 * ApiServer.smsCode); login and user/set_phone check it and use it up.
 */
package com.solneza.server;

import com.solneza.server.ApiServer.ApiException;
import com.solneza.server.ApiServer.Reply;
import com.solneza.server.ApiServer.Req;
import com.solneza.server.ApiServer.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LoginRoutes {

    /** Seconds a token lasts, as login answers it. */
    private static final int EXPIRES_IN = 7 * 24 * 3600;

    private final ApiServer mServer;
    /** The last code texted to each phone number, until it is used. */
    private final Map<String, String> mCodes = new HashMap<>();
    /** Users who signed up through login and have not filled in their profile yet. */
    private final Set<Integer> mNew = new HashSet<>();
    private final Map<Integer, Profile> mProfiles = new HashMap<>();

    /** What the profile keeps besides User.nickname and User.avatar. */
    private static final class Profile {
        int sex;
        String birthday = "";
        /** Region codes "root,province,city", as the app sends them. */
        String address = "";
        String loveStatus = "";
        String workStatus = "";
    }

    LoginRoutes(ApiServer s) {
        mServer = s;

        s.route("POST", "send_sms", req -> {
            String phone = phone(req, "phone");
            String code = String.format("%04d", s.mRandom.nextInt(10000));
            mCodes.put(phone, code);
            return Reply.ok("验证码已发送", null);
        });
        s.route("POST", "login", req -> {
            String phone = phone(req, "username");
            useCode(phone, req);
            boolean known = false;
            for (User user : s.mUsers.values()) {
                known |= user.phone.equals(phone);
            }
            User user = s.userOf(phone);
            if (!known) {
                mNew.add(user.id);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("uid", String.valueOf(user.id));
            data.put("avatar", user.avatar);
            data.put("nickname", user.nickname);
            data.put("token_type", "Bearer ");
            data.put("access_token", user.token.substring("Bearer ".length()));
            data.put("expires_in", EXPIRES_IN);
            data.put("is_new", mNew.contains(user.id) ? 1 : 0);
            return Reply.ok("登录成功", data);
        });
        s.route("POST", "user/set_phone", req -> {
            User user = s.user(req);
            String phone = phone(req, "phone");
            if (phone.equals(user.phone)) {
                throw new ApiException(422, "新手机号与当前手机号相同");
            }
            for (User other : s.mUsers.values()) {
                if (other.phone.equals(phone)) {
                    throw new ApiException(422, "该手机号已被其他账号绑定");
                }
            }
            useCode(phone, req);
            user.phone = phone;
            return Reply.ok("更换成功,请重新登录", null);
        });
        s.route("GET", "info/user/detail", req -> {
            User user = s.user(req);
            Profile profile = profile(user);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("uid", user.id);
            data.put("nickname", user.nickname);
            data.put("sex", profile.sex);
            data.put("birthday", profile.birthday);
            data.put("avatar", user.avatar);
            data.put("address", regionNames(profile.address));
            data.put("work_status", profile.workStatus);
            data.put("love_status", profile.loveStatus);
            return Reply.ok(data);
        });
        s.route("POST", "info/user/detail/upd", req -> {
            User user = s.user(req);
            Profile profile = profile(user);
            Map<String, String> p = req.params;
            if (p.containsKey("nickname") && p.get("nickname").trim().isEmpty()) {
                throw new ApiException(422, "请输入昵称");
            }
            if (p.containsKey("sex") && !p.get("sex").matches("[012]")) {
                throw new ApiException(422, "请选择性别");
            }
            if (p.containsKey("birthday") && !p.get("birthday").matches("\\d{4}-\\d{2}-\\d{2}")) {
                throw new ApiException(422, "生日格式错误");
            }
            if (p.containsKey("address") && regionNames(p.get("address")).isEmpty()) {
                throw new ApiException(422, "请选择地区");
            }
            if (p.containsKey("avatar")) {
                user.avatar = p.get("avatar").trim();
            }
            if (p.containsKey("nickname")) {
                user.nickname = p.get("nickname").trim();
            }
            if (p.containsKey("sex")) {
                profile.sex = Integer.parseInt(p.get("sex"));
            }
            profile.birthday = p.getOrDefault("birthday", profile.birthday);
            profile.address = p.getOrDefault("address", profile.address);
            profile.loveStatus = p.getOrDefault("love_status", profile.loveStatus);
            profile.workStatus = p.getOrDefault("work_status", profile.workStatus);
            if (!user.avatar.isEmpty()) {
                mNew.remove(user.id);
            }
            return Reply.ok("保存成功", null);
        });
    }

    /** The code last texted to this phone number, null when none is waiting. */
    String code(String phone) {
        return mCodes.get(phone);
    }

    private Profile profile(User user) {
        return mProfiles.computeIfAbsent(user.id, id -> new Profile());
    }

    private static String phone(Req req, String name) throws ApiException {
        String phone = req.required(name, "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiException(422, "手机号格式错误");
        }
        return phone;
    }

    /** Checks v_code against the code texted to the phone and uses it up. */
    private void useCode(String phone, Req req) throws ApiException {
        String code = req.required("v_code", "请输入验证码");
        if (!code.equals(mCodes.get(phone))) {
            throw new ApiException(422, "验证码错误");
        }
        mCodes.remove(phone);
    }

    /** "root,province,city" codes as "广东省,广州市"; empty when they are no path of the region tree. */
    private String regionNames(String codes) {
        String[] parts = codes.split(",");
        if (parts.length != 3) {
            return "";
        }
        List<String> names = new ArrayList<>();
        String parent = parts[0].trim();
        for (int i = 1; i < parts.length; i++) {
            TeacherRoutes.Region found = null;
            for (TeacherRoutes.Region region : mServer.mSeed.regions) {
                if (String.valueOf(region.code).equals(parts[i].trim()) && String.valueOf(region.pid).equals(parent)) {
                    found = region;
                }
            }
            if (found == null) {
                return "";
            }
            names.add(found.name);
            parent = String.valueOf(found.code);
        }
        return String.join(",", names);
    }
}
