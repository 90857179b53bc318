/*
 * Stand-in for Tencent IM's (com.tencent.imsdk.v2) page of group members.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupMemberInfoResult {

    final List<V2TIMGroupMemberInfo> memberInfoList = new ArrayList<>();

    public List<V2TIMGroupMemberInfo> getMemberInfoList() {
        return memberInfoList;
    }

    /** Where the next page starts; 0 when this is the last one. */
    public long getNextSeq() {
        return 0;
    }
}
