/*
 * Request body for adding and updating administrators; where validated, a blank username or an
 * empty authority array is rejected with the given messages.
 */
package com.zentenor.ihotel.vo;

import com.fasterxml.jackson.annotation.JsonFormat;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * 新增、修改管理员；password为RSA公钥加密后的密文，authority每项为"名称_位置"(位置0-6)
 */
@Data
public class HotelAdminVO {

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long id;

    @NotBlank(message = "用户名不能为空")
    private String username;

    /**
     * Always ciphertext; on update the tests send an encrypted empty string here and change the
     * password through a separate endpoint.
     */
    private String password;

    private String phone;

    private String adminType;

    /**
     * Example item from the tests: "订单管理_1"; the admin list shows the names joined by "/" in
     * position order.
     */
    @NotEmpty(message = "权限不能为空")
    private String[] authority;
}
