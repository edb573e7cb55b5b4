/*
 * Tracks connectivity and network type through one private singleton. detect refreshes the state
 * from a ConnectivityManager obtained from the given context. isConnected returns the cached flag
 * and re-queries through GB's context only while that flag is false. Whenever the connected flag
 * changes, a main-thread task posts a NetStatusChangeEvent on the event bus one second later.
 */
package com.up366.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.up366.common.bus.NetStatusChangeEvent;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.StringUtils;

import java.util.Locale;

public class NetworkStatus {

	public static final int NO_CONNET = 0;

	public static final int NETTYPE_WIFI = 1;

	public static final int NETTYPE_CMWAP = 2;

	public static final int NETTYPE_CMNET = 3;

	public static final String SP_NET_STATUS_WIFI_TO_DOWNLOAD = "sp_wifi_to_download";

	/**
	 * Written only in setConnected; true when the latest update changed the connected flag.
	 */
	private boolean changed = false;

	public static boolean isConnected() {
		return networkInfo.isConnect();
	}

	public static int getType() {
		return networkInfo._getType();
	}

	public synchronized int _getType() {
		return type;
	}

	public synchronized void setType(int type) {
		this.type = type;
	}

	public synchronized boolean isConnect() {
		// A cached true is returned without re-checking, so a lost connection is seen only after
		// detect runs.
		if (!connected) {
			checkConnected();
		}
		return connected;
	}

	/**
	 * Static, while type and changed are per instance; only the single instance writes it.
	 */
	private static boolean connected;

	private int type;

	private NetworkStatus() {
	}

	private synchronized void setConnected(boolean connect) {
		// Reset on every call, so repeated calls with the same value schedule no event.
		changed = false;
		if (connected != connect) {
			changed = true;
		}
		connected = connect;

		if (changed) {
			// The event is posted 1000 ms later, not on the calling thread.
			TaskUtils.postMainTaskDelay(new Task() {
				@Override
				public void run() throws Exception {
					EventBusUtils.post(new NetStatusChangeEvent());
				}
			}, 1000);
		}

	}

	private static final NetworkStatus networkInfo = new NetworkStatus();

	private void checkConnected() {
		ConnectivityManager cm = (ConnectivityManager) GB.getCallBack().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Unlike _detect, a null active network here leaves type and connected unchanged.
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			boolean isConnected = activeNetInfo.isConnected();
			if (!isConnected && !activeNetInfo.isConnectedOrConnecting()) {
				isConnected = false;
			}
			int netType = getNetType(activeNetInfo, isConnected);
			setType(netType);
			setConnected(isConnected);
		}
	}

	public static void detect(Context context) {
		networkInfo._detect(context);
	}

	ConnectivityManager cm = null;

	private void _detect(Context context) {
		// The ConnectivityManager from the first context passed is reused on later calls.
		if (cm == null)
			cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		// With no active network, the state becomes disconnected with type NO_CONNET.
		if (activeNetInfo == null) {
			Logger.info("active network is null, current network status is disconnected.");
			setConnected(false);
			setType(NO_CONNET);
		} else {
			boolean isConnected = activeNetInfo.isConnected();
			if (!isConnected && !activeNetInfo.isConnectedOrConnecting()) {
				isConnected = false;
			}
			int netType = getNetType(activeNetInfo, isConnected);
			setType(netType);
			setConnected(isConnected);
		}

	}

	private int getNetType(NetworkInfo activeNetInfo, boolean isConnected) {
		if (isConnected) {
			switch (activeNetInfo.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				// Mobile networks are classed by their extra info. "CMNET" lowercases to "cmnet"
				// and gives NETTYPE_CMNET (3). Any other non-empty value gives NETTYPE_CMWAP (2).
				// Empty or null gives NO_CONNET even while connected.
				if (StringUtils.isEmptyOrNull(activeNetInfo.getExtraInfo()))
					return NO_CONNET;
				return activeNetInfo.getExtraInfo().toLowerCase(Locale.getDefault()).equals("cmnet") ? NETTYPE_CMNET
						: NETTYPE_CMWAP;
			case ConnectivityManager.TYPE_WIFI:
				return NETTYPE_WIFI;
			}
		}
		// Disconnected networks, and connected types other than mobile and Wi-Fi, map to
		// NO_CONNET.
		return NO_CONNET;
	}

}
