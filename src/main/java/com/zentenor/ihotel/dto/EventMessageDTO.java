/*
 * Order event message carried as JSON through the delay and close queues; the no-arg constructor
 * lets the Jackson converter rebuild it.
 */
package com.zentenor.ihotel.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 订单事件消息
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EventMessageDTO {

    private String eventMessageType;

    private String accountNo;

    private Long bizId;
}
