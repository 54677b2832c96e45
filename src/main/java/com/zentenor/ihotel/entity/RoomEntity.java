/*
 * Maps one row of table room for MyBatis-Plus and carries Bean Validation rules, so a validated
 * room must have its number, building, floor and type, and valid flag values.
 */
package com.zentenor.ihotel.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.Data;

@Data
@TableName("room")
public class RoomEntity implements Serializable{
    private static final long serialVersionUID = 2128502599530103348L;
    /**
     * Written to JSON as a string so that large ids keep full precision in JavaScript.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    @TableId
    private Long id;
    @NotBlank(message="房屋号不能为空")
    private String  roomNo;
    @NotBlank(message="所处楼栋不能为空")
    private String    build;
    @NotBlank(message="所处楼层不能为空")
    private String    floor;
    @NotNull(message="房型id不能为空")
    private Long    roomTypeId;
    @NotBlank(message = "房型名称不能为空")
    private String  roomTypeName;
    @NotBlank(message = "是否可用不能为空")
    @Pattern(regexp = "[0-1]",message = "是否可用只能为0或者为1")
    private String  enableUse;  //是否可用
    @NotBlank(message = "电表状态不能为空")
    @Pattern(regexp = "[1-2]",message = "电表状态为1或者为2")
    private String  electricType; //电表状态
}
