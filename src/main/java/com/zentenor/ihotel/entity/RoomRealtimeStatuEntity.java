/*
 * MyBatis-Plus mapping of room_realtime_statu, where a room can have several rows, one for each
 * time span it is taken.
 */
package com.zentenor.ihotel.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 房间实时状态表：一行记录一个房间在一个时间段内的占用(预定、入住、脏房、锁定)
 */
@Data
@TableName("room_realtime_statu")
public class RoomRealtimeStatuEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    @TableId
    private Long id;
    /**
     * roomId, roomTypeId and bizId are sent as JSON strings so large Long ids stay exact.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long roomId;
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long roomTypeId;
    /** 订单id，无订单时为-1 */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long bizId;
    /** RoomStatuEnum */
    private String statu;
    /**
     * startTime and endTime mark the span this row holds the room; both use yyyy-MM-dd HH:mm:ss in
     * JSON.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime startTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endTime;
    private String remark;
}
