/*
 * Row of hotel_staff with a name and a phone; the department is kept as a string in departid, not
 * as a numeric department id.
 */
package com.zentenor.ihotel.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;

import lombok.Data;

/**
 * 员工表
 */
@Data
@TableName("hotel_staff")
public class HotelStaffEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    @TableId
    private Long id;
    private String username;
    private String phone;
    /** 所属部门名称 */
    private String departid;
}
