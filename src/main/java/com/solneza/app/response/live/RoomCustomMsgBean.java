/*
 * Carries a message type string together with a generic data payload, and Lombok generates the
 * accessors.
 */
package com.solneza.app.response.live;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import lombok.Data;

@Data
public class RoomCustomMsgBean<T> {
    // 礼物
    public static final String Gift = "Gift";
    public static final String BG = "BG";

    /**
     * Lets lint flag any string other than Gift or BG, and SOURCE retention drops the annotation
     * after compiling.
     */
    @StringDef({Gift,BG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MsgType {

    }


    @MsgType
    private String MsgType;
    private T data;


}
