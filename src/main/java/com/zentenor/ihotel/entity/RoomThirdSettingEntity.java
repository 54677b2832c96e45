/*
 * Maps table room_third_setting, linking a room by roomId to its water meter, electric meter and
 * lock ids, each required when validated.
 */
package com.zentenor.ihotel.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
@TableName("room_third_setting")
public class RoomThirdSettingEntity implements Serializable{

    private static final long serialVersionUID = 6141143627097396447L;
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long id;
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long roomId;
    @NotEmpty(message="水表码不能为空")
    private String waterId; //水表
    @NotEmpty(message="电表码不能为空")
    private String electricId; //电表
    @NotEmpty(message="锁id不能为空")
    private String lockId;
}
