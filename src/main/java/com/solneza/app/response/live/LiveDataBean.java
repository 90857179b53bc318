/*
 * Holds one live room's data, filled by Gson from the JSON keys in each SerializedName, with
 * Lombok's Data generating any accessor not written here. Room, host and role values are worked
 * out on each read: the room ID comes from id, the host ID from uid, and the host and co-host
 * checks compare userId against those IDs.
 */
package com.solneza.app.response.live;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/**
 * 直播数据实体类
 */
@Data
public class LiveDataBean implements Serializable {

    //给主播开启的连麦viewtag
    @SerializedName("isOnMai")
    private boolean isOnMai;

    //连麦的obID
    @SerializedName("OnMaiId")
    private String onMaiId;

    //主播聊天室ID
    @SerializedName(value = "room_id")
    private String roomId;

    //用户聊天室ID
    @SerializedName(value = "user_id")
    private String userId;

    //用户昵称
    @SerializedName(value = "user_nick_name")
    private String userNickName;

    //用户头像
    @SerializedName(value = "userAvatar")
    private String UserAvatar;
    //主播聊天室ID
    @SerializedName(value = "teacher_id")
    private String teacherId;
    //是否是老师
    @SerializedName(value = "is_teach")
    private Boolean isTeach;
    //直播房间id
    @SerializedName(value = "id")
    private String id;
    //主播id
    @SerializedName(value = "uid")
    private Integer uid;
    //背景图
    @SerializedName(value = "bg_picture")
    private String bgPicture;
    //直播标题
    @SerializedName(value = "live_title")
    private String liveTitle;
    //主播昵称
    @SerializedName(value = "nickname")
    private String teacherNickName;
    //主播头像
    @SerializedName(value = "avatar")
    private String teacherAvatar;
    //个人介绍
    @SerializedName(value = "self_des")
    private String selfDes;
    //粉丝数量
    @SerializedName(value = "fans")
    private Integer fans;
    //余额
    @SerializedName(value = "balance")
    private String balance;
    //是否关注
    @SerializedName(value = "is_attention")
    private Integer isAttention;
    //个人咨询预约
    @SerializedName(value = "consult_num")
    private Integer consultNum;
    //直播排期
    @SerializedName(value = "live_num")
    private Integer liveNum;
    //房间的热度
    @SerializedName(value = "hot")
    private Integer hot;
    //发表量
    @SerializedName(value = "live_visitor")
    private Integer liveVisitor;

    //聊天室ID取直播房间id
    public String getRoomId() {
        // Returns the live room id field, so a room_id value in the JSON does not affect the
        // result.
        return getId();
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    //主播ID取主播uid
    public String getTeacherId() {
        // String.valueOf on the Integer uid gives its decimal text, e.g. uid 1001 gives "1001"; a
        // null uid gives the text "null", not null.
        return String.valueOf(getUid());
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    //当前用户是否为主播
    public Boolean getIsTeach() {
        // Computed on each call instead of read from is_teach: true when userId equals the text
        // form of uid, e.g. userId "1001" with uid 1001.
        return StringUtils.equals(getUserId(), getTeacherId());
    }

    public void setTeach(Boolean teach) {
        isTeach = teach;
    }

    //当前用户是否在连麦
    public Boolean getIsOnMai() {
        // Computed from userId and onMaiId instead of the stored isOnMai flag, e.g. both "42"
        // gives true.
        return StringUtils.equals(getUserId(), getOnMaiId());
    }

    public void setIsOnMai(Boolean onMai) {
        isOnMai = onMai;
    }
}
