/*
 * Request to the live endpoint, the same path GetLiveClassApi uses, carrying the fields of a live
 * session.
 */
package com.solneza.app.request.me;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class CreateLiveApi implements IRequestApi {

    private Integer id;
    private String title;
    /**
     * Start time is the only numeric time field, held as a Long.
     */
    private Long start_time;
    private String thumb;
    private String price;
    private String question;

    @Override
    public String getApi() {
        return "live";
    }

}
