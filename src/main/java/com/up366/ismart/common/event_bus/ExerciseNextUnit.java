package com.up366.ismart.common.event_bus;

//试题卷测试切换下一个单元
public class ExerciseNextUnit
{
}
