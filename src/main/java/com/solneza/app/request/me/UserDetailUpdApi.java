/*
 * Request to info/user/detail/upd carrying avatar, nickname, birthday, sex, address, love_status
 * and work_status, each as a String.
 */
package com.solneza.app.request.me;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class UserDetailUpdApi implements IRequestApi {
    /**
     * Each SerializedName repeats its field's name, so the Gson key stays fixed even if a Java
     * field is renamed.
     */
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("sex")
    private String sex;
    @SerializedName("address")
    private String address;
    @SerializedName("love_status")
    private String love_status;
    @SerializedName("work_status")
    private String work_status;

    @Override
    public String getApi() {
        return "info/user/detail/upd";
    }
}
