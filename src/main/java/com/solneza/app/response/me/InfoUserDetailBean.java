/*
 * Gson fills this user profile from JSON using the key in each SerializedName annotation, and
 * Lombok's @Data generates the accessors, equals, hashCode and toString.
 */
package com.solneza.app.response.me;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class InfoUserDetailBean {

    /**
     * Boxed types stay null when a key is absent from the JSON.
     */
    @SerializedName("uid")
    private Integer uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("sex")
    private Integer sex;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("address")
    private String address;
    @SerializedName("work_status")
    private String workStatus;
    @SerializedName("love_status")
    private String loveStatus;
}
