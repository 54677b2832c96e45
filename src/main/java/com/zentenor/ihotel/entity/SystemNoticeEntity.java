/*
 * Row of system_notice: a titled message with a type name, a read flag and a creation time.
 */
package com.zentenor.ihotel.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 系统通知
 */
@Data
@TableName("system_notice")
public class SystemNoticeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    @TableId
    private Long id;
    private String title;
    private String content;
    /** SystemNoticeTypeEnum名称 */
    private String type;
    /** 0-未读/1-已读 */
    private String readFlag;
    /**
     * createTime uses yyyy-MM-dd HH:mm:ss in JSON; readFlag is a string code, so compare it with
     * "0" or "1", not as a boolean.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;
}
