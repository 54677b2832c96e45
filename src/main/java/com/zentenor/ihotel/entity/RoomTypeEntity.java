/*
 * Maps one row of the room_type table through MyBatis-Plus and carries a room type's name, usual
 * and discount prices, short and long descriptions, room count and image. When it is validated,
 * Bean Validation rejects blank text fields, null or negative prices, and room counts below 1.
 * MyBatis-Plus assigns the id on insert (ASSIGN_ID), and the id is written to JSON as a string, so
 * clients that parse numbers as doubles keep all 64 bits. Lombok generates the accessors,
 * equals/hashCode and both constructors.
 */
package com.zentenor.ihotel.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.zentenor.ihotel.util.BigDecimalSerializer;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 房间类型表 实体类
 * </p>
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@TableName("room_type")
public class RoomTypeEntity implements Serializable {

    /**
     * A fixed value keeps Java-serialized instances readable after recompiling; changing it makes
     * earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 1580689328484360501L;

    /**
     * 房型id
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    @TableId(type = IdType.ASSIGN_ID)
    private Long id;

    /**
     * 房型名称
     */
    @NotBlank(message = "房型名称不能为空")
    private String typeName;

    /**
     * 房型日常价格
     */
    @NotNull(message = "日常价格不能为空")
    @Min(value = 0, message = "日常价格不能为负数")
    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal usualPrice;

    /**
     * 房型优惠价格
     */
    @NotNull(message = "优惠价格不能为空")
    @Min(value = 0, message = "优惠价格不能为负数")
    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal discountPrice;

    /**
     * 房型简单描述
     */
    @NotBlank(message = "房型简单描述不能为空")
    private String typeShortDesc;

    /**
     * 房型详细描述
     */
    @NotBlank(message = "房型详细描述不能为空")
    private String typeDesc;

    /**
     * 房型房间数量
     */
    @NotNull(message = "房间数量不能为空")
    @Min(value = 1, message = "房间数量不能少于1")
    private Integer roomNum;

    /**
     * 房型图
     */
    @NotBlank(message = "房型图不能为空")
    private String typeImage;

}
