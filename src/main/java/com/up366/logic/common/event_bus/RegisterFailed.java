/*
 * Carries the failure message of a registration, set only by the constructor.
 */
package com.up366.logic.common.event_bus;

/**
 *<py>
 * 1) 该类是注册失败的事件
 *</py>
 */
public class RegisterFailed {
    private String info;
    public RegisterFailed(String info){
        this.info = info;
    }

    public String getInfo(){
        return info;
    }
}
