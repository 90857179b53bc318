/*
 * Stand-in for Tencent IM's (com.tencent.imsdk.v2) group manager: the member list of a group,
 * read from the in-process IM stand-in.
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupManager {

    public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0;

    private final V2TIMManager mClient;

    V2TIMGroupManager(V2TIMManager client) {
        mClient = client;
    }

    /** Every member of a group the login user belongs to, in one page (nextSeq 0). */
    public void getGroupMemberList(String groupID, int filter, long nextSeq,
                                   V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        V2TIMGroupMemberInfoResult result = new V2TIMGroupMemberInfoResult();
        if (mClient.members(groupID, result.memberInfoList, callback)) {
            V2TIMManager.succeed(callback, result);
        }
    }
}
