package com.up366.mobile.common.event;

/**
 * @ Describe: 打开问答页，在栈里面已有问答列表
 */
public class OnQueOpenHasExistsPage {
}
