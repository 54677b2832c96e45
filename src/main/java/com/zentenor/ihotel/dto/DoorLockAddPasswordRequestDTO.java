/*
 * Body for requesting a temporary password on a door lock; it carries only the lock target, type,
 * user name and a start and end time.
 */
package com.zentenor.ihotel.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 门锁下发临时密码请求
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DoorLockAddPasswordRequestDTO {

    private String categoryId;

    private String luid;

    private String type;

    private String userName;

    private Long startTime;

    private Long endTime;
}
