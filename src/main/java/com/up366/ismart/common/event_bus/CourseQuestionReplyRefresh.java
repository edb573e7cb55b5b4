package com.up366.ismart.common.event_bus;

//发布回复，刷新问题详情

public class CourseQuestionReplyRefresh
{
}
