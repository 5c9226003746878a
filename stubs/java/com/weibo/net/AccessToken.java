// Stand-in for the Sina Weibo SDK (com.weibo.net): the OAuth2 access token the requests carry.
package com.weibo.net;

public class AccessToken {

	private String token;

	public AccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
