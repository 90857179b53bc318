/*
 * Maps a JSON record holding a price, a uid and a nested user object, with Gson binding fields by
 * their @SerializedName keys and Lombok's @Data generating accessors.
 */
package com.solneza.app.response.live;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class LiveConsumeBean {

    /**
     * Price is held as a string, so callers must parse it before any arithmetic.
     */
    @SerializedName("price")
    private String price;
    @SerializedName("uid")
    private Integer uid;
    @SerializedName("user")
    private UserData user;

    @Data
    public static class UserData {

        @SerializedName("id")
        private Integer id;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("level")
        private Integer level;
        @SerializedName("sex")
        private Integer sex;
        /**
         * Age is held as a string, unlike the integer level and sex fields.
         */
        @SerializedName("age")
        private String age;


    }
}
