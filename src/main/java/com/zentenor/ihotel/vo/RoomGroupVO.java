/*
 * Holds one building's rooms, nested by floor; Lombok @Data generates the accessors.
 */
package com.zentenor.ihotel.vo;

import com.zentenor.ihotel.entity.RoomEntity;
import lombok.Data;

import java.util.List;

/**
 * 按楼栋和楼层分组的房间
 */
@Data
public class RoomGroupVO {

    private String build;

    /**
     * Each entry pairs a floor label with that floor's rooms.
     */
    private List<FloorVO> floors;

    @Data
    public static class FloorVO {

        private String floor;

        private List<RoomEntity> room;
    }
}
