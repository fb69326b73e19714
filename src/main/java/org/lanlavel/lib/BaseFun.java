/*
 * Static helpers that let any thread pass work to a main-thread Handler, plus small file and URL
 * utilities. Init stores the handler and context in static fields, and every message sender calls
 * obtainMessage on that handler, so Init must run first or those calls throw NullPointerException.
 * Each sender puts one of the integer codes below in Message.what, with an optional Bundle, and
 * sendToTarget queues it on the handler's thread. The file helpers work directly on java.io.File
 * and do not use the stored handler or context.
 */
package org.lanlavel.lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;

public class BaseFun {
	/**
	 * Codes carried in Message.what; numbering jumps from 30 to 46 and 62, so a new code must not
	 * reuse any existing value.
	 */
	public static final int SHOW_DIALOG=1;
	public static final int ACOUNT_91=2;
	public static final int OPEN_LOGIN_DIALOG=3; //打开登录框
	public static final int OPEN_REG_MSG_DIALOG=4; //打开注册框
	public static final int OPEN_LOGIN_MSG_DIALOG=5; //打开登录框
	public static final int BEGIN_LOADING=6; //显示等待界面
	public static final int END_LOADING=7; //关闭等待界面
	public static final int OPEN_INPUT_DIALOG=8; //打开输入框
	
	public static final int OPEN_SEL_USER_PWD_DLG=9;//打开添加账号对话框
	public static final int CHECK_UPDATE = 10;
	public static final int CHECK_UPDATE_91=11;
	public static final int OPEN_LOGIN_DIALOG_91 = 12;
	public static final int TOP_UP_91=13;//91 充值
	public static final int SINA_AUTHORIZE = 14;
	
	public static final int SHARE_SHARE_2P = 15;
	
	public static final int OPEN_EXIT_DLG=16; //打开退出游戏对话框
	public static final int INPUT_OK_CALLBACK=17;//输入框返回，这里一般是说兑换码
	
	public static final int TOAST_MSG=18; //提示消息
	public static final int OPEN_NO_NET_DLG=19;//打开无网络对话框
	public static final int OPEN_NOTICE_DLG=20;//打开公告对话框
	public static final int CHECK_RELEASE_APK=21;//检测新版本apk
	
	public static final int INIT_PLATFORM=22;//初始化SDK
	public static final int LOGINING_JY=23; //jiyou 进行中
	public static final int ZHIFU_JY=24 ;//jiyou 支付
	
	public static final int EXIT_GAME=25;
	public static final int CALL_LUA_FUN=26;
	
	public static final int LOGINING_DK=27 ; //dangkai进行中
	public static final int ZHIFU_DK=28 ; 		 //dangkai 支付
	public static final int ZHUXIAO_DK=29 ;		//dangkai 注销
	
	public static final int SHOW_DOWNLOAD_DLG=30 ;		//显示下载对话框
	
	public static final int KONGYOU_PAY=46;
	
	public static final int POST_REPORT = 62;	//上报数据
	
	
	/**
	 * Shared by all senders; both stay null until Init is called, and a later Init replaces them
	 * for every caller.
	 */
	private static Handler mHandler = null;
	private static Context mContext = null;
	
	public static void Init(Handler _handler,Context _context)
	{	
		mHandler = _handler;
		mContext = _context;
	}
	
	public static String GetUrlencode(String str) {
		// The one-argument encode uses the platform default charset and form encoding, so "a b&c"
		// becomes "a+b%26c".
		String url = URLEncoder.encode(str);
		Log.d("[dmx]", "java-------------GetUrlencode="+url);
		return url;
	}
	
	public static void InitPlatformSDK()
	{
		// obtainMessage reuses a pooled Message whose target is already mHandler, which is what
		// lets sendToTarget deliver it without naming the handler.
		Message msg = mHandler.obtainMessage();
		msg.what = BaseFun.INIT_PLATFORM;		
		msg.sendToTarget();		
	}
		
	
	public static boolean IsFileExist(String filepath)
	{
		// Also true for directories, so this does not prove the path is a regular file.
		File file = new File(filepath);
		return file.exists();
	}
		
	/*通知主线程*/
	public static void SendMsgToMainHandler(int msg)
	{
		Message _msg = mHandler.obtainMessage();
		_msg.what = msg;
		_msg.sendToTarget();	
	}
	
	/*通知主线程*/
	public static void SendMsgToMainHandler(int msg,Bundle _bf)
	{
		Message _msg = mHandler.obtainMessage();
		_msg.what = msg;
		// The bundle is attached by reference; the receiving handler reads it back through
		// getData.
		_msg.setData(_bf);
		_msg.sendToTarget();	
	}
	

	public static void ShowToast(String toastStr)
	{
		Message _msg = mHandler.obtainMessage();
		_msg.what =BaseFun.TOAST_MSG;
		Bundle _bf = new  Bundle();
		// The handler must read the text under this exact key "toastStr".
		_bf.putString("toastStr", toastStr);
		_msg.setData(_bf);		
		_msg.sendToTarget();
	}
	
	
	   /**
	    * Returns without copying when the source is missing, unreadable or not a plain file, or
	    * when the target's parent directory does not exist, or when the target exists and bforce
	    * is false.
	    */
	   public static void copyFile(String oldPath, String newPath,boolean bforce) { 
		   File oldFile = new File(oldPath);
		   File newFile = new File(newPath);	
		   if((oldFile.exists()==false)||(oldFile.isFile()==false)
				   ||(oldFile.canRead() ==false)||(newFile.getParentFile().exists()==false	)
				   ||(newFile.exists() && !bforce)	)
		    {
			   return ; //可能源文件不存在
		    }
		   // The old target is removed first so the new copy fully replaces it, not just
		   // overwrites its first bytes.
		   if(newFile.exists() && bforce)
		   {
			   newFile.delete();
		   }
		   
		   try { 		   
			   int byteread = 0; 
	    		  FileInputStream inStream = 
	    				  new FileInputStream(oldFile); //读入原文件 
	    		  try {
	    		  FileOutputStream fs = new FileOutputStream(newFile); 
	    		  try {
	    			  // Copies in 1024-byte chunks; a 2500-byte file is read as 1024, 1024 and 452
	    			  // bytes, then read returns -1 and the loop ends.
	    			  byte[] buffer = new byte[1024]; 
					while ((byteread = inStream.read(buffer)) > 0) { 
	    				  fs.write(buffer, 0, byteread); 
	    			  } 
	    		  } finally {
	    			  fs.close(); 
	    		  }
	    		  } finally {
	    			  inStream.close();
	    		  }
	    		  
	    		  } 
	    		  catch (Exception e) { 
	    			  Log.e("readfile", e.getMessage()); 
	    		  } 
	    		 } 
		
	   public static void createDirByPath(String path)
	   {
		   File file= new File(path);	
		   if(file.exists()==false)
		   {
			   // mkdirs also creates any missing parent directories; its boolean result is not
			   // checked.
			   file.mkdirs();
		   }
	   }
		
}
