/*
 * A mutable holder for the role and server details the game reports at the moments named by the
 * TYPE_ constants, passed to APYXUnitySDK.submitExtraData. The constructor sets all eight fields,
 * and each field has a getter and a setter. toString produces a log line, and toMap flattens every
 * field to a string for transport.
 */
package com.alravel.unitysdk.open;

import java.util.HashMap;


public class UserExtraData {
	
	/**
	 * Values for dataType that name the moment being reported; neither the constructor nor
	 * setDataType checks dataType against them.
	 */
	public static final int TYPE_SELECT_SERVER = 1;
	public static final int TYPE_CREATE_ROLE = 2;
	public static final int TYPE_ENTER_GAME = 3;
	public static final int TYPE_LEVEL_UP = 4;
	public static final int TYPE_EXIT_GAME = 5;

	private int dataType;

	private String roleID;

	private String roleName;

	private String roleLevel;

	private int serverID;

	private String serverName;

	private int moneyNum;
	
	/**
	 * A boxed Long, unlike the other numeric fields, so it can be null; toMap then writes the text
	 * "null" for it.
	 */
	private Long onlineLength;

	public UserExtraData(int dataType, String roleID, String roleName,
			String roleLevel, int serverID, String serverName,
			int moneyNum,Long onlineLength) {
		super();
		this.dataType = dataType;
		this.roleID = roleID;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.serverID = serverID;
		this.serverName = serverName;
		this.moneyNum = moneyNum;
		this.onlineLength = onlineLength;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public Long getOnlineLength() {
		return onlineLength;
	}

	public void setOnlineLength(Long onlineLength) {
		this.onlineLength = onlineLength;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public int getMoneyNum() {
		return moneyNum;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}

	@Override
	public String toString() {
		return "UserExtraData [dataType=" + dataType + ", roleID=" + roleID
				+ ", roleName=" + roleName + ", roleLevel=" + roleLevel
				+ ", serverID=" + serverID + ", serverName=" + serverName
				+ ", moneyNum=" + moneyNum + "onlineLength="+onlineLength+"]";
	}
	/**
	 * Each value is concatenated onto an empty string, so a null field becomes the four-character
	 * text "null" rather than a null map value; for example, serverID 7 gives "7" and a null
	 * roleName gives "null".
	 */
	public HashMap<String,String> toMap(){
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("dataType", ""+dataType);
		map.put("roleID", ""+roleID);
		map.put("roleName", ""+roleName);
		map.put("roleLevel", ""+roleLevel);
		map.put("serverID", ""+serverID);
		map.put("serverName", ""+serverName);
		map.put("moneyNum", ""+moneyNum);
		map.put("onlineLength", ""+onlineLength);
		return map;
	}
}
