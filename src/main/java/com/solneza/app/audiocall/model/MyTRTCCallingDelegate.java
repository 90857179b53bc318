package com.solneza.app.audiocall.model;

import java.util.List;

/**
 * 通话事件监听，按需重写
 */
public class MyTRTCCallingDelegate {

    /** 出错，通话已结束 */
    public void onError(int code, String msg) {
    }

    /** 收到通话邀请；userIdList 是除自己外的其他被邀请人 */
    public void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {
    }

    /** 对方进入通话 */
    public void onUserEnter(String userId) {
    }

    /** 对方离开通话 */
    public void onUserLeave(String userId) {
    }

    /** 对方拒绝 */
    public void onReject(String userId) {
    }

    /** 对方无应答 */
    public void onNoResp(String userId) {
    }

    /** 对方忙线 */
    public void onLineBusy(String userId) {
    }

    /** 对方取消了邀请 */
    public void onCallingCancel() {
    }

    /** 邀请超时未接听 */
    public void onCallingTimeout() {
    }

    /** 通话结束 */
    public void onCallEnd() {
    }
}
