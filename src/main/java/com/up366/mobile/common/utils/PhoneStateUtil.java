/*
 * Registers, once per process, a listener for call-state changes that logs each new state and
 * posts it as a PhoneState event on the event bus.
 */
package com.up366.mobile.common.utils;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.log.Logger;
import com.up366.mobile.common.event.PhoneState;

public class PhoneStateUtil {

	private static TelephonyManager tm;
	
	public static void register(Context context){
		// The manager field doubles as a registered flag, so later calls return without adding a
		// second listener.
		if(tm != null) {
			return;
		}
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); //取得相关系统服务
		tm.listen(new PhoneStateListener(){ 
		    @Override 
		    public void onCallStateChanged(int state, String incomingNumber) { 
		        super.onCallStateChanged(state, incomingNumber); 
		        switch(state){ 
		            case TelephonyManager.CALL_STATE_IDLE: 
		            	Logger.debug("挂断");
		                break;
		            case TelephonyManager.CALL_STATE_RINGING: 
		            	Logger.debug("响铃:来电号码" + incomingNumber); 
		                break; 
		            case TelephonyManager.CALL_STATE_OFFHOOK: 
		            	Logger.debug("接听"); 
		                break; 
		        } 
		        // Posted for every state, including any the switch does not log.
		        EventBusUtilsUp.post(new PhoneState(state));
		    } 
		}, PhoneStateListener.LISTEN_CALL_STATE);// 只监听电话状态
	}
}
