/*
 * Carries the single path value Gson reads from an upload response.
 */
package com.solneza.app.response.login;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UploadBean {
    @SerializedName("path")
    private String path;
}
