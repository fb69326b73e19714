/*
 * Fetches a URL synchronously: GetFileSize asks only for the announced length, and download
 * streams the body into a file while publishing a 0 to 100 percent in progress. The caller's
 * handler gets message 1 after every read, including the final one, and can read progress then.
 * Another thread may set interceptFlag to stop the copy early, which still returns true and leaves
 * a partial file. Both methods block on the network, so they must not run on the UI thread.
 */
package org.lanlavel.lib;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class CHttpDownload {

	private Handler mHander = null;
	private Context mcontext = null;

	public long progress;
	public boolean interceptFlag;

	public CHttpDownload(Handler handler, Context context) {
		this.progress = 0;
		this.interceptFlag = false;
		this.mcontext = context;
		this.mHander = handler;
	}

	/**
	 * Returns the announced Content-Length, -1 when the server sends none, and 0 on a malformed
	 * URL or I/O error.
	 */
	public long GetFileSize(String strURL) {
		URL url;
		try {
			url = new URL(strURL);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.connect();
			try {
				return conn.getContentLength();
			} finally {
				conn.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return 0;
	}

	public boolean download(String strURL, String strPath) {
		URL url;
		try {
			url = new URL(strURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.connect();
			int filesize = conn.getContentLength();
			InputStream is = conn.getInputStream();
			File file = new File(strPath);
			// Any earlier file at the path is removed before the new body is written.
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream fos = new FileOutputStream(file);
			try {
				int size = 0;
				int ret = 0;
				this.progress = 0;
				byte[] bytes = new byte[1024];
				do {
					ret = is.read(bytes);
					if (ret > 0) {
						size += ret;
					}
					// Percent of the announced length: 512 of 2048 bytes gives 25. The cap at 100
					// covers bodies longer than announced. A 0 length yields infinity, which the cast
					// and cap turn into 100; an unknown length (-1) reads 100 as well.
					this.progress = (int) ((float) size / filesize * 100);
					if ( progress > 100 || filesize < 0 )
					{
						progress = 100;
					}
					if (mHander != null) {
						mHander.sendEmptyMessage(1);
					}

					if ( ret > 0 )
					{ 
						fos.write(bytes, 0, ret);	
					}
				
					// Checked after each chunk is written, so an abort keeps the bytes read so far
					// and the finally block still closes everything.
					if (interceptFlag) {
						return true;
					}
				} while (ret > 0);
			} finally {
				fos.close();
				is.close();
				conn.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// Reached when read reports end of stream.
		return true;
	}
}
