/*
 * Holds one entry that Gson reads from a JSON object, mapping snake_case keys such as nick_name
 * and is_live onto camelCase fields, with Lombok generating the accessors.
 */
package com.solneza.app.response.home;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class IndexLiveBean {

    @SerializedName("id")
    private Integer id;
    @SerializedName("uid")
    private Integer uid;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("title")
    private String title;
    @SerializedName("thumb")
    private String thumb;
    @SerializedName("question")
    private String question;
    @SerializedName("num")
    private Integer num;
    @SerializedName("is_live")
    private Integer isLive;
}
