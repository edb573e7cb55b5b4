package com.up366.ismart.common.event_bus;

//更新错题本

public class WrongQuestionsUpdate
{
}
