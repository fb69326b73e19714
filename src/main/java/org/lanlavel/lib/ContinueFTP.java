/*
 * Wraps an FTPClient to connect, to download a file with progress sent through a Handler, and to
 * upload with resume from the remote size. connect must succeed before other calls; it saves the
 * login folder, and each upload changes back to it. Remote names are encoded as GBK bytes and read
 * back as ISO-8859-1, so the client sends GBK bytes to the server. CreateDirecroty leaves the
 * deepest remote folder as the current folder, and upload relies on this when it lists and sends
 * the bare file name.
 */
package org.lanlavel.lib;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class ContinueFTP {

	public FTPClient ftpClient = new FTPClient();
	
	private Handler mHander = null;
	private Context mcontext = null;
	// The folder the login starts in; each upload resolves its relative folders from here.
	private String mHome = null;
	
	public ContinueFTP (Handler hander, Context context)
	{
		// The timeout is set before connect, because it applies to opening the socket.
		ftpClient.setConnectTimeout(5000);
		mcontext = context;
		mHander = hander;
	}
	
	/**
	 * With this constructor mHander stays null, so download sends no progress messages.
	 */
	public ContinueFTP() {

	}

	// FTPClient.CWD（）next createDirecroty
	public UploadStatus CreateDirecroty(String remote, FTPClient ftpClient)
			throws IOException {
		UploadStatus status = UploadStatus.Create_Directory_Success;
		String directory = remote.substring(0, remote.lastIndexOf("/") + 1);
		// Entering the whole path in one step skips the loop, and a bare "/" needs no creation.
		if (!directory.equalsIgnoreCase("/")
				&& !ftpClient.changeWorkingDirectory(new String(directory
						.getBytes("GBK"), "iso-8859-1"))) {
			// 如果远程目录不存在，则递归创建远程服务器目录
			int start = 0;
			int end = 0;
			if (directory.startsWith("/")) {
				// A leading slash is skipped so the first segment is not empty.
				start = 1;
			}
			end = directory.indexOf("/", start);

			while (true) {
				String subDirectory = new String(remote.substring(start, end)
						.getBytes("GBK"), "iso-8859-1");
				if (!ftpClient.changeWorkingDirectory(subDirectory)) {
					if (ftpClient.makeDirectory(subDirectory)) {
						ftpClient.changeWorkingDirectory(subDirectory);
					} else {
						System.out.println("\u9352\u6d98\u7f13\u9429\ue1bc\u7d8d\u6fb6\u8fab\u89e6");
						return UploadStatus.Create_Directory_Fail;
					}
				}
				start = end + 1;
				end = directory.indexOf("/", start);
				// 检查所有目录是否创建完毕
				if (end <= start) {
					break;
				}
			}
		}
		return status;
	}

	/** 
	  * 获取FTP文件的大小 
	  * @param filename 远程文件名 
	  * @return 文件的大小，单位为字节，找不到文件时为0 
	  * @throws IOException 
	  */  
	public long GetFtpFileSize(String filename) throws IOException 
	{
       this.ftpClient.enterLocalPassiveMode();      
       this.ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);  		
       FTPFile[] files = ftpClient.listFiles(new String(filename.getBytes("GBK"), "iso-8859-1"));
       if (files == null || files.length != 1)
       {
         System.out.println("Can't find the file!");
    	 return 0;
       }
       return files[0].getSize();
	}
	
	
	public boolean connect(String host, int port, String username,
			String password) throws IOException {
		ftpClient.connect(host, port);
		// The read timeout is set after connect, because it applies to the socket that is already
		// open.
		ftpClient.setSoTimeout(3000);
		if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
			if (ftpClient.login(username, password)) {
				// The saved folder is where upload starts, so relative remote paths resolve from
				// the login folder.
				mHome = ftpClient.printWorkingDirectory();
				return true;
			}
		}
		// Any failed reply or login closes the connection before returning false.
		disconnect();
		return false;
	}

	public void disconnect() throws IOException {
		if (ftpClient.isConnected()) {
			ftpClient.disconnect();
		}
	}

	/**
	 * Always downloads the whole file again and deletes any local copy first; there is no resume.
	 */
	public DownloadStatus download(String remote, String local)
			throws IOException {
		// 设置被动模式
		ftpClient.enterLocalPassiveMode();
		// 设置以二进制方式传输
		ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
		DownloadStatus result;
		// 设置被动模式
		ftpClient.enterLocalPassiveMode();
		
   	   FTPFile[] files = ftpClient.listFiles(new String(remote.getBytes("GBK"), "iso-8859-1"));
       if (files == null || files.length != 1)
       {
         System.out.println("Can't find the file!");
         return DownloadStatus.Remote_File_Noexist;
       }
		
       long remoteSize = files[0].getSize();
       
       File f = new File(local);
       if (f.exists())
    	   f.delete();

       OutputStream out = new FileOutputStream(f);
       // A null stream means the server refused the transfer; the new local file is closed but
       // left in place.
       InputStream in = ftpClient.retrieveFileStream(new String(remote.getBytes("GBK"), "iso-8859-1"));
       if (in == null) {
           out.close();
           return DownloadStatus.Download_New_Failed;
       }
       result = DownloadStatus.Download_New_Success;
       byte[] bytes = new byte[1024];
       int c;
       // step is bytes per percent; for 250000 bytes it is 2500, so 5000 bytes read gives process
       // 2. Files under 100 bytes use step 1, and process is clamped at 100.
       long step = remoteSize / 100;
       if (step == 0)
    	   step = 1;
	   long currentSize = 0;
	   process = 0;
       try {
       while ((c = in.read(bytes)) != -1) {
    	   
	   	currentSize = currentSize + c;
	   	long newProcess = currentSize / step;
	   	if (newProcess > process) 
	   	{
	   		process = newProcess;
			if (process > 100)
				process = 100;
			// Message 1 is sent only when the percent rises, not on every block read.
			if (mHander != null)
				mHander.sendEmptyMessage(1);
	   	}

           out.write(bytes, 0, c);
       }
       } finally {
       in.close();
       out .close();
       }
       // Called after both streams are closed to read the server's final reply; that reply decides
       // the result.
       boolean completed = ftpClient.completePendingCommand();
       if (completed) {
           result = DownloadStatus.Download_New_Success;
      } else {
          result = DownloadStatus.Download_New_Failed;
      }
      return result;
	}

	/**
	 * @功能:上传文件，并支持断电续传,
	 * @param localFile
	 *            本地文件的全路径
	 * @param remoteFile
	 *            远程文件的相对路径，如果有多级目录下，存在远程服务器上
	 * @return
	 * @throws IOException
	 */
	public UploadStatus upload(String localFile, String remoteFile)
			throws IOException {
		UploadStatus status;
		// 设置被动模式
		ftpClient.enterLocalPassiveMode();
		// 设置以二进制方式传输
		ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
		// Starts from the login folder, not from the folder the previous upload left as current.
		ftpClient.changeWorkingDirectory(mHome);
		// 检查远程文件是否存在
		String fileName = remoteFile;
		if (remoteFile.contains("/")) {
			fileName = remoteFile.substring(remoteFile.lastIndexOf("/") + 1);
			// 创建服务器远程目录结构，创建失败直接返回
			if (CreateDirecroty(remoteFile, ftpClient) == UploadStatus.Create_Directory_Fail) {
				return UploadStatus.Create_Directory_Fail;
			}
		}

		FTPFile[] files = ftpClient.listFiles(new String(fileName
				.getBytes("GBK"), "iso-8859-1"));
		// A single match means a copy already exists on the server, which is compared by size to
		// choose skip, refuse or resume.
		if (files.length == 1) {
			long remoteSize = files[0].getSize();
			File f = new File(localFile);
			long localSize = f.length();
			if (remoteSize == localSize) {
				// 文件已经存在
				return UploadStatus.File_Exits;
			} else if (remoteSize > localSize) {
				// 远程文件大于本地文件,需要重新上传
				return UploadStatus.Remote_Bigger_Local;
			}

			// 尝试移动文件内读取指针,实现断点续传
			status = uploadFile(fileName, f, ftpClient, remoteSize);

			// 如果断点续传没有成功，则删除服务器上文件，重新上传
			if (status == UploadStatus.Upload_From_Break_Failed) {
				// Resume failed, so the remote file is deleted and sent again from byte 0; if the
				// delete fails, upload stops.
				if (!ftpClient.deleteFile(fileName)) {
					return UploadStatus.Delete_Remote_Faild;
				}
				status = uploadFile(fileName, f, ftpClient, 0);
			}
		} else {
			// No single match, so the whole file is sent as a new upload.
			status = uploadFile(fileName, new File(localFile), ftpClient, 0);
		}
		return status;
	}
	
	/**
	 * 上传文件
	 * 
	 * @param remoteFile
	 *            远程文件名
	 * @param localFile
	 *            本地文件File句柄
	 * @param remoteSize
	 *            远程已有的字节数，大于0时从该位置续传
	 * @return 上传结果
	 * @throws IOException
	 */
	public UploadStatus uploadFile(String remoteFile, File localFile,
			FTPClient ftpClient, long remoteSize) throws IOException {
		// Bytes per percent, at least 1 so the divisions below never divide by zero.
		long bytesPerPercent = localFile.length() / 100;
		if (bytesPerPercent == 0)
			bytesPerPercent = 1;
		long progressCount = 0;
		long percent = 0;
		RandomAccessFile raf = new RandomAccessFile(localFile, "r");
		// APPE appends to the remote file. Resuming works by seeking the local file to the remote
		// size, so new bytes continue where the server copy ends. The restart offset goes with the
		// next transfer, so it is set before the stream opens.
		ftpClient.setRestartOffset(remoteSize);
		OutputStream out = ftpClient.appendFileStream(new String(remoteFile
				.getBytes("GBK"), "iso-8859-1"));
		// Without a stream the result depends on the mode: a failed resume lets upload retry with
		// a full upload.
		if (out == null) {
			raf.close();
			return remoteSize > 0 ? UploadStatus.Upload_From_Break_Failed
					: UploadStatus.Upload_New_File_Failed;
		}
		// 断点续传
		if (remoteSize > 0) {
			// For a 10000-byte file with 4000 bytes already remote: bytesPerPercent is 100,
			// percent starts at 40 and reading starts at byte 4000.
			percent = remoteSize / bytesPerPercent;
			raf.seek(remoteSize);
			progressCount = remoteSize;
		}
		byte[] bytes = new byte[1024];
		int c;
		while ((c = raf.read(bytes)) != -1) {
			out.write(bytes, 0, c);
			progressCount += c;
			// A line is printed only when the whole percent changes.
			if (progressCount / bytesPerPercent != percent) {
				percent = progressCount / bytesPerPercent;
				System.out.println("\u6d93\u5a41\u7d36\u6769\u6d98\u5bb3:" + percent);
			}
		}
		// The data stream must be flushed and closed before completePendingCommand can read the
		// transfer's final reply.
		out.flush();
		raf.close();
		out.close();
		boolean result = ftpClient.completePendingCommand();
		if (remoteSize > 0) {
			return result ? UploadStatus.Upload_From_Break_Success
					: UploadStatus.Upload_From_Break_Failed;
		} else {
			return result ? UploadStatus.Upload_New_File_Success
					: UploadStatus.Upload_New_File_Failed;
		}
	}

	/**
	 * Download progress from 0 to 100; download resets it to 0 at the start and raises it as bytes
	 * arrive.
	 */
	public long process = 0;
}
