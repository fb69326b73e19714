/*
 * Static bridge between Java and native code: the native methods are implemented outside Java, and
 * each matching _OnGL wrapper hands its call to mKyStar.runOnGLThread so it runs on the GL thread
 * instead of the calling thread. Requests going toward the Android side post numbered BaseFun
 * messages to mHandler, run on the UI thread, or delegate to the shared UpdateManager and
 * ShareTools objects. Other methods answer device, memory, network, storage and file queries with
 * platform APIs. Most of them dereference the static fields filled by Init, so Init must run
 * before those methods are called.
 */
package org.lanlavel.lib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tencent.tmgp.kyaipai.AppActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DMXJniHelper {
	public static final int CF_S_V = 1;
	public static final int CF_BS_V = 2;
	public static final int CF_SS_V = 3;
	public static final int CF_SSS_V = 4;

    /**
     * Assigned by Init; until then these are null, and any method that dereferences them throws
     * NullPointerException.
     */
    public static Handler mHandler=null;
	public static UpdateManager mUpdateManager=null;
    public static Context	  mContext=null;
    public static ShareTools mShareTools=null;
    public static AppActivity     mKyStar=null;

	public enum NetType
	{
		NT_NO,
		NT_WIFI,
		NT_MOBILE,
		NT_OTHER;
	}
	
	/**
	 * Native entry points like this are bound through JNI at runtime; calling one before its
	 * library is loaded throws UnsatisfiedLinkError.
	 */
	public static native void CallLuaFunction(String funName);
	
	/**
	 * Every _OnGL wrapper follows this pattern: the arguments are captured by a Runnable passed to
	 * mKyStar.runOnGLThread, so the native call runs on the GL thread rather than the caller's
	 * thread, and nothing comes back to the caller.
	 */
	public static void CallLuaFunction_OnGL(final String funNameStr_f)
	{
		mKyStar.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				CallLuaFunction(funNameStr_f);				
			}
		});
	}
	
	public static native void CallLuaFunctionVSSS(String func, String arg1, String arg2);
	
	public static void CallLuaFunctionVSSS_OnGL(final String func, final String arg1, final String arg2)
	{
		mKyStar.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				CallLuaFunctionVSSS(func, arg1, arg2);
			}
		});
	}
	
	public static native void CallLuaFunctionOnePar(final String func, String arg);
	
	public static void CallLuaFunctionOnePar_OnGL(final String func, final String arg_f)
	{
		mKyStar.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				CallLuaFunctionOnePar(func, arg_f);
			}
		});
	}
	
	//调用有一个参数，返回值为boolean类型的函数
	public static native boolean CallBooleanLuaFunction(String funName);
	
	//有一个字符串参数，返回值为字符串类型
	public static native String CallStringLuaOnePar(String fName, String arg);
	
	public static native void CallLuaFunctionTwoPar(final String func, boolean arg1, String arg2);
	
	public static void CallLuaFunctionTwoPar_OnGL(final String func_f, final boolean arg1_f, final String arg2_f)
	{
		mKyStar.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				CallLuaFunctionTwoPar(func_f, arg1_f, arg2_f);
			}
		});
	}
	
	public static native void CallLuaFunctionOneBPar(final String func, boolean arg1);
	
	public static void CallLuaFunctionOneBPar_OnGL(final String func_f, final boolean arg1_f)
	{
		mKyStar.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				CallLuaFunctionOneBPar(func_f, arg1_f);
			}
		});
	}
	
	public static native void CallLuaFunctionVSSSS(String func, String arg1, String arg2, String arg3);
	
	public static void CallLuaFunctionVSSSS_OnGL(final String func_f, final String arg1_f, final String arg2_f, final String arg3_f)
	{
		mKyStar.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				CallLuaFunctionVSSSS(func_f, arg1_f, arg2_f, arg3_f);
			}
		});
	}
	
	/**
	 * Only posts POST_REPORT to mHandler; the reports are sent wherever that handler processes the
	 * message, on the handler's looper thread.
	 */
	public static void sendPreviousReportsToServer() {
		// 发送过去的错误报告
		Message msg = mHandler.obtainMessage();
		msg.what = BaseFun.POST_REPORT;
		msg.sendToTarget();
	}
	
	/**
	 * The path comes from GetSDPathStr, which is the fixed message text when no card is mounted;
	 * mkdirs creates any missing parent directories and does nothing if the directory already
	 * exists.
	 */
	public static void SetDirInSDCard(String dir)
	{
		String pathDir = null;
		pathDir = GetSDPathStr() + "/" + dir;
		File dirFile = new File(pathDir);
		if(!dirFile.exists()){
			dirFile.mkdirs();
		}
	}
	
	/**
	 * Android requires dialogs to be created on the UI thread, so mKyStar.dialog is posted with
	 * runOnUiThread instead of being called here.
	 */
	public static void Jni_open_exit_dialog()
	{
		Log.d("dmx", "[DMXJniHelper] Jni_open_exit_dialog");
		mKyStar.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mKyStar.dialog();
			}
		});
	}
	
	//得到程序绝对路径
	public static String GetAbsolutePath()
	{
		return UpdateManager.mAbsolutePath;
	}
	
	//得到文件的加载路径，Resources下不存在时返回原路径
	public static String GetLoadFilePath(String fileName)
	{
		// For "a/b.png" the candidate is mAbsolutePath + "/Resources/a/b.png"; if that file is
		// absent, the unchanged "a/b.png" is returned.
		String path = UpdateManager.mAbsolutePath + "/Resources/" + fileName;
		String playerPath = UpdateManager.mAbsolutePath + "/Resources/player/player.lua";
		if(!new File(path).exists())
		{
			return fileName;
		}
		return path;
	}
	
	public static int GetUpdateStep()
	{
		return UpdateManager.m_UpdateStep;
	}
	
	//判断是否为九一号平台版
	public static native boolean Is91OpenPlatform();
	
	public static void LoginCommon_OnGL(final String uidStr_f,final String nickStr_f,final String token_f,final String showName_f)
	{
		mKyStar.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				LoginCommon(uidStr_f, nickStr_f, token_f, showName_f);
			}
		});
	}
	
	public static native void LoginCommon(String uid, String nick, String token, String show);
	
	
	/**
	 * The array is not copied, so the GL-thread call reads whatever the array holds when the
	 * Runnable runs.
	 */
	public static void LoginCommonEx_OnGL(final String[] argArray_f)
	{
		mKyStar.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				LoginCommonEx(argArray_f);
			}
		});
	}
	
	public static native void LoginCommonEx(String[] argArray);
	
	
	
	public static void LoadGameConfig_OnGL()
	{
		mKyStar.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				LoadGameConfig();
			}
		});
	}
	
	public static native void LoadGameConfig();
	
	public static native boolean GetBoolUserDefault(String keyStr);
	
	public static native void SetBoolUserDefault(String keyStr, boolean bValue);
	
	public static native void GetAvailableUserName();
		
	public static void SendCrashReportToServer_OnGL(final String path_f)
	{
		mKyStar.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				SendCrashReportToServer(path_f);
			}
		});
	}
	
	public static native void SendCrashReportToServer(String path);
	
	/**
	 * Produces two lines, the model name after "Model:" and the OS release string after
	 * "ReleaseVersion:".
	 */
	public static String GetDeviceInfo()
	{
		String infoStr="";
		String version=android.os.Build.VERSION.RELEASE;
		String model=android.os.Build.MODEL;
		infoStr="Model:"+model+"\n"+"ReleaseVersion:"+version;
		return infoStr;
	}
	
	public static String GetDeviceVersion()
	{
		String version=android.os.Build.VERSION.RELEASE;
		return version;
	}
	
	/**
	 * Delegates to mShareTools, so Init must have supplied it; how type selects a share target is
	 * decided inside ShareTools.
	 */
	public static void Share_Content_To_Platform(int type, String shareTxt, String shareUrl, String shareCapIcoUrl, String shareImgPath)
	{
		mShareTools.Send_Share_2Params_Msg(type, shareTxt, shareUrl, shareCapIcoUrl, shareImgPath);
	}
	
	public static boolean Is_Share_Authorized(int type)
	{
		return mShareTools.Is_Authorized(type);
	}
	
	public static void Share_Share_2Params(final int type, final String shareTxt, final String shareCapIco, final String shareImgPath) {
		
	}
	
	public static void StopShareSDK() {
		mShareTools.StopSDK();
	}
	
	public static void InitShareSDK() {
		
	}
	
	public static void AuthorizeSinaWeibo() {
		
	}
	
	public static void Sina_Authorize()
	{
		mShareTools.Send_SinaAuthorize_Msg();
	}
	
	//设置截屏保存的目录
	public static String GetScreenShotDir()
	{
		// Returns the empty string when no external storage is mounted; otherwise returns the
		// card-root directory ending in a slash, creating it on first use.
		String screenShotDir = "";
		if (null == GetSDPath()) {
			return screenShotDir;
		}		
		screenShotDir = GetSDPathStr() + "/dmxscreenshot/";
		
		 if (!BaseFun.IsFileExist(screenShotDir))
	     {
			 BaseFun.createDirByPath(screenShotDir);
	     }
		 		
		return screenShotDir;
	}
	
	//得到文件的大小
	public static int getFileSize( String fileNameStr)
	{  
	    // File.length gives 0 for a missing file, so that case returns 0 instead of failing; the
	    // long length is narrowed to int.
	    int fileSize = (int)new File(fileNameStr).length();
		return fileSize;
	}
	
	//判断文件是否存在
	public static boolean IfFileExist(String fullPathFile)
	{
		// Starts true and drops to false only when the file is absent under Resources and also
		// cannot be opened from the APK assets.
		boolean bResult = true;	
		
		String path = UpdateManager.mAbsolutePath + "/Resources/" + fullPathFile;		
		File file;
		file = new File(path);
		if(!file.exists())
		{
			//若文件不存在，就去assets文件夹下找
			InputStream isStream = null;
			try
			{
				//去掉多余的文件路径
				int pathPos = fullPathFile.indexOf("assets/");
				// AssetManager.open takes names relative to the assets root, so everything up to
				// and including the first "assets/" is cut: "assets/img/a.png" becomes
				// "img/a.png".
				if(pathPos!=-1)
				{
					String assetPath = "assets/";
					fullPathFile = fullPathFile.substring(pathPos+assetPath.length());
				}
				// open throws IOException for a missing asset, which is the normal not-found path;
				// the stream is opened only to test existence and is closed in finally.
				isStream = mKyStar.getAssets().open(fullPathFile);
				if(isStream == null)
				{
					bResult = false;
				}
			} catch (IOException e) {
				bResult = false;
				if(isStream!=null)
				{
					try {
						isStream.close();
					} catch (IOException e2) {
					}
				}
				return bResult;
			}finally{
				if(isStream!=null)
				{
					try {
						isStream.close();
					} catch (IOException e) {
					}
				}
			}			
		}
		return bResult;
	}
		
	//转换成M单位
	public static double CCGetUseableMemory()
	{
		// availMem is in bytes; dividing twice by 1024 gives megabytes, so 2147483648 bytes
		// becomes 2048.0.
		ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo  mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		double avaliableMemory = mi.availMem/1024.0/1024.0;
		return avaliableMemory;
	}
	
	//转换成M单位
	public static double CCGetUsedMemory()
	{
		// totalMemory is the heap the Java runtime currently holds from the system, not the part
		// in use; dividing by 1048576 converts bytes to megabytes.
		double ret = Runtime.getRuntime().totalMemory();
		return ret/(1024*1024);
	}

	//返回字节单位
	public static long GetTotalMemory() 
	{
		return Runtime.getRuntime().totalMemory();
	}

	/**
	 * No Net Work			return 1;
	 * WIFI					return 2;
	 * GPRS and Other		return 3;
	 */
	private static int GetCurNetType() {
		// The initial 0 is never returned, because every branch assigns a value; a null or
		// unavailable active network counts as no network.
		int ret = 0;
		ConnectivityManager connectivity  = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				ret = 2;
			}else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				ret = 3;
			}else {
				ret =  3;
			}
		}else {
			ret = 1;
		}
		
		return ret;
	}
	
	/*******************SDcard**************************/
	public static File GetSDPath()
	{
		// Returns null unless the storage state equals MEDIA_MOUNTED; GetSDPathStr, both block
		// counters and GetScreenShotDir branch on that null.
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在		
		if(sdCardExist)                               
		{   	     
			sdDir = Environment.getExternalStorageDirectory();//获取根目录
		}
		
		return sdDir;
	}
	
	public static String GetSDPathStr()
	{
		// GetSDPath is queried twice; the result is the card root as a string, or the fixed
		// message text when no card is mounted.
		if(GetSDPath() == null){
			return "Can't find sdCard!";
		}
		return GetSDPath().toString();
	}
	
	/**
	 * Counts filesystem blocks, not bytes; multiply by the StatFs block size to get bytes. Returns
	 * 0 when no card is mounted.
	 */
	public static long GetSDTotalBlocks()
	{
		File path = GetSDPath();
		if(null == path){
			return 0;
		}
		StatFs sf = new StatFs(path.getPath());
		long count = sf.getBlockCount();

		return count;
	}
	
	/**
	 * Same units and zero case as GetSDTotalBlocks, but counts only the free blocks available to
	 * applications.
	 */
	public static long GetSDAvailaBlocks()
	{
		File path = GetSDPath();
		if(null == path){
			return 0;
		}
		StatFs sf = new StatFs(path.getPath());
		long count = sf.getAvailableBlocks();

		return count;
	}
		
	/**
	 * Copies files from oldPath into newPath in 5 KB chunks and recurses into subdirectories,
	 * creating each target directory with mkdir before filling it, so nested levels work because
	 * each parent exists first. Returns false only when the source is missing; results of nested
	 * calls are ignored.
	 */
	private static boolean copyFolder(String oldPath, String newPath) {
		boolean result=true;
		File Path=new File(oldPath);
		File newPth=new File(newPath);
		if(!Path.exists()) {
			result=false;
		}else{
			if(!newPth.exists()) {
				newPth.mkdir();
			}
			File[] file = Path.listFiles();
			FileInputStream input = null;
			FileOutputStream output = null;
			for(int i=0;i<file.length;i++) {
				if(file[i].isFile()) {
					try {
						input = new FileInputStream(file[i]);
					} catch (FileNotFoundException e) {					
						e.printStackTrace();
					}
					File f = new File(newPath + "/" + file[i].getName());
					try {
						output = new FileOutputStream(f);
					} catch (FileNotFoundException e) {						
						e.printStackTrace();
					}
					byte[] readByte = new byte[5 * 1024];
					int i_len = 0;
					try {
						while((i_len=input.read(readByte))!=-1) {
							output.write(readByte,0,i_len);
						}
						input.close();
						output.flush();
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					copyFolder(oldPath+"/"+file[i].getName(),newPath+"/"+file[i].getName());					
				}
			}
		}
		return result;
	}
	
	/**
	 * Does nothing when the path does not exist; otherwise removes it and everything beneath it.
	 */
	public static void deleteDir(String filePath){//存储路径
		Log.d("dmx", "[dmx] call deleteResourceDir");
		File delFile = new File(filePath);
		if(delFile.exists()){
			deleteRecursion(delFile);
		}
	}

	/**
	 * Children are removed before their directory because File.delete fails on a non-empty
	 * directory; a null listFiles result goes straight to deleting the directory itself. Failed
	 * deletions are not reported.
	 */
	public static void deleteRecursion(File f){
		if(f.isFile()){
			f.delete();
		}else if(f.isDirectory()){
			File[] inList = f.listFiles();
			if(inList==null || inList.length==0){
				f.delete();
			}else{
				for(int i=0;i<inList.length;i++){
					deleteRecursion(inList[i]);
				}
				f.delete();
			}
		}
	}
	
	//释放apk,其中包含更新列表
	public static void Jni_ReleaseApk()
	{
		mUpdateManager.checkreleaseApk();
	}
	public static void Jni_ReleaseResSuccess()
	{
		mUpdateManager.ReleaseResSuccess();
	}
	public static void Jni_SetReleasePercent()
	{
		mUpdateManager.setReleasePercent();
	}
	
	public static void Jni_CheckUpdate(boolean isCheckByStartGame)
	{
		// The flag is set before checkUpdateReal runs, so the check sees whether it was started
		// from game start.
		mUpdateManager.m_bCheckByStartGame = isCheckByStartGame;
		mUpdateManager.checkUpdateReal();
	}
	
	public static void installApk(final String filePath)
	{
		mUpdateManager.installApk(filePath);
	}
	public static String GetCurVersionString()
	{
		// Falls back to "1_0_0" and writes it back into UpdateManager, so later direct reads of
		// that field also see the default.
		if (UpdateManager.m_curVersionString == null) {
			UpdateManager.m_curVersionString = "1_0_0";
		}
		return  UpdateManager.m_curVersionString;
	}
	
	public static void ShowTipDialog(String title,String msg)
	{
        // Title and text travel in a DialogMessage as message.obj, and mHandler's SHOW_DIALOG
        // handling displays it on the handler's thread, so this call does no UI work itself.
        Message message=mHandler.obtainMessage();
        message.what = BaseFun.SHOW_DIALOG;
        DialogMessage dlgMsg = new DialogMessage();
        dlgMsg.title = title;
        dlgMsg.msg = msg;
        message.obj=dlgMsg;
        message.sendToTarget();
	}
	
	//申请账号
	public static void AccountLogin91()
	{
		Message message = mHandler.obtainMessage();
		message.what = BaseFun.ACOUNT_91;
	    message.sendToTarget();
	}
	
	public static void OpenLoginDialog(String userName,String password)
	{
		// The native Is91OpenPlatform chooses the branch; only the second branch forwards
		// credentials, under the Bundle keys "UserName" and "Password", which the receiver of
		// OPEN_LOGIN_DIALOG must read with the same keys.
		if (Is91OpenPlatform()) {
			Message message = mHandler.obtainMessage();
			message.what = BaseFun.OPEN_LOGIN_DIALOG_91;
		    message.sendToTarget();
		}else {  
			//弹出登录窗口
			Message message = mHandler.obtainMessage();
			
			Bundle nameData = new Bundle();
			nameData.putString("UserName", userName);
			nameData.putString("Password", password);
			
			//更新登录数据
			message.setData(nameData);			
			message.what = BaseFun.OPEN_LOGIN_DIALOG;
		    message.sendToTarget();
		}
	}
	
	//充值
	public static void TopUp91(String serial, String itemid, String name, int price, int orignalprice, int count, String servername)
	{
		// Order fields go into a Bundle under the exact key names shown, with price, orignalprice
		// and count as ints and the rest as strings.
		Message message = mHandler.obtainMessage();
		Bundle nData = new Bundle();
		nData.putString("serial", serial);
		nData.putString("itemid", itemid);
		nData.putString("name", name);
		nData.putInt("price", price);
		nData.putInt("orignalprice", orignalprice);
		nData.putInt("count", count);
		nData.putString("servername", servername);
		message.setData(nData);
		message.what = BaseFun.TOP_UP_91;
		message.sendToTarget();
	}
		
	public static void Open91Center(){
	}
	
	public static void Open91BBS()
	{
	}
	
	//调用注册
	public static void Resgist_OnGL(String uStr,String pStr)
	{
		mKyStar.runOnGLThread(new Runnable() {			
			@Override
			public void run() {
				Resgist(uStr, pStr);
			}
		});
	}
	
	public static void Login_OnGL(String uStr,String pStr)
	{
		mKyStar.runOnGLThread(new Runnable() {			
			@Override
			public void run() {
				Login(uStr, pStr);
			}
		});
	}
	
	public static void LoginMD5_OnGL(String uStr,String pStr)
	{
		mKyStar.runOnGLThread(new Runnable() {			
			@Override
			public void run() {
				LoginMD5(uStr, pStr);
			}
		});
	}
	public static void Get360AccessToken_OnGL(String authCode)
	{
		mKyStar.runOnGLThread(new Runnable() {			
			@Override
			public void run() {
				Get360AccessToken(authCode);
			}
		});
	}
	public static native void Resgist(String uStr, String pStr);
	public static native void Login(String uStr, String pStr);
	public static native void LoginMD5(String uStr, String pStr);
	public static native void Get360AccessToken(String authorizationCode);//从360平台获取的验证码
	public static native void StartLoading();	
	public static native void StopLoading();
	public static void StartLoading_OnGL()
	{
		mKyStar.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				StartLoading();
			}
		});
	}
	public static void StopLoading_OnGL()
	{
		mKyStar.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				StopLoading();
			}
		});
	}
	public static native void Login91ToServer(String uidStr, String nckStr, String timeStr);
	public static void DownloadZip(){
		Log.d("TAG", "call downloadzip");
	}	
	
	public static void UpdateWeiboString(String str)
	{
	}
	
	public static void UpdateWeiboStrAndPic(String weiboStr,String weiboPic)
	{
	}
		
	///获取设备ID
	public static String GetDevicesID()
	{
		// Concatenates the telephony device id, a literal "55", one digit per Build field (its
		// length mod 10, so a 12-character BOARD adds 2), ANDROID_ID and the Wi-Fi MAC. A null id
		// or MAC is appended as the text "null". MD5String then turns the whole string into 32
		// uppercase hex characters.
		StringBuilder sb = new StringBuilder();  
		// Get the IMEI  
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();  
		sb.append(imei);  
		// Get the Other ids of Device  
		sb.append("55");  
		sb.append(Build.BOARD.length()%10); 
		sb.append(Build.BRAND.length()%10); 
		sb.append(Build.CPU_ABI.length()%10); 
		sb.append(Build.DEVICE.length()%10); 
		sb.append(Build.DISPLAY.length()%10); 
		sb.append(Build.HOST.length()%10); 
		sb.append(Build.ID.length()%10); 
		sb.append(Build.MANUFACTURER.length()%10); 
		sb.append(Build.MODEL.length()%10); 
		sb.append(Build.PRODUCT.length()%10); 
		sb.append(Build.TAGS.length()%10); 
		sb.append(Build.TYPE.length()%10); 
		sb.append(Build.USER.length()%10); 

		// Get the android_id  
		String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);  
		sb.append(android_id);
		// Get the WiFi MAC  
		WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);  
		WifiInfo info = wifi.getConnectionInfo();  
		String wifMac = info.getMacAddress();  
		sb.append(wifMac);  
		String devID = sb.toString();
				
		//md5这个ID，生成 32 位字符串
		devID = MD5String(devID);
 		
		return devID;
	}
	
	//得到版本号，把"."替换为","
	public static String getPackageVerson()
	{
		String pkgVersion;
		try {
			String versionName = mContext.getPackageManager().getPackageInfo(
					mKyStar.getPackageName(), 0).versionName;
			// For versionName "1.2.3" this yields "1,2,3"; an unknown package name yields the
			// empty string.
			pkgVersion = versionName.replace(".", ",");
			Log.d("ky", "[ky]" + versionName + " to " + pkgVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();		
			pkgVersion = "";
		}
		return pkgVersion;		
	}	
	
	//用MD5加密字符串
	public static String MD5String(String strSrc)
	{
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	    // getBytes uses the platform default charset, so non-ASCII input is hashed according to
	    // that charset.
	    byte[] bt = strSrc.getBytes();
	    md5.update(bt,0,bt.length);
	    byte[] result = md5.digest();
	 
	    String s = new String();
	    int i = 0; 
	    // Each digest byte is made unsigned (-1 becomes 255) and written as two hex digits, with a
	    // leading 0 for values up to 15 (10 gives "0a"). The 16-byte digest therefore becomes 32
	    // characters, uppercased at the end.
	    for(int offset=0;offset<result.length;offset++){  
	        i = result[offset];  
	        if(i<0){
	        	i += 256;
	        }
	        if(i <= 15){
	        	s += "0";  
	        }
	        s += Integer.toHexString(i);  
	    }
	    
	    return s.toUpperCase();
	}
	
	/**
	 * Stores the given references without copying them, so these objects are shared with the
	 * caller; call this before any method that uses the fields.
	 */
	public static void Init(Handler hdl,UpdateManager updateMgr, Context context,ShareTools shareTools,AppActivity ky)
	{
		mHandler = hdl;
		mUpdateManager = updateMgr;
	    mContext=context;
	    mShareTools = shareTools;
	    mKyStar     = ky;
	}
}
