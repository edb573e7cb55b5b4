package com.up366.mobile.common.event;

/**
 * @ Describe: 开关配置更新
 */
public class ThirdConfigUpdate {
}
