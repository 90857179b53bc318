/*
 * Bean pairing a time string with a map from string keys to integer counts.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import java.util.HashMap;

public class MessageNumberBean {

    private String Time;
    /**
     * Null until setMessageMap runs; the stored reference is shared with callers, not copied.
     */
    private HashMap<String, Integer> messageMap;

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public HashMap<String, Integer> getMessageMap() {
        return messageMap;
    }

    public void setMessageMap(HashMap<String, Integer> messageMap) {
        this.messageMap = messageMap;
    }

}
