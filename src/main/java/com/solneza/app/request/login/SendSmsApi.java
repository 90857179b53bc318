/*
 * Request for send_sms holding one phone string, which Gson writes under the key phone because of
 * its SerializedName annotation.
 */
package com.solneza.app.request.login;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class SendSmsApi implements IRequestApi {

    @SerializedName("phone")
    private String phone;

    @Override
    public String getApi() {
        return "send_sms";
    }
}
