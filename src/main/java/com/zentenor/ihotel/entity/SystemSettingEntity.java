/*
 * Maps the system_setting table for MyBatis-Plus. It holds the deposit, the booking lead days, the
 * water and electricity prices with their free quotas and free total, and a cut-off time after
 * checkout. Lombok's @Data supplies the accessors, and each field is checked to be present and not
 * below zero.
 */
package com.zentenor.ihotel.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * @ClassName SystemSettingEntity.java
 * @Description 系统设置
 */
@Data
@TableName("system_setting")
public class SystemSettingEntity implements Serializable {

	private static final long serialVersionUID = -4081445889008618673L;
	/**
	 * Serializes the Long id as a JSON string, so values above 2^53 keep every digit in JavaScript
	 * clients that parse numbers as doubles.
	 */
	@JsonFormat(shape = JsonFormat.Shape.STRING)
	@TableId
	@NotNull(message = "id不能为空")
	private Long id;

	@Min(value = 0, message = "押金不能少于0")
	@NotNull(message = "押金不能为空")
	private BigDecimal deposit;

	@Min(value = 0, message = "预定提前天数不能少于0")
	@NotNull(message = "预定提前天数不能为空")
	private Integer preDay;

	@Min(value = 0, message = "水费不能少于0")
	@NotNull(message = "水费不能为空")
	private BigDecimal priceOfWater;

	@Min(value = 0, message = "电费不能少于0")
	@NotNull(message = "电费不能为空")
	private BigDecimal priceOfElectric;

	@Min(value = 0, message = "水免费额度不能少于0")
	@NotNull(message = "水免费额度不能为空")
	private BigDecimal freeQuotaOfWater;

	@Min(value = 0, message = "电免费额度不能少于0")
	@NotNull(message = "电免费额度不能为空")
	private BigDecimal freeQuotaOfElectric;

	@Min(value = 0, message = "水电免费额度总金额不能少于0")
	@NotNull(message = "水电免费额度总金额不能为空")
	private BigDecimal freeTotal;
	
	@Min(value = 0, message = "退房后断水断电时间不能少于0")
	@NotNull(message = "退房后断水断电时间不能为空")
	private Integer turnOffTime;
	
	
}
