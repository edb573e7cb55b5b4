package com.up366.ismart.common.event_bus;

//更新学习统计，比如收藏夹列表、学习统计页面的统计数据实时更新

public class UpdateCourseStatics
{
}
