/*
 * Checks a remote server for newer app or resource versions and runs the Android update flow. It
 * fetches version descriptors over HTTP or FTP, picks an UpdateType, downloads resource packs or a
 * new APK on worker threads, and reports progress and results. Workers report by posting codes
 * such as DOWNLOAD or DOWNLOAD_PACK_FINISH to mHander, which sets the progress bar, writes
 * localversion.txt and calls Lua through DMXJniHelper. checkUpdateReal must run isUpdate, which
 * sets m_ci and m_curVersionString, before GetUpdateZipList and the download dialog read them.
 * Each finished file is appended to versionlist_last.xml, so an interrupted resource update can
 * resume without fetching that file again.
 */
package org.lanlavel.lib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.tmgp.kyaipai.AppActivity;
import com.tencent.tmgp.kyaipai.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.lanlavel.platform.CCommonPlatform;

public class UpdateManager
{
    /**
     * Result of isUpdate, which checkUpdateReal branches on. SM_NoticeDialog sends its ordinal in
     * a Bundle, so reordering the constants changes what the receiver decodes.
     */
    public enum UpdateType {
        NO_NEED_UPDATE,
        APK_UPDATE,           //有新apk更新
        FORCE_APK_UPDATE,     //有强制更新apk更新
        FILE_UPDATE,          //只做资源文件的升级
        FORCE_FILE_UPDATE,    //强制做资源文件的升级
    }
    
    /**
     * Returned by GetCurNetType. showNoticeDialog picks the wifi or non-wifi message from it, and
     * like UpdateType it travels as an ordinal.
     */
    public enum NetType {
        NT_NO,
        NT_WIFI,
        NT_MOBILE,
        NT_OTHER
    }
    
    /**
     * Message codes handled by mHander. The worker threads and ReleaseResSuccess post them so the
     * follow-up work runs on the handler's thread.
     */
    public static final int DOWNLOAD          = 1;
    public static final int DOWNLOAD_FINISH   = 2;
    public static final int DOWNLOAD_PACK_FINISH   = 3;
    public static final int DOWNLOAD_FILES_FAILED   = 4;
    public static final int RELEASE_APK_FINISH = 5;
    public static final int RELEASE_APK_FAILED = 6;
    
    /**
     * Holds a three-part version such as 1.3.5, written by updateLocalVersionFile and read by
     * getVersionCode and CheckIfNeedDeleteResDir.
     */
    public static final String localversionfilename = "localversion.txt";      //本地版本控制文件
    
    private int progress;
    /**
     * Percent of the whole job already covered by completed packs. The DOWNLOAD handler adds the
     * current file's share on top of it.
     */
    private float packpro;
    /**
     * Share of 100 that one entry is worth: 100/num for resource packs, for example 25 with four
     * packs, and 100 for the single APK.
     */
    private float perpackpro;
    private boolean cancelUpdate = false;
    
    private Context mContext;
    private ProgressBar mProgress;
    private Dialog mDownLoadDialog;
    /**
     * Where the downloaded APK goes. downloadApkThread sets it and the DOWNLOAD_FINISH handler
     * reads it to install the file.
     */
    private String mSavePath;
    /**
     * Set by isUpdate from the parsed server file. updateLocalVersionFile, showNoticeDialog,
     * downloadApkThread and getLastAPKSize read it, so isUpdate has to succeed before any of them
     * run.
     */
    private CVersionInfo m_ci = null;
    
    private ContinueFTP myFtp = null;
    /**
     * Built in the constructor with mHander and the context. The DOWNLOAD handler reads its
     * progress field.
     */
    private CHttpDownload myHttp = null;
    
    private static int m_lastProgress = 0; //文件下载进度 ,如果该值比之前的值小则不进行进度更新,避免跳动
    
    private List<CUpdatePackInfo> mdownloadlist = new LinkedList<CUpdatePackInfo>(); //等待下载的所有更新文件列表
    private List<CUpdatePackInfo> mlastdownloadlist = new LinkedList<CUpdatePackInfo>(); //上次已经下载过的列表
    
    /**
     * Resume log of finished files, one "path version size" line each. SaveInfoToLoadedLog appends
     * to it, InitLoadedFileList reads it, and it is deleted once a pack update completes.
     */
    public final static String VERSIONLIST_LAST = "/versionlist_last.xml"; 
    
    public static int m_UpdateStep;
    
    /**
     * Version currently in effect. isUpdate sets it from getVersionCode, and
     * updateLocalVersionFile sets it after packs finish. GetUpdateZipList compares pack versions
     * with its third field.
     */
    public static String m_curVersionString;
    
    public static enum DownloadType {
        DT_HTTP,
        DT_FTP
    }
    
    /**
     * Chooses HTTP or FTP for every transfer; each download method branches on it.
     */
    static public DownloadType m_dt = DownloadType.DT_HTTP;      //默认下载类型
    
    /**
     * Public and static, so every instance shares it; the most recently constructed instance sets
     * it.
     */
    public static String mAbsolutePath;
    
    //服务器ftp相关信息
    public static String ftpaddress = "192.168.1.198";
    /**
     * FTP connection settings, read only on the DT_FTP paths.
     */
    public static int ftpport = 21;
    public static String ftpusername = "super_update_user";
    public static String ftppassword = "";
    
    public static boolean InitSDKComplet = false;
    
    /**
     * Http 下载相关信息
     */
    public static String HttpURL = "http://192.168.2.3/360/android/";        //resource server ip
    /**
     * Base address for tiny-client resource files. SetUpdateServerInfo derives it from HttpURL.
     */
    public static String TinyHttpURL = "http://192.168.2.3/360/android/";    //resource server ip
    public static String HttpApkUrl = "http://update.example/update/dmx_android_demo/android/dmx.apk";        //apk server ip
    
    /**
     * True when the check was started from start game. It decides between starting the game,
     * logging out after packs finish, or reporting back to the login flow.
     */
    public boolean  m_bCheckByStartGame = false;
    /**
     * Cleared at the end of every checkUpdateReal started from start game.
     */
    public boolean  m_bOpenedTheUpdateDlg = false;
    /**
     * Picks the primary or reserve resource address in SetUpdateServerInfo. checkUpdateReal flips
     * it after each failed server-info download, so the next attempt tries the other address.
     */
    private boolean connectByIp = true;
    
    public String mPackageName;    
    /**
     * Receives the BaseFun request codes posted by checkUpdate, checkreleaseApk and the SM_
     * methods.
     */
    private Handler dmxHandler;
    
    /**
     * mHander is a field initializer, so it already exists when it is passed to CHttpDownload
     * here. The no-argument Handler binds to the Looper of the constructing thread, so this object
     * must be built on a thread that has one.
     */
    public UpdateManager(Context context, Handler dmxHandler, String packageName) {
        this.mContext = context;        
        this.dmxHandler = dmxHandler;
        this.mPackageName = packageName;
        
        myHttp = new CHttpDownload(mHander, mContext);
        
        // getDir creates the updatefile directory when needed, and every update path below is
        // built relative to it.
        mAbsolutePath = mContext.getDir("updatefile", Context.MODE_PRIVATE).getAbsolutePath();      //应用程序本地更新目录
    }
    
    /**
     * Returns true when cached resources should be wiped: no localversion.txt, an empty or
     * unreadable one, or an app version newer in the first three fields. Example: app 1.2.3 and
     * local 1.2.1 match on fields 1 and 2, then 3 > 1 gives true. App 1.2.3 with local 1.3.0 gives
     * false, because field 2 differs and the app's is smaller. Both strings need at least three
     * numeric fields.
     */
    public boolean CheckIfNeedDeleteResDir(Context context)
    {
        String version_name = null;
        boolean nRet = false;
        
        try                        
        {    
            version_name = context.getPackageManager().getPackageInfo(mPackageName, 0).versionName;                        
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }        
        
        File file = new File(mAbsolutePath + "/" + localversionfilename);
        if (file.exists())
        {
            String localversion = null;
            try
            {     
                int nread = 0;
                char[] b = new char[1024];
                FileReader  fr = new FileReader(file);
                nread = fr.read(b);
                // An empty file reads as -1. It is deleted and localversion stays null, so the
                // method returns true.
                if (nread == -1)
                {
                    fr.close();
                    file.delete();
                }
                else
                {
                     localversion = new String(b, 0, nread);
                     fr.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            if (localversion == null) //资源更新时断电之类，导致localversion被清空
            {
                nRet = true; 
            }
            else   //版本过远，需要删除掉原有资源
            {
                 int[] apkversion = getIversionFromString(version_name);
                 int[] locversion = getIversionFromString(localversion);
                 // Fields are compared in order and the first differing field decides. Deletion
                 // follows only when the app's field is larger than the local one.
                 if (apkversion[0] != locversion[0]) 
                 {
                     if (apkversion[0] > locversion[0])  nRet = true;
                 }
                 else if (apkversion[1] != locversion[1] )
                 {
                     if (apkversion[1] > locversion[1])  nRet = true;
                 }
                 else
                 {
                     if (apkversion[2] > locversion[2])  nRet = true;
                 }
            }
        }
        else   //文件都不存在 ， 肯定也需要删除
        {
            nRet = true;
        }
        
        return nRet;
    }
    
    /**
     * Maps the active network to NetType. It returns NT_NO when there is no network or it is
     * unavailable, so checkUpdateReal can show the no-network dialog.
     */
    private NetType GetCurNetType()
    {
        NetType curNetType = NetType.NT_NO;
        ConnectivityManager mConnectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isAvailable())
        {
            return curNetType;
        }
        
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
        {
            curNetType = NetType.NT_WIFI;
        }
        else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
        {
            curNetType = NetType.NT_MOBILE;
        }
        else
        {
            curNetType = NetType.NT_OTHER;
        }
        
        return curNetType;
    }

    /**
     * Implemented in native code; releaseApkThread calls it with the target Resources directory.
     */
    public static native void ReleaseApk(String saveFilePathUTF8);                //解压访问apk中的压缩文件，更新到目标目录
    
    /**
     * Downloads every queued resource entry, checks the total byte count, and only on an exact
     * match moves the staged files into Resources. Plain files are staged under Resources_tmp. Zip
     * packs are saved to external storage and extracted straight into the update directory.
     */
    private class downloadPackThread extends Thread
    {
        @Override
        public void run()
        {
            // With external storage unmounted nothing is downloaded and only the dialog is
            // dismissed, with no success or failure message.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                try
                {
                    //启动一个新的连接
                    if (m_dt == DownloadType.DT_FTP) 
                    { 
                        if (!myFtp.connect(ftpaddress, ftpport, ftpusername, ftppassword)) 
                            return; 
                    }
                    
                    File path = Environment.getExternalStorageDirectory();
                    // Zip packs are saved in the update folder on external storage before they are
                    // extracted.
                    File file = new File(path + "/update");
                    if (!file.exists() && !file.isDirectory())
                        file.mkdirs();
                    
                    //开始下载所有的文件
                    int num = mdownloadlist.size();
                    packpro = 0;
                    // DownloadUpdatePack and showDownloadDialog start this thread only with a
                    // non-empty list, so num is never zero here.
                    perpackpro = 100.0f / num; 
                    long existsize = 0;  //下载的总文件大小，进行统计，用于控制下载结果的正确性
                    // Walks the list from its end to its start. SaveInfoToLoadedLog gets the same
                    // index i to find the entry.
                    for (int i = num - 1; i >= 0; -- i)
                    {
                         CUpdatePackInfo info = mdownloadlist.get(i);
                         // Entries whose path contains .zip are packs to extract; every other
                         // entry is a single resource file.
                         int nindex = info.m_updateFilePath.indexOf(".zip");
                         if (nindex == -1)
                         {
                             // Staging path relative to mAbsolutePath. createDirByPath makes its
                             // parent folders first so the download can create the file.
                             String Resources_tmp = "/Resources_tmp" + info.m_updateFilePath;
                             createDirByPath(Resources_tmp);

                             if (m_dt == DownloadType.DT_FTP) {            //FTP升级
                                 myFtp.download("/Trunk/Resources" + info.m_updateFilePath, mAbsolutePath + Resources_tmp);     //下载到临时目录
                             }else if (m_dt == DownloadType.DT_HTTP) {     //http升级
                                 if (info.m_IsTinyRes)
                                     myHttp.download(TinyHttpURL + "Resources" + info.m_updateFilePath, mAbsolutePath + Resources_tmp);     //下载到临时目录                                     
                                 else
                                     myHttp.download(HttpURL + "Resources" + info.m_updateFilePath, mAbsolutePath + Resources_tmp);     //下载到临时目录
                             }

                             File fnew = new File(mAbsolutePath + Resources_tmp);
                             // The real size of each staged file counts toward existsize, so a
                             // short file makes the final total miss.
                             existsize += fnew.length();

                             // A size mismatch is only logged here; the total check after the loop
                             // decides success.
                             if (fnew.length() != info.m_size)
                             {
                                 Log.d("error", "[dmx] this file size is error:" + info.m_updateFilePath);
                             }
                             
                             // Logged only when the staged size matches m_size, so a later retry
                             // can skip this file.
                             SaveInfoToLoadedLog(i); //保存已下载到完成列表
                         }
                         else
                         {                        
                             // Named after the pack version; for example, version 12 is saved as
                             // update/12.zip on external storage.
                             String savezipFile = path + "/update/" + info.m_version + ".zip";
                                     
                             if (m_dt == DownloadType.DT_FTP) {
                                 myFtp.download("/Trunk/Resources" + info.m_updateFilePath, savezipFile);     //下载到SDCARD更新目录
                             }else if (m_dt == DownloadType.DT_HTTP) {
                                 myHttp.download(HttpURL + "Resources" + info.m_updateFilePath, savezipFile);     //下载到SDCARD更新目录
                             }
                                     
                             // Extracts into the update directory itself rather than the staging
                             // folder, so pack contents are in place before the total check.
                             boolean unzipped = CZip.unZipFile(savezipFile, mAbsolutePath + "/");      //将zip文件解压到默认目录
                             
                             File zipFile = new File(savezipFile);
                             if (unzipped) // a pack that failed to unzip leaves the size short, so the update fails
                                 existsize += zipFile.length();
                             // The zip is deleted whether or not extraction worked.
                             if (zipFile.exists())
                                 zipFile.delete();                                      
                         }
                                 
                         //设置进度,发送消息更新ui界面
                         if (m_dt == DownloadType.DT_FTP) 
                            myFtp.process = 0;
                         // Resetting the transfer's progress stops the DOWNLOAD handler from
                         // adding a finished file's full share on top of the new packpro.
                         if (m_dt == DownloadType.DT_HTTP)
                            myHttp.progress = 0;
                         
                         // Adds the finished entry's share. With four packs, packpro goes 25, 50,
                         // 75, 100.
                         packpro += perpackpro;
                             
                         // The handler, not this thread, sets the progress bar from packpro.
                         mHander.sendEmptyMessage(DOWNLOAD);
                    }  
                    
                    if (m_dt == DownloadType.DT_FTP) 
                        myFtp.disconnect();
                    
                    // GetUpdateZipListSize sums m_size over the same list, so success needs every
                    // entry's bytes to add up exactly. For example, entries of 100 and 250 bytes
                    // need existsize 350.
                    if (existsize == GetUpdateZipListSize())    //所有资源都下载完成,将下载到临时目录的内容拷贝到Resource目录,并删除临时目录
                    {
                         String Resources_tmp = mAbsolutePath + "/Resources_tmp";
                         String Resources_new = mAbsolutePath + "/Resources";                        
                         // copyFolder overwrites files of the same name, so staged files replace
                         // older resources; the staging folder is removed afterwards.
                         copyFolder(Resources_tmp, Resources_new);
                         
                         File fntmp = new File(Resources_tmp);
                         deleteFileOrFolder(fntmp);                        
                         
                         //删除更新记录文件
                         String lastListfilepath_tmp = mAbsolutePath + VERSIONLIST_LAST;
                         // The resume log is no longer needed once everything is in place, so the
                         // next update starts with an empty downloaded list.
                         File lastListfile = new File(lastListfilepath_tmp);
                         if (lastListfile != null)
                         {
                             lastListfile.delete();
                         }
                         
                         // The handler writes localversion.txt when it receives this code.
                         mHander.sendEmptyMessage(DOWNLOAD_PACK_FINISH);
                    }
                    else
                    {
                        // Staged files and the resume log are kept, so a retry from the failure
                        // dialog can skip entries that already match.
                        mHander.sendEmptyMessage(DOWNLOAD_FILES_FAILED);
                    }
                }
                catch (IOException e)                
                {   
                    // An I/O error posts neither finish nor failure; only the dismiss below runs.
                    Log.d("Msg", "Io Exception:" + e.getMessage());
                }
            }
            
            mDownLoadDialog.dismiss();
        }
    };
    
    /**
     * Unpacks resources bundled in the APK into the Resources directory through native ReleaseApk,
     * then calls into Lua. It does not dismiss the dialog; ReleaseResSuccess does that.
     */
    private class releaseApkThread extends Thread
    {
        @Override
        public void run()
        {            
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {   
                ReleaseApk(mAbsolutePath + "/Resources/");  //拷贝自带的资源到相关目录
                DMXJniHelper.CallLuaFunction_OnGL("login_1_reqdblua_after_release");
            }
        }
    };
    
    /**
     * Fetches the new APK to update/DMX_new.apk on external storage. It then posts DOWNLOAD_FINISH
     * so the handler clears cached resources and launches the installer.
     */
    private class downloadApkThread extends Thread        
    {
        @Override
        public void run()        
        {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {    
                String sdcard        = Environment.getExternalStorageDirectory() + "/";
                try
                {                    
                    packpro = 0;
                    File path = Environment.getExternalStorageDirectory();
                    File file = new File(path + "/update");
                    if (!file.exists() && !file.isDirectory())
                        file.mkdirs();
                    
                    mSavePath = path + "/update/DMX_new.apk";                    
                    
                    perpackpro = 100.0f;
                                        
                    if (m_dt == DownloadType.DT_FTP) 
                    { 
                        if (!myFtp.connect(ftpaddress, ftpport, ftpusername, ftppassword)) 
                            return; 
                    
                        myFtp.download(m_ci.m_lastAPKPath, mSavePath);     //下载到SDCARD更新目录                    
                        myFtp.disconnect();
                    }else if (m_dt == DownloadType.DT_HTTP) {    //http升级
                        myHttp.download(m_ci.m_httpAPKURL, mSavePath);
                    }
                    
                    // Posted once the transfer call returns. installApk returns quietly if no file
                    // exists at mSavePath.
                    mHander.sendEmptyMessage(DOWNLOAD_FINISH);
                    
                    DMXJniHelper.CallLuaFunctionOneBPar_OnGL("login_1_setrelease_status", false);
                }
                catch (IOException e)                
                {   
                    Log.d("Msg", "io exception:" + e.getMessage());
                }
            }
            
            mDownLoadDialog.dismiss();            
        }
            
    };
    
    /**
     * Runs on the Looper of the thread that built this object. Progress-bar updates and the Lua
     * callbacks for these codes all run on that thread.
     */
    private Handler mHander = new Handler()
    {
        public void handleMessage(Message msg) 
        {
            switch (msg.what)
            {
            case RELEASE_APK_FINISH:
                DMXJniHelper.CallLuaFunction_OnGL("login_1_releasecomplet");
                break;
            case RELEASE_APK_FAILED:
                DMXJniHelper.CallLuaFunction_OnGL("login_1_releasefailed");
                break;
            case DOWNLOAD_PACK_FINISH:
                // Records the server version as the local one first, so the next getVersionCode
                // sees the new resource version.
                updateLocalVersionFile();
                
                // From start game: mark the tiny client's first full update done, then ask the
                // main handler to call the Lua function G_log_out.
                if (m_bCheckByStartGame)
                {
                    Bundle msgInfo = new Bundle();
                    
                    if (CGameConfig.isTinyClient && !DMXJniHelper.GetBoolUserDefault("tinyClientUpdated"))
                    {
                        Log.d("dmx", "[dmx]set tinyClient Update true");
                        DMXJniHelper.SetBoolUserDefault("tinyClientUpdated", true); //一旦停止update，下次就不会再次进入tiny更新
                    }
                    
                    msgInfo.putString("FunName", "G_log_out");
                    msgInfo.putInt("FunType", 1);
                    
                    BaseFun.SendMsgToMainHandler(BaseFun.CALL_LUA_FUN, msgInfo);
                }
                else
                {
                    // m_bCheckByStartGame is always false in this branch, so Lua gets false and an
                    // empty string.
                    DMXJniHelper.CallLuaFunctionTwoPar_OnGL("login_1_checkupdate", m_bCheckByStartGame, "");
                }
                break;
            case DOWNLOAD_FILES_FAILED:     
                showUpdateFailedDlg();
                break;
            case DOWNLOAD:
                {
                    if (mProgress != null)
                    {
                        if (m_dt == DownloadType.DT_FTP) 
                        {
                            // Overall percent is finished packs plus this pack's share scaled by
                            // the transfer's percent. For example, packpro 25, perpackpro 25 and
                            // transfer 40 give 35.
                            float progress = packpro + perpackpro * myFtp.process / 100;
                            mProgress.setProgress((int)progress);
                        }
                        else if (m_dt == DownloadType.DT_HTTP)
                        {
                            // Same formula as the FTP branch, truncated to int; 35.9 becomes 35.
                            // m_lastProgress holds the last value shown and is reset to 0 by
                            // showDownloadDialog.
                            int progress = (int)(packpro + perpackpro * myHttp.progress / 100);
                            if (progress < m_lastProgress) //再次检测防止百分比误差太大,防止跳动
                            {
                                progress = m_lastProgress;
                            }
                            else
                            {
                                m_lastProgress = progress;
                            }
                            mProgress.setProgress(progress);
                        }
                    }
                }
                break;
            case DOWNLOAD_FINISH:
                // 安装文件
                deleteResourceDir();
                installApk(mSavePath);
                break;
            default:break;
            }
        };
    };
         
    /**
     * Downloads the server version file, parses it into m_ci, and classifies the difference
     * against getVersionCode's result. The server string needs five numeric fields and the local
     * one three. Example: local 1.2.3 and server 1.2.2.5.6. Fields 0 and 1 are not higher, and
     * server[2]=2 is not above local[1]=2. Then server[3]=5 > local[2]=3 with the other guards
     * holding, so the result is FORCE_FILE_UPDATE.
     */
    public UpdateType isUpdate()
    {
        String infoResver_APK = getVersionCode(mContext);   //获取已安装的当前程序版本信息 
        // Stored for GetUpdateZipList, which runs after this method.
        m_curVersionString = infoResver_APK;
        
        InputStream inStream = null;
        // FTP reads version.txt and HTTP reads version.xml; both are saved locally as version.txt.
        // A failed download returns NO_NEED_UPDATE.
        if (m_dt == DownloadType.DT_FTP) {            //FTP升级
            inStream = DownloadFileFtp("/Trunk/version.txt", mAbsolutePath + "/version.txt");
        }else if (m_dt == DownloadType.DT_HTTP) {     //http升级
            inStream = DownloadFileHttp(HttpURL + "version.xml", mAbsolutePath + "/version.txt");
        }

        if (inStream == null)
        {
            return UpdateType.NO_NEED_UPDATE;
        }
        
        try
        {
            // If parsing throws, m_ci keeps its earlier value, which is null only before the first
            // successful parse.
            m_ci = ParseXmlService.parseXml(inStream);  //将xml解析出来，放到全局中，暂时不用list的方式
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        if (m_ci == null) //解析错误
        {
            return UpdateType.NO_NEED_UPDATE;
        }
        
        // A server file without a current version is treated as 1.0.0.0.0.
        String infoResver_Server = m_ci.m_curVersion;      //获取从网络上获得的版本号
        if (infoResver_Server == null)
            infoResver_Server = "1.0.0.0.0"; //不存在就默认版本1.0.0.0.0               
        
        int[] apkversion = getIversionFromString(infoResver_APK);
        int[] serverversion = getIversionFromString(infoResver_Server);
        
        //大版本号升级，提示包中更新
        if (serverversion[0] > apkversion[0] || serverversion[1] > apkversion[1])
        {
            // Example: server 2.0.x.x.x against local 1.5.3 returns here because field 0 is
            // higher; a higher field 1 does the same.
            return UpdateType.FORCE_APK_UPDATE;
        }
        
        //子版本号小版本升级,有新的apk
        if(serverversion[2] > apkversion[1])  //version = xx.xx.xx.xx 
        {
            return UpdateType.APK_UPDATE;
        }
        
        //资源更新记录版本号比本地高
        if (serverversion[3] > apkversion[2] && serverversion[0] == apkversion[0]   && 
                serverversion[1] <= apkversion[1]  && serverversion[2] >= apkversion[1]) 
        {
            return UpdateType.FORCE_FILE_UPDATE;
        }
        
        //资源更新记录版本号比本地高（非强制更新）
        if (serverversion[4] > apkversion[2] && serverversion[0] == apkversion[0]   && 
                serverversion[1] <= apkversion[1]  && serverversion[2] >= apkversion[1]) 
        {
            // Same guards as the forced case but on the fifth field. It is reached only when the
            // fourth field did not already force an update.
            return UpdateType.FILE_UPDATE;
        }
        
        return UpdateType.NO_NEED_UPDATE;
    }    
    
    /**
     * Opens a plain GET connection and returns its body stream. The caller has to close it, and
     * connection errors come out as IOException.
     */
    public InputStream getInputStreamFromUrl (String path) throws MalformedURLException, IOException
    {
        URL url = new URL(path);
        HttpURLConnection conn =  (HttpURLConnection)url.openConnection();
        return conn.getInputStream();
    }
    
    /**
     * 把包括版本信息的复合字符串按.拆开
     * @param source 需要进行处理的字符串 如(xx.xx.xx.xx.xx)，或(xx_xx_xx_xx_xx)
     * @return int[]
     */
    public int[] getIversionFromString(String source)
    {
        String[] version = source.split("\\.");
        int len = version.length;        
        
        // Only a single piece after splitting on dots triggers the underscore split. For example,
        // 1_2_3 becomes [1, 2, 3], while 7 stays [7].
        if (len == 1) 
        {
            version = source.split("_");  //可能使用的是_分割方案,进行二次字符串解析
            len = version.length;
        }
        
        int[] iversion = new int[len];
     
        for (int i = 0; i < len; ++ i)
        {
            // Every piece must be a decimal integer; otherwise Integer.valueOf throws
            // NumberFormatException to the caller.
            iversion[i] = Integer.valueOf(version[i]).intValue();
        }
        
        return iversion;
    }
    
    //比较前三级版本号，A不小于B时返回true
    public boolean IsABigThanB(String versionA, String versionB)
    {
        int[] aversion = getIversionFromString(versionA);
        int[] bversion = getIversionFromString(versionB);
        boolean result = true;
        
        // Both versions need at least three fields, and the first differing field decides. Equal
        // first three fields keep the initial true: 1.2.3 against 1.2.3 gives true, 1.2.3 against
        // 1.3.0 gives false.
        for (int i = 0; i < 3; ++ i)
        {
            if (aversion[i] > bversion[i])
            {
                result = true;
                break;
            }
            if (aversion[i] < bversion[i])
            {
                result = false;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Creates the parent folders of a path relative to mAbsolutePath. For example,
     * /Resources/publicscript/serverinfo.lua creates mAbsolutePath/Resources/publicscript. The
     * path must contain a slash; otherwise substring gets -1 and throws.
     */
    private void createDirByPath(String path)
    {
        int index = path.lastIndexOf("/");
        String curPath = path.substring(0, index);
        
        File file = new File(mAbsolutePath + curPath);
        if (!file.exists())
            file.mkdirs();
    }

    /**——————————————————————————————————————————————————————————————————————**/
    /** 
     * 以下是与文件和版本操作相关的函数
     */
    
    /**     
       * 递归拷贝文件夹 
       * @param oldPath 源目录 
       * @param newPath 目标目录 
       * */    
      private boolean copyFolder(String oldPath, String newPath)
      {     
        // Returns false only when the source folder is missing. Per-file errors are printed and
        // copying goes on with the next file.
        File oldDir = new File(oldPath);
        File newDir = new File(newPath);
        if (oldDir.exists() == false)    
            return false;
        
       if(!newDir.exists())        
       {  //如果文件夹不存在 则建立新文件夹
          // mkdir creates one level only; the recursion below creates each subfolder in turn as it
          // descends.
          newDir.mkdir();        
       }
     
       File[] file = oldDir.listFiles(); 
    
       FileInputStream inputStream = null;
       FileOutputStream outputStream = null;
       for(int i=0;i<file.length;i++)
       {
            if(file[i].isFile()){
                 try 
                 {                     
                     inputStream = new FileInputStream(file[i]);
                 } 
                 catch (FileNotFoundException e)                 
                 {
                      e.printStackTrace();
                 } 
                 try                 
                 {
                     // FileOutputStream truncates an existing target, so a file of the same name
                     // is replaced.
                     outputStream = new FileOutputStream(new File(newPath + "/"+(file[i].getName())));
                 }                  
                 catch (FileNotFoundException e)
                 {
                      e.printStackTrace();
                 } 
                 byte[] buffer = new byte[5*1024];
                 int len = 0;
                 try 
                 {
                     while((len = (inputStream.read(buffer)))!=-1)                     
                     {
                         outputStream.write(buffer,0,len);                     
                     }                     
                     inputStream.close();
                     outputStream.flush();
                     outputStream.close();
                 }                  
                 catch (IOException e)                 
                 {
                      e.printStackTrace();
                 }
            }
            else
            {
                  // Subfolders recurse with the same name on both sides, mirroring the tree.
                  copyFolder(oldPath + "/" + file[i].getName(), newPath + "/" + file[i].getName());
            }
       } 
       return true;
    }
    
    /**
     * 文件拷贝 
     * @param srcfile 源文件 
     * @param destfile 目标文件 
     * @param overlay 目标文件存在时是否先删除 
     * */    
    private void copyFile(File srcfile, File destfile, boolean overlay)
    {     
        // Does nothing unless the source is a readable regular file and the target's parent folder
        // already exists. Copy errors are only logged.
        if (srcfile.exists() && srcfile.isFile() && srcfile.canRead())
        {        
            if (destfile.getParentFile().exists() == false)
            {
                return; //如果父层目录不存在,文件不能复制
            }
            
            if (destfile.exists() && overlay)
            {
                destfile.delete();
            }
            
            FileInputStream inputStream = null;
            FileOutputStream outputStream = null;
            
            try 
            {
                inputStream = new FileInputStream(srcfile);
                outputStream = new FileOutputStream(destfile);
                
                byte[] buffer = new byte[1024];
                int len = 0;
                
                while ((len = (inputStream.read(buffer))) > 0)
                {
                    outputStream.write(buffer, 0, len);
                }
                inputStream.close( );
                outputStream.close( );
            }
            catch (Exception e)
            {
                Log.e("readfile", e.getMessage( ));
            }
        }
    }
    
    /**
     * Deletes a file, or a folder after its contents depth first, since File.delete only removes
     * empty folders.
     */
    public static void deleteRecursion(File cur_file)   
    {   
        if (cur_file.isFile())   
        {   
            cur_file.delete();   
        }   
        else if (cur_file.isDirectory())   
        {   
            File[] file = cur_file.listFiles();   
            if ((file == null) || (file.length == 0))   
            {   
                cur_file.delete();   
            }   
            else   
            {   
                for (int i = 0; i < file.length; i ++)   
                {   
                    deleteRecursion(file[i]);   
                }                  
                cur_file.delete();   
            }   
        }   
    }
    
    /**
     * Same depth-first deletion as deleteRecursion, as an instance method.
     */
    public void deleteFileOrFolder(File cur_file)
    {
         if (cur_file.isFile()) 
         {
             cur_file.delete();
         }
         else if (cur_file.isDirectory())
         {
             File[] file = cur_file.listFiles();
             if ((file == null) || (file.length == 0)) 
             {
                 cur_file.delete();
             }
             else 
             {
                 for (int i = 0; i< file.length; i ++) 
                 {
                     deleteFileOrFolder(file[i]);
                 }
                 cur_file.delete();
             }
         }
    }
    
    /**
     * Removes downloaded resources and both version files and clears tinyClientUpdated, so the
     * next check starts from the installed app version. It is called before installing a new APK,
     * and by getVersionCode when the app outranks the cached resources.
     */
    public void deleteResourceDir()
    {
        Log.d("dmx", "[dmx] call deleteResourceDir");
        
        DMXJniHelper.SetBoolUserDefault("tinyClientUpdated", false);
        
        String Resources_new = mAbsolutePath + "/Resources";
        File fnew = new File(Resources_new);
        if (fnew.exists())
        {
        	deleteRecursion(fnew);
        }
        
        fnew = new File(mAbsolutePath + "/version.txt");
        if (fnew.exists())
        {
        	fnew.delete();
        }        
        
        fnew = new File(mAbsolutePath + "/localversion.txt");
        if (fnew.exists())
        {
            fnew.delete();
        }
    }
    
    //根据本地版本文件,得到当前的版本信息
    public String getVersionCode(Context context)     
    {
        String version_name = null;
        
        try {
            version_name = context.getPackageManager().getPackageInfo(mPackageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        File file = new File(mAbsolutePath + "/" + localversionfilename);
        if (file.exists())
        {
            String localversion = null;
            try
            {     
                int nread = 0;
                char[] b = new char[1024];
                FileReader  fr = new FileReader(file);
                nread = fr.read(b);
                if (nread == -1)
                {
                    fr.close();
                    file.delete();
                }
                else
                {
                     localversion = new String(b, 0, nread);
                     fr.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            //比对版本，偏差较大则进行强制删除
            if (localversion != null)
            {
                 // Same field-by-field rule as CheckIfNeedDeleteResDir, but here it acts. An app
                 // newer in field 0 or 1 wipes the cache. When those match, a local third field
                 // above the app's makes the local string the result. Example: app 1.2.3 with
                 // local 1.2.7 returns 1.2.7; app 2.0.0 with local 1.9.9 deletes the cache and
                 // returns 2.0.0.
                 int[] apkversion = getIversionFromString(version_name);
                 int[] locversion = getIversionFromString(localversion);
                 if (apkversion[0] != locversion[0])                     
                 {
                     if (apkversion[0] > locversion[0])
                         deleteResourceDir();
                 }
                 else if (apkversion[1] != locversion[1] )
                 {
                     if (apkversion[1] > locversion[1])
                         deleteResourceDir();
                 }
                 else
                 {
                     if (apkversion[2] < locversion[2])
                         version_name = localversion; //如果apk版本都没有本地目录版本新，就不要使用apk的版本信息
                 }
             }
        }
        
        // After the cache is deleted the app's own version is returned, so isUpdate compares
        // against the installed build.
        return version_name;
    }
    
    /**——————————————————————————————————————————————————————————————————————**/
    /** 
     * 以下是与文件传送操作相关的函数
     */
    
    public InputStream DownloadFileHttp(String remotefilename, String localpath)
    {
        // The stream reads the local copy at localpath; null means downloading or opening threw
        // IOException. The caller owns the stream and must close it.
        InputStream inStream = null;
        try {
            myHttp.download(remotefilename, localpath);
            File file = new File(localpath);                
            inStream = new BufferedInputStream(new FileInputStream(file)); 
        } catch (IOException e) {
            Log.d("Msg", "Http Exception:" + e.getMessage());
        }

        return inStream;
    }
    
    public InputStream DownloadFileFtp(String remotefilename, String localpath)
    {
        InputStream inStream = null;
        try {
            // A failed FTP connect returns null without downloading.
            if (!myFtp.connect(ftpaddress, ftpport, ftpusername, ftppassword))  
            { 
                return inStream;
            } 
            myFtp.download(remotefilename, localpath);
            myFtp.disconnect();
    
            File file = new File(localpath);                
            inStream = new BufferedInputStream(new FileInputStream(file)); 
        } catch (IOException e) {
            Log.d("Msg", "Ftp download failed" + e.getMessage());
        }        
        
        return inStream;       
    }
    
    /**
     * Fixed-path form of DownloadFileFtp for the server version file.
     */
    public InputStream getInputStreamFromFtp()
    {
        InputStream inStream = null;
        try {
            if (!myFtp.connect(ftpaddress, ftpport, ftpusername, ftppassword))  
            { 
                return inStream;
            } 
            myFtp.download("/Trunk/version.txt", mAbsolutePath + "/version.txt");
            myFtp.disconnect();
    
            File file = new File(mAbsolutePath + "/version.txt");                
            inStream = new BufferedInputStream(new FileInputStream(file)); 
        } catch (IOException e) {
            Log.d("Msg", "get input stream from ftp failed:" + e.getMessage());
        }        
        
        return inStream;       
    }
    
    /**
     * Fetches serverinfo.lua into Resources/publicscript ahead of the version check;
     * checkUpdateReal treats false as an unreachable server and swaps addresses. Over HTTP only
     * the first file decides the result, and brodcastDB.lua is fetched without checking.
     */
    public boolean DownloadServerInfo()
    {
        boolean result = false;
        String serverinfofile = "/Resources/publicscript/serverinfo.lua";
        
        String localpath = UpdateManager.mAbsolutePath + serverinfofile;
        
        // Makes sure Resources/publicscript exists so the download can write into it.
        createDirByPath(serverinfofile);
        
        if (m_dt == DownloadType.DT_FTP) 
        { 
            try {
                if (!myFtp.connect(ftpaddress, ftpport, ftpusername, ftppassword))  
                { 
                    return result;
                }
                myFtp.download("/Trunk/serverinfo.lua", localpath);
                myFtp.disconnect();
            } catch (IOException e) {
                Log.d("Msg", "Ftp DownLoad Failed " + e.getMessage());
                return result; 
            }            
        }
        else if (m_dt == DownloadType.DT_HTTP) {     //http升级            
            if (!myHttp.download(HttpURL + "serverinfo.lua", localpath))
                return result;
            myHttp.download(HttpURL + "brodcastDB.lua", UpdateManager.mAbsolutePath + "/Resources/publicscript/brodcastDB.lua");
        }
        result = true;
        
        return result;
    }
    
    /**
     * Expected byte total of the queued list, which downloadPackThread compares with the bytes it
     * actually got.
     */
    public long GetUpdateZipListSize()
    {
        long result_Size = 0;
        for (int i = 0; i < mdownloadlist.size(); ++ i)
        {
             result_Size += mdownloadlist.get(i).m_size;
        }
        
        return result_Size;
    }
    
    /**
     * Builds mdownloadlist from the server list, plus the tiny-client list while its first update
     * is pending. Entries already downloaded are dropped, as are main packs not newer than the
     * third field of m_curVersionString. Returns the queue length. isUpdate must run first to set
     * m_curVersionString. Example: current 1.2.5 keeps packs with version 6 and above.
     */
    public int GetUpdateZipList()    //获取资源需要更新的所有包
    {
        InputStream inStream = null;

        if (m_dt == DownloadType.DT_FTP) {            //FTP升级
            inStream = DownloadFileFtp("/Trunk/versionlist.xml", mAbsolutePath + "/versionlist.txt");
        }else if (m_dt == DownloadType.DT_HTTP) {     //http升级
            inStream = DownloadFileHttp(HttpURL + "versionlist.xml", mAbsolutePath + "/versionlist.txt");
        }
        
        mdownloadlist.clear();
        List<CUpdatePackInfo> mDownloadTmpList = new LinkedList<CUpdatePackInfo>();
        try {
        	// If parsing throws, mDownloadTmpList keeps the empty list created above, so no main
        	// entries are queued.
        	mDownloadTmpList = ParseXmlService.paseFileXml(inStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        List<CUpdatePackInfo> tinyUpdateList = new LinkedList<CUpdatePackInfo>();
        tinyUpdateList.clear();
        
        if (CGameConfig.isTinyClient && !DMXJniHelper.GetBoolUserDefault("tinyClientUpdated")) //微端且资源尚未更新完成
        {
        	InputStream inStream_tiny = null;
        	inStream_tiny = DownloadFileHttp(TinyHttpURL + "versionlist.xml", mAbsolutePath + "/versionlist_tiny.txt");
        	
            try {
            	ParseXmlService.paseFileXml(inStream_tiny, tinyUpdateList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
                        
        //需要从上次更新的列表中解析中已经下载的列表,p避免资源更新时全部下载
        String lastListfilepath = mAbsolutePath + VERSIONLIST_LAST;
        File lastListfile = new File(lastListfilepath);
        mlastdownloadlist.clear();
        // Loading the resume log before filtering lets IsDownloaded skip files already staged by
        // an interrupted run.
        if (lastListfile.exists())
        {
            InitLoadedFileList(); //读取上次已下载的列表
        }
                        
        int[] apkversion = getIversionFromString(UpdateManager.m_curVersionString);

        // Records paths queued from the main list so the tiny list cannot queue a second copy of
        // the same file.
        Map queuedPathVersions = new HashMap();
        queuedPathVersions.clear();
        for (int i = 0; i < mDownloadTmpList.size(); ++ i)
        {
            CUpdatePackInfo tmpInfo = mDownloadTmpList.get(i);
            // IsDownloaded runs first and may drop a stale log entry whose version changed.
            if (!IsDownloaded(tmpInfo) && Integer.valueOf(tmpInfo.m_version).intValue() > apkversion[2])  //版本号为最后一级的版本号
            {
                mdownloadlist.add(tmpInfo);
                queuedPathVersions.put(tmpInfo.m_updateFilePath, tmpInfo.m_version);
            }
        }           

        
        if (CGameConfig.isTinyClient && !DMXJniHelper.GetBoolUserDefault("tinyClientUpdated")) //微端且资源尚未更新完成
        {
        	for (int i = 0; i < tinyUpdateList.size(); ++ i)
            {
                 CUpdatePackInfo tmpInfo = tinyUpdateList.get(i);
                 // Tiny entries have no version filter; they are skipped only when already
                 // downloaded or already queued from the main list.
                 if (!IsDownloaded(tmpInfo) && !queuedPathVersions.containsKey(tmpInfo.m_updateFilePath))  //周边文件如果已更新，则不再下载
                 {
                     mdownloadlist.add(tmpInfo);
                 }
             } 
        }
        
        return mdownloadlist.size();
    }
    
    /**
     * Parses the resume log into mlastdownloadlist. A line must split into exactly three
     * space-separated fields; other lines are ignored. For example, "/a/b.png 7 1024" gives path
     * /a/b.png, version 7, size 1024. A read error ends the scan quietly, keeping whatever was
     * read.
     */
    public void InitLoadedFileList()
    {
        File file = new File(mAbsolutePath + VERSIONLIST_LAST);
        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String line;
                while ((line = reader.readLine())!=null) {
                    String item[] = line.split(" ");//每行为 路径 版本 大小，按空格切分
                    if (item.length == 3)
                    {
                        CUpdatePackInfo info = new CUpdatePackInfo();
                        info.m_updateFilePath = item[0];
                        info.m_version        = item[1];
                        info.m_size = Long.valueOf(item[2]);
                        mlastdownloadlist.add(info);
                    }
                }
            } catch (IOException e) {
                
            }        
    }
    
    /**
     * True when the staged copy under Resources_tmp has exactly the expected size. A missing file
     * has length 0, so it passes only when m_size is 0.
     */
    public boolean IsFileDownloadSuc(CUpdatePackInfo info)
    {
        boolean result = false;
        
        if (info != null)
        {
            String update_tmpfile = UpdateManager.mAbsolutePath + "/Resources_tmp" + info.m_updateFilePath;
            File fsize = new File(update_tmpfile);
            long filesize = fsize.length();
            result = info.m_size == filesize;            
        }
        
        return result;
    }
    
    //判断文件是否已经在临时目录下载成功，版本号不同时从已下载列表中移除
    public boolean IsDownloaded(CUpdatePackInfo info)           
    {
        boolean ret_value = false;
        for (int i = 0; i < mlastdownloadlist.size(); ++ i)
        {
            if (mlastdownloadlist.get(i).m_updateFilePath.equals(info.m_updateFilePath))   //同一个更新文件
            {
                if (mlastdownloadlist.get(i).m_version.equals(info.m_version))   //版本号一致时检查文件大小
                {
                    ret_value = IsFileDownloadSuc(info);
                }
                else
                {   mlastdownloadlist.remove(i);
                }

                // The loop stops at the first path match, so removing element i cannot skip an
                // entry. An outdated entry is removed and the file counts as not downloaded.
                break;
            }
        }
        
        return ret_value;
    }
    
    /**
     * Records a finished file in both the resume log and the in-memory list, but only when its
     * staged size is right; out-of-range indices are ignored. The written line matches the format
     * InitLoadedFileList reads.
     */
    public void SaveInfoToLoadedLog(int  index)
    {
        if (index >= 0 && index < mdownloadlist.size())
        {
            CUpdatePackInfo info = mdownloadlist.get(index);
            
            if (info != null &&  IsFileDownloadSuc(info))
            { 
                String content = info.m_updateFilePath + " " + info.m_version + " " + info.m_size + "\n";
                WriteContextToFile(mAbsolutePath + VERSIONLIST_LAST, content);
                mlastdownloadlist.add(info);
            } 
        }        
    }
    
    /**
     * Appends content to filename, creating the file when needed; errors are only printed.
     */
    public void WriteContextToFile(String filename, String content)
    {
        try
        {
          File f = new File(filename);            //参数表示：存放的文件路径+文件名称。
          FileWriter fw = new FileWriter(f,true);      //参数true改为追加文件用的
          fw.write(content);    //写数据
          fw.close();
        }
        catch(IOException e)
        {
          e.printStackTrace();
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
    }
    
    /**——————————————————————————————————————————————————————————————————————**/
    /** 
     * 以下是与更新相关的操作函数
     */
    private    void downloadApk()
    {
        new downloadApkThread().start();
    }
    
    /**
     * Writes fields 0, 2 and 4 of the server version into localversion.txt, replacing its
     * contents, and makes that the current version. For example, 1.2.3.4.5 becomes 1.3.5. No
     * version is written when the server version does not have exactly five fields.
     */
    public void updateLocalVersionFile()
    {
        try {
            if (m_ci != null) {
                StringBuffer localversion = new StringBuffer(mAbsolutePath);
                if (localversion != null)
                {
                    localversion.append("/").append(UpdateManager.localversionfilename);
                }
                
                FileWriter fw = new FileWriter(localversion.toString(), false);
                int[] curVersion = getIversionFromString(m_ci.m_curVersion);
                if (curVersion.length == 5)
                {
                    String version = curVersion[0] + "." + curVersion[2] + "." + curVersion[4];
                    fw.write(version);
                    m_curVersionString = version;
                    fw.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Each call moves the bar one step, stopping at 100; nothing happens until a dialog has
     * created mProgress.
     */
    public void setReleasePercent()
    {
        if (mProgress != null)
        {
            int progress = mProgress.getProgress();
            if (progress < 100)
            {
                progress ++;
                mProgress.setProgress(progress);
            }
        }
    }
    
    /**
     * Dismisses the progress dialog and hands the Lua completion call to mHander.
     */
    public void ReleaseResSuccess()
    {
        mDownLoadDialog.dismiss();
        mHander.sendEmptyMessage(RELEASE_APK_FINISH);        
    }
    
    /*
         * 安装apk文件
         */
    public void installApk(String ApkPath)
    {
        // A missing file ends the method quietly. An ACTION_VIEW intent with the APK MIME type and
        // a file URI into external storage opens the system installer.
        File apkfile = new File(ApkPath);
        if (!apkfile.exists())
        {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }
    
    /**
     * Starts the pack worker only when something is queued; an empty queue starts nothing.
     */
    public void DownloadUpdatePack()
    {
        if (mdownloadlist.size() != 0)
        {
            new downloadPackThread().start();
        }
    }
    
    /**
     * 显示软件更新对话框
     */
    public void showDownloadDialog(int downloadKind)
    {//构造软件下载对话框   
        // Resetting the clamp value lets HTTP progress start again from 0 for this dialog.
        m_lastProgress = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.soft_updating);//R.string.soft_updating        
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.softupdate_progress, null);//R.layout.softupdate_progress        
        // mProgress and mDownLoadDialog are shared with the release dialog; whichever dialog was
        // built last is the one the workers update and dismiss.
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);        
        builder.setView(v);        
        builder.setCancelable(false);
        mDownLoadDialog = builder.create();
        mDownLoadDialog.show();
        
        // Kind 1 downloads the APK and kind 2 the queued packs; any other value only shows the
        // dialog.
        if (downloadKind == 1) 
        {
            downloadApk();
        }
        else if (downloadKind == 2)
        {
            // An empty queue counts as finished at once, so localversion.txt is still updated
            // through DOWNLOAD_PACK_FINISH.
            if (mdownloadlist.size() == 0)
            {
                mDownLoadDialog.dismiss();
                mHander.sendEmptyMessage(DOWNLOAD_PACK_FINISH);
            }
            else
            {
                DownloadUpdatePack();
            }
        }
    }
      
    /**
     * Asks before releasing bundled resources. Confirm opens the progress dialog and starts the
     * release; cancel reports failure to Lua.
     */
    private void showReleaseApkNoticeDialog()
    {
         AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
         builder.setCancelable(false);
         builder.setTitle("");
         builder.setMessage(R.string.check_release_apk);    //提示消息
          
         // 释放
         builder.setPositiveButton(R.string.release_check_btn, new OnClickListener()   
         {
             public void onClick(DialogInterface dialog, int which) 
             {
                 dialog.dismiss();                 
                 showReleaseApkDialog();
             }
         });        
         
         // 取消
         builder.setNegativeButton(R.string.release_cancel_btn, new OnClickListener()   
         {
             public void onClick(DialogInterface dialog, int which)
             {
                 DMXJniHelper.CallLuaFunction_OnGL("login_1_releasefailed");
                 dialog.dismiss();
             }
             
         });
        
         Dialog noticeDialog = builder.create();
         noticeDialog.show();
    }
    
    /**
     * Builds a non-cancelable progress dialog and starts releaseApkThread. ReleaseResSuccess
     * closes the dialog and setReleasePercent advances its bar.
     */
    private void showReleaseApkDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.release_apk_title);
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.softupdate_progress, null);//R.layout.softupdate_progress
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        builder.setView(v);
        builder.setCancelable(false);
        mDownLoadDialog = builder.create();
        mDownLoadDialog.show();
            
        releaseApk();
    }
    
    /**
     * Posts BaseFun.CHECK_UPDATE to dmxHandler rather than checking here, so the check runs on
     * that handler's Looper.
     */
    public void checkUpdate()
    {
        Message msg = dmxHandler.obtainMessage();
        msg.what = BaseFun.CHECK_UPDATE;
        msg.sendToTarget();
    }
    
    public void SM_ShowNoNetDialog()
    {
        Message msg = dmxHandler.obtainMessage();
        msg.what = BaseFun.OPEN_NO_NET_DLG;
        msg.sendToTarget();
    }
    
    /**
     * Packs both enums as ordinals plus the APK size. getLastAPKSize does network I/O, so this
     * call blocks its thread until the size is known.
     */
    public void SM_NoticeDialog(UpdateType ut, NetType nt)
    {
        Message msg = dmxHandler.obtainMessage();
        msg.what = BaseFun.OPEN_NOTICE_DLG;
        Bundle dmgData = new Bundle();
        dmgData.putInt("updateType", ut.ordinal());
        dmgData.putInt("NetType", nt.ordinal());
        dmgData.putDouble("apkSize", getLastAPKSize());
        msg.setData(dmgData);
        msg.sendToTarget();
    }
    
    public void SM_ShowDownloadDialog(int downloadKind) //弹出更新进度对话框和进行更新
    {
        Message msg = dmxHandler.obtainMessage();
        msg.what = BaseFun.SHOW_DOWNLOAD_DLG;
        Bundle dmgData = new Bundle();
        dmgData.putInt("par", downloadKind);
        msg.setData(dmgData);
        msg.sendToTarget();
    }
    
    /**
     * No network shows a dialog, and a pending platform SDK check is handed off. Otherwise server
     * info is fetched and isUpdate decides the next step. FORCE_APK_UPDATE shows the notice. With
     * no file update and any tiny first update done, it starts the game or reports to the login
     * flow. A pending tiny update outside start game reports completion, and every other case
     * queues packs and opens the download dialog.
     */
    public void checkUpdateReal()
    {
        // Only the no-update branch clears this, so every other outcome from start game stops the
        // loading screen below.
        boolean needStopLoading = true;
        NetType nt = GetCurNetType();
        
        if (nt == NetType.NT_NO)
        {
            SM_ShowNoNetDialog();
        }
        else if (CGameConfig.Is91Platform() && !CCommonPlatform.GetShared().mCheckedSDKUpdate) //平台SDK尚未完成更新检测时，先调用平台类进行检测
        {            
            CCommonPlatform.GetShared().CallPlatformFun(1, null);
        }
        else
        {
            SetUpdateServerInfo(connectByIp);
            
            // Example: a first attempt by address fails silently and flips to the reserve address;
            // if that fails too, a toast is shown and it flips back.
            if (!DownloadServerInfo())
            {
                if (!connectByIp)
                {
                    BaseFun.ShowToast(mContext.getString(R.string.connect_update_server_failed));               
                }
                
                connectByIp = !connectByIp; //下次切换到另一个更新服务器地址
                
                DMXJniHelper.CallLuaFunctionOneBPar_OnGL("login_1_checkupdate", m_bCheckByStartGame);
            }
            else
            {
                UpdateType ut = isUpdate();
                boolean bUpdatedTiny = DMXJniHelper.GetBoolUserDefault("tinyClientUpdated");
                
                if (ut == UpdateType.FORCE_APK_UPDATE)
                {
                    SM_NoticeDialog(ut, nt);
                } 
                else if (ut != UpdateType.FILE_UPDATE && ut != UpdateType.FORCE_FILE_UPDATE && (!CGameConfig.isTinyClient || bUpdatedTiny)) //微端未更新完成也需要进行更新
                {
                    if (m_bCheckByStartGame)
                    {
                        DMXJniHelper.CallLuaFunction_OnGL("LoginFrame_StartGame");
                    }
                    else
                    {
                        if (ut == UpdateType.APK_UPDATE)
                        {
                            BaseFun.ShowToast(mContext.getString(R.string.new_apk_can_download));
                        }
                        
                        DMXJniHelper.CallLuaFunction_OnGL("login_1_updatecomplet");
                    }
                    needStopLoading = false;
                }
                else if (!m_bCheckByStartGame && CGameConfig.isTinyClient && !bUpdatedTiny)
                {
                    DMXJniHelper.CallLuaFunction_OnGL("login_1_updatecomplet");
                }
                else
                {
                    // isUpdate has just set m_curVersionString, which GetUpdateZipList needs.
                    GetUpdateZipList();
                    SM_ShowDownloadDialog(2);
                }
            }
        }
        
        if (m_bCheckByStartGame)
        {
            m_bOpenedTheUpdateDlg = false;
            if (needStopLoading)
                DMXJniHelper.StopLoading_OnGL();
        }
    }
    
    /**
     * Posts BaseFun.CHECK_RELEASE_APK to dmxHandler; checkreleaseApkReal shows the release dialog
     * directly.
     */
    public void checkreleaseApk()
    {
        Message msg = dmxHandler.obtainMessage();
        msg.what = BaseFun.CHECK_RELEASE_APK;
        msg.sendToTarget();
    }
    
    public   void checkreleaseApkReal()
    {
        showReleaseApkDialog();
    }
    
    /**
     * On OK, hands control back to Lua's login_1_checkupdate with the current start-game flag.
     */
    public    void showNoNetDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.soft_nonet_dlg_title);
        builder.setMessage(R.string.soft_nonet_dlg_msg);
        builder.setPositiveButton(R.string.soft_common_ok, new OnClickListener()
        {            
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                DMXJniHelper.CallLuaFunctionOneBPar_OnGL("login_1_checkupdate", m_bCheckByStartGame);
                dialog.dismiss();    
            }
        });
        Dialog nonetDialog = builder.create();
        nonetDialog.show();
    }
    
    /**
     * Shows the app's internal files path in a two-button dialog; both buttons only close it.
     */
    public void notNewVersionShow()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Notice Dlg");
        builder.setMessage(mContext.getFilesDir().getAbsolutePath());
        builder.setPositiveButton("OK", new OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }
    
    /**
     * 显示更新对话框
     */
    public void showNoticeDialog(UpdateType ut, NetType nt, double apkSize)
    {
        // Only FORCE_APK_UPDATE shows anything; other types return without a dialog.
        if (ut == UpdateType.FORCE_APK_UPDATE)// 强制更新
        {
             AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
             builder.setCancelable(false);
             
             // Converts bytes to megabytes with two decimals, using 1,000,000. For example,
             // 12,345,678 gives 1234.5678, which rounds to 1235 and then becomes 12.35.
             apkSize =  Math.round(apkSize / 1000000 * 100) / 100.0;
             builder.setTitle(mContext.getString(R.string.soft_update_title) + "(" + apkSize + "M)");//检测到新版本,是否更新?
             if (nt == NetType.NT_WIFI) 
             {
                 // Message texts come from the parsed server file, so m_ci must be set.
                 builder.setMessage(m_ci.m_wifiDlgMsg);    //提示消息
             }
             else
             {
                 builder.setMessage(m_ci.m_noWifiDlgMsg);    //提示消息
             }
             
             // The dialog is not cancelable and has only this button, so the user's one choice is
             // to start the APK download.
             builder.setPositiveButton(R.string.soft_update_updatebtn, new OnClickListener()////更新
             {
                 public void onClick(DialogInterface dialog, int which)
                 {
                     dialog.dismiss();
                     //显示下载对话框
                     showDownloadDialog(1);
                 }
             });   
             
             Dialog noticeDialog = builder.create();
             noticeDialog.show();
        }
    }
    
    /**
     * Failure dialog for pack downloads. OK restarts the check on the GL thread through
     * checkUpdate, which needs mContext to be the AppActivity.
     */
    private void showUpdateFailedDlg()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.soft_nonet_dlg_title);
        builder.setMessage(R.string.soft_update_failed);
        
        builder.setPositiveButton(R.string.soft_common_ok, new OnClickListener()
        {                
            @Override
            public void onClick(DialogInterface dialog, int which)
            {               
                dialog.dismiss();
                ((AppActivity)mContext).runOnGLThread(new Runnable() {
                    
                        @Override
                        public void run() {
                            checkUpdate();
                        }
                });
            }
        });
        
        Dialog nonetDialog = builder.create();
        nonetDialog.show();
    }
    
    private void releaseApk()
    {
        new releaseApkThread().start();
    }
    
    /**
     * Size of the new APK in bytes from whichever transport m_dt selects; 0 when the FTP
     * connection fails.
     */
    private long getLastAPKSize()
    {
        long apksize = 0;
        if (m_dt == DownloadType.DT_FTP) 
        { 
            try {
                if (!myFtp.connect(ftpaddress, ftpport, ftpusername, ftppassword))  
                { 
                    return 0;
                }
                apksize = myFtp.GetFtpFileSize(m_ci.m_lastAPKPath);
                myFtp.disconnect();
            } catch (IOException e) {
                String errmsg = "fpt:" + e.getMessage();
                Log.d("msg", errmsg);            
            }
        }
        
        if (m_dt == DownloadType.DT_HTTP) 
        { 
            apksize = myHttp.GetFileSize(m_ci.m_httpAPKURL);
        }
        
        return apksize;
    }
    
    /**
     * Chooses HttpURL. By address, CGameConfig.resAddress is preferred and then reserveResAdr;
     * otherwise the reverse. An empty preferred value falls back to the other, and both empty
     * leave HttpURL unchanged.
     */
    public void SetUpdateServerInfo(boolean byIp)
    {
        String ipStr = CGameConfig.resAddress;
        String urlStr = CGameConfig.reserveResAdr;
        
        if (byIp)
        {
            if (ipStr.length() > 0)
                HttpURL = ipStr;
            else if (urlStr.length() > 0)
                HttpURL = urlStr;
        }
        else
        {
            if (urlStr.length() > 0)
                HttpURL = urlStr;
            else if (ipStr.length() > 0)
                HttpURL = ipStr;
        }
        
        Log.d("dmx", "[dmx] update server is:" + HttpURL);
        
        if (CGameConfig.isTinyClient)
        {
        	// replaceAll turns every occurrence of android in the address into android_tiny, so a
        	// path ending in /android/ ends in /android_tiny/.
        	TinyHttpURL = HttpURL.replaceAll("android", "android_tiny");
        	Log.d("dmx", "[dmx] tiny update server is:" + TinyHttpURL);
        }
    }
}
