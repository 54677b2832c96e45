/*
 * Summarizes a room type for listings: name, prices, deposit, short text, main image and available
 * room count; money fields are written through BigDecimalSerializer.
 */
package com.zentenor.ihotel.vo;

import com.zentenor.ihotel.util.BigDecimalSerializer;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 房型简介
 */
@Data
public class RoomTypeShortDescVO {

    /**
     * Emitted as a JSON string so large ids survive JavaScript number parsing.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long id;

    // 房型名称
    private String typeName;

    // 原价
    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal usualPrice;

    // 折扣后的价格
    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal discountPrice;

    // 房型简介
    private String typeShortDesc;

    // 可使用的房间数量
    private Integer enableNum;

    // 房型主图片
    private String masterImage;

    // 押金
    @JsonSerialize(using = BigDecimalSerializer.class)
    private BigDecimal depositPrice;

    /**
     * A primitive int, so it defaults to 0 and serializes as 0 rather than null when never set.
     */
    private int preDay;
}
