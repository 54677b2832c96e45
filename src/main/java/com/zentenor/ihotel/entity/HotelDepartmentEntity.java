/*
 * MyBatis-Plus mapping of hotel_department with an id and a name; the id is written to JSON as a
 * string so large values stay exact.
 */
package com.zentenor.ihotel.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;

import lombok.Data;

/**
 * 部门表
 */
@Data
@TableName("hotel_department")
public class HotelDepartmentEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    @TableId
    private Long id;
    private String name;
}
