/*
 * Queries and exports a room's active fingerprint records. queryInfo builds the filtered,
 * newest-first page, and downLoadFingerprint reuses that same page and writes it to the HTTP
 * response as an xlsx sheet through EasyExcel. queryHotelLockId passes straight to the mapper's
 * own query.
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
import com.zentenor.ihotel.dao.HotelFingerprintDao;
import com.zentenor.ihotel.entity.HotelFingerprintEntity;
import com.zentenor.ihotel.service.HotelFingerprintService;
import com.zentenor.ihotel.vo.HotelLockIdVO;

import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 蓝牙锁-指纹表
 */
@Service("hotelFingerprintService")
public class HotelFingerprintServiceImpl extends ServiceImpl<HotelFingerprintDao, HotelFingerprintEntity> implements HotelFingerprintService {

    /**
     * Adds each filter only when its input is present. The exceptions are statu = "1" and room_no,
     * which are always applied. Ordering is by create_time descending.
     */
    @Override
    public PageUtils queryInfo(PageParam pageParam, String roomNo, HotelICRequest hotelICRequest) {
        QueryWrapper<HotelFingerprintEntity> wrapper = new QueryWrapper<>();
        //查询操作类型
        wrapper.eq(StringUtils.hasText(hotelICRequest.getUserType()), "user_type", hotelICRequest.getUserType());
        //根据创建时间
        wrapper.apply(hotelICRequest.getCreateTime() != null && !"".equals(hotelICRequest.getCreateTime()), "date_format(create_time, '%Y-%m-%d') = {0}",hotelICRequest.getCreateTime());
        //只查询激活状态的信息
        wrapper.eq("statu", "1");
        //模糊查询，姓名或指纹编号
        if (hotelICRequest.getKeyWord() != null) {
            // The group is entered whenever keyWord is non-null. A blank keyword such as "" skips
            // the holder_name test but still adds fingerprint_number LIKE '%%', which matches any
            // non-null number.
            wrapper.and((obj)->{
                obj.like(StringUtils.hasText(hotelICRequest.getKeyWord()), "holder_name", hotelICRequest.getKeyWord()).or()
                        .like(hotelICRequest.getKeyWord() != null, "fingerprint_number", hotelICRequest.getKeyWord());
            });
        }
        //根据房间号查询
        wrapper.eq("room_no", roomNo);

        //按创建时间降序排列
        wrapper.orderByDesc("create_time");
        // Any exception from the page query is printed, and the method returns null instead of a
        // result.
        try {
            IPage<HotelFingerprintEntity> page = this.page(new MyQuery<HotelFingerprintEntity>().getPage(pageParam), wrapper);
            return new PageUtils<>(page);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return null;
    }

    @Override
    public void downLoadFingerprint(HttpServletResponse response, PageParam pageParam, HotelICRequest hotelICRequest) {
        // The export holds only the rows of the requested page, not every matching record.
        List<HotelFingerprintEntity> list = (List<HotelFingerprintEntity>) queryInfo(pageParam,hotelICRequest.getRoomNo(),hotelICRequest).getList();
        try {
            // The name is a label plus the current millisecond time. It is URL-encoded as UTF-8 so
            // the non-ASCII text survives in the header.
            String fileName = URLEncoder.encode("指纹明细"+new Date().getTime(), "UTF-8");
            response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            response.setCharacterEncoding("utf-8");
            response.setHeader("Content-disposition", "attachment;filename=" + fileName + ".xlsx");
            // The columns come from HotelFingerprintEntity's fields. Failures are only printed, so
            // the client may receive an empty or partial file.
            EasyExcel.write(response.getOutputStream(), HotelFingerprintEntity.class).sheet("指纹明细") .doWrite(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whatever the mapper's queryHotelLockId finds for this id.
     */
    @Override
    public HotelLockIdVO queryHotelLockId(Long id) {
        return baseMapper.queryHotelLockId(id);
    }
}
