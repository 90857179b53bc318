/*
 * Request for dynamic/show_comment: an id plus page number and par_page size.
 */
package com.solneza.app.request.home;

import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class DynamicShowCommentApi implements IRequestApi {
    @Override
    public String getApi() {
        return "dynamic/show_comment";
    }

    private Integer id;

    /**
     * Integer, so page and par_page can stay null.
     */
    private Integer page;

    private Integer par_page;
}
