/*
 * Caller identity built by LoginCheckAspect: admins get adminId and userType "1", users get
 * cardNumber, identityType and userType "2".
 */
package com.zentenor.ihotel.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 登录用户信息，由token解析得到
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LoginUserDTO {

    private Long adminId;
    private String cardNumber;
    private String identityType;
    private String userType;
}
