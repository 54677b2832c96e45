/*
 * Carries the logged-in user's profile, token, token lifetime and authority to the front end.
 */
package com.zentenor.ihotel.vo;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
@Builder
/**
 * 登录用户传给前端的VO
 */
public class LoginUserVO {

    private String userName;
    private String userType;
    private String userIdentity;
    private String telPhone;
    private String headImage;
    private String token;
    /**
     * This is a primitive long, so it is 0 when the builder leaves it unset.
     */
    private long tokenTtl;
    private String authority;
}
