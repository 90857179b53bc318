/*
 * Response envelope whose payload pairs a Gson-mapped List<T> and its pagination metadata with an
 * extra is_talk value, with accessors generated by Lombok's @Data. Passing ListBean<T> to HttpData
 * means getData() yields this wrapper, from which the items, the page counters and isTalk are
 * read.
 */
package com.solneza.app.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

public class HttpListIsTalkData<T> extends HttpData<HttpListIsTalkData.ListBean<T>> {

    @Data
    public static class ListBean<T> {

        @SerializedName("data")
        private List<T> data;

        @SerializedName("meta")
        private MetaData meta;

        /**
         * Read from the is_talk key next to the page; as an Integer it is null when the key is
         * absent.
         */
        @SerializedName("is_talk")
        private Integer isTalk;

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
