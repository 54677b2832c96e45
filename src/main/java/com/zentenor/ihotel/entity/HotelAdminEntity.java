/*
 * MyBatis-Plus mapping of the hotel_admin table, one row per administrator.
 */
package com.zentenor.ihotel.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;

import lombok.Data;

/**
 * 管理员表
 */
@Data
@TableName("hotel_admin")
public class HotelAdminEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Long ids are sent as JSON strings so JavaScript clients, whose numbers lose precision past
     * 2^53, keep every digit.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    @TableId
    private Long id;
    private String username;
    private String password;
    private String phone;
    /** 管理员类型："1"超级管理员 */
    private String adminType;
    /** 权限，以"/"拼接 */
    private String authority;
}
