/*
 * Maps one JSON record of ids, timestamps and a nested user object into fields, with Gson binding
 * by the @SerializedName keys and Lombok's @Data supplying accessors.
 */
package com.solneza.app.response.live;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class LiveBanListBean {

    @SerializedName("id")
    private Integer id;
    @SerializedName("uid")
    private Integer uid;
    @SerializedName("live_uid")
    private Integer liveUid;
    @SerializedName("live_id")
    private Integer liveId;
    @SerializedName("operate_uid")
    private Integer operateUid;
    /**
     * Timestamps are kept as raw strings, and no date parsing happens here.
     */
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("user")
    private UserData user;

    /**
     * Being static, Gson can create it without an outer instance; keys of the user object not
     * declared here are ignored.
     */
    @Data
    public static class UserData{

        @SerializedName("id")
        private Integer id;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("nickname")
        private String nickname;
    }



}
