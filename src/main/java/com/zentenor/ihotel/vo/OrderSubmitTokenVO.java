/*
 * Carries a submit token and its expiry to the front end, built through Lombok's builder.
 */
package com.zentenor.ihotel.vo;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
@Builder
/**
 * 传给前端的令牌
 */
public class OrderSubmitTokenVO {

    private String submitToken;
    private Long expire;
}
