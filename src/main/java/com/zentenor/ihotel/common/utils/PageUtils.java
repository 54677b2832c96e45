/*
 * Copies the records and counters of a finished MyBatis-Plus page into a plain object for the
 * response.
 */
package com.zentenor.ihotel.common.utils;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.List;

import lombok.Data;

/**
 * 分页结果
 */
@Data
public class PageUtils<T> {

    private long totalCount;
    private long pageSize;
    private long totalPage;
    private long currPage;
    private List<?> list;

    public PageUtils(IPage<T> page) {
        this.list = page.getRecords();
        this.totalCount = page.getTotal();
        this.pageSize = page.getSize();
        this.currPage = page.getCurrent();
        // getPages is derived from total and size: 23 rows at 10 per page gives 3 pages.
        this.totalPage = page.getPages();
    }
}
