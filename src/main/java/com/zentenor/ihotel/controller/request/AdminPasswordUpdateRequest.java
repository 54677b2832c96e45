/*
 * Password change body; only password is required, while adminId may be null.
 */
package com.zentenor.ihotel.controller.request;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 修改密码，adminId为空时修改自己的密码；password为RSA公钥加密后的密文
 */
@Data
public class AdminPasswordUpdateRequest {

    private Long adminId;

    @NotBlank(message = "密码不能为空")
    private String password;
}
