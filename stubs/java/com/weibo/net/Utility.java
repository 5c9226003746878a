// Stand-in for the Sina Weibo SDK (com.weibo.net): the helper that clears the sign-in web cookies.
package com.weibo.net;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class Utility {

	@SuppressWarnings("deprecation")
	public static void clearCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeAllCookie();
	}
}
