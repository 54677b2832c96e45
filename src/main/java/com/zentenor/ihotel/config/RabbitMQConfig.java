/*
 * Declares the broker setup for delayed order handling. One durable topic exchange routes the
 * delay routing key to a delay queue and the close routing key to the close queue. A message still
 * in the delay queue when its TTL runs out is dead-lettered back to the same exchange with the
 * close routing key, so it lands in the close queue that OrderCloseListener consumes. Message
 * bodies use a Jackson JSON converter.
 */
package com.zentenor.ihotel.config;

import com.zentenor.ihotel.constant.TimeConstant;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.Exchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.core.TopicExchange;
import org.springframework.amqp.support.converter.Jackson2JsonMessageConverter;
import org.springframework.amqp.support.converter.MessageConverter;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 订单延迟关单：消息先进入延迟队列，TTL(TimeConstant.ORDER_PAY_TIMEOUT_MILLS)到期后经死信转发到释放队列
 */
@Configuration
@Data
public class RabbitMQConfig {

    private String orderEventExchange = "order.event.exchange";

    private String orderCloseDelayQueue = "order.close.delay.queue";

    private String orderCloseDelayRoutingKey = "order.close.delay.routing.key";

    public static final String ORDER_CLOSE_QUEUE = "order.close.queue";

    private String orderCloseRoutingKey = "order.close.routing.key";

    @Bean
    public MessageConverter messageConverter() {
        return new Jackson2JsonMessageConverter();
    }

    @Bean
    public Exchange orderEventExchange() {
        return new TopicExchange(orderEventExchange, true, false);
    }

    @Bean
    public Queue orderCloseDelayQueue() {
        Map<String, Object> args = new HashMap<>();
        // TTL in milliseconds for every message in this queue; the broker refuses to redeclare an
        // existing queue with different arguments, so a new TTL needs the old queue deleted first.
        args.put("x-message-ttl", TimeConstant.ORDER_PAY_TIMEOUT_MILLS);
        // Dead letters go back to the same exchange under the close routing key, which
        // orderCloseBinding routes to the close queue.
        args.put("x-dead-letter-exchange", orderEventExchange);
        args.put("x-dead-letter-routing-key", orderCloseRoutingKey);
        // Durable, not exclusive and not auto-deleted, so the queue and its pending messages
        // survive a broker restart.
        return new Queue(orderCloseDelayQueue, true, false, false, args);
    }

    @Bean
    public Queue orderCloseQueue() {
        return new Queue(ORDER_CLOSE_QUEUE, true, false, false);
    }

    @Bean
    public Binding orderCloseDelayBinding() {
        return new Binding(orderCloseDelayQueue, Binding.DestinationType.QUEUE, orderEventExchange, orderCloseDelayRoutingKey, null);
    }

    @Bean
    public Binding orderCloseBinding() {
        return new Binding(ORDER_CLOSE_QUEUE, Binding.DestinationType.QUEUE, orderEventExchange, orderCloseRoutingKey, null);
    }
}
