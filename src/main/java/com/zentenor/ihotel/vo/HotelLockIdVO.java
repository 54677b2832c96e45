/*
 * Pairs a lock id with a lock user id, with accessors from Lombok.
 */
package com.zentenor.ihotel.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
/**
 * 房间锁Id VO
 *
 */
@ToString
@EqualsAndHashCode
public class HotelLockIdVO {
    public String lockUserId;
    private String lockId;
}
