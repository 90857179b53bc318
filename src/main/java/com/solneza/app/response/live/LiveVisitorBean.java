/*
 * Gson-mapped visitor record where @SerializedName ties each field to its JSON key, and Lombok
 * @Data generates accessors and equality.
 */
package com.solneza.app.response.live;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class LiveVisitorBean {

    @SerializedName("uid")
    private Integer uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("id_type")
    private Integer idType;
}
