/*
 * Holds one account record parsed by Gson. Each @SerializedName maps a snake_case JSON key onto a
 * camelCase field, and Lombok's @Data generates the accessors, equals, hashCode and toString.
 */
package com.solneza.app.response.me;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UserDetailAccountBean {
    @SerializedName("id")
    private Integer id;
    @SerializedName("uid")
    private Integer uid;
    @SerializedName("true_name")
    private String trueName;
    @SerializedName("account_num")
    private String accountNum;
    @SerializedName("qr_img")
    private String qrImg;
    @SerializedName("bank")
    private String bank;
    @SerializedName("bank_branch")
    private String bankBranch;
    @SerializedName("phone")
    private String phone;
    @SerializedName("type")
    private Integer type;
    /**
     * Both timestamps stay as raw strings, so no date parsing happens here.
     */
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;
}
