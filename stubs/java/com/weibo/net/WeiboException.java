// Stand-in for the Sina Weibo SDK (com.weibo.net): a failed request (error answer or I/O error).
package com.weibo.net;

public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
