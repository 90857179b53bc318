/*
 * Request to user/set_account sending true_name, account_num, account_type, qr_img, bank,
 * bank_branch and phone; Lombok @Data supplies the setters.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class UserSetAccountApi implements IRequestApi {
    private String true_name;
    private String account_num;
    private Integer account_type;
    private String qr_img;
    private String bank;
    private String bank_branch;
    private String phone;

    @Override
    public String getApi() {
        return "user/set_account";
    }
}
