package com.zentenor.ihotel.controller.request;

import java.time.LocalDate;
import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.springframework.format.annotation.DateTimeFormat;

import lombok.Data;

/**
 * 房间实时状态查询request对象
 */
@Data
public class RoomRealtimeStatuRequest {

	/** 开始时间 */
	@NotNull(message = "开始时间不能为空")
	@DateTimeFormat(pattern = "yyyy-MM-dd")
	private LocalDate startDay;

	/** 结束时间 */
	@NotNull(message = "结束时间不能为空")
	@DateTimeFormat(pattern = "yyyy-MM-dd")
	private LocalDate endDay;

	/** 房间id集合 */
	@NotNull(message = "房间id集合不能为空")
	@Size(min = 1, message = "房间id集合不能为空")
	private List<Long> roomIds;

	/** 房间状态 */
	private String statu;
}
