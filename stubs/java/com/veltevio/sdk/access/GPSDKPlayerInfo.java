/*
 * Stand-in for the GuoPan SDK's role info (com.veltevio.sdk.access.GPSDKPlayerInfo).
 * The fields the game fills.
 */
package com.veltevio.sdk.access;

public class GPSDKPlayerInfo {
	public String mGameLevel;
	public String mPlayerId;
	public String mPlayerNickName;
	public String mServerId;
	public String mServerName;
}
