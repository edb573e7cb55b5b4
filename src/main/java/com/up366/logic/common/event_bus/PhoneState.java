/*
 * Carries an integer phone state; the constructor always replaces the 0 initializer.
 */
package com.up366.logic.common.event_bus;

/**
 * 电话状态事件
 */
public class PhoneState {

    private int state = 0;
    public PhoneState(int state){
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
