/*
 * Describes an agree/show request with a single type string; the SerializedName annotation keeps
 * its Gson key as type even if the Java field is renamed.
 */
package com.solneza.app.request.login;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class AgreeShowApi implements IRequestApi {

    @SerializedName("type")
    private String type;

    @Override
    public String getApi() {
        return "agree/show";
    }
}
