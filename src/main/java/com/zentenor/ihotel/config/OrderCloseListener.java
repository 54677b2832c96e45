/*
 * Consumes order messages that reach the close queue after the delay set up in RabbitMQConfig and
 * passes each one to HotelOrderService.handleOrderMessage.
 */
package com.zentenor.ihotel.config;

import com.zentenor.ihotel.dto.EventMessageDTO;
import com.zentenor.ihotel.service.HotelOrderService;

import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 监听关单释放队列，把到期的订单消息交给handleOrderMessage
 */
@Component
public class OrderCloseListener {

    @Autowired
    private HotelOrderService hotelOrderService;

    @RabbitListener(queues = RabbitMQConfig.ORDER_CLOSE_QUEUE)
    public void closeOrder(EventMessageDTO eventMessageDTO) {
        hotelOrderService.handleOrderMessage(eventMessageDTO);
    }
}
