package com.up366.logic.common.event_bus;

/**
 * 该类是SSO生成TGT成功事件
 */
public class SSOGenTgtSuccess {

}
