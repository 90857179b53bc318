/*
 * Mirrors a paged gift-list response that Gson fills from its meta and data JSON objects, with
 * Lombok's Data generating accessors at each level. Pagination counters sit under meta, while data
 * holds the gift entries together with a money amount.
 */
package com.solneza.app.response.live;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * 礼物数据
 */
@Data
public class LiveGiftBean {

    @SerializedName("meta")
    private MetaData meta;
    @SerializedName("data")
    private DataData data;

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

    @Data
    public static class DataData {

        /**
         * Gifts of the current page in JSON array order; Gson leaves this null when the list key
         * is absent.
         */
        @SerializedName("list")
        private List<ListData> list;
        @SerializedName("money")
        private Integer money;

        @Data
        public static class ListData {

            @SerializedName("id")
            private Integer id;
            @SerializedName("gift_name")
            private String giftName;
            @SerializedName("gift_icon")
            private String giftIcon;
            @SerializedName("gift_gif")
            private String giftGif;
            /**
             * Kept as the String sent in JSON, unlike the Integer money field, so arithmetic needs
             * parsing first.
             */
            @SerializedName("gift_price")
            private String giftPrice;
        }
    }
}
