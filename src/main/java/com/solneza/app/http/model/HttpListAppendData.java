/*
 * Response envelope whose payload is a page of items, its pagination metadata and a summary block.
 * Gson's SerializedName annotations map the JSON keys, and Lombok's @Data generates the accessors
 * for each nested bean. Because ListBean<T> is passed as HttpData's type argument, getData()
 * returns this wrapper, and the wrapper's own data field holds the List<T>.
 */
package com.solneza.app.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

public class HttpListAppendData<T> extends HttpData<HttpListAppendData.ListBean<T>> {
    @Data
    public static class ListBean<T> {
        @SerializedName("data")
        private List<T> data;
        @SerializedName("meta")
        private MetaData meta;

        /**
         * Summary object sent alongside the page under the top key, holding counts plus a name and
         * thumb string.
         */
        @SerializedName("top")
        private TopData top;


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
                 * Snake_case keys such as per_page map to camelCase fields here; boxed Integer
                 * fields stay null when the JSON omits a key, rather than defaulting to zero.
                 */
                @SerializedName("per_page")
                private Integer perPage;
                @SerializedName("current_page")
                private Integer currentPage;
                @SerializedName("total_pages")
                private Integer totalPages;

            }


        }


        @Data
        public static class TopData {
            @SerializedName("teacher_num")
            private Integer teacherNum;
            @SerializedName("consult_num")
            private Integer consultNum;
            @SerializedName("talk_num")
            private Integer talkNum;
            @SerializedName("name")
            private String name;
            @SerializedName("thumb")
            private String thumb;

        }

    }
}
