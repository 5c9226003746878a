// Stand-in for the Sina Weibo SDK (com.weibo.net): what Weibo.authorize answers to.
package com.weibo.net;

import android.os.Bundle;

/**
 * Only onComplete exists here; the Weibo SDK's listener also has error, exception and cancel
 * callbacks.
 */
public interface WeiboDialogListener {

	/**
	 * values holds "access_token", "uid" and "expires_in".
	 */
	void onComplete(Bundle values);
}
