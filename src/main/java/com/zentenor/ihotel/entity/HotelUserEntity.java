/*
 * Row of hotel_user; cardNumber and identityType carry the same names as the fields
 * LoginCheckAspect fills from token claims, and identityType uses codes such as
 * UserIdentityTypeEnum's "2".
 */
package com.zentenor.ihotel.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;

import lombok.Data;

/**
 * 微校用户表
 */
@Data
@TableName("hotel_user")
public class HotelUserEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    @TableId
    private Long id;
    private String cardNumber;
    private String name;
    /** 身份类型 UserIdentityTypeEnum */
    private String identityType;
    private String telPhone;
    private String headImage;
    /** 状态：1-正常 */
    private String statu;
}
