package com.TelvoVan.AlienAttack.ui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class CommonUtils {

	public static boolean haveConnection(Context ctx) {
		ConnectivityManager man = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// An active network counts only once it is connected.
		NetworkInfo info = man.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

}
