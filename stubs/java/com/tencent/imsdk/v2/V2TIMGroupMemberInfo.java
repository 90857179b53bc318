/*
 * Stand-in for Tencent IM's (com.tencent.imsdk.v2) group member: the member's user profile.
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberInfo extends V2TIMUserInfo {

    static V2TIMGroupMemberInfo of(V2TIMUserInfo user) {
        V2TIMGroupMemberInfo member = new V2TIMGroupMemberInfo();
        member.userID = user.userID;
        member.nickName = user.nickName;
        member.faceUrl = user.faceUrl;
        return member;
    }
}
