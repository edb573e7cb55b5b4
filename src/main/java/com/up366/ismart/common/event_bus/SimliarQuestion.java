package com.up366.ismart.common.event_bus;

import java.io.Serializable;

/**
 * 刷题模式
 */
public class SimliarQuestion
		implements Serializable
{
}
