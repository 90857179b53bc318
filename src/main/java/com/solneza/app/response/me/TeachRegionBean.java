/*
 * Models a three-level region tree parsed by Gson, in which each entry holds SonOneData children
 * and those hold SonTwoData leaves. Each level also serves as a CollectionUtils.Predicate over its
 * own type, so an instance with a name set can select matching entries from a list.
 */
package com.solneza.app.response.me;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class TeachRegionBean implements CollectionUtils.Predicate<TeachRegionBean> {
    @SerializedName("code")
    private Integer code;
    @SerializedName("pid")
    private Integer pid;
    @SerializedName("name")
    private String name;
    @SerializedName("level")
    private Integer level;
    @SerializedName("son")
    private List<SonOneData> son;

    @Override
    public boolean evaluate(TeachRegionBean item) {
        // The top level matches on exact name equality through StringUtils.equals, which also
        // counts two null names as equal.
        return StringUtils.equals(item.getName(), name);
    }

    /**
     * 二级数据
     */
    @Data
    public static class SonOneData implements CollectionUtils.Predicate<SonOneData> {
        @SerializedName("code")
        private Integer code;
        @SerializedName("pid")
        private Integer pid;
        @SerializedName("name")
        private String name;
        @SerializedName("level")
        private Integer level;
        @SerializedName("son")
        private List<SonTwoData> son;

        @Override
        public boolean evaluate(SonOneData item) {
            // This level and SonTwoData match by containment instead, so a name of "East District"
            // accepts an item named "East". Both names must be non-null.
            return name.contains(item.getName());
        }

        /**
         * 三级数据
         */
        @Data
        public static class SonTwoData implements CollectionUtils.Predicate<SonTwoData> {
            @SerializedName("code")
            private Integer code;
            @SerializedName("pid")
            private Integer pid;
            @SerializedName("name")
            private String name;
            @SerializedName("level")
            private Integer level;

            @Override
            public boolean evaluate(SonTwoData item) {
                return name.contains(item.getName());
            }
        }

    }
}
