/*
 * Queries and exports a room's active IC cards. queryICInfo builds a filtered, newest-first page,
 * and downLoadIC writes that same page as an xlsx sheet through EasyExcel. queryHotelLockId
 * delegates to the mapper.
 */
package com.zentenor.ihotel.service.impl;

import com.alibaba.excel.EasyExcel;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.ihotel.common.utils.MyQuery;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.controller.request.HotelICRequest;
import com.zentenor.ihotel.dao.HotelICDao;
import com.zentenor.ihotel.entity.HotelICEntity;
import com.zentenor.ihotel.service.HotelICService;
import com.zentenor.ihotel.vo.HotelLockIdVO;

import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * IC门禁卡表
 */
@Service("hotelICService")
public class HotelICServiceImpl extends ServiceImpl<HotelICDao, HotelICEntity> implements HotelICService {

    /**
     * 根据房间号查询IC表信息 分页展示
     */
    @Override
    public PageUtils queryICInfo(PageParam pageParam, String roomNo, HotelICRequest hotelICRequest) {
        // room_no and statu = "1" always apply. user_type and the creation day apply only when
        // they have text.
        QueryWrapper<HotelICEntity> wrapper = new QueryWrapper<>();
        //根据房间查询
        wrapper.eq("room_no", roomNo);
        wrapper.eq(StringUtils.hasText(hotelICRequest.getUserType()), "user_type", hotelICRequest.getUserType())
               .apply(StringUtils.hasText(hotelICRequest.getCreateTime()), "date_format(create_time, '%Y-%m-%d') = {0}",hotelICRequest.getCreateTime())
               .eq("statu", "1");
        //模糊查询
        if (StringUtils.hasText(hotelICRequest.getKeyWord())) {
            // The keyword is skipped unless it has text. When present, card_number and holder_name
            // are ORed inside parentheses so the other filters still hold.
            wrapper.and(e -> e.like("card_number", hotelICRequest.getKeyWord()).or().like("holder_name", hotelICRequest.getKeyWord()));
        }
        //按创建时间排序
        wrapper.orderByDesc("create_time");
        // Unlike the fingerprint query, exceptions here are not caught and propagate to the
        // caller.
        IPage<HotelICEntity> page = this.page(new MyQuery<HotelICEntity>().getPage(pageParam), wrapper);
        return new PageUtils<>(page);
    }

    @Override
    public void downLoadIC(HttpServletResponse response, PageParam pageParam, HotelICRequest hotelICRequest) {
        // Only the rows of the requested page go into the sheet.
        List<HotelICEntity> list = (List<HotelICEntity>)queryICInfo(pageParam,hotelICRequest.getRoomNo(), hotelICRequest).getList();
        try {
            String fileName = URLEncoder.encode("IC卡明细"+new Date().getTime(), "UTF-8");
            response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            response.setCharacterEncoding("utf-8");
            // Sends the encoded name with an .xlsx suffix as an attachment. Errors while writing
            // are only printed.
            response.setHeader("Content-disposition", "attachment;filename=" + fileName + ".xlsx");
            EasyExcel.write(response.getOutputStream(), HotelICEntity.class).sheet("IC卡明细") .doWrite(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the mapper's queryHotelLockId result for the given id.
     */
    @Override
    public HotelLockIdVO queryHotelLockId(Long id) {
        return baseMapper.queryHotelLockId(id);
    }

}
