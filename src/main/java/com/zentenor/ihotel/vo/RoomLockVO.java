/*
 * Uses the same building-and-floor nesting of rooms, with a lock id attached.
 */
package com.zentenor.ihotel.vo;

import com.zentenor.ihotel.entity.RoomEntity;
import lombok.Data;

import java.util.List;

/**
 * 返回或接收绑定锁房间实体
 */
@Data
public class RoomLockVO {
    /**
     * Public, so it is reachable directly as well as through the Lombok getter and setter.
     */
    public String lockId;

    private String build;

    private List<FloorVO> floors;

    @Data
    public static class FloorVO {

        private String floor;

        private List<RoomEntity> room;
    }
}
