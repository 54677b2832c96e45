/*
 * Describes one room's live state for JSON output: its ids, status and electricity type, plus
 * nested details of its current use.
 */
package com.zentenor.ihotel.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.time.LocalDateTime;

/**
 * 房间实时数据状态类
 */
@Data
public class RoomRealDataStatuVO {

    // 房间id
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long roomId;

    // 数据库实时数据表id
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long statuId;

    // 房间状态
    private String statu;

    // 房间使用情况
    private RoomUseInfo useInfo;

    // 用电类型
    private String electricType;

    /**
     * Nested usage details; its times serialize as "yyyy-MM-dd HH:mm:ss" text, and the meter start
     * readings stay strings.
     */
    @Data
    public static class RoomUseInfo {

        /**
         * Written as a JSON string, like the outer ids, so values above 2^53 are not rounded by
         * JavaScript number parsing.
         */
        @JsonFormat(shape = JsonFormat.Shape.STRING)
        private Long orderId;

        // 用户名
        private String userName;

        // 可使用起始时间
        @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
        private LocalDateTime enableStartTime;

        // 可使用结束时间
        @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
        private LocalDateTime enableEndTime;

        // 水表起始值
        private String startOfWater;

        // 电表起始值
        private String startOfElectric;
    }
}
