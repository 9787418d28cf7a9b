/*
 * Serializable holder for a user's sign-in data, which OssRequest fills by converting the data map
 * of the auth-code call's Result.
 */
package com.bralera.appservice.dto;

import java.io.Serializable;

/**
 * 用户登录信息DTO
 */
public class UserSigninInfo implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 2383006169122504031L;

    /**
     * @description 用户id
     */
    private String uid;

    /**
     * @description 用于标识用户与应用的关系
     */
    private String open_id;

    /**
     * @description 用户凭证
     */
    private String skey;

    /**
     * @description 凭证过期时间
     */
    private Integer expires_in;

    public String getUid() {
        return this.uid;
    }

    /**
     * The underscored accessor names give Jackson the property names open_id and expires_in, which
     * match the keys of the response map. Renaming them would leave these fields null after
     * conversion.
     */
    public String getOpen_id() {
        return this.open_id;
    }

    public String getSkey() {
        return this.skey;
    }

    /**
     * May be null when the response carries no expires_in entry.
     */
    public Integer getExpires_in() {
        return this.expires_in;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public void setExpires_in(Integer expires_in) {
        this.expires_in = expires_in;
    }
}
