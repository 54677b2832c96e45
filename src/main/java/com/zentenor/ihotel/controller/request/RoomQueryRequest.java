package com.zentenor.ihotel.controller.request;

import lombok.Data;

/**
 *
 * 描述：房间信息查询request
 *
 */
@Data
public class RoomQueryRequest {
  
  /** 房间号 */  
  private String roomNo;
  
  /** 楼栋名称 */  
  private String build;
  
  /** 楼层名称 */  
  private String floor;
  
  /** 房间类型 */  
  private Long roomTypeId;

}
