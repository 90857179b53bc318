/*
 * Maps one followed-teacher entry from JSON through Gson, decoding nested comments into a list of
 * CommentsData, while Lombok supplies the accessors and the no-argument constructor.
 */
package com.solneza.app.response.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class IndexAtentionBean {

    /**
     * ID
     */
    @SerializedName("id")
    private Integer id;
    /**
     * 昵称
     */

    @SerializedName("nickname")
    private String nickname;

    /**
     * 头像
     */
    @SerializedName("avatar")
    private String avatar;

    /**
     * 标题
     */
    @SerializedName("self_title")
    private String selfTitle;
    /**
     * 服务人数
     */
    @SerializedName("service_num")
    private Integer serviceNum;
    /**
     * 星级
     */

    @SerializedName("star")
    private Integer star;

    /**
     * Stays null when the key is missing, so an absent list and an empty one remain distinct.
     */
    @SerializedName("comments")
    private List<CommentsData> comments;

}
