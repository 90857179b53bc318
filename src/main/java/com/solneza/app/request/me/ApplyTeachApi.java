/*
 * Request to the teach endpoint whose twelve string fields, with Lombok-generated accessors, hold
 * the applicant's profile values.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class ApplyTeachApi implements IRequestApi {

    private String real_name;
    private String nick_name;
    private String sex;
    private String self_title;
    private String area_code;
    private String wx;
    private String mobile;
    private String good_at;
    private String working_years;
    /**
     * The certificate image is held as a string value, not as a file.
     */
    private String certificate_img;
    private String self_des;
    private String we_media;

    @Override
    public String getApi() {
        return "teach";
    }

}
