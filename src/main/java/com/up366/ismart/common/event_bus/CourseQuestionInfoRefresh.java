package com.up366.ismart.common.event_bus;

//刷新问题详情


public class CourseQuestionInfoRefresh
{
}
