/*
 * Paged request for the index_dynamic endpoint with Lombok accessors. Gson writes par_page under
 * the key parPage, while sibling classes such as TeachListApi send par_page without a rename.
 */
package com.solneza.app.request.home;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

import lombok.Data;

@Data
public class IndexDynamicApi implements IRequestApi {
    @Override
    public String getApi() {
        return "index_dynamic";
    }


    /**
     *
     * 加载条数
     */
    @SerializedName(value = "parPage")
    private Integer par_page;

    /**
     * 页码
     */
    @SerializedName(value = "page")
    private Integer page;
}
