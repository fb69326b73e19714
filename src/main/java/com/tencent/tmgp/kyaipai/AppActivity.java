/*
 * Hosts the Cocos2d-x game and acts as the hub through which the game's helper libraries reach the
 * Android UI. onCreate hands one shared Handler to every helper before the engine starts; the
 * helpers then post message codes with Bundle arguments, and handleMessage turns each code into a
 * dialog, toast, update step, share call, platform call, Lua callback or web overlay. Lifecycle
 * callbacks are forwarded to the platform layer as numeric function codes. A full-screen frame
 * layout is added in PreInitPlatformSDK, and openWebview and removeWebView add and remove a
 * payment page inside it.
 */
package com.tencent.tmgp.kyaipai;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.lanlavel.lib.BaseFun;
import org.lanlavel.lib.CGameConfig;
import org.lanlavel.lib.CGameDialog;
import org.lanlavel.lib.CLocalNotification;
import org.lanlavel.lib.CrashHandler;
import org.lanlavel.lib.DMXJniHelper;
import org.lanlavel.lib.DialogMessage;
import org.lanlavel.lib.ShareTools;
import org.lanlavel.lib.UMGameProcess;
import org.lanlavel.lib.UpdateManager;
import org.lanlavel.platform.CCommonPlatform;

public class AppActivity extends Cocos2dxActivity {
	/**
	 * Created in onCreate; the download, notice, release-check, no-network and check-update
	 * messages all call into it, so those messages need onCreate to have run.
	 */
	public UpdateManager manager;
	private ProgressDialog progressDialog;
	
	WebView m_webView;
	FrameLayout m_webLayout;
	ImageView  m_imageView;
	LinearLayout m_topLayout;
	Button m_backButton;
	/**
	 * Static so the static CallLuaFun can reach the activity. It is set in onCreate and cast back
	 * to AppActivity to get the GL and UI threads; it also supplies the toast context. Calls made
	 * while it is still null throw.
	 */
	public static Context selfcontext = null;
	/**
	 * Application context stored by PreInitPlatformSDK; every view of the web overlay is built
	 * with it.
	 */
	public static Context paycontext = null;

	/**
	 * Cleared in onStop when the process has left the foreground. On the 91 platform, onResume
	 * uses it to send function code 2 once after returning, then sets it back.
	 */
	private boolean isAppForeground = true;
	
	private boolean is360 = false;
	private boolean isjy = false;
	private boolean isUC = false;
	/**
	 * True while the web overlay is shown, so the back key steps through the page instead of
	 * opening the exit dialog.
	 */
	boolean payView = false; 
	
	private static final int MIN_HEAP_SIZE = 6 * 1024 * 1024;
	private static final float HEAP_UTILIZATION = 0.75f;

	/**
	 * A no-argument Handler binds to the Looper of the thread that creates it. The activity is
	 * constructed on the main thread, so every case below runs on the UI thread. The helpers get
	 * this handler in onCreate and post msg.what codes, with their arguments under fixed Bundle
	 * keys.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BaseFun.SHOW_DIALOG:// 显示通用提示对话框
			{
				DialogMessage dm = (DialogMessage) msg.obj;
				new AlertDialog.Builder(AppActivity.this).setTitle(dm.title)
						.setMessage(dm.msg)
						.setPositiveButton("", null).show();
			}
				break;
			case BaseFun.SHOW_DOWNLOAD_DLG: {
				int progress = msg.getData().getInt("par");
				manager.showDownloadDialog(progress);
			}
				break;
			case BaseFun.OPEN_NOTICE_DLG: {

				// The update and net types travel as enum ordinals. A missing key reads as 0 and
				// yields the first constant; an ordinal past the end throws
				// ArrayIndexOutOfBoundsException.
				UpdateManager.UpdateType updateType = UpdateManager.UpdateType.values()[msg
						.getData().getInt("updateType")];
				UpdateManager.NetType netType = UpdateManager.NetType.values()[msg.getData()
						.getInt("NetType")];
				double apkSize = msg.getData().getDouble("apkSize");
				manager.showNoticeDialog(updateType, netType, apkSize);

			}
				break;
			case BaseFun.CHECK_RELEASE_APK: {
				manager.checkreleaseApkReal();
			}
				break;
			case BaseFun.OPEN_NO_NET_DLG: {
				manager.showNoNetDialog();
			}
				break;
			case BaseFun.SHARE_SHARE_2P: {
				int platform = msg.getData().getInt("platform");
				String sucCallBackName = msg.getData().getString(
						"sucCallBackName");
				// The keys are case-sensitive and differ in style ("sucCallBackName" versus
				// "FailedCallBackName"), so senders must use exactly these spellings or the value
				// reads as null.
				String failedCallBackName = msg.getData().getString(
						"FailedCallBackName");
				String text = msg.getData().getString("text");
				String imagePath = msg.getData()
						.getString("imagePath");

				ShareTools.GetShared().Share_2Params(platform, text, imagePath,
						sucCallBackName, failedCallBackName);

			}
				break;
			case BaseFun.OPEN_LOGIN_DIALOG:// /登陆
			{
				String accountName = msg.getData().getString(
						"UserName");
				String password = msg.getData().getString("Password");
				CGameDialog.ShowLoginDialog(accountName, password);

			}
				break;
			case BaseFun.OPEN_LOGIN_MSG_DIALOG: {
				String Text = msg.getData().getString("Text");
				CGameDialog.ShowLoginPopDialog_Real(Text);
			}
				break;
			case BaseFun.OPEN_REG_MSG_DIALOG: {
				String Text = msg.getData().getString("Text");
				CGameDialog.ShowRegistPopDialog_Real(Text);
			}
				break;
			case BaseFun.BEGIN_LOADING: {
				String loadtitle = msg.getData().getString("loadtitle");
				CGameDialog.ShowProcessing_real(loadtitle);
			}
				break;
			case BaseFun.END_LOADING: {
				CGameDialog.DissmissProcessing_real();
			}
				break;
			case BaseFun.OPEN_INPUT_DIALOG: {
				int multiline = msg.getData().getInt("multiline");
				int wordlimit = msg.getData().getInt("wordlimit");
				String callbackfunname = msg.getData().getString(
						"callbackfunname");
				String title = msg.getData().getString("title");
				CGameDialog.CreateInputDialog(multiline, wordlimit,
						callbackfunname, title);
			}
				break;
			case BaseFun.OPEN_SEL_USER_PWD_DLG: {
				CGameDialog.CreateSelectUsernameDlg();
			}
				break;
			case BaseFun.INPUT_OK_CALLBACK: {
				String callbackfunname = msg.getData().getString(
						"callbackfunname");
				String contentStr = msg.getData().getString(
						"contentStr");
				CGameDialog.InputOk_OnGL(callbackfunname, contentStr);
			}
				break;
			case BaseFun.CHECK_UPDATE:
				manager.checkUpdateReal();
				break;
			case BaseFun.SINA_AUTHORIZE:
				ShareTools.GetShared().SinaAuthorize();
				break;
			case BaseFun.TOAST_MSG :
			{
				String toastStr = msg.getData().getString("toastStr");
				Toast.makeText(selfcontext,toastStr,
						   Toast.LENGTH_LONG).show();
			}
				break;
			case BaseFun.KONGYOU_PAY: {
				String url = msg.getData().getString("url");
				openWebview(url);
		
			}
				break;
			case BaseFun.INIT_PLATFORM:InitPlatformSDK();
				break;
			case BaseFun.LOGINING_JY:CCommonPlatform.GetShared().CallPlatformFun(0,null);
				break;
			// TOP_UP_91 falls through, so both codes forward the message's Bundle to platform
			// function 1.
			case BaseFun.TOP_UP_91:
			case BaseFun.ZHIFU_JY:CCommonPlatform.GetShared().CallPlatformFun(1, msg.getData());
				break;
			// Tears down the platform and share SDKs and then ends the VM; notifications are not
			// cleared on this path.
			case BaseFun.EXIT_GAME:
				DestoryPlatformSDK();
				ShareTools.GetShared().StopSDK();
				System.exit(0);
				break;
			case BaseFun.CALL_LUA_FUN:
				CallLuaFun(msg.getData());
				break;
			case BaseFun.OPEN_EXIT_DLG:
				dialog();
				break;
			case BaseFun.POST_REPORT:
				CrashHandler.getInstance().sendPreviousReportsToServer();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Lua must be called on the GL thread, so the call is queued with runOnGLThread. FunType picks
	 * the arity and keys: 1 uses only FunName, 2 adds boolean bp1 and string sp2, 3 adds par1, and
	 * 4 adds par1 and par2. Any other FunType does nothing.
	 */
	public static void CallLuaFun(final Bundle bd)
	{
		
		((AppActivity) selfcontext).runOnGLThread(new Runnable(){
			public void run () {	
				switch(bd.getInt("FunType"))
				{
				case 1:
					DMXJniHelper.CallLuaFunction(bd.getString("FunName"));//调用lua
					break;
				case 2:
					DMXJniHelper.CallLuaFunctionTwoPar(bd.getString("FunName"),bd.getBoolean("bp1"),bd.getString("sp2"));
					break;
				case 3:
					DMXJniHelper.CallLuaFunctionOnePar(bd.getString("FunName"),bd.getString("par1"));
					break;
				case 4:
					DMXJniHelper.CallLuaFunctionVSSS(bd.getString("FunName"),bd.getString("par1"),bd.getString("par2"));
					break;
				}
			}
		});
	}
	
	 /**
	  * Passes through to the platform layer; called from onDestroy and from every exit path.
	  */
	 public void DestoryPlatformSDK()
	    {						
	    			CCommonPlatform.GetShared().Destroy();
	    }

	    
	    /**
	     * Runs when the INIT_PLATFORM message arrives.
	     */
	    public void InitPlatformSDK()
	    {	    	
	    	
	    	
	    			CCommonPlatform.GetShared().Init();
	 	    	    	
	    }
	    
	    /**
	     * Called at the end of onCreate, after super.onCreate has set the content view.
	     * addContentView therefore stacks this empty full-screen frame over the game view.
	     * openWebview adds its views to this frame, so this must run before any KONGYOU_PAY
	     * message.
	     */
	    public void PreInitPlatformSDK()
	    {
	    	 		CCommonPlatform.GetShared().PreInit(getApplicationContext(), mHandler, this);
	    			
					m_webLayout = new FrameLayout(getApplicationContext());
					
					FrameLayout.LayoutParams lpLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT);
					lpLayout.gravity = Gravity.CENTER;
					
					addContentView(m_webLayout, lpLayout);
					
					paycontext = getApplicationContext();
	    	    
	    }
	
	/**
	 * Back-key and OPEN_EXIT_DLG handler. Platforms that own their exit flow get a platform call
	 * instead of the local dialog: 360 and 91 get code 0, and UC, YouKu, Lenovo, Oppo, DSJQ and
	 * AIPAI get 1002. Every other build shows a confirm dialog.
	 */
	public void dialog() 
	{
		is360 = CGameConfig.Is360Platform();// 是否360平台
		if(is360 || CGameConfig.Is91Platform())
		{
			CCommonPlatform.GetShared().CallPlatformFun(0,null);
		}
		else if (CGameConfig.IsUCPlatform())
		{
			CCommonPlatform.GetShared().CallPlatformFun(1002,null);
		} 
		else if (CGameConfig.IsYouKuPlatform() || CGameConfig.IsLenovoPlatform() || CGameConfig.IsOppoPlatform() || CGameConfig.IsDSJQPlatform() || CGameConfig.IsAIPAIPlatform()) 
		{
			CCommonPlatform.GetShared().CallPlatformFun(1002,null);
		} 
		else 
		{
			Log.d("", "[DMXJniHelper] dialog");
			AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.this);
			builder.setMessage(R.string.soft_common_exit_msg);
			builder.setTitle(R.string.soft_common_title);
			builder.setPositiveButton(R.string.soft_common_ok,
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The confirm button clears notifications, destroys the
									// platform SDK, stops the share SDK and dismisses the dialog,
									// in that order, before killing the process. Cancel only
									// dismisses.
									CLocalNotification.ClearAllNotification();
									DestoryPlatformSDK();
									ShareTools.GetShared().StopSDK();
									dialog.dismiss();
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
									System.exit(0);

								}
							});
			builder.setNegativeButton(R.string.soft_update_cancel,
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

			Dialog dialog = builder.create();
			dialog.show();
		}

	}
	/**
	 * The same confirm dialog as the last branch of dialog(), but with no platform checks.
	 */
	public void dialog2() {
		Log.d("", "[DMXJniHelper] dialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.this);
		builder.setMessage(R.string.soft_common_exit_msg);
		builder.setTitle(R.string.soft_common_title);
		builder.setPositiveButton(R.string.soft_common_ok,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						CLocalNotification.ClearAllNotification();
						DestoryPlatformSDK();
						ShareTools.GetShared().StopSDK();
						dialog.dismiss();
						android.os.Process.killProcess(android.os.Process
								.myPid());
						System.exit(0);

					}
				});
		builder.setNegativeButton(R.string.soft_update_cancel,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		Dialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * The same teardown as the confirm button, with no prompt.
	 */
	public void exitWithoutDialog()
	{
		CLocalNotification.ClearAllNotification();
		DestoryPlatformSDK();
		ShareTools.GetShared().StopSDK();
		android.os.Process
		.killProcess(android.os.Process
				.myPid());
		System.exit(0);
	}
	
	/**
	 * Scans the running processes for one whose name equals this package and whose importance is
	 * IMPORTANCE_FOREGROUND. If the system returns no list, it answers false. After the Home key,
	 * for example, the importance drops and the method returns false.
	 */
	public boolean isAppOnForeground() {
	     android.app.ActivityManager activityManager = (android.app.ActivityManager) getApplicationContext()
	       .getSystemService(Context.ACTIVITY_SERVICE);
	     String packageName = getApplicationContext().getPackageName();
	     List < android.app.ActivityManager.RunningAppProcessInfo > appProcesses = activityManager.getRunningAppProcesses();
	     if (appProcesses == null)
	      return false;
	     for (final android.app.ActivityManager.RunningAppProcessInfo appProcess: appProcesses) {
	      if (appProcess.processName.equals(packageName) && appProcess.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	       return true;
	      }
	     }
	     return false;
	  }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Every result goes to the platform layer only; super is not called.
    	CCommonPlatform.GetShared().ActivityResult(requestCode, resultCode, data);
	}

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The helpers and the crash handler get mHandler and this activity before super.onCreate,
		// so they are already wired when the engine is created.
		ShareTools.GetShared().InitSDK(AppActivity.this, mHandler);
		//异常拦截
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		
		manager = new UpdateManager(AppActivity.this, mHandler,
				getPackageName());
		CLocalNotification.initFun(getApplicationContext(), mHandler, this);
		DMXJniHelper.Init(mHandler, manager, getApplicationContext(),
				ShareTools.GetShared(), this);

		BaseFun.Init(mHandler, this);
		CGameDialog.Init(mHandler, this);

		selfcontext = this;

		// SCREEN_ORIENTATION_SENSOR_LANDSCAPE exists only from API 9, hence the version check.
		if (android.os.Build.VERSION.SDK_INT >= 9) {
			int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			setRequestedOrientation(orientation);
		}

		// Keeps the screen awake for as long as the game window is shown.
		getWindow()
				.addFlags(
						android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);

		UMGameProcess.UMGP_init(this);
		
		MobclickAgent.updateOnlineConfig(this);    //友盟线上参数
		
		// Must follow super.onCreate so the overlay frame lies above the GL view.
		PreInitPlatformSDK();
	}

	/**
	 * Requests an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
	 */
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// AppActivity should use 565.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
				
		return glSurfaceView;
	}

	@Override
	protected void onDestroy() {
		// The platform SDK is destroyed before the engine's own teardown.
		DestoryPlatformSDK();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is handled here and returns true, so the activity is never finished by default. The
		// repeat-count check makes a held key act only once. Every other key goes to the
		// superclass.
		boolean isGoBack = true;
		Log.d("", "[AppActivity] onKeyDown");
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {

			if (payView) {
				// With the overlay open, Back first walks the page history. It closes the overlay
				// only when there is nothing left to go back to.
				if (this.m_webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK){
					this.m_webView.goBack();
				}
				else{
				removeWebView();
				payView = false;
				}
			}else {
				dialog();
			}
		} 
		else 
		{
			isGoBack = super.onKeyDown(keyCode, event);
		}
		return isGoBack;

	}

	@Override
	protected void onPause() {

		Log.d("", "");
		UMGameAgent.onPause(this);
		// Lifecycle events reach the platform layer as numeric codes: 1001 on pause, 1000 on
		// resume, 1010 on start, 1011 on restart and 1003 on stop.
		CCommonPlatform.GetShared().CallPlatformFun(1001,null);
		CLocalNotification.ClearAllNotification(); // 清除通知栏
		super.onPause();

	}

	@Override
	protected void onRestart() {
		
		CCommonPlatform.GetShared().CallPlatformFun(1011,null);
		super.onRestart();
	}

	@Override
	protected void onResume() {

		Log.d("", "");
		UMGameAgent.onResume(this);
		CCommonPlatform.GetShared().CallPlatformFun(1000,null);
		super.onResume();
		
		// Runs only after onStop has found the app in the background; resetting the flag keeps
		// code 2 from being sent on every resume.
		if (!isAppForeground && CGameConfig.Is91Platform()){
			
			CCommonPlatform.GetShared().CallPlatformFun(2,null);
			isAppForeground = true;
		}
	}

	@Override
	protected void onStart() {
		
		CCommonPlatform.GetShared().CallPlatformFun(1010,null);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// The superclass runs first; the foreground check then decides whether the next resume
		// counts as a return from the background.
		super.onStop();
		if (!isAppOnForeground()){
			isAppForeground = false;
		}
		CCommonPlatform.GetShared().CallPlatformFun(1003,null);
	}
	
	/**
	 * May be called from any thread, since the work is posted to the UI thread. Each call builds a
	 * new WebView, backdrop image and close button, puts them in the overlay frame and sets
	 * payView.
	 */
	public void openWebview(final String url)
	{
		Log.v("TestOwen","openWebView");
		((AppActivity) selfcontext).runOnUiThread(new Runnable() {
			public void run () {
				payView = true;
				m_webView = new WebView(paycontext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				
				m_webView.setLayoutParams(lp);
				// The page needs JavaScript; zoom and the built-in zoom controls let users scale
				// it.
				m_webView.getSettings().setJavaScriptEnabled(true);
				m_webView.getSettings().setSupportZoom(true);
				m_webView.getSettings().setBuiltInZoomControls(true);
				
				m_webView.loadUrl(url);
				m_webView.requestFocus();
				// Returning true means the WebView never follows a link by itself; a link loads
				// only through the explicit loadUrl call inside.
				m_webView.setWebViewClient(new WebViewClient(){
					@Override
			        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    		
			    		if (url.indexOf("") < 0) {
			    			view.loadUrl(url);
			    		}
			    		return true;
			        }
				});
				
				m_imageView = new ImageView(paycontext);
				m_imageView.setImageResource(R.drawable.loing_bg_blank);
				m_imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
				
				m_topLayout = new LinearLayout(paycontext);
				m_topLayout.setOrientation(1);
				
				m_backButton = new Button(paycontext);
				m_backButton.setBackgroundResource(R.drawable.deleteusername);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams
						(42, 41);
				lp2.gravity = Gravity.RIGHT;
				m_backButton.setLayoutParams(lp2);
				m_backButton.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						removeWebView();
	        		}
				});
				
				//将控件摆放上
				
				m_webLayout.addView(m_imageView);
				m_webLayout.addView(m_webView);
				m_topLayout.addView(m_backButton);
				// The children are drawn in the order added: backdrop image, then page, then the
				// button row, which is added last so the close button sits above the page.
				m_webLayout.addView(m_topLayout);
				
			}
		});
	}
	
	/**
	 * Undoes openWebview. It removes the three layers from the frame, destroys the WebView and
	 * clears payView. It is called by the close button and the back key, and it requires
	 * openWebview to have run, since the view fields are otherwise null.
	 */
	public void removeWebView()
	{
		m_webLayout.removeView(m_imageView);
		m_imageView.destroyDrawingCache();
		m_webLayout.removeView(m_topLayout);
		m_topLayout.destroyDrawingCache();
		m_webLayout.removeView(m_webView);
		m_webView.destroy();
		m_topLayout.removeView(m_backButton);
		m_backButton.destroyDrawingCache();
		
		payView = false;
	}
	
	
}
