package com.up366.ismart.common.event_bus;

/**
 * 刷题
 */
public class FlowPicsLoaded
{
}
