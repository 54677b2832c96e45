/*
 * Keeps system notices with a "0"/"1" read flag: addNotice stores new ones as "0", queryPage lists
 * them, and read sets chosen ones to "1".
 */
package com.zentenor.ihotel.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.ihotel.common.utils.MyQuery;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.dao.SystemNoticeDao;
import com.zentenor.ihotel.entity.SystemNoticeEntity;
import com.zentenor.ihotel.enums.SystemNoticeTypeEnum;
import com.zentenor.ihotel.service.SystemNoticeService;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service("systemNoticeService")
public class SystemNoticeServiceImpl extends ServiceImpl<SystemNoticeDao, SystemNoticeEntity> implements SystemNoticeService {

  @Override
  public PageUtils  queryPage(String readFlag,PageParam pageParam) {
    QueryWrapper<SystemNoticeEntity> wrapper = new QueryWrapper<>();
    // A blank readFlag adds no filter, and sorting on read_flag then puts "0" rows before "1"
    // rows.
    wrapper.eq(StringUtils.hasText(readFlag),"read_flag",readFlag);
    wrapper.orderByAsc("read_flag");
    IPage<SystemNoticeEntity> page = this.page(new MyQuery<SystemNoticeEntity>().getPage(pageParam), wrapper);
    return new PageUtils(page);
  }

  @Override
  public void read(List<Long> ids) {
    QueryWrapper<SystemNoticeEntity> wrapper = new QueryWrapper<>();
    wrapper.in("id", ids);
    // Loads the matching rows and writes them back in one batch; ids with no notice are ignored.
    List<SystemNoticeEntity> list = this.list(wrapper);
    list.forEach(e -> {
      e.setReadFlag("1");
    });
    this.updateBatchById(list);

  }

  @Override
  public void addNotice(String title, String content, SystemNoticeTypeEnum type) {
    SystemNoticeEntity notice = new SystemNoticeEntity();
    notice.setTitle(title);
    notice.setContent(content);
    notice.setCreateTime(LocalDateTime.now());
    // The enum constant's name is stored as the type text, and each notice starts with read flag
    // "0" and its creation time set to now.
    notice.setType(type.name());
    notice.setReadFlag("0");
    this.save(notice);
  }
}
