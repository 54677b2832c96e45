package com.zentenor.ihotel.controller.request;

import java.time.LocalDateTime;

import org.springframework.format.annotation.DateTimeFormat;

import lombok.Data;

/**
 *
 * 描述：订单信息查询request
 *
 */
@Data
public class OrderQueryRequest {
  
  /** 订单id */  
  private Long orderId;
  
  /** 用户名称，用户手机号 */  
  private String keyWord;
  
  /** 用户身份类型  */  
  private String userFlag;    
  
  /** 下单人名称 */  
  private String userName;
  
  /** 下单人联系方式 */  
  private String userPhone;  
  
  /** 房间编号 */  
  private String roomNo;
  
  /** 房间类型  */  
  private Long roomTypeId;
  
  /** 订单状态  */  
  private String statu;
  
  /** 入住开始时间 */
  @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  private LocalDateTime enableStartTime;  
  
  /** 入住结束时间 */
  @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  private LocalDateTime enableEndTime;
  
  /** 订单支付开始时间 */
  @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  private LocalDateTime payTime1;
  
  /** 订单支付结束时间 */
  @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  private LocalDateTime payTime2;
  
  /** 订单创建开始时间 */
  @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  private LocalDateTime createTime1;
  
  /** 订单创建结束时间 */
  @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  private LocalDateTime createTime2;
  
  /** 是否删除标识 */  
  private String deleteFlag;

}
