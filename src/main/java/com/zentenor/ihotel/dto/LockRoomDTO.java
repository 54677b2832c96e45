/*
 * Parameters for marking one room of a room type as taken between two times for a business id,
 * built through the Lombok builder.
 */
package com.zentenor.ihotel.dto;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 锁定房间参数
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LockRoomDTO {

    private Long roomTypeId;

    private Long roomId;

    private Long bizId;

    private LocalDateTime startTime;

    private LocalDateTime endTime;
}
