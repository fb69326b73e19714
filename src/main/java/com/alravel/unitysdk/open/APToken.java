package com.alravel.unitysdk.open;

/**
 * A login checked by the SDK server (APVerify): the platform's user id, the channel's user id and
 * name, and the token string the platform hands to the engine.
 */
public class APToken {

	private String userID;
	private String sdkUserID;
	private String username;
	private String token;

	public APToken(String userID, String sdkUserID, String username, String token) {
		this.userID = userID;
		this.sdkUserID = sdkUserID;
		this.username = username;
		this.token = token;
	}

	public String getUserID() {
		return userID;
	}

	public String getSdkUserID() {
		return sdkUserID;
	}

	public String getUsername() {
		return username;
	}

	public String getToken() {
		return token;
	}
}
