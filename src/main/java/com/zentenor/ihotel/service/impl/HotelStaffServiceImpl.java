/*
 * Pages over hotel staff, optionally narrowed by a keyword matched anywhere in the username or
 * phone.
 */
package com.zentenor.ihotel.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.ihotel.common.utils.MyQuery;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.dao.HotelStaffDao;
import com.zentenor.ihotel.entity.HotelStaffEntity;
import com.zentenor.ihotel.service.HotelStaffService;

import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service("hotelStaffService")
public class HotelStaffServiceImpl extends ServiceImpl<HotelStaffDao, HotelStaffEntity> implements HotelStaffService {

    @Override
    public PageUtils queryPage(PageParam pageParam, String keyword) {
        QueryWrapper<HotelStaffEntity> queryWrapper = new QueryWrapper<>();
        if (StringUtils.hasText(keyword)) {
            // A null, empty or whitespace-only keyword skips the filter and pages over all staff;
            // otherwise the two LIKE tests sit inside and(...), forming one parenthesized OR group
            // so any added condition applies to both.
            queryWrapper.and(e -> e.like("username", keyword).or().like("phone", keyword));
        }

        IPage<HotelStaffEntity> page = this.page(
                new MyQuery<HotelStaffEntity>().getPage(pageParam),
                queryWrapper
        );

        return new PageUtils(page);
    }
}
