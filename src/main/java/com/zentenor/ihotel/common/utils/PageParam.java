/*
 * When a request omits curPage or pageSize, the defaults give page 1 with 10 rows.
 */
package com.zentenor.ihotel.common.utils;

import lombok.Data;

/**
 * 分页参数：当前页、每页条数、排序字段、排序方式(asc/desc)
 */
@Data
public class PageParam {

    private long curPage = 1;
    private long pageSize = 10;
    private String orderField;
    private String order;
}
