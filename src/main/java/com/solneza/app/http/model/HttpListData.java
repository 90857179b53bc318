/*
 * Response envelope whose payload wraps a Gson-mapped List<T> with pagination metadata, with
 * accessors generated by Lombok's @Data. Calling getData() on the outer object returns the
 * ListBean, so callers reach items through getData().getData() and page counters through
 * getMeta().getPagination().
 */
package com.solneza.app.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

public class HttpListData<T> extends HttpData<HttpListData.ListBean<T>> {
    @Data
    public static class ListBean<T> {
        @SerializedName("data")
        private List<T> data;
        @SerializedName("meta")
        private MetaData meta;

        @Data
        public static class MetaData {
            @SerializedName("pagination")
            private PaginationData pagination;

            @Data
            public static class PaginationData {
                @SerializedName("total")
                private Integer total;
                @SerializedName("count")
                private Integer count;
                /**
                 * Snake_case keys such as per_page and current_page map to camelCase fields, and
                 * each Integer stays null when its key is missing.
                 */
                @SerializedName("per_page")
                private Integer perPage;
                @SerializedName("current_page")
                private Integer currentPage;
                @SerializedName("total_pages")
                private Integer totalPages;
            }

        }


    }
}
