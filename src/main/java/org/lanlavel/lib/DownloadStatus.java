package org.lanlavel.lib;

/**
 * Results of ContinueFTP.download.
 */
public enum DownloadStatus {
	Remote_File_Noexist,	//远程文件不存在
	Download_New_Success,	//下载文件成功
	Download_New_Failed;	//下载文件失败
}
