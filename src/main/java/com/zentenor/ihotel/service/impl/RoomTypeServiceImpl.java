/*
 * Manages room types and builds the client home-page list, where each type gets its first image,
 * the rooms still free in a date range and the first-booking deposit. That list and single-type
 * lookups live in the "roomType" cache. Every write method here clears all of it, which also
 * covers the roomNum changes made when rooms are saved or deleted. Busy counts come from
 * RoomRealtimeStatuService, and pricing comes from the SystemSettingEntity returned by
 * systemSettingService.
 */
package com.zentenor.ihotel.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.ihotel.common.utils.MyQuery;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.constant.TimeConstant;
import com.zentenor.ihotel.controller.request.RoomTypeQueryRequest;
import com.zentenor.ihotel.dao.RoomTypeDao;
import com.zentenor.ihotel.entity.RoomTypeEntity;
import com.zentenor.ihotel.entity.SystemSettingEntity;
import com.zentenor.ihotel.service.RoomRealtimeStatuService;
import com.zentenor.ihotel.service.RoomTypeService;
import com.zentenor.ihotel.service.SystemSettingService;
import com.zentenor.ihotel.util.CommonUtil;
import com.zentenor.ihotel.vo.RoomTypeShortDescVO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service("roomTypeService")
public class RoomTypeServiceImpl extends ServiceImpl<RoomTypeDao, RoomTypeEntity> implements RoomTypeService {

  @Autowired
  private RoomRealtimeStatuService roomRealtimeStatuService;

  @Autowired
  private SystemSettingService systemSettingService;

  @Override
  public PageUtils queryPage(PageParam pageParam) {
    // Pages all types with no filter and does not use the cache.
    IPage<RoomTypeEntity> page = this.page(new MyQuery<RoomTypeEntity>().getPage(pageParam), new QueryWrapper<RoomTypeEntity>());
    return new PageUtils(page);
  }

  @Override
  @Cacheable(value = "roomType", key = "#root.method.name + '-' + #request.startDate + '-' + #request.endDate")
  public List<RoomTypeShortDescVO> listForClientIndex(RoomTypeQueryRequest request) {
    List<RoomTypeEntity> all = list();
    SystemSettingEntity data = systemSettingService.get();
    // The stay window runs from the start date at TimeConstant.INTO_TIME to the end date at
    // TimeConstant.OUT_TIME; the cache key holds only the two dates.
    LocalDateTime startTime = CommonUtil.localDateToTime(request.getStartDate(), TimeConstant.INTO_TIME);
    LocalDateTime endTime = CommonUtil.localDateToTime(request.getEndDate(), TimeConstant.OUT_TIME);
    List<RoomTypeShortDescVO> vos = all.stream().map(e -> {
      RoomTypeShortDescVO vo = new RoomTypeShortDescVO();
      BeanUtils.copyProperties(e, vo);
      //设置图片
      String masterImage = e.getTypeImage().split(",")[0];
      vo.setMasterImage(masterImage);
      //设置剩余可用
      int num = roomRealtimeStatuService.getBusyNum(e.getId(), startTime, endTime);
      int enableNum = e.getRoomNum() - num;
      // Busy rooms can outnumber roomNum, e.g. 10 rooms with 12 busy, so the count is floored at
      // 0.
      vo.setEnableNum(enableNum >= 0 ? enableNum : 0);
      //设置用户首次预定的押金
      BigDecimal deposit = data.getDeposit().subtract(data.getFreeQuotaOfElectric().multiply(data.getPriceOfElectric()).add(data.getFreeQuotaOfWater().multiply(data.getPriceOfWater())));
      vo.setDepositPrice(deposit.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : deposit);
      vo.setPreDay(data.getPreDay());
      return vo;
    }).collect(Collectors.toList());
    return vos;
  }

  @Override
  @Cacheable(value = "roomType", key = "#root.method.name + '-' + #roomTypeId")
  public RoomTypeEntity myGetById(Long roomTypeId) {
    // Cached per id; any write method here evicts it along with the rest of the cache.
    return this.getById(roomTypeId);
  }

  @Override
  @CacheEvict(value = "roomType", allEntries = true)
  public void mySave(RoomTypeEntity roomType) {
    this.save(roomType);
  }


  @Override
  @CacheEvict(value = "roomType", allEntries = true)
  public boolean myUpdateById(RoomTypeEntity roomType) {
    return this.updateById(roomType);
  }

  @Override
  @CacheEvict(value = "roomType", allEntries = true)
  public boolean myRemoveByIds(List<Long> ids) {
    return this.removeByIds(ids);
  }
}
