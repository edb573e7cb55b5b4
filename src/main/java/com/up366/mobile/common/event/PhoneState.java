/*
 * Carries an int phone state code.
 */
package com.up366.mobile.common.event;

/**
 * @ Describe: 电话状态
 */
public class PhoneState {
    /**
     * The 0 initializer is always overwritten by the constructor.
     */
    private int state = 0;

    public PhoneState(int phoneState) {
        this.state = phoneState;
    }

    public int getState() {
        return state;
    }
}
