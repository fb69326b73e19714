package org.lanlavel.lib;

/**
 * One resource update pack of the server's pack list (ParseXmlService.paseFileXml) or of the
 * local list of packs already downloaded (UpdateManager).
 */
public class CUpdatePackInfo {
	public String m_updateFilePath;	//更新文件路径
	public String m_version;		//版本号
	public long m_size;				//文件大小，字节
	public boolean m_IsTinyRes;		//是否微端资源
}
