/*
 * Login form body; both fields must be non-blank, and a violation is reported per field when
 * ParamCheckAspect validates it.
 */
package com.zentenor.ihotel.controller.request;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 管理员登录，password为RSA公钥加密后的Base64密文
 */
@Data
public class AdminLoginRequest {

    @NotBlank(message = "用户名不能为空")
    private String username;

    @NotBlank(message = "密码不能为空")
    private String password;
}
