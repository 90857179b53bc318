/*
 * Mutable holder for one call party's id, avatar and name.
 */
package com.solneza.app.audiocall.model;

/**
 * 通话的一方
 */
public class UserModel {

    public String userId;
    public String userAvatar;
    public String userName;
}
