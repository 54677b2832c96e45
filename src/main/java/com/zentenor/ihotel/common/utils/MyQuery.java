/*
 * Turns a PageParam into a MyBatis-Plus Page for mapper queries, adding at most one sort column.
 */
package com.zentenor.ihotel.common.utils;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.metadata.OrderItem;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import org.springframework.util.StringUtils;

/**
 * 由PageParam生成MyBatis-Plus分页对象，排序字段只允许字母、数字和下划线
 */
public class MyQuery<T> {

    public <E> IPage<E> getPage(PageParam pageParam) {
        Page<E> page = new Page<>(pageParam.getCurPage(), pageParam.getPageSize());
        String orderField = pageParam.getOrderField();
        // orderField must be one or more word characters: "create_time" is used, while
        // "create_time desc" is ignored and no sort is added.
        if (StringUtils.hasText(orderField) && orderField.matches("\\w+")) {
            // Only a case-insensitive "asc" sorts ascending; any other value, including null,
            // sorts descending.
            page.addOrder("asc".equalsIgnoreCase(pageParam.getOrder()) ? OrderItem.asc(orderField) : OrderItem.desc(orderField));
        }
        return page;
    }
}
