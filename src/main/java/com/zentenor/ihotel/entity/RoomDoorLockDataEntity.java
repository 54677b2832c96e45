/*
 * Row of room_door_lock_data that ties a room and an order to a door-lock user and its stored
 * temporary password over a time window.
 */
package com.zentenor.ihotel.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 房间门锁临时密码表
 */
@Data
@TableName("room_door_lock_data")
public class RoomDoorLockDataEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    @TableId
    private Long id;
    /**
     * roomId and orderId, like id, are written as JSON strings so Long values stay exact.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long roomId;
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long orderId;
    private String lockId;
    private String lockUserId;
    private String lockRealtimePassword;
    /**
     * startTime, endTime and updateTime use the yyyy-MM-dd HH:mm:ss pattern in JSON.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime startTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;
}
