package org.lanlavel.lib;

/**
 * Version information of the update server, read by ParseXmlService.parseXml.
 */
public class CVersionInfo {
	public String m_curVersion;		//服务器上的版本号
	public String m_lastAPKPath;	//ftp上最新apk的路径
	public String m_httpAPKURL;		//http下载apk的地址
	public String m_wifiDlgMsg;		//wifi下的更新提示
	public String m_noWifiDlgMsg;	//非wifi下的更新提示
}
