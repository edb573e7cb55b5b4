/*
 * Registers, once per process, a call-state listener on the telephony service. On every change it
 * logs the state and then posts a PhoneState event on the event bus. The static tm field marks
 * that registration has already been done.
 */
package com.up366.logic.common.utils;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.PhoneState;

public class PhoneStateUtil {
  
    static TelephonyManager tm = null;
      
    //监听电话的到来  
    public static void register(Context context) {
      
        // Once tm is set, later calls do nothing, so the listener is never registered twice.
        if(tm == null) {
              
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
            //listen有系统服务广播触发  
            tm.listen(new PhoneStateListener() {  
                  
                @Override  
                public void onCallStateChanged(int state, String incomingNumber) {  
                    super.onCallStateChanged(state, incomingNumber);  
                    switch (state) {  
                    case TelephonyManager.CALL_STATE_IDLE:  
                        Logger.debug("挂断");  
                        break;  
                    case TelephonyManager.CALL_STATE_RINGING:  
                        Logger.debug("响铃:来电号码"+incomingNumber);  
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Logger.debug("接听");
                        break;
                    default:
                        break;
                    }
                    // Posted for every state, including ones not listed in the switch, after the
                    // log line.
                    EventBusUtils.post(new PhoneState(state));
                }  
            },PhoneStateListener.LISTEN_CALL_STATE);  
        }    
    }  
}
