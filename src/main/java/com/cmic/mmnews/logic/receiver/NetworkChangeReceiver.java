/*
 * Maps the current connection type to a free-count value, stores it in FreeSettings, refreshes
 * free-flow info when the value is 0, and copies the value into LayoutConfig as the selected
 * index. For example, a connected mobile network gives 0, which triggers updateFreeInfo(true) and
 * selected index 0. Wi-Fi gives 1, which skips the refresh.
 */
package com.cmic.mmnews.logic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cmic.mmnews.LayoutConfig;
import com.cmic.mmnews.common.api.config.FreeSettings;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.logic.freeflow.FreeFlowTimer;

public class NetworkChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		int netType = -1;
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			final ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				final NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
				// When no network is connected, setFreeCount is not called, so the previously
				// stored value is used below.
				if (activeNetInfo != null && activeNetInfo.isConnected()) {
					netType = activeNetInfo.getType();
					FreeSettings.getInstance().setFreeCount(
							mapNetworkType(netType));
				}
			}
		} else {
			// Any other broadcast action maps -1, which yields 1.
			FreeSettings.getInstance().setFreeCount(mapNetworkType(-1));
		}
		// 网络变化，更新免流情况
		if (FreeSettings.getInstance().getFreeCount() == 0) {
			// 更新免流信息
			FreeFlowTimer.getInstance(context).updateFreeInfo(true);
		}

		LayoutConfig.getInstance().setSelectedIndex(
				FreeSettings.getInstance().getFreeCount());
	}

	/**
	 * Only TYPE_MOBILE maps to 0; Wi-Fi and every other type, including -1, map to 1.
	 */
	private int mapNetworkType(int initialNetworkType) {
		int finalNetworkType = 1;
		switch (initialNetworkType) {
		case ConnectivityManager.TYPE_WIFI:
			finalNetworkType = 1;
			break;
		case ConnectivityManager.TYPE_MOBILE:
			finalNetworkType = 0;
			break;
		default:
			finalNetworkType = 1;
			break;
		}
		Logger.infoWithTag(getClass().getName(), "NetworkType = "
				+ initialNetworkType);
		return finalNetworkType;
	}
}
