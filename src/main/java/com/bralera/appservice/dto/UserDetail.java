/*
 * Serializable holder for one user's uid, username and nickname, with plain getters and setters.
 * The tests compare these three fields with the uid, username and nickname that the stub service's
 * detail call returns.
 */
package com.bralera.appservice.dto;

import java.io.Serializable;

/**
 * 用户信息DTO
 */
public class UserDetail implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -6357201487431562841L;

    /**
     * @description 用户id
     */
    private String uid;

    /**
     * @description 用户名
     */
    private String username;

    /**
     * @description 昵称
     */
    private String nickname;

    public String getUid() {
        return this.uid;
    }

    public String getUsername() {
        return this.username;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
