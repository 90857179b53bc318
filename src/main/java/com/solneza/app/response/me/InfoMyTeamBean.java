/*
 * Gson-mapped holder for one team member entry; Lombok @Data supplies accessors, equals, hashCode
 * and toString.
 */
package com.solneza.app.response.me;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class InfoMyTeamBean {

    @SerializedName("id")
    private Integer id;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("created_at")
    private String createdAt;
}
