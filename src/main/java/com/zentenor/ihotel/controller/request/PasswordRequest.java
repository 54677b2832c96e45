package com.zentenor.ihotel.controller.request;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 密码生成request对象
 *
 */
@Data
public class PasswordRequest {

	/** 设备LUID */
	@NotNull(message = "锁设备ID不能为空")
	public String luid;

	/** 开始时间 */
	@NotNull(message = "开始时间不能为空")
	public String startTime;

	/** 结束时间 */
	@NotNull(message = "结束时间不能为空")
	public String endTime;
}
