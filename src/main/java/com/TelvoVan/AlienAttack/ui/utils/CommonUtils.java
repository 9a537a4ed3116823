package com.TelvoVan.AlienAttack.ui.utils;

import android.content.Context;
import android.net.ConnectivityManager;

public final class CommonUtils {

	public static boolean haveConnection(Context ctx) {
		ConnectivityManager man = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true whenever an active network is reported, without checking that it is
		// connected.
		return man.getActiveNetworkInfo() != null;
	}

}
