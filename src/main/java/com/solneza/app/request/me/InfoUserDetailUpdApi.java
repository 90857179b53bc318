/*
 * Request object for the info/user/detail/upd path, where Lombok @Data generates accessors for the
 * seven String profile fields the HTTP library sends.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class InfoUserDetailUpdApi implements IRequestApi {

    private String    avatar;
    private String    nickname;
    private String    birthday;
    private String    sex;
    private String    address;
    private String    love_status;
    private String    work_status;


    @Override
    public String getApi() {
        return "info/user/detail/upd";
    }


}
