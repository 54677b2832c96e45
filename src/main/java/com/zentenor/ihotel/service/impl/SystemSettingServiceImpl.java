/*
 * Serves the hotel's system settings through MyBatis-Plus: a paged listing with no filter, a
 * cached read of the settings record, and an update that empties both the settings cache and the
 * room-type cache so later reads see the new values.
 */
package com.zentenor.ihotel.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.ihotel.common.utils.MyQuery;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.dao.SystemSettingDao;
import com.zentenor.ihotel.entity.SystemSettingEntity;
import com.zentenor.ihotel.service.SystemSettingService;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service("systemSettingService")
public class SystemSettingServiceImpl extends ServiceImpl<SystemSettingDao,SystemSettingEntity> implements SystemSettingService {

	@Override
	public PageUtils queryPage(PageParam pageParam) {	
		IPage<SystemSettingEntity> page = this.page(new MyQuery<SystemSettingEntity>()
				.getPage(pageParam),new QueryWrapper<SystemSettingEntity>());
		return new PageUtils<SystemSettingEntity>(page);
	}

	//查看系统参数
	@Override
	@Cacheable(value = "systemSetting", key = "#root.method.name")
	public SystemSettingEntity get() {
		// With a null wrapper, getOne reads the settings row without conditions; Spring caches it
		// under the key "get" (the method name) until myUpdate evicts it.
		SystemSettingEntity entity =getOne(null);
		return entity;
	}

	/**
	 * 更新后，同时清空RoomType的缓存
	 */
	@Override
	@CacheEvict(value = {"systemSetting","roomType"}, allEntries = true)
	public boolean myUpdate(SystemSettingEntity systemSetting) {
		// The eviction runs only after updateById returns normally.
		return  this.updateById(systemSetting);
	}
}
