/*
 * Body for adding a card to a door lock, built through the Lombok builder; the no-arg constructor
 * lets Jackson create it when reading JSON.
 */
package com.zentenor.ihotel.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 门锁添加卡片请求
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DoorLockAddCardRequestDTO {

    private String categoryId;

    private String luid;

    private String card;

    private String cardType;

    private String type;

    private String userName;

    private Long startTime;

    private Long endTime;
}
