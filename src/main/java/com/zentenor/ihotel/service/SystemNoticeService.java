/*
 * System notice service that adds filtered paging, bulk handling by id and notice creation to the
 * inherited CRUD.
 */
package com.zentenor.ihotel.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.entity.SystemNoticeEntity;
import com.zentenor.ihotel.enums.SystemNoticeTypeEnum;

import java.util.List;

/**
 * (SystemNotice)表服务接口
 *
 */
public interface SystemNoticeService extends IService<SystemNoticeEntity> {

    PageUtils queryPage(String level, PageParam pageParam);

    /**
     * It acts on a list of notice ids in one call.
     */
    void read(List<Long> noticeIds);

    /**
     * The type must be one of the SystemNoticeTypeEnum constants.
     */
    void addNotice(String title, String content, SystemNoticeTypeEnum type);
}
